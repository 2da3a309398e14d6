package cn.welbero.liangdibao;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's WebView, laid out where its parent puts it: the plain shadow hands setFrame to a provider that does
 * nothing (the browser engine's part), so every web view stayed 0x0 whatever room its layout gave it.
 * Registered for all tests in robolectric.properties.
 */
@Implements(WebView.class)
public class LaidOutWebView extends ShadowWebView {

    @RealObject
    WebView webView;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(FrameOfView.class, webView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface FrameOfView {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
