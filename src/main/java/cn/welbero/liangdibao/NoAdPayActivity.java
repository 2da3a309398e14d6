/*
 * Lets the user pick one of three ad-removal plans and pay for it through WeChat. onCreate reads
 * the token, plan names and prices and an optional promo image from the "measurement" MMKV store,
 * and wires every control to onClick. Tapping a tab stores that tab's displayed name in
 * selectedPlan and restyles the tabs. Tapping pay checks that WeChat is installed; requestPay then
 * posts the plan to the server and hands the signed order it returns to the WeChat SDK. On success
 * it writes MMKV keys that make NoAdPayDetailActivity refetch its records, and back, by button or
 * key, always goes through returnHome.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoAdPayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * context and activity both point at this activity and serve as the Context for views, helpers
     * and the WeChat API.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Opened on the "measurement" ID in onCreate and shared with requestPay, which writes the
     * post-payment keys.
     */
    public MMKV mmkv;

    /**
     * Disabled while a payment request is in flight and re-enabled by every outcome, so repeated
     * taps cannot start parallel orders.
     */
    public TextView payButton;

    public String apiToken;

    public RelativeLayout yearlyTab,monthlyTab,lifetimeTab;
    public TextView yearlyTitle,yearlyName,monthlyTitle,monthlyName,lifetimeTitle,lifetimeName;
    /**
     * Holds the displayed name text of the chosen tab; requestPay sends this text as the plan
     * type, so the server must accept whatever names the config sets.
     */
    public String selectedPlan;

    public ConstraintLayout loadingView;

    /**
     * Read from the "intent" extra; null or "Home" makes returnHome open HomeMenuActivity before
     * finishing.
     */
    public String fromPage;//页面来源

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ad_pay);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        // The empty default leaves the layout's own names and prices in place.
        String configNoAdPrice = mmkv.decodeString("config_no_ad_price", "");
        fromPage = getIntent().getStringExtra("intent");

        //返回
        ConstraintLayout backBtn = findViewById(R.id.no_ad_pay_back_btn);
        backBtn.setOnClickListener(this);
        //推广图片
        ImageView payImage = findViewById(R.id.mImageView);
        // "1", which is also the default, hides the image; any other value is appended to the
        // image host as a path and loaded through the cache.
        String configNoAdPayImage = mmkv.decodeString("config_no_ad_pay_image", "1");
        if (configNoAdPayImage.equals("1")) {
            payImage.setVisibility(View.GONE);
        } else {
            payImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadCachedImage(context,"http://images.app-service.example" + configNoAdPayImage, "", payImage, 45.0F);
        }
        //跳转去付款详情页面
        TextView payDetailTv = findViewById(R.id.no_ad_pay_detail_tv);
        payDetailTv.setOnClickListener(this);
        payButton = findViewById(R.id.no_ad_pay_text_tv);
        payButton.setOnClickListener(this);

        //包月
        monthlyTab = findViewById(R.id.no_ad_item_one_relative_layout);
        monthlyTab.setOnClickListener(this);
        monthlyTitle = findViewById(R.id.no_ad_item_one_title_tv);
        monthlyName = findViewById(R.id.no_ad_item_one_name_tv);
        //金额
        TextView mouthlyPrice = findViewById(R.id.no_ad_item_one_price_tv);

        //包年
        yearlyTab = findViewById(R.id.no_ad_item_two_relative_layout);
        yearlyTab.setOnClickListener(this);
        yearlyTitle = findViewById(R.id.no_ad_item_two_title_tv);
        yearlyName = findViewById(R.id.no_ad_item_two_name_tv);
        //金额
        TextView yearlyPrice = findViewById(R.id.no_ad_item_two_price_tv);

        //终身
        lifetimeTab = findViewById(R.id.no_ad_item_three_relative_layout);
        lifetimeTab.setOnClickListener(this);
        lifetimeTitle = findViewById(R.id.no_ad_item_three_title_tv);
        lifetimeName = findViewById(R.id.no_ad_item_three_name_tv);
        //金额
        TextView lifetimePrice = findViewById(R.id.no_ad_item_three_price_tv);

        // The lifetime tab is the choice until another tab is tapped.
        selectedPlan = lifetimeName.getText().toString();

        //加载中
        loadingView = findViewById(R.id.no_ad_pay_loading_view);
        // Hidden at start; requestPay shows it while an order is being created.
        loadingView.setVisibility(View.GONE);

        //设置值
        //config_no_ad_price 格式：类型|名称|金额，多项以逗号分隔
        if (!configNoAdPrice.equals("")) {
            // Each entry splits on "|" into type, name and price. Only three-part entries whose
            // type is 包月, 包年 or 终身 are applied; any other entry is skipped, and a later entry of
            // the same type overwrites an earlier one. Example: "包月|A|9.9" sets the monthly name
            // to A and its price to ￥9.9.
            String[] moneyArray = configNoAdPrice.split(",");
            if (moneyArray.length > 0) {
                for (int i = 0; i < moneyArray.length; i++) {
                    String[] moneys = moneyArray[i].split("\\|");
                    if (moneys[0].equals("包月") && moneys.length == 3) {
                        monthlyName.setText(moneys[1]);
                        mouthlyPrice.setText("￥" + moneys[2]);
                    }
                    if (moneys[0].equals("包年") && moneys.length == 3) {
                        yearlyName.setText(moneys[1]);
                        yearlyPrice.setText("￥" + moneys[2]);
                    }
                    if (moneys[0].equals("终身") && moneys.length == 3) {
                        lifetimeName.setText(moneys[1]);
                        lifetimePrice.setText("￥" + moneys[2]);
                    }
                }
            }
        }

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestPay shows the loading view, but neither of its callbacks hides it; hiding it here
        // clears it when the user comes back from WeChat or any other screen.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.no_ad_pay_back_btn:
                returnHome();
                break;
            //去付款
            case R.id.no_ad_pay_text_tv:
                // Disabled first, so a second tap during the check or the request does nothing;
                // the else branch and both requestPay callbacks turn it back on.
                payButton.setClickable(false);
                if (isWeChatInstalled(context)){
                    requestPay(selectedPlan);
                }else {
                    showWeChatMissingDialog(context);
                    payButton.setClickable(true);
                }
                break;
            //跳转去付款详情页面
            case R.id.no_ad_pay_detail_tv:
                Intent intent = new Intent(context, NoAdPayDetailActivity.class);
                startActivity(intent);
                break;
            //包月
            case R.id.no_ad_item_one_relative_layout:
                // Each tab case follows the same order: store the tab's name, reset all three
                // tabs, then highlight this one, so exactly one tab looks selected.
                selectedPlan = monthlyName.getText().toString();
                resetTabStyles();
                monthlyTab.setBackgroundResource(R.drawable.selected_menu_bg);
                monthlyTitle.setTextColor(Color.parseColor("#ffff7c54"));
                monthlyName.setTextColor(Color.parseColor("#ffff7c54"));
                break;
            //包年
            case R.id.no_ad_item_two_relative_layout:
                selectedPlan = yearlyName.getText().toString();
                resetTabStyles();
                yearlyTab.setBackgroundResource(R.drawable.selected_menu_bg);
                yearlyTitle.setTextColor(Color.parseColor("#ffff7c54"));
                yearlyName.setTextColor(Color.parseColor("#ffff7c54"));
                break;
            //终身
            case R.id.no_ad_item_three_relative_layout:
                selectedPlan = lifetimeName.getText().toString();
                resetTabStyles();
                lifetimeTab.setBackgroundResource(R.drawable.selected_menu_bg);
                lifetimeTitle.setTextColor(Color.parseColor("#ffff7c54"));
                lifetimeName.setTextColor(Color.parseColor("#ffff7c54"));
                break;
        }
    }
    //返回
    public void returnHome() {
        // A missing extra counts as coming from home.
        if (fromPage == null || fromPage.equals("Home")) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }
        // Runs in both cases; from any other source the activity just closes back to its caller.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the on-screen back button and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnHome();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Gives every tab the unselected background and grey text; each tab case in onClick applies
     * the selected style to one tab right after this.
     */
    public void resetTabStyles() {
        yearlyTab.setBackgroundResource(R.drawable.noad_selected_bg);
        yearlyTitle.setTextColor(Color.parseColor("#FF666666"));
        yearlyName.setTextColor(Color.parseColor("#FF666666"));
        monthlyTab.setBackgroundResource(R.drawable.noad_selected_bg);
        monthlyTitle.setTextColor(Color.parseColor("#FF666666"));
        monthlyName.setTextColor(Color.parseColor("#FF666666"));
        lifetimeTab.setBackgroundResource(R.drawable.noad_selected_bg);
        lifetimeTitle.setTextColor(Color.parseColor("#FF666666"));
        lifetimeName.setTextColor(Color.parseColor("#FF666666"));
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeChatInstalled(Context context) {
        // Scans the full installed package list for the exact package name com.tencent.mm; returns
        // false if the list is null or has no match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示未安装微信的Dialog
     */
    public static void showWeChatMissingDialog(Context context) {

        // Builds a one-button message dialog: the cancel button and the divider are hidden, and
        // the remaining button only dismisses it. Static, so it needs nothing but a Context.
        DialogHelper dialog = new DialogHelper(context);

        @SuppressLint("InflateParams")
        View show_message_view = dialog.showMessageDialog(R.layout.dialog_show_message, R.style.dialog_style, Gravity.CENTER,
                R.string.app_name, false);
        TextView text_message = show_message_view.findViewById(R.id.message_text);
        text_message.setText("请安装微信软件稍后重试");
        TextView btn_msg = show_message_view.findViewById(R.id.btn_msg);
        TextView btn_cancel = show_message_view.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        View line = show_message_view.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        btn_msg.setOnClickListener(v -> dialog.dismissDialog());
    }

    /**
     * 请求支付
     * @param type 类型
     */
    public void requestPay(String type){
        // Stays visible after this method returns; onResume hides it.
        loadingView.setVisibility(View.VISIBLE);
        // 创建FarmApi实例
        FarmApi api = RetrofitFactory.createRetrofit("https://app-service.example", false).create(FarmApi.class);
        Call<ApiSetNoAdPay> call = api.submitNoAdPay(apiToken,type);
        // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, so they
        // can touch views directly.
        call.enqueue(new Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(@NonNull Call<ApiSetNoAdPay> call, @NonNull Response<ApiSetNoAdPay> response) {
                // Only a body with code 1 counts as a created order; any other code or a missing
                // body falls through to re-enabling the pay button with no message.
                if (response.body() != null && response.body().getCode() == 1){
                    //拉微信支付
                    PayReq request = new PayReq();
                    request.appId = response.body().getData().getAppid();
                    request.partnerId = response.body().getData().getPartnerid();
                    request.prepayId = response.body().getData().getPrepayid();
                    request.packageValue = response.body().getData().getPackage();
                    request.nonceStr = response.body().getData().getNoncestr();
                    request.timeStamp = response.body().getData().getTimestamp();
                    request.sign = response.body().getData().getSign();
                    IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                    // 将该app注册到微信
                    api.registerApp(request.appId);
                    api.sendReq(request);
                    // Written as soon as the request is handed to WeChat, before any payment
                    // result is known.
                    mmkv.encode("WX", "屏蔽广告");

                    Calendar calendar = Calendar.getInstance();
                    // Stores the time and sets the refetch flag to true, so the next opening of
                    // NoAdPayDetailActivity calls fetchDetails.
                    mmkv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                    mmkv.encode("getNoAdPayDetail_date_bool", true);
                }
                // Runs for every response, whether the order was created or not.
                payButton.setClickable(true);
            }

            @Override
            public void onFailure(@NonNull Call<ApiSetNoAdPay> call, @NonNull Throwable t) {
                // On a network failure the button is only re-enabled; no message is shown.
                payButton.setClickable(true);
            }
        });
    }
}
