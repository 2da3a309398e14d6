/*
 * Hosts the service home page in a WebView and exposes a JavaScript object named "androidweb".
 * Through it the page reads the API token and base URL, opens native farm-service screens, starts
 * map navigation and requests images. Image handling spans several calls: jsToImage opens the
 * gallery, onActivityResult passes each chosen file to uploadImage, and the upload callback stores
 * the URL and a ready flag in the "measurement" MMKV store. The page then polls jsGetImage, which
 * hands the URL over once and clears the flag. The page URL recorded in onPageStarted decides
 * whether jsToken returns the token, and the same host check gates geolocation. Back presses step
 * through web history before leaving the screen.
 */
package cn.welbero.liangdibao.webviewjs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.ToolNewActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskDetailsActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.ContactBean;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.map.MapNavigator;
import app.ui.StatusBarHelper;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressLint("SetJavaScriptEnabled")
public class MyJsWebViewActivity extends AppCompatActivity {
    
    private WebView webView;
    private RelativeLayout loadingLayout;
    private MMKV kv;
    /**
     * Value of the "intent" extra. Null or "Home" returns to HomeMenuActivity, "Tool" returns to
     * ToolNewActivity, and any other value just finishes.
     */
    private String launchSource;
    /**
     * Volatile so that the value written by onPageStarted is seen by jsToken when the bridge calls
     * it from another thread.
     */
    private volatile String currentPageUrl;

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_js_webview);
        new StatusBarHelper(this).setWhite();

        Intent intent = getIntent();
        launchSource = intent.getStringExtra("intent");

        webView = (WebView) findViewById(R.id.web_view);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

        configureWebSettings(webView);

        kv = MMKV.mmkvWithID("measurement");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Geolocation is granted only to the https app.example origin. Passing false for
                // retain means the grant is not remembered, so every prompt is decided again.
                callback.invoke(origin, isAppPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Recorded at load start, so a token request made while a new page is loading is
                // checked against that new page.
                currentPageUrl = s;
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links with the "js" scheme are handled here instead of being loaded
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("webview")) {
                        Toast toast=Toast.makeText(MyJsWebViewActivity.this, url, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);

            }
        });
        webView.loadUrl("https://app.example/web/service/home.html");
        webView.addJavascriptInterface(new JsBridge(), "androidweb");
        ActivityReporter.reportActivity(this);
    }

    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "app.example".equalsIgnoreCase(uri.getHost());
    }


    // Methods the page's JavaScript calls through the "androidweb" object
    public class JsBridge{

        /**
         * Only read and written inside jsGetImage; the values shared with the upload callback live
         * in MMKV.
         */
        private Boolean imageReady;
        private String imageUrl;

        @JavascriptInterface
        public Void jsAndroid(String json) {
            Log.e("web,js,callandroid", json);
            return null;
        }
        @JavascriptInterface
        public String jsToken() {
            Log.e("web,js,calltoken", "start");
            // Any page outside the https app.example host gets an empty string instead of the
            // token.
            if (!isAppPage(currentPageUrl)) {
                return "";
            }
            return kv.decodeString("api_token","");
        }
        @JavascriptInterface
        public String jsBaseUrl() {
            Log.e("web,js,baseurl", "start");
            return "https://app.example";
        }
        @JavascriptInterface
        public void jsFinish() {
            Intent intent = new Intent(MyJsWebViewActivity.this, HomeMenuActivity.class);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public String jsGetImage() {
            // The URL is handed out once per successful upload. After a read the flag is false, so
            // later calls return "" even though jsImageUrl still holds the old URL.
            imageUrl = kv.decodeString("jsImageUrl","");
            imageReady = kv.decodeBool("isGetImageUrl",false);
            if(imageReady){
                kv.encode("isGetImageUrl",false);

                return imageUrl;
            }else {
                return "";
            }
        }
        @JavascriptInterface
        public void jsToImage() {
            // The result arrives in onActivityResult, whose PictureConfig.CHOOSE_REQUEST branch
            // starts the upload. The page learns of the result only by polling jsGetImage.
            new PhotoPickerHelper(MyJsWebViewActivity.this).openGallerySingle();
        }
        @JavascriptInterface
        public Void jsToFarmServiceTaskStatistics() {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceTaskStatisticsListActivity.class);
            intent.putExtra("list_jump", "jsWeb");
            startActivity(intent);
            finish();
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceTaskList() {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceTaskListActivity.class);
            intent.putExtra("list_jump", "jsWeb");
            startActivity(intent);
            finish();
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceDistribution(String type) {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceAddTaskNewActivity.class);
            intent.putExtra("list_jump", "jsWeb");
            intent.putExtra("task_type", type);
            startActivity(intent);
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceTaskDetail(String taskId) {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceTaskDetailsActivity.class);
            intent.putExtra("id", taskId);
            intent.putExtra("list_jump", "jsWeb");
            startActivity(intent);
            finish();
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceListPage() {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceListPageActivity.class);
            intent.putExtra("list_jump", "jsWeb");
            startActivity(intent);
            finish();
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceMapPage() {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceListMapPageActivity.class);
            intent.putExtra("list_jump", "jsWeb");
            startActivity(intent);
            finish();
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceTaskMap() {
            Intent intent = new Intent(MyJsWebViewActivity.this, FarmServiceTaskMapPageActivity.class);
            intent.putExtra("list_jump", "jsWeb");
            startActivity(intent);
            finish();
            return null;
        }

        @JavascriptInterface
        public Void jsToFarmServiceNavigation(String lng, String lat, String address) {
            // The JavaScript passes longitude first, but the navigator receives latitude first. A
            // null or non-numeric coordinate string throws NumberFormatException before the
            // navigator is built. Constructing the navigator is the only step taken here.
            MapNavigator mapNavigator = new MapNavigator(MyJsWebViewActivity.this, MyJsWebViewActivity.this, Double.parseDouble(lat), Double.parseDouble(lng), address);
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match. Only then is the contact JSON
        // parsed and its phone number shown.
        if(requestCode == 0x5F9 && resultCode == 0x5FA) {
            String dataJson = data.getStringExtra("contactData");
            if(!TextUtils.isEmpty(dataJson)) {
                ContactBean contactBean = new Gson().fromJson(dataJson, ContactBean.class);
                Toast.makeText(this, contactBean.phone, Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == PictureConfig.CHOOSE_REQUEST){
            // Images chosen in the picker are uploaded one by one
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Each image is uploaded separately, and each success overwrites jsImageUrl. With
            // several images, the page sees only the URL from the last successful callback to
            // finish.
            for(int i=0;i<selectList.size();i++) {
                // SDK_INT above P means Android Q or newer, where the path from getAndroidQToPath
                // is used; older versions use the plain media path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    uploadImage(selectList.get(i).getAndroidQToPath());
                } else {
                    uploadImage(selectList.get(i).getPath());
                }
            }
        }
    }

    public void uploadImage(String path) {
        File imageFile = new File(path);
        // A missing path or a directory makes this method return without touching the ready flag.
        if (imageFile.isFile()) {
            File newFile = ImageLoaderUtil.compressImageFile(this, imageFile, 100);

            String token = kv.decodeString("api_token", "");
            // The token is sent as a form field next to the image part in the same multipart
            // request.
            MultipartBody.Part parToken = MultipartBody.Part.createFormData("api_token", token);
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", newFile.getName(), imageBody);

            Retrofit retrofit = RetrofitFactory.createRetrofit("https://app.example", true);
            FarmApi itemService = retrofit.create(FarmApi.class);
            Call<ApiSetImage> call = itemService.uploadImage(parToken, image);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The code is compared as the string "1". A null body counts as a failure.
                    String resultCode = response.body() == null ? null : response.body().getCode();
                    if ("1".equals(resultCode)) {
                        String fileInfo=  response.body().getData().getImage();
                        String imageUrl ="http://images.app.example/public"+fileInfo;
                        kv.encode("jsImageUrl",imageUrl);
                        kv.encode("isGetImageUrl",true);
                    } else {

                        // Clearing the flag on failure makes jsGetImage return "" rather than a
                        // URL from an earlier upload.
                        kv.encode("isGetImageUrl",false);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    kv.encode("isGetImageUrl",false);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here means both back paths go through navigateBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            navigateBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void navigateBack(){


        // Web history is used up first. Only when it is empty does the activity route to the
        // source screen and finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if(launchSource==null||launchSource.equals("Home")) {
                startActivity(new Intent(this,HomeMenuActivity.class));
            } else if (launchSource.equals("Tool")) {
                startActivity(new Intent(this, ToolNewActivity.class));
            }
            finish();
        }
    }
    /**
     * 配置 webview 设置
     * @param mWebView
     */
    public final void configureWebSettings(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network, even though the app cache is enabled above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setUseWideViewPort(true); // the page fit the webview wideth
        webSettings.setDatabaseEnabled(true); // 启用数据库
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String dir = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir); // 必须设置 数据库路径才能正常使用
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this screen resumes, both plot-choice keys in the shared store are reset to
        // empty strings.
        kv.encode("plot_id_choose","");
        kv.encode("plot_content_choose","");
    }
}
