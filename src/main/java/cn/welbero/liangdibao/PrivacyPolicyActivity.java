/*
 * Shows the privacy policy in a WebView, either from a bundled asset page or from a remote URL.
 * Only when the caller passes url_type "setup" does the stored "config_app_privacy_show_type"
 * matter: "1" or an empty or missing value loads the asset, and "2" loads the stored show_url.
 * Every other caller gets the asset. The WebView is set up before loading, with its cache cleared,
 * caching turned off and cookies accepted.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import com.tencent.mmkv.MMKV;

public class PrivacyPolicyActivity extends AppCompatActivity
{
    public Activity activity = PrivacyPolicyActivity.this;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        ConstraintLayout constraintLayout_back = findViewById(R.id.constraintLayout_privacyBack);
        constraintLayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        WebSettings webSettings;
        // WebView加载web资源
        WebView webView = findViewById(R.id.webView);
        // 获得设置属性
        webSettings = webView.getSettings();

        //Web调试（默认为false，不启用调试，为true时在google中F12可调试）
        WebView.setWebContentsDebuggingEnabled(false);

        //设置是否启用Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a single instance for the whole process, so this setting applies to
        // every WebView in the app.
        cookieManager.setAcceptCookie(true);

        //清除缓存，确保加载的都是最新的
        webView.clearCache(true);

        //网页图片资源（默认为false，为true时不显示图片）
        webSettings.setBlockNetworkImage(false);
        //设置是否自动打开窗口（默认为false）
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否启用缓存控制，值为缓存模式（默认为LOAD_DEFAULT,根据内容返回判断是否缓存）
        //  LOAD_CACHE_ONLY:  不使用网络，只读取本地缓存数据
        //  LOAD_DEFAULT:     （默认）根据内容返回判断是否缓存
        //  LOAD_NO_CACHE:    不使用缓存，只从网络获取数据
        //  LOAD_CACHE_ELSE_NETWORK:只要本地有，无论是否过期，或者no-cach，都使用缓存中的数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //显示支持缩放按钮（默认为true）
        webSettings.setDisplayZoomControls(true);

        //接收不同页面传递的URL地址类型 方便webView加载
        String url_type = getIntent().getStringExtra("url_type");

        //读取隐私政策的展示方式与远程地址
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        // These are read with no default, so they are null when the keys were never stored;
        // show_url is used only when show_type is "2".
        String show_type = mmkv.decodeString("config_app_privacy_show_type");
        String show_url = mmkv.decodeString("config_app_privacy_show_url");

        // A null or empty url_type fails this test and goes to the final else, which loads the
        // bundled page.
        if (!TextUtils.isEmpty(url_type) && "setup".equals(url_type)) {

            if (!TextUtils.isEmpty(show_type)) {

                // A non-empty show_type that is neither "1" nor "2" matches no branch, so loadUrl
                // is never called and the WebView stays blank.
                if ("1".equals(show_type)) {

                    webView.loadUrl("file:///android_asset/隐私政策.html");

                }
                else if ("2".equals(show_type)) {

                    // Loads whatever URL is stored under "config_app_privacy_show_url", without
                    // further checks.
                    webView.loadUrl(show_url);

                }

            }
            else {

                webView.loadUrl("file:///android_asset/隐私政策.html");

            }

        }
        else {

            webView.loadUrl("file:///android_asset/隐私政策.html");

            }

        ActivityReporter.reportActivity(activity);
    }

}
