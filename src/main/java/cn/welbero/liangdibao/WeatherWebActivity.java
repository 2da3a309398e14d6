/*
 * Shows a mobile weather web page in a WebView for given coordinates, falling back to a one-shot
 * location fix when the extras lack them. loadWeatherPage chooses the coordinate source, and both
 * branches end in loadUrl. loadUrl installs a WebViewClient that hides the page header after each
 * load and keeps http and https navigation inside the view. It also adds a key listener that steps
 * back through page history before the activity's own back handling runs. onResume reports tool
 * "3" on every resume, and onDestroy releases the location client if one was created.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.helper.ToolReporter;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

/**
 * Acts as its own click listener, and only back_layout is registered.
 */
public class WeatherWebActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;
    public WebView webView;
    public ConstraintLayout backLayout;

    /**
     * Non-null only after the location branch of loadWeatherPage has built it, which is why
     * onDestroy checks it.
     */
    public AMapLocationClient locationClient;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weather_web);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        webView = findViewById(R.id.web_view);
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        loadWeatherPage();
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.getJavaScriptCanOpenWindowsAutomatically();
        ActivityReporter.reportActivity(activity);
    }


    /*
     * 加载天气页面，没有传入经纬度时先定位
     */
    public void loadWeatherPage() {
        Intent intent = getIntent();
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        // Both coordinates must be non-null and non-empty; for example, latitude "30.5" with an
        // empty longitude falls through to locating.
        if (latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("")) {
            String weatherUrl = "http://wx.weather.com.cn/jsyb/?lat=" + latitude + "&lng=" + longitude;
            loadUrl(weatherUrl);
        } else {
            // Privacy display and consent are recorded before the client is built, because the
            // location SDK checks them at construction.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            try {
                //初始化定位
                locationClient = new AMapLocationClient(context);
                //声明AMapLocationClientOption对象
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // On a null or failed fix, updates stop and nothing is loaded, so the
                        // WebView stays blank.
                        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                            locationClient.stopLocation();
                            return;
                        }
                        // Builds the same query shape as the extras branch, using the fix's double
                        // values.
                        String weatherUrl = "http://wx.weather.com.cn/jsyb/?lat=" + aMapLocation.getLatitude() + "&lng=" + aMapLocation.getLongitude();
                        loadUrl(weatherUrl);
                        // Stops after the first good fix; setOnceLocation(true) below already
                        // limits the client to one result.
                        locationClient.stopLocation();
                    }
                });
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(true);
                locationClient.setLocationOption(mLocationOption);
                //启动定位
                locationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 加载网址
     */
    public void loadUrl(final String url){
        // Installs a new client on every call, so the latest loadUrl decides how pages behave.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs after every finished page. It hides the first "iosHeader" element and
                // clears the top padding of the first "iosText" element; void(0) keeps the
                // expression result from replacing the page.
                webView.loadUrl("javascript: " +
                        "document.getElementsByClassName(\"iosHeader\")[0].style.display=\"none\";" +
                        "document.getElementsByClassName(\"iosText\")[0].style.paddingTop=\"0\";" +
                        "void(0)");
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                super.onPageStarted(webView, pageUrl, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                // Only http and https links are reloaded in this view and consumed; returning
                // false for other schemes leaves their handling to the WebView.
                if ((pageUrl == null || !pageUrl.startsWith("http://"))
                        && (pageUrl == null || !pageUrl.startsWith("https://"))) {
                    return false;
                }
                webView.loadUrl(pageUrl);
                return true;
            }
        });
        webView.loadUrl(url);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Handles only the back key's down event while there is history to go back to;
                // otherwise it returns false, so the event reaches onKeyDown, which finishes the
                // activity.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK
                        || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back keys that reach the activity close it directly without opening another screen.
        if (i != KeyEvent.KEYCODE_BACK) {//返回键
            return super.onKeyDown(i, keyEvent);
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolReporter toolReporter = new ToolReporter();
        // Runs on every resume, including a return from the background, so one visit can report
        // more than once.
        toolReporter.reportTool(context, "3");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates before destroying the client.
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();//销毁定位客户端。
        }
    }
}
