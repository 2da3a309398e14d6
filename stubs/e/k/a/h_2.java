// Shim for ImmersionBar under its obfuscated name e.k.a.h_2 (the library's own name): hands on to the
// served com.gyf.immersionbar.ImmersionBar. d0 = with(activity), i = fitsSystemWindows,
// a0 = transparentStatusBar, Y = statusBarDarkFont, B = init.
package e.k.a;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class h_2 {
    private final ImmersionBar bar;

    private h_2(ImmersionBar bar) {
        this.bar = bar;
    }

    public static h_2 d0(Activity activity) {
        return new h_2(ImmersionBar.with(activity));
    }

    public h_2 i(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public h_2 a0() {
        bar.transparentStatusBar();
        return this;
    }

    public h_2 Y(boolean darkFont, float statusAlpha) {
        bar.statusBarDarkFont(darkFont, statusAlpha);
        return this;
    }

    public void B() {
        bar.init();
    }
}
