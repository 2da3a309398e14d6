/*
 * Shows a web page whose address arrives in the "encyclopedias_url" extra. onCreate configures the
 * WebView with JavaScript and DOM storage on and caching off, then hands the address to loadPage.
 * loadPage keeps every link inside the WebView, hides the page's own header each time a page
 * finishes loading, and lets the back key step through history. When the WebView cannot go back or
 * does not have focus, the back key reaches onKeyDown, which closes the screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class DiseasesAndInsectPestsWebViewActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public WebView webView;
    public void finishPage(){
        finish();
    }

    public void loadPage(String url){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script hides the first element with class iosHeader and removes the top
                // padding of the first iosText element; void(0) makes the javascript: URL return
                // no value, so the WebView does not replace the page with a result.
                String js_hide_header="javascript: document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";void(0)";
                view.loadUrl(js_hide_header);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside the
                // app instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);// 加载需要显示的网页
        webView.setOnKeyListener(new View.OnKeyListener() {//设置返回键监听
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press steps back once instead of twice, once
                // on down and again on up.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode== KeyEvent.KEYCODE_BACK && webView.canGoBack()){//返回键按下且webview可返回
                    webView.goBack();//返回上一页面
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indisease_insect_pest_web_view);
        // 设置状态栏白色，图标黑色
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // 获取需要显示的网址
        Intent intent = getIntent();
        String url = intent.getStringExtra("encyclopedias_url");

        // 设置返回上一页
        ConstraintLayout title = findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 加载网页
        webView = findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        WebSettings webSettings = webView.getSettings();// 获取WebSetting对象
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);


        webSettings.setUseWideViewPort(true);
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for the header-hiding script injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Together with LOAD_NO_CACHE below, this makes each visit fetch the page from the network
        // rather than from stored copies.
        webView.clearCache(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);

        loadPage(url);
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back press that reaches the activity closes the screen; history steps are handled
        // earlier by the WebView's own key listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
