/*
 * Shows a web page whose address comes from the launching intent's "wn_url" extra, and asks the
 * user for location permissions. onCreate binds the views and the "measurement" MMKV store, then
 * calls loadPage in both branches. When any of the four location permissions is missing, it also
 * shows a card dialog whose buttons either start a runtime request or just reload the page. Denial
 * outcomes are tracked under the "hasAlways" key, so that a repeated permanent denial hands off to
 * LocationPermissionGuideActivity and closes this screen. The back key first walks the WebView
 * history, then goes to HomeMenuActivity.
 */
package cn.welbero.liangdibao.farmMachinery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.LocationPermissionGuideActivity;
import cn.welbero.liangdibao.R;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.util.List;

public class FarmMachineryWebViewActivity extends AppCompatActivity {

    /**
     * Holds this activity and is used as the context for the permission checks and the activity
     * report.
     */
    private Activity context = this;
    private WebView webView;
    private RelativeLayout progressLayout;
    private MMKV storage;
    /**
     * Reassigned each time showPermissionDialog builds a dialog; the grant and denial handlers
     * null-check it before dismissing.
     */
    private DialogHelper dialog;
    /**
     * These are the same four permissions that hasAllPermissions checks and that the runtime
     * request asks for. The getter returns this array itself, so callers share it.
     */
    private static final String[] locationPermissions = {// 定义位置所需权限数组
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,

    };

    public static String[] getLocationPermissions() {// 返回位置权限数组
        return locationPermissions;
    }

    /**
     * Returns true only when all four permissions are granted; a single missing one makes it false
     * and leads onCreate to show the dialog.
     */
    private boolean hasAllPermissions() {// 判断是否具备位置权限
        return (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE));
    }

    /**
     * Called from loadPage before the clients and URL are set, so these settings apply to the very
     * first load. Geolocation is enabled together with a database path inside the app-private
     * "database" directory.
     */
    private void configureWebSettings(WebView webView) {    // 配置 WebView 的设置
        WebSettings settings = webView.getSettings();

        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);

        // 允许 JavaScript 自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 允许文件访问
        settings.setAllowFileAccess(true);

        // 设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 启用缩放功能
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); // 显示缩放控件
        settings.setUseWideViewPort(true); // 启用宽视图端口
        settings.setSupportMultipleWindows(true); // 支持多窗口

        // 启用应用缓存
        settings.setAppCacheEnabled(true);

        // 启用 DOM 存储
        settings.setDomStorageEnabled(true);

        // 启用地理位置
        settings.setGeolocationEnabled(true);

        // 设置应用缓存最大值
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // 设置插件状态
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 设置缓存模式为默认模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 启用宽视图端口
        settings.setUseWideViewPort(true);

        // 启用数据库
        settings.setDatabaseEnabled(true);

        // 设置地理数据库路径
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);
    }

    /**
     * Does nothing when every permission is already granted. The card dialog is given the full
     * screen width in pixels.
     */
    public void showPermissionDialog() { // 显示权限请求对话框，检查位置权限，显示对话框提示用户开启位置权限
        if (!hasAllPermissions()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Kept in a field so that the handlers below can dismiss this same dialog.
            dialog = new DialogHelper(this);
            View showCardDialogView = dialog.showCardDialog(R.layout.open_location_dialog, width, true);

            View open_btn = showCardDialogView.findViewById(R.id.open_btn);
            open_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    // Both callbacks are registered before start(), so the outcome reaches the two
                    // private methods of this listener.
                    PermissionRequest permissionRequest = PermissionHelper.with(FarmMachineryWebViewActivity.this).runtime().permission(getLocationPermissions());
                    permissionRequest.onDenied(this::onPermissionDenied);
                    permissionRequest.onGranted(this::onPermissionGranted);
                    permissionRequest.start();
                }

                // "hasAlways" works as a two-step flag, with -1 (also the default) meaning no
                // permanent denial has been recorded yet. The first permanent denial stores 1 and
                // reloads the page. The next one finds 1, opens the guide and returns without
                // loading. An ordinary denial resets the flag to -1.
                private void onPermissionDenied(List<String> permissions) {
                    if (dialog != null) {dialog.dismissDialog();}
                    if (PermissionHelper.hasAlwaysDeniedPermission(FarmMachineryWebViewActivity.this, permissions)) {
                        if (storage.decodeInt("hasAlways", -1) == -1) {
                            storage.encode("hasAlways", 1);
                        } else {
                            openLocationGuide();
                            return;
                        }
                    } else {
                        storage.encode("hasAlways", -1);
                    }
                    loadPage();
                }

                // Does the same "hasAlways" bookkeeping when the list includes permanently denied
                // permissions, but it never calls loadPage, because the page was already loaded in
                // onCreate.
                private void onPermissionGranted(List<String> permissions) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }

                    if (PermissionHelper.hasAlwaysDeniedPermission(FarmMachineryWebViewActivity.this, permissions)) {
                        if (storage.decodeInt("hasAlways", -1) == -1) {
                            storage.encode("hasAlways", 1);
                        } else {
                            openLocationGuide();
                        }

                    }
                }

            });

            // Cancelling dismisses the dialog and loads the page again without asking for
            // anything.
            View cancel_btn = showCardDialogView.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener((v) -> {
                dialog.dismissDialog();
                loadPage();
            });
        }
    }

    /**
     * May run several times: from onCreate, from cancel and after a denial. Each call reapplies
     * the settings, replaces both clients and loads the URL that is read fresh from the intent.
     */
    private void loadPage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("wn_url");   // 从 Intent 中获取传递的 URL

        configureWebSettings(webView); // 配置 WebView

        // 设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String
                                                                   origin, GeolocationPermissionsCallback callback) {
                // 允许应用程序获取地理位置权限
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 根据加载进度显示或隐藏进度条
                if (newProgress != 100) {
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });

        // 设置 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Every navigation is loaded into this same WebView, and true is returned so the host
            // handles the link itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在应用程序内加载新 URL
                webView.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);   // 加载 URL
    }

    /**
     * Forwards the current "wn_url" together with "jump_where" 12 to the guide screen, then
     * finishes so this activity leaves the back stack.
     */
    private void openLocationGuide() {
        Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
        Intent url = getIntent();
        intent.putExtra("wn_url", url.getStringExtra("wn_url"));
        intent.putExtra("jump_where", 12);
        startActivity(intent);
        finish();
    }

    /**
     * Used when back is pressed and the WebView has no history left.
     */
    private void fanhui() {
        Intent intent = new Intent(this, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Must be opened before any permission callback can run, since those callbacks read and
        // write "hasAlways".
        storage = MMKV.mmkvWithID("measurement");

        webView = (WebView) findViewById(R.id.webView);
        progressLayout = findViewById(R.id.progressLayout);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // Both branches load the page; when permissions are missing, the dialog is shown on top of
        // the already loading page.
        if (hasAllPermissions()) {
            loadPage(); // 如果已具备位置权限，则加载页面
        } else {
            loadPage();
            showPermissionDialog(); // 否则显示权限请求对话框
        }

        ActivityReporter.reportActivity(context);   // 上报活动
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理返回键事件
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); // 返回前一个页面
            return true; // 表示事件已处理
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            fanhui();
        }

        return super.onKeyDown(keyCode, event); // 默认处理
    }
}
