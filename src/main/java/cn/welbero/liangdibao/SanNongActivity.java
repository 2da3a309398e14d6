/*
 * Shows a web page for the stored user_id inside a WebView. The return tile and the back key step
 * back through page history before leaving for the home menu. Caching is turned off at setup and
 * the cache is cleared again after every page, and pull-to-refresh reloads the starting address.
 * JavaScript is switched on in onResume and off in onStop.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.ToolReporter;
import app.ui.StatusBarHelper;

public class SanNongActivity extends AppCompatActivity {

    public Context context = this;
    public Activity activity = this;

    public WebSettings webSettings;
    public WebView    webView;

    /**
     * finish() ends this screen so going back from the home menu does not return here.
     */
    public void goToHomeMenu(){
        Intent myIntent = new Intent(context, HomeMenuActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_nong);
        new StatusBarHelper(activity).setWhiteStatusBar();
        new ToolReporter().reportTool(context,"8");

        MMKV mmkv1 = MMKV.mmkvWithID("measurement");
        String userId = mmkv1.decodeString("user_id", "");
        // Declared final so the refresh listener can reload the same address.
        final String url = "https://measure.farmland.example/measure/jump?type=15&id=" + userId;

        ConstraintLayout serviceMainReturn = findViewById(R.id.service_main_return);
        serviceMainReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page history is walked back first; the home menu opens only when there is none.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    goToHomeMenu();
                }
            }
        });

        ConstraintLayout serviceMainHome = findViewById(R.id.service_main_home);
        serviceMainHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home tile leaves directly, ignoring page history.
                goToHomeMenu();
            }
        });
        webView = findViewById(R.id.service_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Together with LOAD_NO_CACHE below and the clearing in onPageFinished, this makes each
        // load fetch from the network.
        webView.clearCache(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                view.clearCache(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL证书错误时取消加载
                handler.cancel();
            }

        });
        final SwipeRefreshLayout refreshLayout = findViewById(R.id.service_main_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {    //手动刷新
            @Override
            public void onRefresh() {
                webView.loadUrl(url);
                // The spinner is stopped right away rather than when the page finishes loading.
                refreshLayout.setRefreshing(false);
            }
        });
        //手动刷新和子View滚动冲突解决
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Refresh triggers only when the page is scrolled to the top; otherwise the pull
                // scrolls the page.
                return webView.getScrollY() > 0;
            }
        });

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through page history first and then leaves for the home menu; other keys get
        // the default handling.
        if (webView.canGoBack()) {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                webView.goBack();
                return true;
            }
        }
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goToHomeMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled here because onStop turns JavaScript off while the screen is not visible.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        webSettings.setJavaScriptEnabled(false);
    }
}
