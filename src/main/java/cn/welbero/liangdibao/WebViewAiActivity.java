/*
 * Hosts a Tencent X5 WebView that shows either a URL passed in the intent or the AI chat page,
 * built from a stored config URL plus the saved API token. File uploads from the page go through
 * an image picker. onShowFileChooser stores the WebView's callback, the picker returns to
 * onActivityResult with request code 10000, and handleFileResult hands back the chosen URIs and
 * clears the callback. Payment-app links are sent to the installed app or answered with an install
 * prompt, and downloads go to the system. Both the back arrow and the last back press return to
 * the home menu.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.Light.JuBaoActivity;

import com.tencent.mmkv.MMKV;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

public class WebViewAiActivity extends AppCompatActivity {

    /**
     * Both fields point to this activity; getActivityContext and the reporter read them, including
     * from inner classes.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Single-URI chooser callback; answered and cleared in onActivityResult when it is pending.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Pending chooser callback stored by onShowFileChooser; set back to null once the picked URIs,
     * or null on cancel, have been delivered.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebView webView ;
    public MMKV mmkv;
    /**
     * apiToken is appended to the AI chat URL; intentClass decides between the passed URL and the
     * AI page, and whether the subtitle shows.
     */
    public String apiToken, intentClass;
    public TextView reportView;



    /**
     * Finishing after starting the home menu removes this page from the back stack.
     */
    public void goHome() {
        Intent intent = new Intent(context, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Only request 10000, the code used by onShowFileChooser, is handled, and only while a
        // callback is waiting.
        if (requestCode == 10000 && filePathCallback != null) {
            // Stays null on cancel or missing data, which tells the page that no file was chosen.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multi-select results arrive as ClipData, one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData list; for example, a single picked image
                // gives a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(results);
            // Cleared after answering, so a later stray result finds no callback and is ignored.
            filePathCallback = null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // With nothing pending, no page chooser is waiting, so the result is dropped.
            if (null == fileCallback && null == filePathCallback) return;
            // Single-URI form: the data URI on RESULT_OK, otherwise null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes priority; handleFileResult repeats the request-code check
            // and clears that callback.
            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }



    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_ai);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();



        // The same MMKV store the PDF screen opens; here it supplies the API token and the AI URL
        // config.
        mmkv = MMKV.mmkvWithID("measurement");

        apiToken = mmkv.decodeString("api_token", "");


        Intent intent = getIntent();
        String url = intent.getStringExtra("uri");
        String biaoti = intent.getStringExtra("biaoti");
        String biaoti2 = intent.getStringExtra("biaoti2");

        intentClass = intent.getStringExtra("intent_class");


        TextView biaotiView = findViewById(R.id.biaoti2);
        // The subtitle shows only when one is given and the intent class equals the AI marker
        // string; otherwise it is removed from the layout.
        if (!TextUtils.isEmpty(biaoti2) && !TextUtils.isEmpty(intentClass) && "量地宝AI".equals(intentClass)) {
            biaotiView.setVisibility(View.VISIBLE);
            biaotiView.setText(biaoti2);
        } else {
            biaotiView.setVisibility(View.GONE);
        }


        ConstraintLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes to the home menu, not to the previous screen.
                goHome();
            }
        });

        TextView biaotis = findViewById(R.id.biaoti);
        biaotis.setText(biaoti);

        ConstraintLayout webviewLayout = findViewById(R.id.webviewLayout);
        webView = (WebView)findViewById(cn.welbero.liangdibao.R.id.web_view);


        reportView = findViewById(R.id.report);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report button opens the report screen on top; this page stays underneath.
                Intent intent = new Intent(getActivityContext(WebViewAiActivity.this), JuBaoActivity.class);
                startActivity(intent);
            }
        });


        //加载网页协议配置
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        WebSettings webSettings = webView.getSettings();
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // The application cache is placed under the app's cache dir, though the cache is cleared
        // and the mode is set to LOAD_NO_CACHE below.
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(false);
        //添加对domStorage API 的支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(0);
        webSettings.setAllowContentAccess(true);
        // File-URL access is off while content-provider access is on.
        webSettings.setAllowFileAccess(false);
        webView.setWebContentsDebuggingEnabled(false);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.clearCache(true);
        webSettings.setBlockNetworkImage(false);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存：
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(true);
        //设置文字默认字体大小
        webSettings.setDefaultFontSize(12);
        String aiUrl = "";
        // "about" loads the caller's URL as-is and hides the report button; any other or missing
        // class loads the AI chat page with the report button shown.
        if (!TextUtils.isEmpty(intentClass) && "about".equals(intentClass)) {
            reportView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            reportView.setVisibility(View.VISIBLE);
            // The MMKV config value is used, with the built-in URL as fallback, and the token is
            // appended directly: a token "abc" makes the URL end in "token=abc", and an empty
            // token leaves it ending in "token=".
            String agriculturalUrl = mmkv.decodeString("config_ai_url", "https://measure.example/measure/getAiChat?token=");
            aiUrl = agriculturalUrl + apiToken;
            webView.loadUrl(aiUrl);
        }

        // Downloads are handed to the system as an ACTION_VIEW intent instead of being fetched by
        // the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String mimetype, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored first so onActivityResult can answer it when the picker returns.
                setFilePathCallback(WebViewAiActivity.this, filePathCallback);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, whatever the page's chooser params ask for.
                intent.setType("image/*");
                // Request code 10000 must match the checks in onActivityResult and
                // handleFileResult; returning true tells the WebView that the chooser is handled
                // here.
                startActivityIfNeeded(Intent.createChooser(intent, "Image Chooser"), 10000);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The cache is cleared again after each page so the next load is fetched fresh.
                webView.clearCache(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Hides the first iosHeader element and removes the top padding of the first
                // iosText element; the trailing void(0) keeps the javascript: URL from replacing
                // the page with its result.
                webView.loadUrl("javascript: document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";" + "void(0)");
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // A certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // && binds tighter than ||, so this means non-null and one of the two payment
                // schemes; every other URL falls through to return false, and the WebView loads it
                // itself.
                if (url != null && url.startsWith("alipays://") || url != null && url.startsWith("weixin://")) {

                    String appName = "";
                    if (url.startsWith("alipays://")) {
                        appName = "支付宝";
                    } else if (url.startsWith("weixin://")) {
                        appName = "微信";
                    }

                    // The app opens only when the matching installed-check from
                    // InsuranceWebViewActivity passes; otherwise a prompt names the app to
                    // install.
                    if (url.startsWith("alipays://")&&InsuranceWebViewActivity.isAlipayInstalled(getActivityContext(WebViewAiActivity.this))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    else if(url.startsWith("weixin://")&&InsuranceWebViewActivity.isWechatInstalled(getActivityContext(WebViewAiActivity.this))){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    else {
                        DialogHelper dialogHelper = new DialogHelper(getActivityContext(WebViewAiActivity.this));
                        // A message dialog with the cancel tip and word button hidden, leaving one
                        // confirm button that just dismisses it.
                        View view = dialogHelper.showMessageDialog(R.layout.message_dialog, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                        //修改提示内容
                        TextView notice = view.findViewById(R.id.promptContent);
                        notice.setText("请安装"+appName);

                        //修改取消按钮
                        TextView cancelTip = view.findViewById(R.id.cancelTip);
                        cancelTip.setVisibility(View.GONE);

                        //修改撤销按钮
                        view.findViewById(R.id.wordButton).setVisibility(View.GONE);

                        //确定按钮修改
                        TextView configButton = view.findViewById(R.id.configButton);
                        configButton.setText("确定");
                        configButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogHelper.dismissDialog();
                            }
                        });
                    }
                    // True stops the WebView from loading the app scheme itself, whether or not
                    // the app was opened.
                    return true;
                }else {
                    return false;
                }
            }
        });

        //上报访问页面
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Returns the context field, which is the activity itself.
     */
    public static Context getActivityContext(WebViewAiActivity context) {
        return context.context;
    }
    /**
     * Stores the chooser callback on the activity and returns the same object.
     */
    public static ValueCallback setFilePathCallback(WebViewAiActivity webViewAiActivity, ValueCallback filePathCallback) {
        webViewAiActivity.filePathCallback = filePathCallback;
        return filePathCallback;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; with no history it goes to the home menu instead
        // of finishing. Other keys get default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
