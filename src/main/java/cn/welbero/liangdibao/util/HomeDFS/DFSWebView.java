/*
 * Provides a Tencent X5 WebView configured for the goods pages and controls which links it
 * follows. The attribute-set constructor, used when inflated from a layout, installs the custom
 * client and settings. Every finished page gets a script that shrinks wide images to fit. The
 * client reloads http and https links with a fixed Referer header. Alipay and WeChat scheme links
 * are handed to the installed app, or produce a dialog when the app is missing.
 */
package cn.welbero.liangdibao.util.HomeDFS;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.InsuranceWebViewActivity;
import cn.welbero.liangdibao.R;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.ui.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class DFSWebView extends WebView {
    private Context context;

    /**
     * Field initializers run right after super(), so client is already built when setWebViewClient
     * is called here.
     */
    public DFSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWebViewClient(client);
        initWebViewSettings();
        this.getView().setClickable(true);
    }

    public DFSWebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    /**
     * Runs a script that caps every img at the page width and keeps its aspect ratio through
     * automatic height.
     */
    private void imgReset() {
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    /**
     * JavaScript, DOM storage and window opening are enabled, as the loaded pages need them to
     * run.
     */
    private void initWebViewSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);	// 设置自适应屏幕
        settings.setSupportZoom(true); //设置支持缩放
        settings.setBuiltInZoomControls(true); // 设置出现缩放工具
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
    }
    private WebViewClient client = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reapplied after each page load, since every load replaces the document and its
            // images.
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 判断url是否以http://或https://开头
            if (url != null && url.startsWith("http://") || url != null && url.startsWith("https://")) {
                Map<String,String> extraHeaders = new HashMap<String,String>();
                // 将Referer作为Key, 其取值http://wechat.dfs168.com作为value
                extraHeaders.put("Referer", "http://wechat.dfs168.com");
                // Reloading the URL here, rather than returning false, is what attaches the
                // Referer header to each followed link.
                view.loadUrl(url,extraHeaders);
                return true;
            }
            else if (url != null && url.startsWith("alipays://") || url != null && url.startsWith("weixin://")) {
                String name = "";
                // name is used only for the install prompt text shown when the matching app is
                // missing.
                if (url.startsWith("alipays://")) {
                    name = "\u652f\u4ed8\u5b9d";
                } else if (url.startsWith("weixin://")) {
                    name = "\u5fae\u4fe1";
                }
                // The install check decides whether the URL is handed to the app with an
                // ACTION_VIEW intent or replaced by the dialog.
                if (url.startsWith("alipays://") && InsuranceWebViewActivity.isAlipayInstalled(context)) {
                    // Launch Alipay
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if (url.startsWith("weixin://") && InsuranceWebViewActivity.isWechatInstalled(context)) {
                    // Launch WeChat
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    // Payment app not installed, show a dialog asking to install it
                    final DialogHelper myDialog = new DialogHelper(context);
                    // Uses the shared two-button dialog layout. Hiding the cancel button and its
                    // divider below leaves a single confirm button that only dismisses the dialog.
                    View dialogView = myDialog.showMessageDialog(R.layout.dialog_two_button, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                    TextView message = (TextView) dialogView.findViewById(R.id.tv_dialog_message_2);
                    message.setText("\u8bf7\u5b89\u88c5"+name);
                    TextView title = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
                    title.setVisibility(View.GONE);
                    View cancel = dialogView.findViewById(R.id.tv_dialog_line);
                    cancel.setVisibility(View.GONE);
                    TextView confirm = (TextView) dialogView.findViewById(R.id.tv_dialog_confirm);
                    confirm.setText("\u786e\u5b9a");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismissDialog();
                        }
                    });
                }
                // The payment URL is consumed in every case so the WebView never tries to load the
                // app scheme itself.
                return true;
            }
            return false;
        }
    };


}
