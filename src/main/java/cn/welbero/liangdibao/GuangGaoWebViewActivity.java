package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.AdPayReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class GuangGaoWebViewActivity extends AppCompatActivity {

    /**
     * Simple class name that exitPage opens on leaving: "finish" means just close, and null or
     * empty means the home menu.
     */
    public String targetClassName;

    public WebView webView;

    public MMKV mmkv;

    public Context context = this;

    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanggao_webview);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        String at = mmkv.decodeString("api_token", "");
        Intent intent = getIntent();

        String id = intent.getStringExtra("value_id");
        String name = intent.getStringExtra("value");
        // Read before the host check below, because that check can call exitPage, which depends on
        // this value.
        targetClassName = intent.getStringExtra("intent_class");
        String userId = mmkv.decodeString("user_id",  "");
        String pageHost = "images.fieldapp.example";
        String url = "http://" + pageHost + intent.getStringExtra("value_image") + userId;
        // Parsing the joined string confirms the extra only added a path. An extra like ".other/x"
        // makes the host "images.fieldapp.example.other", and a missing extra makes it end in
        // "null"; both leave the page before anything loads.
        if (!pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            exitPage();
            return;
        }

        // Payment is reported only when the "value" extra is non-empty; the "value_id" extra goes
        // along with it and may be null.
        if (name != null && !name.equals("")) {
            AdPayReporter.reportAdPayment(activity, at, name, id);
        }

        ConstraintLayout backButton = (ConstraintLayout) findViewById(R.id.activity_guanggao_web_view_back_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        webView = (WebView) findViewById(cn.welbero.liangdibao.R.id.web_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0以后开始对Mixed Content进行了限制，默认不允许加载Http与Https混合内容，需要设置webview允许其加载混合网络协议内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);//设置 WebView 是否使用预览模式加载界面。
        settings.setAppCacheEnabled(true);//设置是否启用应用缓存。
        settings.setUseWideViewPort (true);
        //设置 Application Caches 缓存目录
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setSupportZoom(false);//设置是否支持缩放
        settings.setDomStorageEnabled(true);//使用localStorage则必须打开
        settings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
        settings.setDatabaseEnabled(true);
        settings.setTextZoom(100);//设置文本的缩放倍数，默认为 100
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);

        CookieManager.getInstance().setAcceptCookie(true);
        // The cache is cleared before the first load, and with LOAD_NO_CACHE below, every load
        // fetches from the network; onPageFinished repeats both steps.
        this.webView.clearCache(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);  //设置默认的字体大小

        //WebView加载web资源
        this.webView.loadUrl(url);
        //WebViewClient 帮助WebView去处理一些页面控制和请求通知
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so the page fails to load instead of
                // continuing.
                handler.cancel();
            }

            // 在开始加载网页时会回调
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 加载完成时回调
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including pages reached through links, so the
                // cache clearing and header hiding apply to each page.
                super.onPageFinished(view, url);
                view.clearCache(true); //清理网页缓存
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
                // 隐藏页面顶部标题栏
                String head = "javascript: document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";void(0)";
                // The script touches only the first element of each class. If a page has none, the
                // script stops with an error inside the page and the view is left unchanged.
                view.loadUrl(head);
            }

            //在这个函数告诉WebView是否要处理这一url(当webView试图打开一个新页面时,首先会调用该方法,
            // 可以在这里控制时打开新页面还是继续当前页面,具体看应用实际需求,实现代码如下:
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl means the WebView doesn't also load the link
                // itself, so each http(s) link is fetched once and carries the extra Referer
                // header.
                if (url != null && url.startsWith("http://") || (url != null && url.startsWith("https://"))) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://pay.zhongbaounion.com");
                    // 使用 loadUrl() 方法传递请求头
                    view.loadUrl(url, extraHeaders);
                    return true; // 返回true表示拦截并处理链接，false则继续加载链接
                } else if (url != null && url.startsWith("alipays://") || (url != null && url.startsWith("weixin://"))) {
                    // packName only feeds the install prompt's text.
                    String packName = "";
                    if (url.startsWith("alipays://")) {
                        packName = "支付宝";
                    } else if (url.startsWith("weixin://")) {
                        packName = "微信";
                    }
                    // The installed-app checks come from InsuranceWebViewActivity. When the
                    // matching app is present, the link goes to the system as a VIEW intent;
                    // otherwise a one-button prompt asks the user to install it.
                    if (url.startsWith("alipays://") && InsuranceWebViewActivity.isAlipayInstalled(context)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);

                    } else if (url.startsWith("weixin://") && InsuranceWebViewActivity.isWechatInstalled(context)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);

                    } else {
                        DialogHelper dialogHelper = new DialogHelper(context);
                        View inflate = dialogHelper.showMessageDialog(R.layout.dialog_11, R.style.Dialog, Gravity.CENTER, R.string.dialog_prompt, false);
                        TextView textView = (TextView) inflate.findViewById(R.id.dialog_11_title);
                        textView.setText("请安装" + packName);
                        TextView dialog8_cancel_button = (TextView) inflate.findViewById(R.id.dialog_11_cancel_button);
                        dialog8_cancel_button.setVisibility(View.GONE);

                        View lineView = inflate.findViewById(R.id.dialog_11_line_view);
                        lineView.setVisibility(View.GONE);

                        TextView dialog8_confirm_button = (TextView) inflate.findViewById(R.id.dialog_11_confirm_button);
                        dialog8_confirm_button.setText("确定");

                        dialog8_confirm_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                    // Scheme links are consumed in every case, so the WebView never tries to load
                    // them as pages.
                    return true;
                } else {
                    return false; //返回false,意味着请求过程里，不管有多少次的跳转请求（即新的请求地址），均交给webView自己处理，这也是此方法的默认处理
                }
            }
        });

        // Downloads are handed to whatever app can view the address. If none exists, the exception
        // is logged and the user sees nothing.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.guanggao_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the address built in onCreate, not the current page, so a refresh after
                // following links returns to the start page. The spinner is stopped at once
                // instead of waiting for the load.
                webView.loadUrl(url);
                // 停止刷新动画
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Lets the pull gesture start only when the WebView is scrolled to the top; otherwise the
        // swipe scrolls the page.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // 返回 true 表示 WebView 可以向上滚动
                return webView.getScrollY() > 0;
            }
        });

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when no history is left does it leave
        // through exitPage.
        if ((webView.canGoBack()) && keyCode == KeyEvent.KEYCODE_BACK) {
            //如果子网页可以后退那么就后退
            webView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            //否则的话关闭子页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * "finish" just closes this screen. Any other non-empty value is resolved as a class in the
     * cn.welbero.liangdibao package and started, then this screen closes; if that class doesn't
     * exist, the error is only logged and this screen stays open. Null or empty opens
     * HomeMenuActivity.
     */
    public final void exitPage() {
        if (targetClassName != null && !targetClassName.equals("")) {
            if (targetClassName.equals("finish")) {
                finish();
            } else {
                try {
                    startActivity(new Intent(this, Class.forName("cn.welbero.liangdibao." + targetClassName)));
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            startActivity(new Intent(this, HomeMenuActivity.class));
            finish();
        }

    }
}
