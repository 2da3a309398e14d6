/*
 * Runs a purchase page with two tabs: the first lists ad-free offers (direct purchases and Alipay
 * subscriptions) and the second lists device bundles bought in quantity. Price, image and
 * agreement strings come from MMKV under "config_" keys or, when any is missing, from the server.
 * setupTabs parses them into NoAdTabContentBean lists, then queryOrderStatus, querySubscribeFirst
 * and refreshTabs run in that order to pick the starting item. Fields such as currentPrice,
 * payChannel, selectedIndex and selectedRightText carry the current selection into the pay click,
 * which goes through a confirm dialog to Alipay, an Alipay contract link or WeChat Pay. Bundles
 * and some priced purchases first collect a shipping address through a dialog with a cascading
 * province, city and district picker, built from nested static listener classes that reach back
 * into this activity and its static fields.
 */
package cn.welbero.liangdibao.noAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.MyFarmActivity;
import cn.welbero.liangdibao.NoAdPayDetailActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.ToolNewActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.noAd.adapter.NoAdTabContent2Adapter;
import cn.welbero.liangdibao.noAd.adapter.NoAdTabContentAdapter;
import cn.welbero.liangdibao.util.ApiConfigs;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetNoAd;
import cn.welbero.liangdibao.util.ApiGetOrderStatus;
import cn.welbero.liangdibao.util.ApiGetPayNum;
import cn.welbero.liangdibao.util.ApiOrderType;
import cn.welbero.liangdibao.util.ApiSetNoAdOrder;
import cn.welbero.liangdibao.util.ApiSetNoAdPay;
import cn.welbero.liangdibao.util.ApiSubscribeFirst;
import cn.welbero.liangdibao.util.ApiSubscribeManagerInfo;
import cn.welbero.liangdibao.util.NoAdTabContentBean;
import cn.welbero.liangdibao.util.PayResult;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import analytics.AnalyticsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the single click listener for the page: onCreate and initViews register this activity
 * on the tabs, stepper, channel rows, agreement links, title bar and pay button, and onClick
 * dispatches on the view id.
 */
public class NoAd3Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the nested static payment callbacks can show and hide it without an activity
     * reference; onCreate assigns it, so it points at the overlay of the most recently created
     * instance.
     */
    public static ConstraintLayout loadingLayout;
    /**
     * Static, so when the "from_top" extra is missing or matches no known page, the value from the
     * previous launch stays. refreshTabs branches on it, and the confirm dialogs pass it to doPay
     * as the typeCode string, e.g. 8 becomes "8".
     */
    public static int noAdVersion = 3;//跳转来源页面的版本，用于回显
    /**
     * Read from MMKV key "api_token" in onCreate and passed as the first argument of the requests
     * here; the nested static callback classes reach it as NoAd3Activity.apiToken.
     */
    public static String apiToken;

    /**
     * Alias of this that anonymous callbacks use, since inside them this refers to the callback
     * object.
     */
    public Context context = this;
    public Activity activity = this;

    public TextView titleText;
    public ImageView titleIcon;
    public LinearLayout countLayout;
    public TextView countText, totalPriceText;

    /**
     * Acts as the lock against repeated payments: the pay case in onClick makes it unclickable,
     * and the cancel buttons, the error paths and the order callbacks make it clickable again.
     * selectFirstItem also locks it whenever payIsFirst is 5.
     */
    public TextView payButton;
    /**
     * Covers the page while the order status and subscription queries run; their callbacks hide
     * it.
     */
    public ConstraintLayout progressLayout;
    /**
     * Holds only the dialog from showErrorDialog, so a new error replaces the previous one and
     * onDestroy can dismiss whatever is still open.
     */
    public DialogHelper dialog;
    public TextView tipText;
    public TextView payTipsText;
    public TextView payInfoText;
    public TextView serviceAgreementText, memberAgreementText;
    public ImageView firstRadio, secondRadio;
    public ImageView agreeCheckIcon;
    public RelativeLayout agreeToggleLayout;
    /**
     * subscribeAgreement keeps the raw config value; agreementText is the display form spliced
     * into section 2.2 of the auto-renew agreement shown from onClick.
     */
    public String agreementText, subscribeAgreement;//订阅协议及费用

    /**
     * Province tree: each entry has cities under getArea(), and each city has district names under
     * its own getArea(). Filled by fetchChinaAreas or replaced from the cached JSON in
     * FarmChooseListener.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();

    /**
     * Flat name lists backing the three picker columns; FarmChooseListener clears all three on
     * open, and the place listeners rebuild cities and districts on each tap.
     */
    public List<ApiFarmPlaceArea> provinces = new ArrayList<>();
    public List<ApiFarmPlaceArea> cities = new ArrayList<>();
    public List<ApiFarmPlaceArea> districts = new ArrayList<>();

    public MyFarmChooseCityAdapter cityAdapter;
    public MyFarmChooseQuAdapter districtAdapter;

    /**
     * Set by the picker listeners and concatenated into the address text: province first, then
     * province plus city, then all three names.
     */
    public String provinceName, cityName, districtName;

    /**
     * Positions into chinaAreas and its nested lists, -1 until the first tap. The city and
     * district listeners index through provinceIndex and cityIndex, so a city tap relies on a
     * province tap having come first.
     */
    public int provinceIndex = -1;
    public int cityIndex = -1;
    public int districtIndex = -1;

    public LinearLayout agreementLayout, freeLayout;
    public LinearLayout bottomBar;

    /**
     * Detail picture of the selected item: firstImage for the first tab, secondImage for the
     * second; the select methods show one and hide the other.
     */
    public ImageView firstImage, secondImage;

    public RecyclerView firstRecyclerView, secondRecyclerView;
    public NoAdTabContentAdapter firstTabAdapter;
    public NoAdTabContent2Adapter secondTabAdapter;
    /**
     * Item lists for the two tabs, built once by setupTabs. Position i in firstTabBeans matches
     * entry i of noAdPrices and noAdImages, and position i in secondTabBeans matches entry i of
     * devicePrices and deviceImages.
     */
    public List<NoAdTabContentBean> firstTabBeans = new ArrayList<>();
    public List<NoAdTabContentBean> secondTabBeans = new ArrayList<>();
    /**
     * Collects every image path from both image configs so setupTabs can preload them.
     */
    public List<String> imageUrls = new ArrayList<>();

    /**
     * selectFirstItem, selectSecondItem and the two channel rows set it. doPay and OrderCallback
     * take the Alipay branch for 1 and the WeChat branch for any other value, and the pay click
     * picks its confirm dialog the same way.
     */
    public int payChannel = 1;//1.支付宝 2.微信
    /**
     * currentPrice is the unit price string of the selected item and stays null until an item is
     * applied; the pay click shows the network error instead of paying while it is empty.
     * totalPrice is written only by the stepper buttons. doPay compares selectedPlan with three
     * labels to decide whether an address is needed.
     */
    public String currentPrice, totalPrice, selectedPlan = "连续包月";//选择的价格
    /**
     * Empty while a first-tab item is selected, and set to the bean's right_text by
     * selectSecondItem. A non-empty value makes the Alipay confirm skip the subscription branches
     * and makes doPay ask for an address.
     */
    public String selectedRightText = "";
    /**
     * Memo of the last Alipay result; submitNoAdOrder shows it when the server answers code 4 and
     * falls back to payFailTips when it is empty.
     */
    public String payMemo;

    /**
     * Server value from querySubscribeFirst, set to 2 when that call returns no usable body. 4
     * ends in the network error; 3 preselects the item whose position equals the number of
     * subscription items; 5 opens the second tab and locks the pay button on the first; 1 makes
     * selectFirstItem charge first_money for subscriptions. For values outside 1, 2, 3 and 5,
     * selectFirstItem only clears fields.
     */
    public int payIsFirst = 2;
    public MMKV kv;
    public String payIntro, payIntroUrl;
    public String discountTips, noAdImages, deviceImages, noAdPrices, devicePrices;
    /**
     * onClick flips it between 0 and 1 for rl_agree_toggle; the pay click stops with a prompt
     * while the agreement row is visible and this is 0.
     */
    public int agreeChecked = 0;//是否勾选协议
    public int resumeState = 0;//签约跳转后置为1，返回页面时查询签约结果
    /**
     * payHandler and the Alipay confirm read firstTabBeans at selectedIndex, so a first-tab
     * selection has to be applied before a payment. selectedIndex2 indexes secondTabBeans for the
     * address dialog's tips, which falls back to position 0 while it is -1.
     */
    public int selectedIndex = -1, selectedIndex2 = -1;//选择的item
    /**
     * quantity is the stepper count, reset to 1 by selectSecondItem. price and maxNum come from
     * the selected bundle: once quantity exceeds maxNum, every unit is charged at price instead of
     * currentPrice.
     */
    public int quantity = 1, price, maxNum;//购买数量
    /**
     * Sent with each direct order request; selectFirstItem clears both to "" and selectSecondItem
     * copies no_ad_type and desc from the bundle bean.
     */
    public String noAdType = "", noAdDesc = "";

    public TextView firstTabText, secondTabText;
    public int tabIndex = 0;//0.未点击过 1.为第一个按钮 2.为第二个按钮

    public String intentFrom;//从哪个页面跳转过来用于返回的跳转

    /**
     * showMessageDialog compares its message with this field, so only this exact text makes the OK
     * button leave the page.
     */
    public String paySuccessTips = "支付成功,如遇高峰期可能会延迟到账，请耐心等待";//支付成功显示的文字
    public String payFailTips = "支付失败";//支付失败或支付取消显示的文字

    /**
     * Runs handleMessage on the thread that constructs the activity, the main thread, so it can
     * touch views after launchAliPay's worker thread posts the result.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is posted, by launchAliPay, with the result map of PayTask.payV2 as
            // obj.
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    payMemo = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The analytics event is sent only on the success status, before the order
                        // is reported.
                        AnalyticsUtil.onEventV3("grown_attribution_event_purchase");
                        //清除已锁定的id
                        kv.remove("locked_ids");
                        // Subscription items (payType other than 0) refresh the ad-free state with
                        // queryNoAd, which shows the success dialog; direct purchases report
                        // status "1" through submitNoAdOrder and let the server's answer decide
                        // the dialog.
                        if (firstTabBeans.get(selectedIndex).payType != 0) {
                            queryNoAd();
                        } else {
                            submitNoAdOrder("1");
                        }
                    } else {
                        // On any other status, subscriptions just show payFailTips, while direct
                        // purchases report status "2" so the server records the outcome.
                        if (firstTabBeans.get(selectedIndex).payType != 0) {
                            showMessageDialog(payFailTips);
                        } else {
                            submitNoAdOrder("2");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Shown by requestAliPay when the server answers code 5.
     */
    public String alreadySubscribedTips = "已有订阅计划，请勿多次订阅！";

    /**
     * 显示地址信息弹框
     */
    public void showAddressDialog(Activity payActivity, String amount, String typeCode) {
        // Asks for a delivery address before paying for a bundle or for an amount doPay marks as
        // needing one; amount and typeCode go through SubmitClickListener to the order requests
        // once the address is accepted. Fields are prefilled from the values OrderCallback saved
        // after the last accepted address.
        DialogHelper dialogUtil = new DialogHelper(payActivity);
        View messageView = dialogUtil.showMessageDialog(
                R.layout.dialog_no_ad3_2,
                R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_prompt, false);
        EditText inputNameEdit = messageView.findViewById(R.id.et_name);
        EditText inputPhoneEdit = messageView.findViewById(R.id.et_phone);
        TextView chooseAddressText = messageView.findViewById(R.id.tv_address);
        EditText inputAddressDetailEdit = messageView.findViewById(R.id.et_address_detail);
        TextView cancelText = messageView.findViewById(R.id.tv_cancel);
        TextView submitText = messageView.findViewById(R.id.submit_text);
        TextView hintText = messageView.findViewById(R.id.hint_text);
        LinearLayout tipsLayout = (LinearLayout) messageView.findViewById(R.id.ll_tips);
        tipsLayout.setVisibility(View.GONE);
        TextView authTips = messageView.findViewById(R.id.tv_auth);
        String tips;
        // Tips come from the selected bundle, or from the first bundle while none has been tapped,
        // so secondTabBeans must not be empty here.
        if (selectedIndex2 == -1) {
            tips = secondTabBeans.get(0).tips;
        } else {
            tips = secondTabBeans.get(selectedIndex2).tips;
        }
        kv.decodeString("config_nongxiaoyi_pay_prompt", "");
        if (!TextUtils.isEmpty(tips)) {
            authTips.setVisibility(View.VISIBLE);
            authTips.setText(tips);
        } else {
            authTips.setVisibility(View.GONE);
        }
        // These keys are written by OrderCallback only after the server accepts an address, so a
        // rejected submission leaves the previous values in place.
        String nameCache = kv.decodeString("name_pay_199", "");
        String phoneCache = kv.decodeString("phone_pay_199", "");
        String addressCache = kv.decodeString("address_pay_199", "");
        String addressDetailCache = kv.decodeString("address_pay_199_detail", "");
        if (!TextUtils.isEmpty(nameCache)) {
            inputNameEdit.setText(nameCache);
        }
        if (!TextUtils.isEmpty(phoneCache)) {
            inputPhoneEdit.setText(phoneCache);
        }
        if (!TextUtils.isEmpty(addressCache)) {
            chooseAddressText.setText(addressCache);
        }
        if (!TextUtils.isEmpty(addressDetailCache)) {
            inputAddressDetailEdit.setText(addressDetailCache);
        }
        // The picker writes the chosen province, city and district into chooseAddressText, which
        // SubmitClickListener later reads back.
        chooseAddressText.setOnClickListener(new FarmChooseListener(this, payActivity, chooseAddressText));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay click left the button unclickable, so cancelling has to release it.
                payButton.setClickable(true);
                dialogUtil.dismissDialog();
            }
        });
        // Validation and the network calls happen in SubmitClickListener; the dialog stays open
        // until all four fields pass.
        submitText.setOnClickListener(new SubmitClickListener(this, inputNameEdit, inputPhoneEdit,
                chooseAddressText, inputAddressDetailEdit, hintText, amount, typeCode, payActivity, dialogUtil));
    }

    /**
     * 返回导航
     */
    public void navigateBack() {
        // Chooses the screen to return to from the launch extras, then finishes this one in every
        // branch; the back key, the title bar, the success dialog and the network error dialog all
        // end up here.
        String locked_jump = getIntent().getStringExtra("locked_jump");
        // With no "locked_jump" extra, intentFrom decides: null or "Home" opens the home menu,
        // "Tool" opens the tool page, and any other value opens nothing before finish.
        if (TextUtils.isEmpty(locked_jump)) {
            //来自ToolNewActivity或HomeMenuActivity
            if (intentFrom != null && !intentFrom.equals("Home")) {
                if (intentFrom.equals("Tool")) {
                    Intent toolIntent = new Intent(context, ToolNewActivity.class);
                    startActivity(toolIntent);
                }
            } else {
                Intent menuIntent = new Intent(context, HomeMenuActivity.class);
                startActivity(menuIntent);//回到首页
            }
        } else if ("locked_jump_list".equals(locked_jump)) {
            // "locked_jump_list" returns to the farm list; an unrecognised locked_jump value opens
            // nothing and only finishes.
            Intent listIntent = new Intent(context, MyFarmActivity.class);
            startActivity(listIntent);
        } else if ("locked_jump_detail".equals(locked_jump)) {
            // Forwards the id, ids and intent extras this page received, so the plot detail page
            // reopens on the same plot.
            Intent detailIntent = new Intent(context, PlotDetailsActivity.class);
            detailIntent.putExtra("id", getIntent().getStringExtra("id"));
            detailIntent.putStringArrayListExtra("ids", getIntent().getStringArrayListExtra("ids"));
            detailIntent.putExtra("intent", getIntent().getStringExtra("intent"));
            startActivity(detailIntent);
        }
        finish();//关闭当前页面
    }

    /**
     * 获取省市区数据
     */
    public void fetchChinaAreas() {
        // Refreshes the province tree on every launch. On code 1 the list is replaced and saved as
        // JSON under "getChinaArea" for FarmChooseListener; failures are ignored, leaving the
        // cache as it was.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    chinaAreas.clear();
                    chinaAreas.addAll(response.body().getData());
                    Gson gson = new Gson();
                    String json = gson.toJson(chinaAreas);
                    kv.encode("getChinaArea", json);//每次获取的省市区更新本地数据
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    /**
     * 获取页面配置
     */
    public final void fetchConfigs() {
        // Called from onCreate only when a cached config value is empty. Each name and value pair
        // is saved in MMKV as "config_" plus the name so the next launch can skip this request,
        // and the seven values this page needs are also kept in fields.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getConfigs().enqueue(new Callback<ApiConfigs>() {
            @Override
            public void onResponse(Call<ApiConfigs> call, Response<ApiConfigs> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // A code-1 response with an empty data list takes neither branch below, so
                    // nothing is built and the progress overlay stays up.
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String configName = response.body().getData().get(i).getName();
                            String configValue = response.body().getData().get(i).getValue();
                            // The prefix matches the keys onCreate reads, e.g. name
                            // "discount_tips" is stored as "config_discount_tips".
                            String configKey = "config_" + configName;
                            if (configKey.equals("config_discount_tips")) {
                                discountTips = configValue;
                            }
                            if (configKey.equals("config_no_ad_image_v1")) {
                                noAdImages = configValue;
                            }
                            if (configKey.equals("config_device_image_v2")) {
                                deviceImages = configValue;
                            }
                            if (configKey.equals("config_no_ad_price_new_v6")) {
                                noAdPrices = configValue;
                            }
                            if (configKey.equals("config_device_price_new_v7")) {
                                devicePrices = configValue;
                            }
                            if (configKey.equals("config_nongxiaoyi_pay_intro")) {
                                payIntro = configValue;
                                // payIntroUrl joins the media host with the path from the config
                                // value.
                                payIntroUrl = "http://media.example" + configValue;
                            }
                            if (configKey.equals("config_subscribe_agreement_v1")) {
                                subscribeAgreement = configValue;
                                agreementText = "";
                                if (configValue.equals(",")) {
                                    String[] textArray = configValue.split(",");
                                    for (int j = 0; j < textArray.length; j++) {
                                        agreementText = textArray[j] + "\n";
                                    }
                                } else {
                                    agreementText = subscribeAgreement;
                                }

                            }
                            // Entries this page does not assign to fields are cached too;
                            // refreshTabs later reads one of them, "config_my_no_ad_location_v1".
                            kv.encode(configKey, configValue);
                        }

                        // Same seven-value check as in onCreate; a response that lacks any of them
                        // sends the user back with a toast instead of building tabs.
                        if (!TextUtils.isEmpty(discountTips) && !TextUtils.isEmpty(noAdImages)
                                && !TextUtils.isEmpty(deviceImages) && !TextUtils.isEmpty(noAdPrices)
                                && !TextUtils.isEmpty(devicePrices) && !TextUtils.isEmpty(payIntro)
                                && !TextUtils.isEmpty(subscribeAgreement)) {
                            //配置齐全时加载数据
                            setupTabs();
                            queryOrderStatus();
                        } else {
                            Toast.makeText(NoAd3Activity.this, "获取配置信息出错，请稍后重试。", Toast.LENGTH_SHORT).show();
                            // Leaves the page, since setupTabs cannot parse empty price strings
                            // into records.
                            navigateBack();
                        }
                    }
                } else {
                    // A non-1 code and a transport failure end in the same error dialog, whose OK
                    // navigates back.
                    showErrorDialog(activity, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
            }

            @Override
            public void onFailure(Call<ApiConfigs> call, Throwable throwable) {
                showErrorDialog(activity, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            }
        });
    }

    /**
     * 自定义弹出框
     *
     * @param message
     */
    public void showMessageDialog(final String message) {
        // One-button notice. Only paySuccessTips makes OK leave the page; any other message just
        // closes the dialog.
        DialogHelper dialogUtils = new DialogHelper(context);
        View messageView = dialogUtils.showMessageDialog(
                R.layout.dialog_common_message,
                R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_prompt, false);
        TextView messageText = messageView.findViewById(R.id.tv_message);
        messageText.setText(message);
        TextView authError = messageView.findViewById(R.id.tv_auth_error);
        // tv_auth_error is the button showPaymentConfirmDialog labels as cancel; hiding it and
        // v_line_0 leaves OK alone.
        authError.setVisibility(View.GONE);
        View view0 = messageView.findViewById(R.id.v_line_0);
        view0.setVisibility(View.GONE);
        TextView btnRight = (TextView) messageView.findViewById(R.id.tv_ok);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.dismissDialog();
                if (!TextUtils.isEmpty(message) && message.equals(paySuccessTips)) {
                    navigateBack();
                }
            }
        });
    }

    /**
     * 查询免广告详情
     */
    public final void queryNoAd() {
        // Called after a subscription payment succeeds or the server accepts a direct order.
        // Caches the ad-free start, end and status in MMKV, turning null or empty start and end
        // into "" and a null or empty status into "1", then shows the success dialog. A non-1 code
        // or a failed call shows nothing.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getNoAd(apiToken).enqueue(new Callback<ApiGetNoAd>() {
            @Override
            public void onResponse(Call<ApiGetNoAd> call, Response<ApiGetNoAd> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    String start = response.body().getData().getStart();
                    if (start == null || start.equals("")) {
                        start = "";
                    }
                    String end = response.body().getData().getEnd();
                    if (end == null || end.equals("")) {
                        end = "";
                    }
                    String status = response.body().getData().getStatus();
                    if (status == null || status.equals("")) {
                        status = "1";
                    }
                    kv.encode("getNoAd_start", start);
                    kv.encode("getNoAd_end", end);
                    kv.encode("getNoAd_status", status);
                    showMessageDialog(paySuccessTips);
                }
            }

            @Override
            public void onFailure(Call<ApiGetNoAd> call, Throwable throwable) {

            }
        });
    }

    /**
     * 查询订单状态
     */
    public void queryOrderStatus() {
        // First server step once the tabs exist. Any status other than 3 moves on to
        // querySubscribeFirst; status 3, a non-1 code and a failure all show the network error,
        // whose OK leaves the page.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getNoAdOrderPrice(apiToken).enqueue(new Callback<ApiGetOrderStatus>() {
            @Override
            public void onResponse(Call<ApiGetOrderStatus> call, Response<ApiGetOrderStatus> response) {
                if (response.body() != null && response.body().code == 1) {
                    progressLayout.setVisibility(View.GONE);
                    if (response.body().data.status != 3) {
                        querySubscribeFirst();//查询订阅是首月支付还是包月连续支付
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
            }

            @Override
            public void onFailure(Call<ApiGetOrderStatus> call, Throwable throwable) {
                progressLayout.setVisibility(View.GONE);
                showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            }
        });
    }

    /**
     * 查询已购买人数
     */
    public final void queryPayNum() {
        // Builds the buyer-count line in titleText, falling back to 0 on a non-1 code or a failed
        // call.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getPayNum(apiToken).enqueue(new Callback<ApiGetPayNum>() {
            @Override
            public void onResponse(Call<ApiGetPayNum> call, Response<ApiGetPayNum> response) {
                if (response.body() != null && response.body().code == 1) {
                    titleText.setText("已有" + response.body().data + "位农友购买了免广告服务");
                } else {
                    titleText.setText("已有0位农友购买了免广告服务");
                }
            }

            @Override
            public void onFailure(Call<ApiGetPayNum> call, Throwable throwable) {
                titleText.setText("已有0位农友购买了免广告服务");
            }
        });
    }

    /**
     * 查询是第一次支付还是第N次自动续费支付
     */
    public final void querySubscribeFirst() {
        // Decides the starting selection from the server's is_first value, stored in payIsFirst.
        // The value is copied into every first-tab bean before the adapter refresh, and
        // refreshTabs runs last so the source page can still override the choice made here. The
        // progress overlay is hidden on every response.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getSubscribeFirst(apiToken).enqueue(new Callback<ApiSubscribeFirst>() {
            @Override
            public void onResponse(Call<ApiSubscribeFirst> call, Response<ApiSubscribeFirst> response) {
                if (response.body() != null && response.body().code == 1) {
                    payIsFirst = response.body().data.is_first;
                } else {
                    // A missing body or a non-1 code is treated as 2.
                    payIsFirst = 2;
                }

                // 4 stops here with the error dialog, leaving the selection setupTabs made
                // earlier.
                if (payIsFirst == 4) {
                    showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                } else {
                    for (int i = 0; i < firstTabBeans.size(); i++) {
                        firstTabBeans.get(i).payIsFirst = payIsFirst;
                    }
                    firstTabAdapter.notifyDataSetChanged();

                    // Counts the items with payType other than 0 and selects the item at that
                    // position. Example: payTypes [1, 2, 0, 0] give yearCard 2, the third item,
                    // which is the first direct purchase when subscriptions are listed first.
                    if (payIsFirst == 3) {
                        //选中下标为非直接购买项的数量
                        int yearCard = 0;
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (firstTabBeans.get(i).payType != 0) {
                                yearCard++;
                            }
                        }
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (i == yearCard) {
                                firstTabBeans.get(i).isChoose = true;
                            } else {
                                firstTabBeans.get(i).isChoose = false;
                            }
                        }
                        selectFirstItem(yearCard);
                    } else if (payIsFirst == 5) {
                        // Same tab switch as the tv_second_tab click, but the chosen bundle is the
                        // one whose right_text is "测亩仪套餐"; if none matches, index 0 is applied
                        // with no item highlighted.
                        tabIndex = 2;
                        firstTabText.setBackground(null);
                        firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
                        secondTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
                        secondTabText.setTextColor(getColor(R.color.no_ad_tab_text));
                        countLayout.setVisibility(View.VISIBLE);
                        firstRecyclerView.setVisibility(View.GONE);
                        secondRecyclerView.setVisibility(View.VISIBLE);
                        int selectIndex = 0;
                        for (int i = 0; i < secondTabBeans.size(); i++) {
                            if ("测亩仪套餐".equals(secondTabBeans.get(i).right_text)) {
                                secondTabBeans.get(i).isChoose = true;
                                selectIndex = i;
                            } else {
                                secondTabBeans.get(i).isChoose = false;
                            }
                        }
                        selectSecondItem(selectIndex);
                    } else {
                        // Values 1 and 2 start on the first item.
                        selectFirstItem(0);
                    }
                    // Runs after the defaults above, so the source-page selection wins for the
                    // noAdVersion values refreshTabs handles; with the default version 3, the
                    // show_type extra picks the item.
                    refreshTabs();
                }
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiSubscribeFirst> call, Throwable throwable) {
                progressLayout.setVisibility(View.GONE);
                showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            }
        });
    }

    /**
     * 查询自动续费管理页面信息
     */
    public final void querySubscribeManagerInfo() {
        // Called from onRestart after a contract link was opened. On code 1 it shows the signing
        // success dialog, whose OK clears resumeState and leaves the page; on any other outcome
        // resumeState stays 1, so the next return to this page queries again.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getSubscribeAlipayInfo(apiToken).enqueue(new Callback<ApiSubscribeManagerInfo>() {
            @Override
            public void onResponse(Call<ApiSubscribeManagerInfo> call, Response<ApiSubscribeManagerInfo> response) {
                if (response.body() != null && response.body().code == 1) {
                    DialogHelper dialogUtil = new DialogHelper(context);
                    View messageView = dialogUtil.showMessageDialog(
                            R.layout.dialog_common_message,
                            R.style.CommonDialogStyle, Gravity.CENTER,
                            R.string.dialog_prompt, false);
                    TextView messageText = messageView.findViewById(R.id.tv_message);
                    messageText.setText("签约成功！！！");

                    TextView authError = messageView.findViewById(R.id.tv_auth_error);
                    authError.setVisibility(View.GONE);
                    View view0 = messageView.findViewById(R.id.v_line_0);
                    view0.setVisibility(View.GONE);
                    TextView btnRight = (TextView) messageView.findViewById(R.id.tv_ok);
                    btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resumeState = 0;
                            navigateBack();
                            dialogUtil.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiSubscribeManagerInfo> call, Throwable throwable) {

            }
        });
    }

    /**
     * 初始化导航栏
     */
    public final void setupTabs() {
        // Parses the cached or fetched config strings into the two bean lists and wires both
        // grids. Each call appends to imageUrls and the bean lists, and onCreate and fetchConfigs
        // call it on separate paths, so it runs once per instance, after the views used by
        // selectFirstItem are bound.
        if (!TextUtils.isEmpty(noAdImages)) {
            // Comma-separated image paths; a single path without a comma is added as is.
            if (noAdImages.contains(",")) {
                for (int i = 0; i < noAdImages.split(",").length; i++) {
                    imageUrls.add(noAdImages.split(",")[i]);
                }
            } else {
                imageUrls.add(noAdImages);
            }
        }

        if (!TextUtils.isEmpty(deviceImages)) {
            if (deviceImages.contains(",")) {
                for (int i = 0; i < deviceImages.split(",").length; i++) {
                    imageUrls.add(deviceImages.split(",")[i]);
                }
            } else {
                imageUrls.add(deviceImages);
            }
        }

        // Preloads each path under the media host so the detail image can appear without waiting
        // when an item is chosen.
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageLoaderUtil.preloadImage(context, "http://media.example" + imageUrls.get(i), "/take_photo/");
        }

        // Each comma-separated entry is a pipe-separated record whose field 5 is payType. Direct
        // purchases (payType 0) use fields 0, 1 and 4. Other types use fields 0 to 9, e.g.
        // "9|first|19|month|note|1|tips|Pay|info|2" gives first_money 9, money 19, payType 1,
        // payTips "tips", payButton "Pay", payInfo "info" and paySignType 2, which the Alipay
        // confirm sends to requestSignContract.
        for (int i = 0; i < noAdPrices.split(",").length; i++) {
            // split takes a regular expression, so the pipe is escaped.
            String[] priceItem = noAdPrices.split(",")[i].split("\\|");
            // The image at the same position is used, so noAdImages needs at least as many comma
            // entries as noAdPrices.
            String itemImage = noAdImages.split(",")[i];
            NoAdTabContentBean noAdTabContentBean = new NoAdTabContentBean();
            noAdTabContentBean.bottom_text = priceItem[4];

            // parseInt needs an integer in field 5, and in field 9 for subscriptions.
            int payType = Integer.parseInt(priceItem[5]);//0为直接购买

            noAdTabContentBean.payType = payType;
            noAdTabContentBean.payImage = itemImage;

            // Direct purchases have no first-month price, tips or info, and their button text is
            // fixed.
            if (payType == 0) {
                noAdTabContentBean.first_money = "";
                noAdTabContentBean.first_right_text = "";
                noAdTabContentBean.money = priceItem[0];
                noAdTabContentBean.right_text = priceItem[1];
                noAdTabContentBean.payInfo = "";
                noAdTabContentBean.payTips = "";
                noAdTabContentBean.payButton = "支付";
            } else {
                noAdTabContentBean.payInfo = priceItem[8];
                noAdTabContentBean.payTips = priceItem[6].trim();
                noAdTabContentBean.payButton = priceItem[7].trim();
                noAdTabContentBean.first_money = priceItem[0];
                noAdTabContentBean.first_right_text = priceItem[1];
                noAdTabContentBean.money = priceItem[2];
                noAdTabContentBean.right_text = priceItem[3];
                noAdTabContentBean.paySignType = Integer.parseInt(priceItem[9]);
            }

            // The first item of each list starts highlighted.
            if (i == 0) {
                noAdTabContentBean.isChoose = true;
            } else {
                noAdTabContentBean.isChoose = false;
            }
            // payIsFirst still holds its default or earlier value here; querySubscribeFirst
            // overwrites it on each bean afterwards.
            noAdTabContentBean.payIsFirst = payIsFirst;
            firstTabBeans.add(noAdTabContentBean);
        }

        // Bundle records carry seven trimmed pipe fields: 0 money, 1 label (used as both
        // right_text and desc), 2 bottom text, 3 no_ad_type, 4 maxNum, 5 the unit price applied
        // beyond maxNum, 6 the address dialog tips.
        for (int i = 0; i < devicePrices.split(",").length; i++) {
            String[] deviceItem = devicePrices.split(",")[i].split("\\|");
            // deviceImages needs an entry at each bundle position.
            String deviceImage = deviceImages.split(",")[i];
            NoAdTabContentBean deviceTabContentBean = new NoAdTabContentBean();
            deviceTabContentBean.money = deviceItem[0].trim();
            deviceTabContentBean.right_text = deviceItem[1].trim();
            deviceTabContentBean.bottom_text = deviceItem[2].trim();
            deviceTabContentBean.first_money = "";
            deviceTabContentBean.first_right_text = "";
            deviceTabContentBean.payInfo = "";
            deviceTabContentBean.payTips = "";
            deviceTabContentBean.payButton = "支付";
            deviceTabContentBean.payImage = deviceImage;

            deviceTabContentBean.no_ad_type = deviceItem[3].trim();
            deviceTabContentBean.desc = deviceItem[1].trim();
            deviceTabContentBean.maxNum = Integer.parseInt(deviceItem[4].trim());
            deviceTabContentBean.price = Integer.parseInt(deviceItem[5].trim());
            deviceTabContentBean.tips = deviceItem[6].trim();
            if (i == 0) {
                deviceTabContentBean.isChoose = true;
            } else {
                deviceTabContentBean.isChoose = false;
            }
            secondTabBeans.add(deviceTabContentBean);
        }

        //默认显示第一项的购买介绍
        selectFirstItem(0);

        // The selectFirstItem(0) call above does not touch the adapters, so it can run before they
        // exist; both grids use two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        firstTabAdapter = new NoAdTabContentAdapter(this, firstTabBeans);
        firstRecyclerView.setLayoutManager(layoutManager);
        firstRecyclerView.setAdapter(firstTabAdapter);

        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2);
        secondTabAdapter = new NoAdTabContent2Adapter(this, secondTabBeans);
        secondRecyclerView.setLayoutManager(layoutManager2);
        secondRecyclerView.setAdapter(secondTabAdapter);

        //第一个页签点击事件
        firstTabAdapter.setItemClickListener(new NoAdTabContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChoose) {
                // Keeps exactly one item highlighted, then applies it. selectedIndex is also set
                // here because selectFirstItem sets it only when payIsFirst is 1, 2, 3 or 5.
                for (int i = 0; i < firstTabBeans.size(); i++) {
                    if (i == position) {
                        firstTabBeans.get(i).isChoose = true;
                    } else {
                        firstTabBeans.get(i).isChoose = false;
                    }
                }
                firstTabAdapter.notifyDataSetChanged();
                selectFirstItem(position);
                selectedIndex = position;
            }
        });

        //第二个页签点击事件
        secondTabAdapter.setItemClickListener(new NoAdTabContent2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChoose) {
                for (int i = 0; i < secondTabBeans.size(); i++) {
                    if (i == position) {
                        secondTabBeans.get(i).isChoose = true;
                    } else {
                        secondTabBeans.get(i).isChoose = false;
                    }
                }
                secondTabAdapter.notifyDataSetChanged();
                selectSecondItem(position);
                // Lets showAddressDialog read the tips of the tapped bundle.
                selectedIndex2 = position;
            }
        });
    }

    /**
     * Binds the tab labels and the quantity stepper and registers this activity as their click
     * listener. onCreate calls it before setupTabs, because the selection methods use countLayout,
     * countText and totalPriceText.
     */
    public final void initViews() {
        firstTabText = (TextView) findViewById(R.id.tv_first_tab);
        secondTabText = (TextView) findViewById(R.id.tv_second_tab);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);

        countLayout = (LinearLayout) findViewById(R.id.ll_count);
        TextView subButton = (TextView) findViewById(R.id.tv_sub);
        countText = (TextView) findViewById(R.id.tv_count);
        TextView addButton = (TextView) findViewById(R.id.tv_add);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        // Shows the initial quantity of 1.
        countText.setText(String.valueOf(quantity));

        firstTabText.setOnClickListener(this);
        secondTabText.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * 检查是否安装了支付宝 app
     *
     * @param context 上下文
     * @return 若安装返回 true，若没安装则返回 false
     */
    public boolean isAlipayInstalled(Context context) {
        // Looks up the Alipay package; NameNotFoundException means it is not installed.
        PackageManager pkgMan = context.getPackageManager();
        try {
            //com.eg.android.AlipayGphone为支付宝的包名
            pkgMan.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 支付宝支付前确认
     */
    public final void showPaymentConfirmDialog() {
        // Confirms before an Alipay payment. Cancel releases the pay button; Allow checks that
        // Alipay is installed and routes by the selected item: first-tab subscriptions go to
        // requestAliPay or requestSignContract, and everything else goes to doPay.
        DialogHelper dialogHelper = new DialogHelper(context);//确认弹框
        View dialog1View = dialogHelper.showMessageDialog(
                R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_no_text, false);
        TextView message = (TextView) dialog1View.findViewById(R.id.tv_message);
        message.setText(R.string.alipay_confirm_message);

        TextView btnLeft = (TextView) dialog1View.findViewById(R.id.tv_auth_error);
        btnLeft.setText("取消");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                payButton.setClickable(true);
            }
        });
        TextView btnRight = (TextView) dialog1View.findViewById(R.id.tv_ok);
        btnRight.setText("允许");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // Without Alipay installed, the error dialog is shown and the button released.
                Boolean isAliPayInstalled = isAlipayInstalled(context);
                if (isAliPayInstalled) {
                    // An empty selectedRightText means the selection is on the first tab.
                    if (TextUtils.isEmpty(selectedRightText)) {
                        //获取的签约方式
                        int payType = firstTabBeans.get(selectedIndex).payType;
                        int signType = firstTabBeans.get(selectedIndex).paySignType;
                        // The bean's money field is sent as the product id.
                        String productId = firstTabBeans.get(selectedIndex).money;
                        if (payType != 0) {
                            Log.d("看看", signType + "---");
                            // paySignType 1 pays directly; any other sign type opens the contract
                            // flow.
                            if (signType == 1) {
                                // A price that parses to zero, e.g. "0" or "0.0", ends in the
                                // network error dialog, whose OK leaves the page.
                                if (Double.parseDouble(currentPrice) == 0) {
                                    showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                                    return;
                                }
                                Log.d("看看", "看看" + payType + "  " + productId);
                                //1.直接支付宝支付
                                requestAliPay(currentPrice, String.valueOf(payType), productId);
                            } else {
                                //2.签约支付
                                requestSignContract(currentPrice, String.valueOf(payType), productId);
                            }
                        } else {
                            // totalPrice is written only by the stepper, so it is used only while
                            // the stepper shows and quantity is above 1; otherwise the unit price
                            // is charged.
                            if (countLayout.getVisibility() == View.VISIBLE && quantity > 1) {
                                doPay(activity, totalPrice, noAdVersion + "");
                            } else {
                                doPay(activity, currentPrice, noAdVersion + "");
                            }
                        }
                    } else {
                        if (countLayout.getVisibility() == View.VISIBLE && quantity > 1) {
                            doPay(activity, totalPrice, noAdVersion + "");
                        } else {
                            doPay(activity, currentPrice, noAdVersion + "");
                        }
                    }
                } else {
                    showErrorDialog(context, "请安装支付宝软件稍后重试");
                    payButton.setClickable(true);
                }
            }
        });
    }

    /**
     * 微信支付前确认
     */
    public final void showSubscribeConfirmDialog() {
        // Confirms before a payment on any channel other than 1. Allow releases the pay button
        // first and goes only to doPay, with the same total rule as the Alipay confirm; there is
        // no subscription branching here.
        DialogHelper dialogHelper = new DialogHelper(context);//确认弹框
        View dialog1View = dialogHelper.showMessageDialog(
                R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_no_text, false);
        TextView message = (TextView) dialog1View.findViewById(R.id.tv_message);
        message.setText(R.string.open_mini_program_hint);

        TextView btnLeft = (TextView) dialog1View.findViewById(R.id.tv_auth_error);
        btnLeft.setText("取消");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                payButton.setClickable(true);
            }
        });
        TextView btnRight = (TextView) dialog1View.findViewById(R.id.tv_ok);
        btnRight.setText("允许");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payButton.setClickable(true);
                dialogHelper.dismissDialog();
                if (countLayout.getVisibility() == View.VISIBLE && quantity > 1) {
                    doPay(activity, totalPrice, noAdVersion + "");
                } else {
                    doPay(activity, currentPrice, noAdVersion + "");
                }
            }
        });
    }

    /**
     * 根据来源页面选中对应的页签和项
     */
    public final void refreshTabs() {
        // Selects the tab and item that match the page this one was opened from. Label branches
        // pick the item whose right_text equals a fixed literal; index branches read a 1-based
        // number and clamp it to the first item. Versions 4 to 7, 9, 12 and 13 match no branch and
        // keep the earlier selection.
        if (noAdVersion == 11) {
            tabIndex = 1;
            firstTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            firstTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            secondTabText.setBackground(null);
            secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            countLayout.setVisibility(View.GONE);
            firstRecyclerView.setVisibility(View.VISIBLE);
            secondRecyclerView.setVisibility(View.GONE);
            // If no item carries the label, selectIndex stays 0 and that item is applied with
            // nothing highlighted.
            int selectIndex = 0;
            for (int i = 0; i < firstTabBeans.size(); i++) {
                if ("终身".equals(firstTabBeans.get(i).right_text)) {
                    firstTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    firstTabBeans.get(i).isChoose = false;
                }
            }
            selectFirstItem(selectIndex);
        } else if (noAdVersion == 10 || noAdVersion == 14) {
            // 10 and 14 pick the bundle labelled "测亩仪套餐"; the bundle branches below differ only in
            // the label they search for.
            tabIndex = 2;
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            secondTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            secondTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);
            int selectIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("测亩仪套餐".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondItem(selectIndex);
        } else if (noAdVersion == 15 || noAdVersion == 16) {
            tabIndex = 2;
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            secondTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            secondTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);
            int selectIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("厘米级测亩仪".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondItem(selectIndex);
        } else if (noAdVersion == 17 || noAdVersion == 18) {
            tabIndex = 2;
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            secondTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            secondTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);
            int selectIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("降温马甲套餐".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondItem(selectIndex);
        } else if (noAdVersion == 19 || noAdVersion == 20) {
            tabIndex = 2;
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            secondTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            secondTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);
            int selectIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("农机监控器".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondItem(selectIndex);
        } else if (noAdVersion == 8) {
            tabIndex = 1;
            firstTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            firstTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            secondTabText.setBackground(null);
            secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            countLayout.setVisibility(View.GONE);
            firstRecyclerView.setVisibility(View.VISIBLE);
            secondRecyclerView.setVisibility(View.GONE);
            // The config value is 1-based; the default "-1" becomes -2 and is clamped to 0.
            // parseInt needs an integer string here.
            int index = Integer.parseInt(kv.decodeString("config_my_no_ad_location_v1", "-1"));
            index -= 1;
            if (index < 0) {
                index = 0;
            }
            int selectIndex = 0;
            for (int i = 0; i < firstTabBeans.size(); i++) {
                if (i == index) {
                    firstTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    firstTabBeans.get(i).isChoose = false;
                }
            }
            selectFirstItem(selectIndex);
        } else if (noAdVersion == 3) {
            tabIndex = 1;
            firstTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
            firstTabText.setTextColor(getColor(R.color.no_ad_tab_text));
            secondTabText.setBackground(null);
            secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
            countLayout.setVisibility(View.GONE);
            firstRecyclerView.setVisibility(View.VISIBLE);
            secondRecyclerView.setVisibility(View.GONE);
            // show_type is 1-based, e.g. 2 selects index 1; a missing extra gives 0, then -1,
            // clamped to 0. An index past the end highlights nothing, while index 0 is applied.
            int index = getIntent().getIntExtra("show_type", 0);
            index -= 1;
            if (index < 0) {
                index = 0;
            }
            int selectIndex = 0;
            for (int i = 0; i < firstTabBeans.size(); i++) {
                if (i == index) {
                    firstTabBeans.get(i).isChoose = true;
                    selectIndex = i;
                } else {
                    firstTabBeans.get(i).isChoose = false;
                }
            }
            selectFirstItem(selectIndex);
        }
    }

    /**
     * 提交直接购买的支付结果
     */
    public final void submitNoAdOrder(String status) {
        // Reports the outcome of a direct purchase: status "1" after a successful Alipay result,
        // "2" otherwise. Code 1 with "1" refreshes the ad-free state and shows success; code 2
        // shows payFailTips; code 4 shows the Alipay memo when there is one. Any other
        // combination, including code 1 with "2", shows nothing.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.setNoAdOrder(apiToken, status).enqueue(new Callback<ApiSetNoAdOrder>() {
            @Override
            public void onResponse(Call<ApiSetNoAdOrder> call, Response<ApiSetNoAdOrder> response) {
                // A missing body ends silently.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getCode() == 1 && status.equals("1")) {
                    queryNoAd();
                } else if (response.body().getCode() == 2) {
                    showMessageDialog(payFailTips);
                } else if (response.body().getCode() == 4) {
                    if (TextUtils.isEmpty(payMemo)) {
                        showMessageDialog(payFailTips);
                    } else {
                        showMessageDialog(payMemo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSetNoAdOrder> call, Throwable throwable) {

            }
        });
    }

    /**
     * 直接支付
     * 1.支付宝支付,2.微信支付
     */
    public void doPay(Activity payActivity, String amount, String typeCode) {
        // Starts a direct order for amount, or first sends the user to the address dialog. amount
        // must parse as a number, and zero ends in the network error dialog.
        if (Double.parseDouble(amount) == 0) {
            showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            return;
        }
        // Needs an address when the amount equals 199, 1699, 100 or 1600, when selectedPlan
        // matches one of three labels, or when a bundle with a non-empty label is selected.
        // Example: a first-tab direct item at "199" opens the address dialog, while one at "99"
        // orders at once.
        if (Double.parseDouble(amount) == 199 || Double.parseDouble(amount) == 1699 || Double.parseDouble(amount) == 100 || Double.parseDouble(amount) == 1600 || "1699厘米级".equals(selectedPlan) || "99特价".equals(selectedPlan) || "199套餐".equals(selectedPlan) || !TextUtils.isEmpty(selectedRightText)) {
            //需要填写收货地址
            showAddressDialog(payActivity, amount, typeCode);
        } else {
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            // Channel 1 orders through Alipay; any other value goes through WeChat Pay.
            if (payChannel == 1) {
                //支付宝支付
                farmApi.setNoAdAlipayType(
                        apiToken,
                        amount,
                        typeCode,
                        noAdDesc,
                        noAdType
                ).enqueue(new Callback<ApiSetNoAdPay>() {
                    @Override
                    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                        // The order info string from the server is handed to the Alipay SDK, and
                        // the pay time and a flag are saved under the "getNoAdPayDetail_date"
                        // keys.
                        if (response.body() != null && response.body().getCode() == 1) {
                            launchAliPay(response.body().data.order_info);

                            //本地记录支付时间
                            Calendar calendar = Calendar.getInstance();
                            kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                            kv.encode("getNoAdPayDetail_date_bool", true);
                        }
                        // Released whether or not the order was created.
                        payButton.setClickable(true);
                    }

                    @Override
                    public void onFailure(Call<ApiSetNoAdPay> call, Throwable throwable) {
                        showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                        payButton.setClickable(true);
                    }
                });
            } else {
                //微信支付
                loadingLayout.setVisibility(View.VISIBLE);
                // The loading overlay covers the request and is hidden in both callbacks.
                farmApi.setSubscribeNoAdPayType(
                        apiToken,
                        amount,
                        typeCode,
                        noAdDesc,
                        noAdType
                ).enqueue(new Callback<ApiSetNoAdPay>() {
                    @Override
                    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            // Builds the WeChat Pay request from the server's prepay data;
                            // packageValue is a fixed literal here.
                            PayReq req = new PayReq();
                            req.appId = response.body().getData().getAppid();
                            req.partnerId = response.body().getData().getPartnerid();
                            req.prepayId = response.body().getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = response.body().getData().getNoncestr();
                            req.timeStamp = response.body().getData().getTimestamp();
                            req.sign = response.body().getData().getSign();
                            // Created without an app id; registerApp with the id from the response
                            // runs before sendReq.
                            IWXAPI api = WXAPIFactory.createWXAPI(payActivity, null);

                            // Without WeChat installed, the error dialog replaces the payment and
                            // the time is not saved.
                            boolean isWXAppInstalled = api.isWXAppInstalled();
                            if (isWXAppInstalled) {
                                api.registerApp(req.appId);
                                api.sendReq(req);

                                kv.encode("WX", "屏蔽广告");

                                Calendar calendar = Calendar.getInstance();
                                kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                                kv.encode("getNoAdPayDetail_date_bool", true);
                            } else {
                                showErrorDialog(context, "请安装微信软件稍后重试");
                            }
                        }
                        // Runs for every response, including a non-1 code.
                        loadingLayout.setVisibility(View.GONE);
                        payButton.setClickable(true);
                    }

                    @Override
                    public void onFailure(Call<ApiSetNoAdPay> call, Throwable throwable) {
                        showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                        loadingLayout.setVisibility(View.GONE);
                        payButton.setClickable(true);
                    }
                });
            }

        }
    }

    /**
     * 支付宝支付请求接口
     *
     * @param amount
     * @param type
     * @param productId
     */
    public final void requestAliPay(String amount, String type, String productId) {
        // Places a one-off Alipay subscription order. Code 1 opens Alipay and saves the pay time;
        // code 5 shows alreadySubscribedTips; other codes show nothing. The pay button is released
        // in both callbacks.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        farmApi.setSubscribeAlipay(
                apiToken,
                amount,
                type,
                productId
        ).enqueue(new Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    launchAliPay(response.body().data.order_info);

                    //本地记录支付时间
                    Calendar calendar = Calendar.getInstance();
                    kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                    kv.encode("getNoAdPayDetail_date_bool", true);
                } else if (response.body() != null && response.body().getCode() == 5) {
                    showMessageDialog(alreadySubscribedTips);
                }
                payButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable throwable) {
                showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                payButton.setClickable(true);
            }
        });
    }

    /**
     * 请求签约合同接口
     */
    public final void requestSignContract(String amount, String type, String productId) {
        // Asks the server for an Alipay contract link. On code 1 resumeState becomes 1 and the
        // link is opened, so onRestart checks the result when the user comes back; any other
        // answer clears resumeState and shows the already-signed message.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        farmApi.signSubscribeAlipay(
                apiToken,
                type,
                productId
        ).enqueue(new Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Set before the link opens, because onRestart reads it when the user returns.
                    resumeState = 1;
                    //打开签约链接
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(response.body().data.url));
                    context.startActivity(intent);
                } else {
                    resumeState = 0;
                    showErrorDialog(context, "已经签约过了！！！");
                }
                payButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable throwable) {
                // Cleared so onRestart does not query after a failed request.
                resumeState = 0;
                showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                payButton.setClickable(true);
            }
        });
    }

    /**
     * Applies a first-tab item to the payment area. It clears noAdType, noAdDesc and
     * selectedRightText and hides the stepper on every call; the rest, including selectedIndex and
     * currentPrice, runs only for payIsFirst 1, 2, 3 or 5, so with 4 the earlier price and index
     * stay.
     */
    public final void selectFirstItem(int index) {
        noAdType = "";
        noAdDesc = "";
        countLayout.setVisibility(View.GONE);
        if (payIsFirst == 1 || payIsFirst == 2 || payIsFirst == 3 || payIsFirst == 5) {
            // Subscriptions force Alipay and show their tips; direct purchases switch to the other
            // channel and show freeLayout.
            if (firstTabBeans.get(index).payType != 0) {
                payChannel = 1;
                firstRadio.setImageResource(R.drawable.ic_radio_checked);
                freeLayout.setVisibility(View.GONE);
                payTipsText.setVisibility(View.VISIBLE);
                if (payIsFirst == 1) {
                    payTipsText.setText(firstTabBeans.get(index).payTips);
                } else {
                    // For payType 3, when payIsFirst is not 1 and the tips contain a full-width
                    // comma, only the part after the first comma is shown: "A，B" shows "B", and
                    // "A，B，C" also shows "B".
                    if (firstTabBeans.get(index).payTips.contains("，") && firstTabBeans.get(index).payType == 3) {
                        payTipsText.setText(firstTabBeans.get(index).payTips.split("，")[1]);
                    } else {
                        payTipsText.setText(firstTabBeans.get(index).payTips);
                    }
                }
                payButton.setText(firstTabBeans.get(index).payButton);
            } else {
                payChannel = 2;
                firstRadio.setImageResource(R.drawable.ic_radio_unchecked);
                freeLayout.setVisibility(View.VISIBLE);
                secondRadio.setImageResource(R.drawable.ic_radio_checked);
                payTipsText.setVisibility(View.GONE);
                payButton.setText(firstTabBeans.get(index).payButton);
            }
            // payInfo is shown for both kinds; direct purchases carry it as "".
            payInfoText.setVisibility(View.VISIBLE);
            payInfoText.setText(firstTabBeans.get(index).payInfo);
            firstImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.GONE);
            ImageLoaderUtil.loadOriginalSizeImage(
                    context,
                    firstImage,
                    "http://media.example" + firstTabBeans.get(index).payImage,
                    true,
                    "/take_photo/",
                    null
            );
            // Only subscriptions show the agreement row, so only they need the checkbox before
            // paying.
            if (firstTabBeans.get(index).payType != 0) {
                agreementLayout.setVisibility(View.VISIBLE);
            } else {
                agreementLayout.setVisibility(View.GONE);
            }

            // On payIsFirst 1 a subscription charges first_money, e.g. first_money "9" and money
            // "19" charge 9; every other case charges money.
            if (payIsFirst == 1) {
                //首次购买
                if (firstTabBeans.get(index).payType != 0) {
                    currentPrice = firstTabBeans.get(index).first_money;
                } else {
                    currentPrice = firstTabBeans.get(index).money;
                }
            } else {
                currentPrice = firstTabBeans.get(index).money;
            }
            selectedIndex = index;

            // 5 locks payment on the first tab; selectSecondItem releases it.
            if (payIsFirst == 5) {
                payButton.setClickable(false);
            } else {
                payButton.setClickable(true);
            }
        }
        selectedRightText = "";//清空
    }

    /**
     * Applies a bundle: copies its type, description, maxNum and price into fields, shows the
     * stepper and picture, selects the non-Alipay channel and hides the agreement row.
     */
    public final void selectSecondItem(int index) {
        noAdType = secondTabBeans.get(index).no_ad_type;
        noAdDesc = secondTabBeans.get(index).desc;
        maxNum = secondTabBeans.get(index).maxNum;
        price = secondTabBeans.get(index).price;

        countLayout.setVisibility(View.VISIBLE);
        // Undoes the lock selectFirstItem sets for payIsFirst 5.
        if (payIsFirst == 5) {
            if (!payButton.isClickable()) {
                payButton.setClickable(true);
            }
        }
        payChannel = 2;
        firstRadio.setImageResource(R.drawable.ic_radio_unchecked);
        freeLayout.setVisibility(View.VISIBLE);
        secondRadio.setImageResource(R.drawable.ic_radio_checked);
        payTipsText.setVisibility(View.GONE);
        payButton.setText(secondTabBeans.get(index).payButton);
        payInfoText.setVisibility(View.GONE);
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadOriginalSizeImage(
                context,
                secondImage,
                "http://media.example" + secondTabBeans.get(index).payImage,
                true,
                "/take_photo/",
                null
        );
        agreementLayout.setVisibility(View.GONE);
        currentPrice = secondTabBeans.get(index).money;
        // Resetting quantity to 1 keeps the confirm dialogs on currentPrice, since totalPrice
        // still holds the last stepper result of an earlier item until the stepper is used again.
        quantity = 1;
        countText.setText(String.valueOf(quantity));
        totalPriceText.setText(currentPrice);

        // Marks the selection as a bundle for the Alipay confirm and doPay.
        selectedRightText = secondTabBeans.get(index).right_text;
    }

    /**
     * 弹起支付宝
     */
    public final void launchAliPay(String orderStr) {
        // PayTask.payV2 waits until Alipay returns, so it runs on a new thread and posts the
        // result map to payHandler as what 1, where the main thread handles it.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NoAd3Activity.this);
                Map<String, String> result = alipay.payV2(orderStr, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示错误弹框
     *
     * @param message
     */
    public void showErrorDialog(Context context, String message) {
        // Shows an error with an OK button and records it in the dialog field. Messages are
        // compared by exact text: the network error text applies the first item again and makes OK
        // leave the page, and the permission text shows the extra button and makes OK open the
        // app's system settings page.
        if (message.equals("网络出错，请退出当前页面并确保网络连接后重试！！！") && !firstTabBeans.isEmpty()) {
            selectFirstItem(0);//默认选第一条数据
        }

        // Dismisses the previous error dialog so only one is open.
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
        dialog = new DialogHelper(context);//确认弹框
        View errorView = dialog.showMessageDialog(
                R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER,
                R.string.dialog_no_text, false);
        TextView messageText = errorView.findViewById(R.id.tv_message);
        messageText.setText(message);

        TextView authErrorText = errorView.findViewById(R.id.tv_auth_error);
        if (message.equals("请手动开启‘获取应用权限’再重试")) {
            authErrorText.setVisibility(View.VISIBLE);
        } else {
            authErrorText.setVisibility(View.GONE);
        }
        errorView.findViewById(R.id.v_line_0).setVisibility(View.GONE);
        TextView btnRight = (TextView) errorView.findViewById(R.id.tv_ok);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.equals("请手动开启‘获取应用权限’再重试")) {
                    Intent intent = new
                            Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(),
                            null));
                    context.startActivity(intent);
                } else if (message.equals("网络出错，请退出当前页面并确保网络连接后重试！！！")) {
                    navigateBack();
                }
                dialog.dismissDialog();
            }
        });
        // The extra button only closes the dialog.
        authErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Routes taps by view id for the views that registered this activity; ids without a case fall
     * through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_agree_toggle:
                if (agreeChecked == 0) {
                    agreeChecked = 1;
                    agreeCheckIcon.setImageResource(R.drawable.ic_agree_checked);
                } else {
                    agreeChecked = 0;
                    agreeCheckIcon.setImageResource(R.drawable.ic_radio_unchecked);
                }
                break;
            // Manual channel choice; selectFirstItem and selectSecondItem overwrite it on the next
            // selection.
            case R.id.cl_pay_by_zfb:
                payChannel = 1;
                firstRadio.setImageResource(R.drawable.ic_radio_checked);
                secondRadio.setImageResource(R.drawable.ic_radio_unchecked);
                break;
            case R.id.cl_pay_by_other:
                payChannel = 2;
                secondRadio.setImageResource(R.drawable.ic_radio_checked);
                firstRadio.setImageResource(R.drawable.ic_radio_unchecked);
                break;
            // Floor of 1, no ceiling. The total is the unit price times quantity up to maxNum and
            // price times quantity beyond it, e.g. currentPrice "99", price 89, maxNum 2: 2 units
            // give 198 and 3 give 267. parseInt needs currentPrice to be an integer string.
            case R.id.tv_sub:
                quantity -= 1;
                if (quantity < 1) {
                    quantity = 1;
                }
                countText.setText(String.valueOf(quantity));
                if (quantity > maxNum) {
                    totalPrice = String.valueOf(price * quantity);
                } else {
                    totalPrice = String.valueOf(Integer.parseInt(currentPrice) * quantity);
                }
                totalPriceText.setText(totalPrice);
                break;
            // Same total rule as the decrement, with no upper limit on quantity.
            case R.id.tv_add:
                quantity += 1;
                countText.setText(String.valueOf(quantity));
                if (quantity > maxNum) {
                    totalPrice = String.valueOf(price * quantity);
                } else {
                    totalPrice = String.valueOf(Integer.parseInt(currentPrice) * quantity);
                }
                totalPriceText.setText(totalPrice);
                break;
            // agreementText from the config is inserted as section 2.2.
            case R.id.tv_service_agreement:
                String item = "田尺APP自动续费服务协议\n" +
                        "一、协议接受与修改\n" +
                        "1.1 本协议是由示例企业（以下简称“公司”）与使用田尺APP服务的用户（以下简称“用户”）之间关于田尺APP自动续费服务（以下简称“本服务”）所订立的协议。\n" +
                        "1.2 用户在使用本服务前，应仔细阅读本协议所有条款。用户的使用行为将被视为对本协议的完全接受。\n" +
                        "1.3 公司保留随时修改或更新本协议条款的权利，任何修改将在田尺APP或公司网站上公布。用户继续使用本服务将视为接受修改后的协议。\n" +
                        "二、服务说明\n" +
                        "2.1 服务内容: 本服务旨在为用户提供田尺APP的优化使用体验。该服务包括减少应用内的部分广告（如开屏广告和插屏广告），并提供访问付费用户专享的高级功能。\n" +
                        "2.2 订阅选项及费用:\n" +
                        agreementText +
                        "三、费用和付款\n" +
                        "3.1 用户订阅的自动续费服务的费用将基于其选择的订阅计划。\n" +
                        "3.2 用户必须确保其支付账户有足够余额以支付相应费用。因账户余额不足导致的续费失败及其后果由用户自行承担。\n" +
                        "四、续费与取消\n" +
                        "4.1 订阅服务将在每个周期结束时自动续费，除非用户在当前订阅周期结束前在田尺APP的“我的”页面中的“自动续费管理”中取消自动续费服务。\n" +
                        "4.2 用户可随时取消自动续费服务，但已生效的订阅周期将继续有效直至其结束。\n" +
                        "五、权利和义务\n" +
                        "5.1 公司承诺提供连续、稳定的服务，并保护用户的个人信息安全。\n" +
                        "5.2 用户应遵守所有使用服务的相关法律法规，并承担因违反本协议而产生的后果。\n" +
                        "六、服务变更和通知\n" +
                        "6.1 公司保留根据业务需求调整服务内容的权利。\n" +
                        "6.2 如有任何服务内容或价格变更，公司将通过田尺APP进行通知。若用户不同意新的服务内容或价格，可选择取消自动续费服务。\n" +
                        "七、法律责任与争议解决\n" +
                        "7.1 本协议的解释和执行适用中华人民共和国法律。\n" +
                        "7.2 因本协议引起的任何争议应首先通过友好协商解决。如协商不成，任何一方均可向公司注册地的人民法院提起诉讼。\n" +
                        "八、其他\n" +
                        "8.1 本协议的任何条款因相应法律法规变更而无效，不影响其他条款的效力。\n" +
                        "8.2 公司保留在必要时修改本协议条款的权利，相关变更将通过田尺APP或公司网站通知用户。";

                // Shown in dialog_no_ad3 with the second button and divider hidden; OK only closes
                // it.
                DialogHelper dialogHelper0 = new DialogHelper(context);
                View messageView0 = dialogHelper0.showMessageDialog(
                        R.layout.dialog_no_ad3,
                        R.style.CommonDialogStyle, Gravity.CENTER,
                        R.string.dialog_prompt, false);
                TextView content0 = messageView0.findViewById(R.id.tv_message);
                content0.setText(item);
                TextView authErrorText0 = messageView0.findViewById(R.id.tv_auth_error);
                authErrorText0.setVisibility(View.GONE);
                messageView0.findViewById(R.id.v_line_0).setVisibility(View.GONE);
                TextView btnRight0 = (TextView) messageView0.findViewById(R.id.tv_ok);
                btnRight0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper0.dismissDialog();
                    }
                });
                break;
            // Fixed member agreement text, shown the same way as the auto-renew agreement.
            case R.id.tv_member_agreement:
                String item2 = "田尺App会员服务协议修订版\n" +
                        "一、引言\n" +
                        "欢迎您使用田尺App。本《田尺App会员服务协议》（以下简称“协议”）旨在规定用户使用田尺App提供的会员服务时双方的权利与义务。注册或使用田尺App即表示您已阅读、理解并同意接受本协议的全部内容。\n" +
                        "\n" +
                        "二、服务说明\n" +
                        "田尺App为用户提供包括但不限于以下服务：多种测量方式的测亩量地、地块管理、农事信息发布、水印相机、农活记录、农事记账、农业视频观看、农资商城购物、农机世界信息查询等功能。\n" +
                        "\n" +
                        "三、账号注册与管理\n" +
                        "用户注册时需提供必要的信息以便于账号创建和身份验证。田尺App承诺仅收集为提供服务所必需的最少量信息，并严格保护用户的隐私安全。\n" +
                        "\n" +
                        "四、会员服务\n" +
                        "田尺App向用户提供包括但不限于免广告体验、高级测量工具使用、农事信息优先发布等会员服务。具体服务内容以田尺App发布的最新版本为准。\n" +
                        "\n" +
                        "五、服务变更、中断或终止\n" +
                        "田尺App有权根据业务需要对提供的服务进行修改、中断或终止，并会尽力通知用户。对于任何服务的修改、中断或终止，田尺App不需对用户或第三方承担任何责任。\n" +
                        "\n" +
                        "六、知识产权\n" +
                        "田尺App及其包含的所有内容，包括但不限于文本、图形、标志、图标、图像、音频片段、数字下载、数据编译和软件，均为田尺App或其内容提供者的财产，受中国和国际版权法的保护。\n" +
                        "\n" +
                        "七、隐私政策\n" +
                        "用户信息和其他必要的注册信息将被收集、存储和保护。我们承诺不会在未经合法用户授权时，公开、编辑或透露其注册资料及保存在田尺App中的非公开内容，除非有法律规定或田尺App在诚信的基础上认为透露这些信息在以下几种情况是必要的。\n" +
                        "\n" +
                        "八、法律责任和免责声明\n" +
                        "田尺App不承担因不可抗力或田尺App不能控制的原因造成的信息网络设备维护、信息网络连接故障、计算机、通讯或其他系统的故障、电力故障、罢工、劳动争议、暴乱、起义、骚乱、生产力或生产资料不足、火灾、洪水、风暴、爆炸、战争、政府行为、司法行政机关的命令或第三方的不作为而造成的不能服务或延迟服务。\n" +
                        "\n" +
                        "九、协议修改\n" +
                        "田尺App有权随时修改本协议的任何条款，并在田尺App发布。一旦协议内容有所修改，田尺App将会通过适当方式向用户提示修改内容。\n" +
                        "\n" +
                        "十、法律适用和争议解决\n" +
                        "本协议的订立、执行和解释及争议的解决均适用中华人民共和国法律。如双方就本协议内容或其执行发生任何争议，双方应尽力友好协商解决；协商不成时，任何一方均可向田尺App所在地的人民法院提起诉讼。\n" +
                        "\n" +
                        "本协议的解释权及修订权归田尺App所有。";

                DialogHelper dialogHelper1 = new DialogHelper(context);
                View messageView1 = dialogHelper1.showMessageDialog(
                        R.layout.dialog_no_ad3,
                        R.style.CommonDialogStyle, Gravity.CENTER,
                        R.string.dialog_prompt, false);
                TextView content1 = messageView1.findViewById(R.id.tv_message);
                content1.setText(item2);
                TextView authErrorText1 = messageView1.findViewById(R.id.tv_auth_error);
                authErrorText1.setVisibility(View.GONE);
                messageView1.findViewById(R.id.v_line_0).setVisibility(View.GONE);
                TextView btnRight1 = (TextView) messageView1.findViewById(R.id.tv_ok);
                btnRight1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper1.dismissDialog();
                    }
                });
                break;
            case R.id.tv_first_tab:
                // Acts only while the second tab is showing, so a tap before any tab switch
                // (tabIndex 0) does nothing.
                if (tabIndex != 2) {
                    return;
                }
                tabIndex = 1;
                firstTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
                firstTabText.setTextColor(getColor(R.color.no_ad_tab_text));
                secondTabText.setBackground(null);
                secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
                countLayout.setVisibility(View.GONE);
                firstRecyclerView.setVisibility(View.VISIBLE);
                secondRecyclerView.setVisibility(View.GONE);
                // 1 and 2 highlight the first item; 5 highlights nothing but still applies item 0,
                // which locks the pay button; 3 selects the item after the subscriptions, as
                // querySubscribeFirst does.
                if (payIsFirst == 1 || payIsFirst == 2) {
                    //以默认状态显示第一个
                    for (int i = 0; i < firstTabBeans.size(); i++) {
                        if (i == 0) {
                            firstTabBeans.get(i).isChoose = true;
                        } else {
                            firstTabBeans.get(i).isChoose = false;
                        }
                    }
                    firstTabAdapter.notifyDataSetChanged();
                }

                if (payIsFirst == 5) {
                    for (int i = 0; i < firstTabBeans.size(); i++) {
                        firstTabBeans.get(i).isChoose = false;
                    }
                    firstTabAdapter.notifyDataSetChanged();
                }

                if (payIsFirst == 3) {
                    //选中下标为非直接购买项的数量
                    int yearCard = 0;
                    for (int i = 0; i < firstTabBeans.size(); i++) {
                        if (firstTabBeans.get(i).payType != 0) {
                            yearCard++;
                        }
                    }
                    for (int i = 0; i < firstTabBeans.size(); i++) {
                        if (i == yearCard) {
                            firstTabBeans.get(i).isChoose = true;
                        } else {
                            firstTabBeans.get(i).isChoose = false;
                        }
                    }
                    firstTabAdapter.notifyDataSetChanged();
                    selectFirstItem(yearCard);
                } else {
                    selectFirstItem(0);
                }
                break;
            case R.id.tv_second_tab:
                // Ignored while the second tab is already showing; otherwise the first bundle is
                // highlighted and applied.
                if (tabIndex != 0 && tabIndex != 1) {
                    return;
                }
                tabIndex = 2;
                firstTabText.setBackground(null);
                firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));
                secondTabText.setBackground(getDrawable(R.drawable.bg_no_ad_tab_selected));
                secondTabText.setTextColor(getColor(R.color.no_ad_tab_text));
                countLayout.setVisibility(View.VISIBLE);
                firstRecyclerView.setVisibility(View.GONE);
                secondRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < secondTabBeans.size(); i++) {
                    if (i == 0) {
                        secondTabBeans.get(i).isChoose = true;
                    } else {
                        secondTabBeans.get(i).isChoose = false;
                    }
                }
                secondTabAdapter.notifyDataSetChanged();
                selectSecondItem(0);
                break;
            case R.id.tv_pay_fast:
                // An empty currentPrice means no item has been applied yet, so the network error
                // is shown instead of paying.
                if (!TextUtils.isEmpty(currentPrice)) {
                    // Locked here; the agreement prompt, the confirm dialogs and the payment
                    // callbacks release it.
                    payButton.setClickable(false);
                    // Subscriptions need the agreement checkbox; the prompt releases the button
                    // when closed.
                    if (agreementLayout != null && agreementLayout.getVisibility() == View.VISIBLE && agreeChecked == 0) {
                        DialogHelper dialogUtil = new DialogHelper(context);
                        View messageView = dialogUtil.showMessageDialog(
                                R.layout.dialog_common_message,
                                R.style.CommonDialogStyle, Gravity.CENTER,
                                R.string.dialog_prompt, false);
                        TextView messageText = messageView.findViewById(R.id.tv_message);
                        messageText.setText("请先阅读并勾选《自动续费协议》和《会员协议》！");
                        TextView authError = messageView.findViewById(R.id.tv_auth_error);
                        authError.setVisibility(View.GONE);
                        View view0 = messageView.findViewById(R.id.v_line_0);
                        view0.setVisibility(View.GONE);
                        TextView btnRight = (TextView) messageView.findViewById(R.id.tv_ok);
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtil.dismissDialog();
                                payButton.setClickable(true);
                            }
                        });
                        return;
                    }
                    if (payChannel == 1) {
                        showPaymentConfirmDialog();
                    } else {
                        showSubscribeConfirmDialog();
                    }
                } else {
                    showErrorDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
                break;
            case R.id.tv_view_payment_details:
                //查看支付详情
                Intent paymentDetail = new Intent(context, NoAdPayDetailActivity.class);
                startActivity(paymentDetail);
                break;
            // The title bar acts as the back control.
            case R.id.cl_title_bar:
                //点击了返回按钮
                navigateBack();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the source page and MMKV values are read first, the views are bound, and only
     * then are the tabs built, because setupTabs and the selection methods write to most of the
     * bound views. When all seven cached config values are present the page builds at once;
     * otherwise fetchConfigs builds it after the response.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ad3);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // Each check includes the "Activity" suffix, so "NoAd13Activity" does not match
        // "NoAd3Activity"; the first matching name wins, and no match keeps the static value.
        String from = getIntent().getStringExtra("from_top");
        if (!TextUtils.isEmpty(from)) {
            if (from.contains("NoAd3Activity")) {
                noAdVersion = 3;
            } else if (from.contains("NoAd4Activity")) {
                noAdVersion = 4;
            } else if (from.contains("NoAd5Activity")) {
                noAdVersion = 5;
            } else if (from.contains("NoAd6Activity")) {
                noAdVersion = 6;
            } else if (from.contains("NoAd7Activity")) {
                noAdVersion = 7;
            } else if (from.contains("NoAd8Activity")) {
                noAdVersion = 8;
            } else if (from.contains("NoAd9Activity")) {
                noAdVersion = 9;
            } else if (from.contains("NoAd10Activity")) {
                noAdVersion = 10;
            } else if (from.contains("NoAd11Activity")) {
                noAdVersion = 11;
            } else if (from.contains("NoAd12Activity")) {
                noAdVersion = 12;
            } else if (from.contains("NoAd13Activity")) {
                noAdVersion = 13;
            } else if (from.contains("NoAd14Activity")) {
                noAdVersion = 14;
            } else if (from.contains("NoAd15Activity")) {
                noAdVersion = 15;
            } else if (from.contains("NoAd16Activity")) {
                noAdVersion = 16;
            } else if (from.contains("NoAd17Activity")) {
                noAdVersion = 17;
            } else if (from.contains("NoAd18Activity")) {
                noAdVersion = 18;
            } else if (from.contains("NoAd19Activity")) {
                noAdVersion = 19;
            } else if (from.contains("NoAd20Activity")) {
                noAdVersion = 20;
            }
        }

        // The "measurement" MMKV instance holds the token, the config cache, the area JSON and the
        // saved address.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        kv.decodeString("isLoadUrl", "");
        // Cached config values default to "", which the completeness check below treats as
        // missing.
        discountTips = kv.decodeString("config_discount_tips", "");
        noAdImages = kv.decodeString("config_no_ad_image_v1", "");
        deviceImages = kv.decodeString("config_device_image_v2", "");
        noAdPrices = kv.decodeString("config_no_ad_price_new_v6", "");
        devicePrices = kv.decodeString("config_device_price_new_v7", "");
        payIntro = kv.decodeString("config_nongxiaoyi_pay_intro", "");
        subscribeAgreement = kv.decodeString("config_subscribe_agreement_v1", "");

        if (!TextUtils.isEmpty(payIntro)) {
            String introUrl = "http://media.example" + payIntro;
        }

        // Comma-separated agreement entries become one line each, e.g. "a,b" becomes "a\nb\n".
        if (!TextUtils.isEmpty(subscribeAgreement)) {
            if (subscribeAgreement.contains(",")) {
                StringBuilder builder = new StringBuilder();
                String[] textArray = subscribeAgreement.split(",");
                for (int i = 0; i < textArray.length; i++) {
                    builder.append(textArray[i] + "\n");
                }
                agreementText = builder.toString();
            } else {
                agreementText = subscribeAgreement;
            }
        }

        // Read by navigateBack.
        intentFrom = getIntent().getStringExtra("intent");

        titleText = findViewById(cn.welbero.liangdibao.R.id.tv_title);
        titleIcon = findViewById(R.id.iv_title_bar);

        titleText.setTextColor(getColor(R.color.no_ad_title_text));
        titleText.setTextSize(14);
        titleText.setVisibility(View.GONE);
        titleText.requestFocus();

        titleIcon.setVisibility(View.GONE);
        Glide.with(this)
                .load(R.drawable.ic_no_ad_title)
                .into(titleIcon);
        // Needs only titleText, bound just above.
        queryPayNum();

        // Must run before setupTabs, since the selection methods use the stepper views it binds.
        initViews();

        // Uses the cached tips; fetchConfigs updates the field but not this view, so a launch
        // without cache shows empty text here.
        TextView discountTipsText = (TextView) findViewById(R.id.tv_discount_tips);
        discountTipsText.setText(discountTips);

        progressLayout = (ConstraintLayout) findViewById(R.id.cl_progress_layout);

        payTipsText = (TextView) findViewById(R.id.tv_pay_tips);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_agreement);
        freeLayout = (LinearLayout) findViewById(R.id.ll_free_float);
        LinearLayout introLayout = (LinearLayout) findViewById(R.id.ll_ali_pay_tips);
        payInfoText = (TextView) findViewById(R.id.tv_pay_info);
        serviceAgreementText = findViewById(R.id.tv_service_agreement);
        serviceAgreementText.setOnClickListener(this);
        memberAgreementText = findViewById(R.id.tv_member_agreement);
        memberAgreementText.setOnClickListener(this);
        ConstraintLayout cl_title_bar = (ConstraintLayout) findViewById(R.id.cl_title_bar);
        cl_title_bar.setOnClickListener(this);//返回上一页
        TextView payDetailText = (TextView) findViewById(R.id.tv_view_payment_details);
        payDetailText.setOnClickListener(this);//查看支付详情
        payButton = (TextView) findViewById(R.id.tv_pay_fast);
        payButton.setOnClickListener(this);//支付button
        // Assigns the static overlay the payment callbacks toggle.
        loadingLayout = (ConstraintLayout) findViewById(R.id.cl_loading_layout);
        loadingLayout.setVisibility(View.GONE);
        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // overlay do not reach the views beneath.
        progressLayout.setOnClickListener(null);//不允许操作页面

        LinearLayout serviceLayout = (LinearLayout) findViewById(R.id.ll_pingbixialie);
        LinearLayout deviceLayout = (LinearLayout) findViewById(R.id.ll_99_layout);
        TextView firstLabel = (TextView) findViewById(R.id.first_label);
        TextView secondLabel = (TextView) findViewById(R.id.second_label);
        TextView thirdLabel = (TextView) findViewById(R.id.third_label);
        TextView fourthLabel = (TextView) findViewById(R.id.fourth_label);
        ImageView firstIcon = (ImageView) findViewById(R.id.first_icon);
        ImageView secondIcon = (ImageView) findViewById(R.id.second_icon);
        ImageView thirdIcon = (ImageView) findViewById(R.id.third_icon);
        ImageView fourthIcon = (ImageView) findViewById(R.id.fourth_icon);

        ConstraintLayout firstLayout = (ConstraintLayout) findViewById(R.id.cl_pay_by_zfb);//支付宝支付整体
        firstRadio = (ImageView) findViewById(R.id.iv_pay_zfb);
        firstLayout.setOnClickListener(this);//支付宝支付
        ConstraintLayout secondLayout = (ConstraintLayout) findViewById(R.id.cl_pay_by_other);//其它支付整体
        secondRadio = (ImageView) findViewById(R.id.iv_pay_other);
        secondLayout.setOnClickListener(this);//其它支付

        TextView agreeNoteText = (TextView) findViewById(R.id.agree_note_text);
        agreeCheckIcon = findViewById(R.id.iv_agree_icon);
        agreeToggleLayout = findViewById(R.id.rl_agree_toggle);
        agreeToggleLayout.setOnClickListener(this);//同意政策按钮

        // Runs on every launch so the picker's cached tree is refreshed.
        fetchChinaAreas();//获取省市区数据并存本地

        tipText = findViewById(R.id.tv_tips);
        tipText.setVisibility(View.GONE);

        firstRecyclerView = (RecyclerView) findViewById(R.id.rv_first_no_ad);
        secondRecyclerView = (RecyclerView) findViewById(R.id.rv_second_no_ad);

        firstImage = (ImageView) findViewById(R.id.iv_item_image);
        secondImage = (ImageView) findViewById(R.id.iv_item_image2);

        ActivityReporter.reportActivity(activity);

        //如果顶部文案、icon图、价格图有一个为空就向服务器请求这些数据
        if (!TextUtils.isEmpty(discountTips)
                && !TextUtils.isEmpty(noAdImages)
                && !TextUtils.isEmpty(deviceImages)
                && !TextUtils.isEmpty(noAdPrices)
                && !TextUtils.isEmpty(devicePrices)
                && !TextUtils.isEmpty(payIntro)
                && !TextUtils.isEmpty(subscribeAgreement)) {
            //配置齐全时直接加载数据
            setupTabs();
            // setupTabs must finish first, since the query callbacks read the bean lists and
            // adapters.
            queryOrderStatus();
        } else {
            // Building the tabs waits for the config response.
            fetchConfigs();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a remaining error dialog so it does not outlive the activity window.
        super.onDestroy();

        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through navigateBack so the same destination rules as the title bar apply.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // resumeState 1 means a contract link was opened; returning to the page checks the signing
        // result.
        if (resumeState == 1) {
            querySubscribeManagerInfo();//查询自动续费管理信息
        } else {
            resumeState = 0;
        }
    }

    /**
     * Opens the region picker for the address dialog. activity owns the area lists and indices,
     * context hosts the picker dialog, and textView receives the chosen names; the nested
     * listeners reach back through these fields.
     */
    public static class FarmChooseListener implements View.OnClickListener {
        public final Activity context;
        public final NoAd3Activity activity;
        public final TextView textView;

        public FarmChooseListener(NoAd3Activity activity, Activity context, TextView textView) {
            this.activity = activity;
            this.context = context;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // Bottom-anchored dialog with province, city and district lists; tv4 closes it without
            // a choice.
            final DialogHelper dialog = new DialogHelper(this.context);
            View mDialog = dialog.showMessageDialog(R.layout.view_mine_farm_address_choose, R.style.CommonDialogStyle, Gravity.BOTTOM,
                    R.string.dialog_prompt, false);
            final RecyclerView provinceRecycler = (RecyclerView) mDialog.findViewById(R.id.view_mine_farm_address_choose_tv1);
            final RecyclerView cityRecycler = (RecyclerView) mDialog.findViewById(R.id.view_mine_farm_address_choose_tv2);
            final RecyclerView districtRecycler = (RecyclerView) mDialog.findViewById(R.id.view_mine_farm_address_choose_tv3);
            (mDialog.findViewById(R.id.view_mine_farm_address_choose_tv4)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            this.textView.setTextColor(Color.parseColor("#333333"));
            // With no cached tree a fetch is started and the current chinaAreas is used, which may
            // be empty on first use; the next open reads the cache that fetchChinaAreas saves.
            String json = this.activity.kv.decodeString("getChinaArea", "");
            if (json.equals("")) {
                this.activity.fetchChinaAreas();
            } else {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
                }.getType();
                this.activity.chinaAreas = (List<ApiGetChinaArea.DataBean>) gson.fromJson(json, type);
            }
            // Resets all columns each time the picker opens; only the province column is filled
            // here.
            this.activity.provinces.clear();
            this.activity.cities.clear();
            this.activity.districts.clear();
            for (int p = 0; p < this.activity.chinaAreas.size(); ++p) {
                this.activity.provinces.add(new ApiFarmPlaceArea(this.activity.chinaAreas.get(p).getName(), false));
            }
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context);
            provinceRecycler.setLayoutManager(layoutManager);
            final MyFarmChoosePlaceAdapter provinceAdapter = new MyFarmChoosePlaceAdapter(this.activity.provinces, this.context);
            provinceRecycler.setAdapter(provinceAdapter);
            // Province taps fill the city column.
            provinceAdapter.setListener(new PlaceSelectListener(this, cityRecycler, districtRecycler, provinceAdapter, dialog));
        }

        /**
         * Handles province taps and fills the city column; it carries the dialog and the two lower
         * lists for the nested listeners.
         */
        public static class PlaceSelectListener implements MyFarmChoosePlaceAdapter.OnPlaceClickListener {
            public final FarmChooseListener farmListener;
            public final RecyclerView cityRecycler;
            public final DialogHelper dialog;
            public final RecyclerView districtRecycler;
            public final MyFarmChoosePlaceAdapter provinceAdapter;

            public PlaceSelectListener(FarmChooseListener farmListener,
                                       RecyclerView cityRecycler, RecyclerView districtRecycler, MyFarmChoosePlaceAdapter provinceAdapter, DialogHelper dialog) {
                this.farmListener = farmListener;
                this.cityRecycler = cityRecycler;
                this.districtRecycler = districtRecycler;
                this.provinceAdapter = provinceAdapter;
                this.dialog = dialog;
            }

            @Override
            public void onPlaceClick(int position) {
                // Stores the province and shows its name alone in the address text.
                this.farmListener.activity.provinceIndex = position;
                this.farmListener.activity.provinceName = this.farmListener.activity.chinaAreas
                        .get(this.farmListener.activity.provinceIndex).getName();
                // The district column becomes INVISIBLE, keeping its space, until a city is
                // chosen.
                this.cityRecycler.setVisibility(View.VISIBLE);
                this.districtRecycler.setVisibility(View.INVISIBLE);
                this.farmListener.textView.setText(this.farmListener.activity.provinceName);

                // Highlights only the tapped province.
                for (int p = 0; p < this.farmListener.activity.provinces.size(); ++p) {
                    if (p == this.farmListener.activity.provinceIndex) {
                        this.farmListener.activity.provinces.get(p).isSelect = true;
                    } else {
                        this.farmListener.activity.provinces.get(p).isSelect = false;
                    }
                }
                this.provinceAdapter.notifyDataSetChanged();
                // Cities are rebuilt from the tapped province, and a new adapter replaces the old
                // one.
                this.farmListener.activity.cities.clear();
                for (int c = 0; c < this.farmListener.activity.chinaAreas
                        .get(this.farmListener.activity.provinceIndex).getArea().size(); ++c) {
                    this.farmListener.activity.cities.add(new ApiFarmPlaceArea(this.farmListener.activity.chinaAreas
                            .get(this.farmListener.activity.provinceIndex)
                            .getArea().get(c).getName(), false));
                }
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.farmListener.context);
                this.cityRecycler.setLayoutManager(layoutManager);
                this.farmListener.activity.cityAdapter = new MyFarmChooseCityAdapter(this.farmListener.activity.cities, this.farmListener.context);
                this.cityRecycler.setAdapter(this.farmListener.activity.cityAdapter);
                this.farmListener.activity.cityAdapter.setListener(new CitySelectListener(this));
            }

            /**
             * Handles city taps and fills the district column.
             */
            public static class CitySelectListener implements MyFarmChooseCityAdapter.OnCityClickListener {
                public final PlaceSelectListener placeListener;

                public CitySelectListener(
                        PlaceSelectListener placeListener) {
                    this.placeListener = placeListener;
                }

                @Override
                public void onCityClick(int position) {
                    this.placeListener.farmListener.activity.cityIndex = position;
                    this.placeListener.farmListener.activity.cityName = this.placeListener.farmListener.activity.chinaAreas
                            .get(this.placeListener.farmListener.activity.provinceIndex)
                            .getArea().get(this.placeListener.farmListener.activity.cityIndex)
                            .getName();
                    this.placeListener.districtRecycler.setVisibility(View.VISIBLE);
                    // Text becomes province plus city, e.g. "A" and "B" give "AB".
                    this.placeListener.farmListener.textView.setText(this.placeListener.farmListener.activity.provinceName
                            + this.placeListener.farmListener.activity.cityName);

                    for (int d = 0; d < this.placeListener.farmListener.activity.cities.size(); ++d) {
                        if (d == this.placeListener.farmListener.activity.cityIndex) {
                            this.placeListener.farmListener.activity.cities.get(d).isSelect = true;
                        } else {
                            this.placeListener.farmListener.activity.cities.get(d).isSelect = false;
                        }
                    }
                    this.placeListener.farmListener.activity.cityAdapter.notifyDataSetChanged();
                    this.placeListener.farmListener.activity.districts.clear();
                    for (int f = 0; f < this.placeListener.farmListener.activity.chinaAreas
                            .get(this.placeListener.farmListener.activity.provinceIndex)
                            .getArea().get(this.placeListener.farmListener.activity.cityIndex).getArea().size(); ++f) {
                        // Third-level entries are plain names, so each string goes straight into
                        // ApiFarmPlaceArea.
                        this.placeListener.farmListener.activity.districts.add(new ApiFarmPlaceArea(this.placeListener.farmListener.activity.chinaAreas
                                .get(this.placeListener.farmListener.activity.provinceIndex)
                                .getArea().get(this.placeListener.farmListener.activity.cityIndex)
                                .getArea().get(f), false));
                    }
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.placeListener.farmListener.context);
                    this.placeListener.districtRecycler.setLayoutManager(layoutManager);

                    this.placeListener.farmListener.activity.districtAdapter = new MyFarmChooseQuAdapter(this.placeListener.farmListener.activity.districts, this.placeListener.farmListener.context);
                    this.placeListener.districtRecycler.setAdapter(this.placeListener.farmListener.activity.districtAdapter);
                    this.placeListener.farmListener.activity.districtAdapter.setListener(new DistrictSelectListener(this));
                }

                /**
                 * Handles district taps and completes the choice.
                 */
                public static class DistrictSelectListener implements MyFarmChooseQuAdapter.QuClickListener {
                    public final CitySelectListener cityListener;

                    public DistrictSelectListener(
                            CitySelectListener cityListener) {
                        this.cityListener = cityListener;
                    }

                    @Override
                    public void onQuClick(int position) {
                        this.cityListener.placeListener.farmListener.activity.districtIndex = position;
                        this.cityListener.placeListener.farmListener.activity.districtName = this.cityListener.placeListener.farmListener.activity.chinaAreas
                                .get(this.cityListener.placeListener.farmListener.activity.provinceIndex)
                                .getArea().get(this.cityListener.placeListener.farmListener.activity.cityIndex)
                                .getArea().get(this.cityListener.placeListener.farmListener.activity.districtIndex);
                        // The final text joins the three names with no separator;
                        // SubmitClickListener reads it back, and its placeholder check passes once
                        // any region has been chosen.
                        this.cityListener.placeListener.farmListener.textView.setText(this.cityListener.placeListener.farmListener.activity.provinceName
                                + this.cityListener.placeListener.farmListener.activity.cityName
                                + this.cityListener.placeListener.farmListener.activity.districtName);
                        for (int d = 0; d < this.cityListener.placeListener.farmListener.activity.districts.size(); ++d) {
                            if (d == this.cityListener.placeListener.farmListener.activity.districtIndex) {
                                this.cityListener.placeListener.farmListener.activity.districts.get(d).isSelect = true;
                            } else {
                                this.cityListener.placeListener.farmListener.activity.districts.get(d).isSelect = false;
                            }
                        }
                        this.cityListener.placeListener.farmListener.activity.districtAdapter.notifyDataSetChanged();
                        // Closes the picker after a district tap; closing earlier through tv4
                        // keeps the partial text.
                        this.cityListener.placeListener.dialog.dismissDialog();
                    }
                }
            }
        }
    }

    /**
     * Validates the address form, sends the address and then starts payment. showAddressDialog
     * passes the amount as productId and the typeCode as skuId.
     */
    public static class SubmitClickListener implements View.OnClickListener {
        public final TextView addressView;
        public final NoAd3Activity activity;
        public final EditText detailEdit;
        public final Activity context;
        public final TextView errorView;
        public final DialogHelper dialog;
        public final EditText nameEdit;
        public final EditText phoneEdit;
        public final String productId;
        public final String skuId;

        public SubmitClickListener(NoAd3Activity activity, EditText nameEdit, EditText phoneEdit, TextView addressView,
                                          EditText detailEdit, TextView errorView, String productId, String skuId, Activity context, DialogHelper dialog) {
            this.activity = activity;
            this.nameEdit = nameEdit;
            this.phoneEdit = phoneEdit;
            this.addressView = addressView;
            this.detailEdit = detailEdit;
            this.errorView = errorView;
            this.productId = productId;
            this.skuId = skuId;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order, and the first failure is shown in errorView with the dialog
            // left open: an empty name, a phone that is empty or not 11 characters, the untouched
            // placeholder address, and an empty detail.
            final String name = this.nameEdit.getText().toString();
            final String phone = this.phoneEdit.getText().toString();
            // The sent address is the picked region followed directly by the detail text.
            final String address = this.addressView.getText().toString() + this.detailEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                this.errorView.setVisibility(View.VISIBLE);
                this.errorView.setText("请填写收货人名称！");
            } else if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                this.errorView.setVisibility(View.VISIBLE);
                this.errorView.setText("请填写正确的手机号码！");
            } else if (this.addressView.getText().toString().equals("省、市、区、街道")) {
                this.errorView.setVisibility(View.VISIBLE);
                this.errorView.setText("请选择收货地址！");
            } else if (TextUtils.isEmpty(this.detailEdit.getText().toString())) {
                this.errorView.setVisibility(View.VISIBLE);
                this.errorView.setText("请填写详细地址信息！");
            } else {
                // Sent to a different host from the other requests here; the dialog closes at once
                // without waiting for the answer.
                RetrofitFactory.createRetrofit("https://measure.service.example", true).
                        create(FarmApi.class).
                        setOrderAddress(NoAd3Activity.apiToken, name, phone, address, this.productId).
                        enqueue(new OrderCallback(this, name, phone));
                dialog.dismissDialog();
            }
        }

        /**
         * Handles the address response: on code 1 it caches the form for the next visit and starts
         * the order on the current channel with the arguments doPay would use.
         */
        public static class OrderCallback implements Callback<ApiOrderType> {
            public final String name;
            public final String phone;
            public final SubmitClickListener submitListener;

            public OrderCallback(SubmitClickListener submitListener, String name, String phone) {
                this.submitListener = submitListener;
                this.name = name;
                this.phone = phone;
            }

            @Override
            public void onResponse(Call<ApiOrderType> call, Response<ApiOrderType> response) {
                if (response.body() != null && response.body().code == 1) {
                    // These values prefill showAddressDialog next time.
                    this.submitListener.activity.kv.encode("name_pay_199", name);
                    this.submitListener.activity.kv.encode("phone_pay_199", phone);
                    // addressView is read at response time, after the dialog has closed.
                    this.submitListener.activity.kv.encode("address_pay_199", this.submitListener.addressView.getText().toString());
                    this.submitListener.activity.kv.encode("address_pay_199_detail", this.submitListener.detailEdit.getText().toString());
                    FarmApi idCardPhotoApi2 = RetrofitFactory.createRetrofit("https://measure.service.example", true).create(FarmApi.class);
                    // Channel 1 orders through Alipay; any other value goes through WeChat Pay
                    // behind the loading overlay.
                    if (this.submitListener.activity.payChannel == 1) {
                        idCardPhotoApi2.setNoAdAlipayType(NoAd3Activity.apiToken, submitListener.productId, submitListener.skuId,
                                submitListener.activity.noAdDesc, submitListener.activity.noAdType)
                                .enqueue(new NoAdPayCallback(this));
                    } else {
                        NoAd3Activity.loadingLayout.setVisibility(View.VISIBLE);
                        idCardPhotoApi2.setSubscribeNoAdPayType(NoAd3Activity.apiToken, submitListener.productId, submitListener.skuId,
                                submitListener.activity.noAdDesc, submitListener.activity.noAdType)
                                .enqueue(new WeChatPayCallback(this));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiOrderType> call, Throwable t) {
                // Releases the pay button after a failed address request.
                this.submitListener.activity.showErrorDialog(this.submitListener.activity.context,
                        "网络出错，请退出当前页面并确保网络连接后重试！！！");
                this.submitListener.activity.payButton.setClickable(true);
            }

            /**
             * Handles the Alipay order like doPay's Alipay branch: opens Alipay with order_info,
             * saves the pay time and releases the button.
             */
            public static class NoAdPayCallback implements Callback<ApiSetNoAdPay> {
                public final OrderCallback orderCallback;

                public NoAdPayCallback(OrderCallback orderCallback) {
                    this.orderCallback = orderCallback;
                }

                @Override
                public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                    if (response.body() != null && response.body().getCode() == 1) {
                        this.orderCallback.submitListener.activity.launchAliPay(response.body().data.order_info);
                        Calendar calendar = Calendar.getInstance();
                        this.orderCallback.submitListener.activity.kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                        this.orderCallback.submitListener.activity.kv.encode("getNoAdPayDetail_date_bool", true);
                    }
                    this.orderCallback.submitListener.activity.payButton.setClickable(true);
                }

                @Override
                public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                    this.orderCallback.submitListener.activity.showErrorDialog(this.orderCallback.submitListener.activity.context,
                            "网络出错，请退出当前页面并确保网络连接后重试！！！");
                    this.orderCallback.submitListener.activity.payButton.setClickable(true);
                }
            }

            /**
             * Handles the WeChat order like doPay's WeChat branch, except that packageValue comes
             * from the response and a missing WeChat app shows a toast instead of a dialog.
             */
            public static class WeChatPayCallback implements Callback<ApiSetNoAdPay> {
                public final OrderCallback orderCallback;

                public WeChatPayCallback(OrderCallback orderCallback) {
                    this.orderCallback = orderCallback;
                }

                @Override
                public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                    if (response.body() != null && response.body().getCode() == 1) {
                        PayReq request = new PayReq();           //调起微信APP的对象
                        request.appId = response.body().getData().getAppid();           //appId
                        request.partnerId = response.body().getData().getPartnerid();          //商户号
                        request.prepayId = response.body().getData().getPrepayid();          //预支付交易会话ID
                        request.packageValue = response.body().getData().getPackage();           //扩展字段
                        request.nonceStr = response.body().getData().getNoncestr();          //随机字符串
                        request.timeStamp = response.body().getData().getTimestamp();          //时间戳
                        request.sign = response.body().getData().getSign();           //签名
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(this.orderCallback.submitListener.context, null);    //注册微信
                        if (msgApi.isWXAppInstalled()) {     //判断是否安装了微信，安装了微信的话就调起微信支付界面
                            msgApi.registerApp(request.appId);        //将APPID注册到微信
                            msgApi.sendReq(request);      //调起微信支付界面
                            this.orderCallback.submitListener.activity.kv.encode("WX", "屏蔽广告");
                            Calendar calendar = Calendar.getInstance();
                            this.orderCallback.submitListener.activity.kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                            this.orderCallback.submitListener.activity.kv.encode("getNoAdPayDetail_date_bool", true);
                        } else {           //没安装的话吐丝提示
                            Toast.makeText(this.orderCallback.submitListener.activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Hides the overlay and releases the button for every response.
                    NoAd3Activity.loadingLayout.setVisibility(View.GONE);
                    this.orderCallback.submitListener.activity.payButton.setClickable(true);
                }

                @Override
                public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                    this.orderCallback.submitListener.activity.showErrorDialog(this.orderCallback.submitListener.activity.context,
                            "网络出错，请退出当前页面并确保网络连接后重试！！！");
                    NoAd3Activity.loadingLayout.setVisibility(View.GONE);
                    this.orderCallback.submitListener.activity.payButton.setClickable(true);
                }
            }
        }
    }
}
