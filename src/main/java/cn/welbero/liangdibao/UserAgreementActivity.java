/*
 * Shows the user agreement in a WebView with remote debugging off, cookies accepted and caching
 * disabled. By default the page is the bundled HTML asset; only when the intent extra url_type is
 * "setup" and the stored config_app_agreement_show_type is "2" does it load the URL stored under
 * config_app_agreement_show_url in the measurement MMKV store.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class UserAgreementActivity extends AppCompatActivity {
    public Activity hostActivity = this;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        new StatusBarHelper(UserAgreementActivity.this).setWhiteStatusBar();
        ConstraintLayout backLayout = findViewById(R.id.user_agreement_back_root_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.user_agreement_web_view);
        WebSettings settings = webView.getSettings();

        // 关闭Chrome对WebView的远程调试
        WebView.setWebContentsDebuggingEnabled(false);

        CookieManager.getInstance().setAcceptCookie(true);
        webView.clearCache(true);   //清除网页访问留下的缓存,由于内核缓存是全局的因此这个方法不仅仅针对webView而是针对整个程序.
        // 允许加载网络图片
        settings.setBlockNetworkImage(false);
        // 允许JavaScript弹出窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 显示缩放按钮
        settings.setDisplayZoomControls(true);
        Intent intent = getIntent();
        String url_type = intent.getStringExtra("url_type");
        final String app_prompt_show_url;
        final String app_prompt_show_type;

        MMKV kv = MMKV.mmkvWithID("measurement");
        // Both values come from the same MMKV store that the other screens use, under the
        // "measurement" ID.
        app_prompt_show_type = kv.decodeString("config_app_agreement_show_type");
        app_prompt_show_url = kv.decodeString("config_app_agreement_show_url");
        if (!TextUtils.isEmpty(url_type)){
            if ("setup".equals(url_type)) {
                // With url_type "setup", an empty show type falls back to the asset; a non-empty
                // type other than "1" or "2" loads no page at all.
                if (!TextUtils.isEmpty(app_prompt_show_type)){
                    if ("1".equals(app_prompt_show_type)) {
                        webView.loadUrl("file:///android_asset/用户协议.html");
                    } else if ("2".equals(app_prompt_show_type)) {
                        // The stored URL is loaded as it is, without any check.
                        webView.loadUrl(app_prompt_show_url);
                    }
                }else {
                    webView.loadUrl("file:///android_asset/用户协议.html");
                }

            }else {
                webView.loadUrl("file:///android_asset/用户协议.html");
            }
        }else {

            webView.loadUrl("file:///android_asset/用户协议.html");
        }
        // Called last, after the page load has been started.
        ActivityReporter.reportActivity(hostActivity);
    }

}
