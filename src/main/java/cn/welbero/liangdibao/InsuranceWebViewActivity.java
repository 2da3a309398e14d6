package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceWebViewActivity extends AppCompatActivity {
    private Context context = this;
    private Activity activity = this;
    /**
     * Assigned in onCreate before loadPage is first called, since loadPage and the refresh
     * callbacks use it.
     */
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_webview);

        new StatusBarHelper(activity).setWhiteStatusBar();

        // 承接传参
        Intent intent = getIntent();
        // Either extra may be absent; a null title leaves the title view empty and a null address
        // is skipped by isWebUrl.
        String biaoti = intent.getStringExtra("biaoti");
        String uri = intent.getStringExtra("uri");

        // 返回保险动态界面
        ConstraintLayout backNewsLayout = findViewById(R.id.fanhuibaojijilan_webview);
        backNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 动态名称
        TextView titleView = findViewById(R.id.meirongaids);
        titleView.setText(biaoti);

        //创建WebView组件
        webView = (WebView) findViewById(cn.welbero.liangdibao.R.id.web_view);
        // 禁止混合内容
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //对WebView进行设置
        WebSettings webSettings = webView.getSettings();
        // 设置概览模式与缓存
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());

        //设置不支持webView缩放
        webSettings.setSupportZoom(false);
        //开启DOM
        webSettings.setDomStorageEnabled(true);
        //设置支持javaScript
        webSettings.setJavaScriptEnabled(true);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        // Fixed at 100 percent so the system font scale does not enlarge page text.
        webSettings.setTextZoom(100);

        //禁止混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //允许访问内容
        webSettings.setAllowContentAccess(true);
        //禁止访问本地文件
        webSettings.setAllowFileAccess(false);

        CookieManager cook=CookieManager.getInstance();
        // Cookies are accepted so pages loaded here can set and send them across the links this
        // client follows.
        cook.setAcceptCookie(true);

        //清除缓存
        webView.clearCache(true);
        webSettings.setBlockNetworkImage(false);

        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //显示缩放控件
        webSettings.setDisplayZoomControls(true);

        // Default font size for pages that set none of their own.
        webSettings.setDefaultFontSize(12);
        // Runs after all the settings above, so the first load already uses them.
        loadPage(uri);

        // 下拉刷新及刷新事件
        SwipeRefreshLayout refreshView = (SwipeRefreshLayout) findViewById(R.id.swipelayout_webview);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载页面
                loadPage(uri);
                // The spinner is stopped at once rather than when the page finishes, since loadUrl
                // returns before loading ends.
                refreshView.setRefreshing(false);
            }
        });
        // Returning true blocks the pull: at scrollY 0 it returns false and the gesture refreshes,
        // at scrollY 120 it returns true and the gesture scrolls the page instead.
        refreshView.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // WebView未滚动到顶部时禁止下拉刷新
                return webView.getScrollY() > 0;
            }
        });

        ActivityReporter.reportActivity(activity);
    }


    //加载页面
    public void loadPage(String linkUrl) {
        // Only http and https addresses are loaded; anything else, including null, loads nothing,
        // yet the client below is still installed.
        if (isWebUrl(linkUrl)) {
            webView.loadUrl(linkUrl);
        }
        // A new client replaces the previous one on each call, including every pull-to-refresh.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // 页面开始加载
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 页面加载结束
                webView.clearCache(true);
                // Each finished page clears the cache and stays in no-cache mode, so later loads
                // go to the network; the script after this hides the first element of class
                // iosHeader and zeroes the top padding of the first iosText, and its closing
                // void(0) keeps the javascript: URL from replacing the page with a result.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // 隐藏样式
                webView.loadUrl("javascript: document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";" +
                        "document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";" +
                        "void(0)");
            }
            // 拦截链接跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null && url.startsWith("http://") || url != null && url.startsWith("https://")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://pay.insurer.example");
                    webView.loadUrl(url, extraHeaders);
                    return true;
                } else if (url != null && url.startsWith("alipays://") || url != null && url.startsWith("weixin://")) {
                    // The name only fills the install notice, matching whichever of the two
                    // schemes the url has.
                    String appName = "";
                    if (url.startsWith("alipays://")){
                        appName = "支付宝";
                    } else if (url.startsWith("weixin://")) {
                        appName = "微信";
                    }
                    // The link is handed out as an ACTION_VIEW intent only when the matching app
                    // is found; otherwise the install notice is shown.
                    if (url.startsWith("alipays://") && isAlipayInstalled(context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("weixin://") && isWechatInstalled(context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }else {
                        // 提示
                        DialogHelper dialogHelper = new DialogHelper(context);
                        // 弹窗
                        View warningDialog = dialogHelper.showMessageDialog(R.layout.warning_notice_dialog,
                                R.style.transparentDialog,Gravity.CENTER, R.style.dialogAnimatonFadeInOut, false);
                        // 提示文字
                        TextView warningTitle = warningDialog.findViewById(R.id.warning_notice);
                        // The notice keeps just this title and a confirm button; the text and
                        // message views are hidden.
                        warningTitle.setText("请安装"+appName);
                        // 隐藏文本
                        TextView warningText = warningDialog.findViewById(R.id.warning_text);
                        warningText.setVisibility(View.GONE);
                        // 隐藏消息
                        warningDialog.findViewById(R.id.warning_message).setVisibility(View.GONE);
                        // 确认按钮
                        TextView confirmButton = warningDialog.findViewById(R.id.confirm);
                        confirmButton.setText("确定");
                        // 确认按钮
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes the notice and leaves the page where it was.
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                    // True for both schemes, whether an app opened or the notice showed, so the
                    // WebView never tries to load them.
                    return true;
                } else {
                    // Any other scheme, or a null url, is left to the WebView's default handling.
                    return false;
                }
            }
            // Any certificate error stops that load rather than proceeding with it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
    }

    // 判断是否为网页链接
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // Case does not matter, so HTTPS and https both pass, while a relative path has a null
        // scheme and fails.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    // 判断是否安装支付宝app
    public static boolean isAlipayInstalled(Context context) {
        // Asks whether any installed activity handles an alipays: link; a null component means
        // none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    // 判断是否安装微信app
    public static boolean isWechatInstalled(Context context) {
        // Scans every installed package for one fixed package name; a null list counts as not
        // installed.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                if (packageInfo.packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }




}
