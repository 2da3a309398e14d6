package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.util.ApiGetShopPayBean;
import cn.welbero.liangdibao.util.MessageWrap;
import cn.welbero.liangdibao.util.ShopWebMessage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShopWebActivity extends AppCompatActivity {
    public  WebView webView;
    public String api_token;
    /**
     * Opened in onCreate and used later by the bridge to record payment markers, so it must be set
     * before the page can call setShopPay.
     */
    public MMKV mmkv;


    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_webview_layout);
        LightStatusBarUtils.setLightStatusBar(this, true);


        // Registered here and unregistered in onDestroy; onGetMessage receives events only between
        // these two calls.
        EventBus.getDefault().register(this);
        mmkv = MMKV.mmkvWithID("measurement");
        String mobile = mmkv.decodeString("mobile","");
        // The mobile number is appended straight onto the configured base, so if both keys are
        // missing the address is an empty string.
        String shop_url = mmkv.decodeString("config_shop_url","")+mobile;
        api_token = mmkv.decodeString("api_token","");
        String home_shop_url = getIntent().getStringExtra("home_shop_url");
        // An extra is used only if it has an http or https scheme, and it is used as given,
        // without the mobile number appended.
        if(!TextUtils.isEmpty(home_shop_url) && isWebUrl(home_shop_url)){
            shop_url=home_shop_url;
        }

        String msgContent=null;
        // The data URI takes priority, and JMessageExtra is read only when there is no data URI or
        // it is empty.
        if (getIntent().getData()!=null){
            Uri uri =  getIntent().getData();
            msgContent=uri.toString();
        }

        if(TextUtils.isEmpty(msgContent) && getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            msgContent=bundle.getString("JMessageExtra");
        }

        if(!TextUtils.isEmpty(msgContent)){
            Gson gson = new Gson();
            try {
                // A data URI that is not JSON throws JsonParseException, which is caught, so the
                // address chosen earlier stays in use.
                ShopWebMessage shopWebMessage = gson.fromJson(msgContent,ShopWebMessage.class);
                if (shopWebMessage != null && shopWebMessage.n_extras != null && isWebUrl(shopWebMessage.n_extras.shop_url)) {
                    // A push address overrides the extra and the configured base, and gets the
                    // mobile number appended like the configured base does.
                    shop_url = shopWebMessage.n_extras.shop_url+mobile;
                }
            } catch (JsonParseException e) {
                Log.w("shop_web", "msg content is not json");
            }
        }
        Log.w("shop_web", "msg content is " + msgContent);
        Log.e("shop_web",shop_url);
        Log.e("shop_web", mmkv.decodeString("config_subscribe_price",""));

        //返回
        findViewById(R.id.mm_web_fanhui_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack(); // Activity管理回退事件
                } else {
                    fanhui();
                }
            }
        });

        // The back button listener above reads this field only when clicked, so assigning it after
        // the listener is set is fine.
        webView = (WebView) findViewById(R.id.mm_webview);
        webView.setWebViewClient(webViewClient);
        // Settings are applied before loadUrl so the first page already runs with JavaScript
        // enabled.
        configureWebSettings();
        webView.loadUrl(shop_url);

        // Exposes WebPayBridge to page scripts as the global object androidweb.
        webView.addJavascriptInterface(new WebPayBridge(), "androidweb");

        ActivityReporter.reportActivity(this);

    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public  WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //加载完毕
            Log.e("shop_web","+++"+url);
            // Runs after every finished page load, including the pay page loaded by onGetMessage.
            fitImagesToWidth();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // 拦截支付宝/微信链接，交给对应应用打开；未安装时弹窗提示
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("shop_web","---"+url);
            // Returning true below stops the WebView from loading these app schemes itself. Any
            // other URL falls through to the default handling.
            if ((url != null && url.startsWith("alipays://")) || (url != null && url.startsWith("weixin://"))) {
                // The display name is used only in the "please install" dialog title.
                String payName = url.startsWith("alipays://") ? "支付宝" : url.startsWith("weixin://") ? "微信" : "";
                if (url.startsWith("alipays://") && InsuranceWebViewActivity.isAlipayInstalled(ShopWebActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ShopWebActivity.this.startActivity(intent);
                } else if (url.startsWith("weixin://") && InsuranceWebViewActivity.isWechatInstalled(ShopWebActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ShopWebActivity.this.startActivity(intent);
                } else {
                    // Shown when the matching app is not installed. The content text and divider
                    // are hidden, leaving only the title and an OK button that dismisses the
                    // dialog.
                    DialogHelper dialogHelper = new DialogHelper(ShopWebActivity.this);
                    View myLog = dialogHelper.showMessageDialog(R.layout.layout_dialog_show_msg_ok,
                            R.style.MyDialogStyle, Gravity.CENTER, R.style.pop_anim_alpha, false);
                    TextView tvContentTitle1 = myLog.findViewById(R.id.dialog_title_tv);
                    tvContentTitle1.setText("请安装"+payName);
                    TextView tvContent1 = myLog.findViewById(R.id.dialog_content_tv);
                    tvContent1.setVisibility(View.GONE);
                    View dialogLine1 = myLog.findViewById(R.id.dialog_line2_view);
                    dialogLine1.setVisibility(View.GONE);
                    TextView tv_msg_ok = myLog.findViewById(R.id.tv_msg_ok);
                    tv_msg_ok.setText("确定");
                    tv_msg_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissDialog();
                        }
                    });
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    public final void fitImagesToWidth() {

        // Runs script in the current page that caps each img at the page width and sets height to
        // auto to keep the aspect ratio. It affects only images that are present when the script
        // runs.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++){" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");

    }



    /**
     * 配置 WebView 参数
     */
    public final void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持 JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许 JavaScript 打开窗口
        webSettings.setAllowFileAccess(false); // 不允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置排版方式
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 显示缩放按钮
        webSettings.setUseWideViewPort(true); // 适应屏幕大小
        webSettings.setSupportMultipleWindows(true); // 支持多窗口

        webSettings.setAppCacheEnabled(true); // 启用应用缓存
        webSettings.setDomStorageEnabled(true); // 启用 DOM 存储
        webSettings.setGeolocationEnabled(true); // 启用地理位置访问
        // Long.MAX_VALUE sets no practical size limit on the cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置应用缓存最大大小
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 设置插件状态
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        webSettings.setUseWideViewPort(true); // 启用宽视图模式
    }

    //返回 Home
    public final void fanhui(){
        String jump_from = getIntent().getStringExtra("jump_from");
        // Always opens HomeMenuActivity, whatever extras the intent holds.
        Intent intent = new Intent(this, HomeMenuActivity.class);
        startActivity(intent);
        this.finish(); // 关闭当前页面以避免返回
    }

    //EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap msg){
        // For example, payUrl "P" and payCode "abc" give "P?data=abc". Before any setShopPay call,
        // payUrl is still "", so the string loaded is just "?data=" plus the code.
        String url = payUrl+"?data="+msg.payCode;
        webView.loadUrl(url);

    }




    //Key Event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history to go back to.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); // Activity管理回退事件
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history left, back opens the home menu and finishes this activity, then the
            // key still passes to the default handling.
            fanhui();
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Page scripts call setShopPay with the product, cost, pay type, shop name and the URL to load
     * once payment completes. The return value is always null.
     */
    public class WebPayBridge{ // 供网页调用的支付接口
        @JavascriptInterface // 声明本地方法要被JS调用
        public Void setShopPay(String productid,double cost,String paytype,String shopName,String payUrl){

            Toast.makeText(ShopWebActivity.this, "正在跳转……", Toast.LENGTH_SHORT).show();
            // Stored before the request is sent so that a later MessageWrap can build its address
            // from it.
            setPayUrl(payUrl);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.shop.example",true);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            // The request runs asynchronously with the token read in onCreate. On Android,
            // Retrofit delivers the callbacks on the main thread, so the Toast calls and MMKV
            // writes below run there.
            farmApi.setShopPay(api_token,productid,cost,paytype).enqueue(new Callback<ApiGetShopPayBean>() {
                @Override
                public void onResponse(Call<ApiGetShopPayBean> call, Response<ApiGetShopPayBean> response) {
                    // Only code 1 with a body continues. Other codes or a null body end silently,
                    // with no message to the user.
                    if (response.body() != null && response.body().code==1){
                        PayReq req = new PayReq();
                        req.appId = response.body().data.appid;
                        req.partnerId = response.body().data.partnerid;
                        req.prepayId   = response.body().data.prepayid;
                        req.packageValue = response.body().data.package1;
                        req.nonceStr = response.body().data.noncestr;
                        req.timeStamp = response.body().data.timestamp;
                        req.sign	= response.body().data.sign;

                        IWXAPI api = WXAPIFactory.createWXAPI(ShopWebActivity.this,null);
                        if (api.isWXAppInstalled()){
                            // The app is registered with the appid sent by the server before the
                            // request is sent. Each field of req comes from the response data
                            // unchanged.
                            api.registerApp(req.appId);
                            api.sendReq(req);
                            // Records a "商城支付" marker, the current time in milliseconds and a
                            // flag, only after the request was handed to WeChat.
                            mmkv.encode("WX","商城支付");
                            Calendar calendar = Calendar.getInstance();
                            mmkv.encode("getNoAdPayDetail_date",calendar.getTimeInMillis());
                            mmkv.encode("getNoAdPayDetail_date_bool",true);
                        }else {
                           Toast.makeText(ShopWebActivity.this,"请先安装微信",Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ApiGetShopPayBean> call, Throwable t) {
                    // Also reached when the request cannot be sent or the response cannot be
                    // converted, not only when the network is down.
                    Toast.makeText(ShopWebActivity.this, "支付请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }


    }

    /**
     * Starts empty and changes only through setPayUrl. The most recent setShopPay call decides
     * which URL onGetMessage loads.
     */
    public String payUrl ="";
    void setPayUrl(String payUrl){
        this.payUrl = payUrl;
    }

    }
