/*
 * Shows a weather web page for a position. The latitude and longitude from the intent are used
 * when both are non-empty; otherwise a one-shot high-accuracy location fix supplies them. loadUrl
 * installs a WebViewClient that hides the page header with script after each load and keeps http
 * and https links inside the WebView. It also installs a key listener that walks back through page
 * history. When there is no history left, the back key reaches onKeyDown and the activity
 * finishes; the title back button does the same through onClick.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.helper.ToolReporter;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class DetailedForecastActivity extends AppCompatActivity implements View.OnClickListener {

    public WebView webView;

    public ConstraintLayout backLayout;

    /**
     * Created only when the intent lacks coordinates; otherwise it stays null, which onDestroy
     * checks for.
     */
    public AMapLocationClient locationClient;

    public Context context = this;
    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(cn.welbero.liangdibao.R.layout.activity_detailed_forecast);
        new StatusBarHelper(activity).setWhiteStatusBar();

        webView = findViewById(R.id.web_view);
        backLayout = findViewById(cn.welbero.liangdibao.R.id.cl_detail_forecast_back);
        backLayout.setOnClickListener(this);

        loadInitialUrl();

        // 启用Web视图设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);  // 启用视口宽度布局
        webSettings.setLoadWithOverviewMode(true);  // 启用加载时的概览模式
        webSettings.setJavaScriptEnabled(true);//启用javascript
        webSettings.setDomStorageEnabled(true);//开启DOM storage API功能
        webSettings.getJavaScriptCanOpenWindowsAutomatically();

        ActivityReporter.reportActivity(activity);
    }

    /**
     * 加载初始地址，如果有gps经纬度信息，则打开经纬度信息的天气
     */
    public void loadInitialUrl() {
        Intent intent = getIntent();
        String _lat = intent.getStringExtra("latitude");
        String _lng = intent.getStringExtra("longitude");
        // An extra counts as missing when it is absent or empty, and either coordinate missing
        // triggers a location lookup instead of using the extras.
        if (_lat == null || _lat.equals("") || _lng == null || _lng.equals("")) {
            //如果传入的经纬度为空，则使用gps定位，并获取经纬度，再加载指定的天气信息
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);

            try {
                locationClient = new AMapLocationClient(context);
                // 设置定位回调监听
                AMapLocationListener locationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Only a successful fix (error code 0) supplies coordinates for the URL.
                        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            String newUrl = "http://e.weather.com.cn/d/town/today?lat=" + aMapLocation.getLatitude() + "&lon=" + aMapLocation.getLongitude();
                            loadUrl(newUrl);
                        }
                        // Only one attempt is made: the client stops after the first callback
                        // whether or not the fix succeeded, and after a failure no page is loaded.
                        locationClient.stopLocation();
                    }
                };

                //设置定位回调监听
                locationClient.setLocationListener(locationListener);
                //声明AMapLocationClientOption对象
                AMapLocationClientOption option = new AMapLocationClientOption();
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置为单次定位
                option.setOnceLocation(true);

                locationClient.setLocationOption(option);
                locationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //加载传入的经纬度天气信息
            String newUrl = "http://e.weather.com.cn/d/town/today?lat=" + _lat + "&lon=" + _lng;
            loadUrl(newUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * Each call replaces the WebViewClient and the key listener, then starts loading the given
     * url.
     */
    public void loadUrl(String url) {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 隐藏页面头部并去掉正文顶部留白
                String endJavascript = "javascript: " +
                        "document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";" +
                        "document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";" +
                        "void(0)";
                // Loading a javascript: URL runs the script inside the current page; the trailing
                // void(0) keeps the page from being replaced by the script's result.
                view.loadUrl(endJavascript);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置重定向
                if ((url != null && url.startsWith("http://")) || (url != null && url.startsWith("https://"))) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.loadUrl(url);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only while the WebView has history;
                // in every other case false lets the event go on to onKeyDown.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //表示按返回键 时的操作
                        if (webView.canGoBack()) {
                            webView.goBack();  //后退
                            return true;    //已处理
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity here; WebView history has already been handled by the
        // key listener.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen sends the report again.
        ToolReporter reporter = new ToolReporter();
        reporter.reportTool(context, "4");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.welbero.liangdibao.R.id.cl_detail_forecast_back:
                closePage();
                break;
        }
    }
}
