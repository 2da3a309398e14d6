package cn.welbero.liangdibao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

public class WebViewActivity extends AppCompatActivity {
    public Activity activity = this;
    public Context context = this;
    /**
     * Single-Uri callback; onActivityResult delivers to it only when filePathCallback is null.
     */
    public ValueCallback<Uri> uploadCallback;
    public WebView webView;
    public String intentClass;
    /**
     * Set by onShowFileChooser and cleared once handleFileResult delivers a value, so each chooser
     * result is sent once.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        String str = intent.getStringExtra("biaoti");
        // An empty or missing value makes exitToHome open the home screen before finishing.
        intentClass = intent.getStringExtra("intent_class");
        ((ConstraintLayout) findViewById(R.id.web_view_home_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToHome();
            }
        });
        ((TextView) findViewById(R.id.text_view)).setText(str);
        // Loading overlay, hidden in onPageFinished.
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.loading_bg);
        webView = (WebView) findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is blocked on API 21 and above; the settings below set it again
            // without the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        // The page cache lives in the application's cache directory.
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        WebView.setWebContentsDebuggingEnabled(false);
        CookieManager.getInstance().setAcceptCookie(true);
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes every load fetch from
        // the network.
        webView.clearCache(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);
        webView.loadUrl(uri);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the uri the activity started with, not the page currently shown, and
                // hides the spinner right away instead of waiting for the load.
                webView.loadUrl(uri);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout2, @Nullable View view) {
                // A positive scrollY means there is page content above, so the swipe scrolls the
                // page; the refresh gesture starts only when the page is at its top.
                if (webView.getScrollY() > 0) {
                    return true;
                }
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The download URL is handed to whatever app handles VIEW for it; the WebView
                // itself saves nothing.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true below commits this activity to answering the callback, which
                // handleFileResult does even with null.
                filePathCallback = valueCallback;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                // Request code 10000 must match the checks in onActivityResult and
                // handleFileResult; the picker is limited to image MIME types.
                startActivityIfNeeded(Intent.createChooser(intent, "Image Chooser"), 10000);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                constraintLayout.setVisibility(View.GONE);
                webView.clearCache(true);
                // Clears the cache again after each page so later navigations also skip it.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Hides the same header element and clears the same top padding as the weather
                // page does.
                webView.loadUrl("javascript: " +
                        "document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";" +
                        "document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";" +
                        "void(0)");
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String s) {
                if ((s != null && s.startsWith("alipays://")) || (s != null && s.startsWith("weixin://"))) {
                    String info;
                    if (s.startsWith("alipays://")) {
                        info = "支付宝";
                    } else if (s.startsWith("weixin://")) {
                        info = "微信";
                    } else {
                        info = "";
                    }
                    // Installation checks use InsuranceWebViewActivity's static helpers; when the
                    // app is present, the raw link is sent as a VIEW intent.
                    if (s.startsWith("alipays://") && InsuranceWebViewActivity.isAlipayInstalled(context)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
                        startActivity(intent);
                    } else if (s.startsWith("weixin://") && InsuranceWebViewActivity.isWechatInstalled(context)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
                        startActivity(intent);
                    } else {
                        final DialogHelper dialogHelper = new DialogHelper(context);
                        // The simple message dialog shows only its title, with the message and
                        // separator hidden, and the confirm button only dismisses it.
                        View view = dialogHelper.showMessageDialog(R.layout.dialog_layout_simple_message, R.style.DialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                        ((TextView) view.findViewById(R.id.dialog_title)).setText("请安装" + info);
                        ((TextView) view.findViewById(R.id.dialog_message)).setVisibility(View.GONE);
                        view.findViewById(R.id.comment_line3).setVisibility(View.GONE);
                        TextView sureTextView = (TextView) view.findViewById(R.id.sure_text_view);
                        sureTextView.setText("确定");
                        sureTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                    // Consumed in every branch, so the WebView never tries to load the custom
                    // scheme itself.
                    return true;
                }
                // Every other URL loads normally in the WebView.
                return false;
            }
        });
        ActivityReporter.reportActivity(activity);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uriArr;
        String dataString;
        if (requestCode == 10000 && this.filePathCallback != null) {
            ClipData clipData = null;
            // A cancelled or empty result still delivers null, which completes the pending
            // chooser.
            if (resultCode != RESULT_OK || intent == null) {
                uriArr = null;
            } else {
                dataString = intent.getDataString();
                clipData = intent.getClipData();
                // Each clip item becomes one Uri, so three picked images give a three-element
                // array.
                if (clipData != null) {
                    uriArr = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uriArr[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    uriArr = null;
                }
                if (dataString != null) {
                    // When the intent also carries a data URI, that single URI replaces the clip
                    // array.
                    uriArr = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.filePathCallback.onReceiveValue(uriArr);
            this.filePathCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            // Nothing is waiting for a file, so the result is ignored.
            if (this.uploadCallback == null && this.filePathCallback == null) {
                return;
            }
            // Only the single-Uri callback uses this value; the array path reads the intent itself
            // in handleFileResult.
            Uri data = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (this.filePathCallback != null) {
                handleFileResult(requestCode, resultCode, intent);
            } else {
                ValueCallback<Uri> callback = this.uploadCallback;
                if (callback != null) {
                    callback.onReceiveValue(data);
                    this.uploadCallback = null;
                }
            }
        }
    }

    // 未指定来源页面时，返回先打开首页
    public void exitToHome() {
        // A null value and an empty value are treated the same here.
        if (intentClass == null || intentClass.equals("")) {
            startActivity(new Intent(context, HomeMenuActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Non-back keys fall through to the default handling; back first walks page history and
        // only leaves through exitToHome when no history is left.
        if (this.webView.canGoBack() && i == KeyEvent.KEYCODE_BACK) {
            this.webView.goBack();
            return true;
        } else if (i == KeyEvent.KEYCODE_BACK) {
            exitToHome();
            return true;
        } else {
            return super.onKeyDown(i, keyEvent);
        }
    }
}
