/*
 * Runs a two-tab purchase page: the first tab lists ad-removal plans and the second lists items
 * bought by quantity. The user picks an item, fills a shipping address if the item needs one, and
 * pays by Alipay or WeChat. onCreate works out an entry number, loads the server configuration
 * from MMKV or fetches it, and setupTabs parses its price and image strings into beans for two
 * grid adapters. A chain of calls follows: queryOrderStatus, then querySubscribeFirst, which sets
 * payIsFirst and picks the starting tab and item. The selection methods fill shared fields that
 * the pay button in onClick reads to choose between doPay, requestSubscribeAlipay and
 * requestSignSubscribe. Static accessors at the end let separate picker and order helper classes
 * reach this state.
 */
package cn.welbero.liangdibao.noAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.NoAdPayDetailActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.ToolNewActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.noAd.adapter.NoAdTabContent2Adapter;
import cn.welbero.liangdibao.noAd.adapter.NoAdTabContentAdapter;
import cn.welbero.liangdibao.util.ApiConfigs;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetOrderStatus;
import cn.welbero.liangdibao.util.ApiGetPayNum;
import cn.welbero.liangdibao.util.ApiSetNoAdOrder;
import cn.welbero.liangdibao.util.ApiSetNoAdPay;
import cn.welbero.liangdibao.util.ApiSubscribeFirst;
import cn.welbero.liangdibao.util.ApiSubscribeManagerInfo;
import cn.welbero.liangdibao.util.NoAdTabContentBean;
import cn.welbero.liangdibao.util.PayResult;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import analytics.AnalyticsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every clickable view registered in onCreate and initViews goes to the single onClick below,
 * which switches on the view id.
 */
public class NoAd30Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate with the ID "measurement". It holds the API token, the config_ values
     * cached by fetchConfigs, the area list JSON, saved contact fields and payment timestamps. It
     * stays null until onCreate runs, so nothing earlier may read it.
     */
    public MMKV kv;
    /**
     * Static, so every instance and the helper classes (through getToken) share it. It is reloaded
     * from kv on each onCreate, and an empty string is sent to the server when no token was saved.
     */
    public static String apiToken;

    /**
     * The seven strings from here through subscribeAgreement are all required. onCreate skips the
     * network fetch only when each one is non-empty, and fetchConfigs leaves the page when any of
     * them is still empty.
     */
    public String discountTips;
    public String noAdImages;
    public String deviceImages;
    public String noAdPrices;
    public String devicePrices;
    public String payIntro;

    /**
     * The full area tree from fetchChinaAreas. It is cleared and refilled on each successful
     * response and can be replaced through setProvinceList.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    /**
     * Lists and selection state for the province, city and district picker. The picker helper
     * classes read and write them through the static accessors, and an index of -1 means nothing
     * has been picked yet.
     */
    public List<ApiFarmPlaceArea> provinces = new ArrayList<>();
    public List<ApiFarmPlaceArea> cities = new ArrayList<>();
    public List<ApiFarmPlaceArea> districts = new ArrayList<>();
    public int provinceIndex = -1;
    public int cityIndex = -1;
    public int districtIndex = -1;
    public String province;
    public String city;
    public String district;

    public String intentFrom;
    public TextView titleText;
    public ImageView titleIcon;
    public TextView firstTabText;
    public TextView secondTabText;
    public LinearLayout bottomBar;
    public TextView payButton;
    public ConstraintLayout progressLayout;
    public LinearLayout agreementLayout;
    public LinearLayout freeLayout;
    public LinearLayout countLayout;
    public TextView countText;
    /**
     * Number of units of the second-tab item. It starts at 1, tv_subtract never takes it below 1,
     * and selectSecondTabItem resets it to 1.
     */
    public int quantity = 1;
    public TextView totalPriceText;
    public String totalPrice;
    public MyFarmChooseCityAdapter cityAdapter;
    public MyFarmChooseQuAdapter districtAdapter;
    /**
     * Set from the selected bean's money or first_money. While it is empty, the pay button only
     * shows the network error dialog.
     */
    public String currentPrice;//点击确定的价格
    /**
     * Static, so getLoadingView can hand it to helper classes without an instance. Each onCreate
     * overwrites it with the newest page's view.
     */
    public static ConstraintLayout loadingLayout;
    public TextView tipText;

    public TextView payInfoText;
    public TextView payTipsText;
    public TextView serviceAgreementText;
    public TextView memberAgreementText;

    public RecyclerView firstRecyclerView;
    public RecyclerView secondRecyclerView;
    /**
     * Position of the last tapped second-tab item. Only that adapter's click listener writes it.
     */
    public int selectedIndex2;
    public NoAdTabContentAdapter firstTabAdapter;
    public NoAdTabContent2Adapter secondTabAdapter;
    public ImageView firstImage;
    public ImageView secondImage;
    public DialogHelper dialog;
    /**
     * Relative image paths from both image configs, in order. setupTabs appends to it and adds the
     * image host before preloading.
     */
    public List<String> imageUrls = new ArrayList<>();

    /**
     * Purchase state from querySubscribeFirst, defaulting to 2 when the server gives no usable
     * answer. Values 1, 2, 3 and 5 let selectFirstTabItem act: 1 charges first_money for
     * subscriptions, 3 preselects the first one-off item, and 5 opens the second tab and locks the
     * pay button for first-tab items. A value of 4 shows the network error dialog.
     */
    public int payIsFirst = 2;
    public List<NoAdTabContentBean> firstTabBeans = new ArrayList<>();
    public List<NoAdTabContentBean> secondTabBeans = new ArrayList<>();
    public String payIntroUrl;
    public Context context = this;
    public Activity activity = this;
    public ImageView firstRadio;
    public ImageView secondRadio;
    /**
     * 0 until a tab is shown explicitly, then 1 for the first tab and 2 for the second. The
     * first-tab header reacts only when this is 2, and the second-tab header only when it is 0 or
     * 1.
     */
    public int tabIndex = 0;
    /**
     * Position of the selected first-tab item, and btn_pay reads firstTabBeans at this position.
     * It stays -1 until selectFirstTabItem runs with payIsFirst set to 1, 2, 3 or 5.
     */
    public int selectedIndex = -1;
    public int payChannel = 1;//1支付宝、2微信

    public String payMemo;
    /**
     * Entry number sent as the type of each doPay order and used by selectTabByMode. Because it is
     * static, when onCreate finds no tabPlace, no banner value and no matching from_top, the value
     * left by an earlier launch of the page stays in force (3 on the first load).
     */
    public static int modeValue = 3;
    /**
     * Raw intent extras. tabPlace "1" means the first tab and any other non-empty value means the
     * second; choosePlace is a 1-based item position. restoreTabSelection applies both.
     */
    public String tabPlace;
    public String choosePlace;
    /**
     * Type and description of the selected second-tab item, sent with doPay orders.
     * selectFirstTabItem resets both to empty, so first-tab orders carry empty values.
     */
    public String noAdType = "";
    public String noAdDesc = "";
    /**
     * Both come from the selected second-tab bean. Above maxNum units, the total uses this
     * whole-number unit price instead of currentPrice.
     */
    public int maxNum;
    public int price;
    /**
     * Empty while a first-tab item is selected, and set to the item's right_text on the second
     * tab. btn_pay uses the emptiness to tell the tabs apart, and doPay shows the address form
     * whenever it is non-empty.
     */
    public String selectedRightText = "";
    /**
     * doPay compares it with several plan names to decide on the address form. Nothing in this
     * class reassigns it after this initializer.
     */
    public String selectedPlan = "连续包月";

    //订阅
    public String subscribeAgreement;//从config获取
    /**
     * subscribeAgreement with each comma-separated part on its own line. It is inserted into the
     * service agreement text opened from service_agreement_tv.
     */
    public String agreementText;
    /**
     * showMessageDialog compares its message with this exact text to decide whether closing the
     * box leaves the page, so editing the wording in only one place changes that behaviour.
     */
    public String paySuccessTips = "支付成功,如遇高峰期可能会延迟到账，请耐心等待";
    public String payFailTips = "支付失败";
    public ImageView agreeCheckIcon;
    /**
     * Set to 1 once the user ticks the agreement box, and btn_pay blocks subscription payments
     * while it is 0. Only agree_toggle_layout changes it.
     */
    public int agreeChecked = 0;
    public RelativeLayout agreeToggleLayout;
    /**
     * Set to 1 when requestSignSubscribe opens the signing link, so that onRestart queries the
     * signing result when the user comes back. It is 0 otherwise.
     */
    public int resumeState = 0;
    /**
     * Shown when requestSubscribeAlipay gets code 5 back.
     */
    public String alreadySubscribedTips = "已有订阅计划，请勿多次订阅！";

    public NoAd30Activity() {
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    PayResult result = new PayResult((Map) message.obj);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    payMemo = result.getMemo();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AnalyticsUtil.onEventV3("grown_attribution_event_purchase");
                        kv.remove("locked_ids");
                        if (firstTabBeans.get(selectedIndex).payType != 0) {
                            showMessageDialog(paySuccessTips);
                        } else {
                            submitNoAdOrder("1");
                        }
                    } else if (firstTabBeans.get(selectedIndex).payType != 0) {
                        showMessageDialog(payFailTips);
                    } else {
                        submitNoAdOrder("2");
                    }
                }
            }
        };
    }

    /**
     * Builds the page in a fixed order. It picks modeValue from the intent, loads the token and
     * cached configs from kv, finds the views, starts the buyer-count, area and config requests,
     * and only then calls setupTabs, because the selection methods it calls write to the views
     * found above.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nw_activity_no_ad20);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        //初始化
        tabPlace = getIntent().getStringExtra("tabPlace");
        choosePlace = getIntent().getStringExtra("choosePlace");
        // A value of -1 marks the extra as absent.
        int typeShowBanner = getIntent().getIntExtra("typeShow_banner", -1);
        String fromTop = getIntent().getStringExtra("from_top");
        // Priority goes to tabPlace (31 for "1", 32 otherwise), then the banner value, then the
        // class name in from_top. For example, a from_top containing "NoAd15Activity" gives 15.
        if(!TextUtils.isEmpty(tabPlace)){
            if("1".equals(tabPlace)){
                modeValue = 31;
            }else{
                modeValue = 32;
            }
        }else if(typeShowBanner != -1){
            modeValue = typeShowBanner;
        }else{
            // from_top is matched by substring, checked in the order listed, and the first match
            // wins. A name matching none of them leaves the static modeValue unchanged.
            if(!TextUtils.isEmpty(fromTop)){
                if(fromTop.contains("NoAd3Activity")){
                    modeValue = 3;
                }else if(fromTop.contains("NoAd4Activity")){
                    modeValue = 4;
                }else if(fromTop.contains("NoAd5Activity")){
                    modeValue = 5;
                }else if(fromTop.contains("NoAd6Activity")){
                    modeValue = 6;
                }else if(fromTop.contains("NoAd7Activity")){
                    modeValue = 7;
                }else if(fromTop.contains("NoAd8Activity")){
                    modeValue = 8;
                }else if(fromTop.contains("NoAd9Activity")){
                    modeValue = 9;
                }else if(fromTop.contains("NoAd10Activity")){
                    modeValue = 10;
                }else if(fromTop.contains("NoAd11Activity")){
                    modeValue = 11;
                }else if(fromTop.contains("NoAd12Activity")){
                    modeValue = 12;
                }else if(fromTop.contains("NoAd13Activity")){
                    modeValue = 13;
                }else if(fromTop.contains("NoAd14Activity")){
                    modeValue = 14;
                }else if(fromTop.contains("NoAd15Activity")){
                    modeValue = 15;
                }else if(fromTop.contains("NoAd16Activity")){
                    modeValue = 16;
                }else if(fromTop.contains("NoAd17Activity")){
                    modeValue = 17;
                }else if(fromTop.contains("NoAd18Activity")){
                    modeValue = 18;
                }else if(fromTop.contains("NoAd19Activity")){
                    modeValue = 19;
                }else if(fromTop.contains("NoAd20Activity")){
                    modeValue = 20;
                }
            }
        }
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        String isLoadUrl = kv.decodeString("isLoadUrl", "");


        // Reads the config values cached by an earlier fetchConfigs. A missing key yields an empty
        // string, which sends onCreate down the fetch path.
        discountTips = kv.decodeString("config_discount_tips", "");
        noAdImages = kv.decodeString("config_no_ad_image_v1", "");
        deviceImages = kv.decodeString("config_device_image_v2", "");
        noAdPrices = kv.decodeString("config_no_ad_price_new_v6", "");
        devicePrices = kv.decodeString("config_device_price_new_v6", "");
        payIntro = kv.decodeString("config_nongxiaoyi_pay_intro", "");
        subscribeAgreement = kv.decodeString("config_subscribe_agreement_v1", "");
        if(!TextUtils.isEmpty(payIntro)){
            String introImageUrl = "http://images.fieldtool.example" + payIntro;
        }
        // Splits the same way as fetchConfigs: "a,b" becomes "a\nb\n" with a trailing newline, and
        // a value without commas is used as it is.
        if(!TextUtils.isEmpty(subscribeAgreement)){
            if(subscribeAgreement.contains(",")){
                StringBuilder subscribeAgreementBuilder = new StringBuilder();
                String[] subscribeAgreements = subscribeAgreement.split(",");
                for(int i = 0; i < subscribeAgreements.length; i ++){
                    subscribeAgreementBuilder.append(subscribeAgreements[i] + "\n");
                }
                agreementText = subscribeAgreementBuilder.toString();
            }else{
                agreementText = subscribeAgreement;
            }
        }

        //标题栏
        intentFrom = getIntent().getStringExtra("intent");
        titleText = findViewById(cn.welbero.liangdibao.R.id.tv_title);
        titleIcon = findViewById(R.id.iv_title_img);
        titleText.setTextColor(getColor(R.color.nw_dialog_title));
        titleText.setTextSize(14);
        titleText.setVisibility(View.VISIBLE);
        titleText.requestFocus();
        titleIcon.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.nw_icon_dui30).into(titleIcon);

        // Runs before the remaining views are found. Its callback only writes titleText, which is
        // already assigned above.
        queryPayNum();

        // Must run before setupTabs and querySubscribeFirst, because the selection methods use
        // countLayout, countText and totalPriceText, which are assigned here.
        initViews();

        TextView tipText1 = findViewById(R.id.tip_text);
        tipText1.setText(discountTips);
        payTipsText = findViewById(R.id.pay_tip_tv);
        agreementLayout = findViewById(R.id.agreement_layout);
        freeLayout = findViewById(R.id.free_layout);
        LinearLayout bottomLayout = findViewById(R.id.layout_bottom);
        payInfoText = findViewById(R.id.pay_intro_tv);
        serviceAgreementText = findViewById(R.id.service_agreement_tv);
        serviceAgreementText.setOnClickListener(this);
        memberAgreementText = findViewById(R.id.member_agreement_tv);
        memberAgreementText.setOnClickListener(this);
        ConstraintLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        TextView paySeeTV = findViewById(R.id.pay_see_tv);
        paySeeTV.setOnClickListener(this);
        payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        // Hidden at start. doPay shows it during the WeChat order request and hides it in both
        // callbacks.
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        progressLayout = findViewById(R.id.progress_container);
        // Setting a click listener, even a null one, makes the overlay clickable, so taps on it
        // are consumed instead of reaching the page below. The order-status and subscribe-status
        // callbacks hide it.
        progressLayout.setOnClickListener(null);

        LinearLayout memberLayout1 = findViewById(R.id.member_layout1);
        LinearLayout memberLayout2 = findViewById(R.id.member_layout2);
        TextView memberText1 = findViewById(R.id.tv_member1);
        TextView memberText2 = findViewById(R.id.tv_member2);
        TextView memberText3 = findViewById(R.id.tv_member3);
        TextView memberText4 = findViewById(R.id.tv_member4);

        ImageView memberImage1 = findViewById(R.id.iv_check1);
        ImageView memberImage2 = findViewById(R.id.iv_check2);
        ImageView memberImage3 = findViewById(R.id.iv_check3);
        ImageView memberImage4 = findViewById(R.id.iv_check4);

        //选择
        ConstraintLayout itemLayout1 = findViewById(R.id.item_layout1);
        firstRadio = findViewById(R.id.radio1);
        itemLayout1.setOnClickListener(this);

        ConstraintLayout itemLayout2 = findViewById(R.id.item_layout2);
        secondRadio = findViewById(R.id.radio2);
        itemLayout2.setOnClickListener(this);

        TextView payTipsText1 = findViewById(R.id.pay_tips_tv);

        // Tapping agree_toggle_layout flips agreeChecked and this icon together.
        agreeCheckIcon = findViewById(R.id.agree_check);
        agreeToggleLayout = findViewById(R.id.agree_toggle_layout);
        agreeToggleLayout.setOnClickListener(this);

        // Loads the area list in the background so the address form's picker has data when the
        // user reaches it.
        fetchChinaAreas();

        tipText = findViewById(R.id.tv_tip);
        tipText.setVisibility(View.GONE);

        firstRecyclerView = findViewById(R.id.first_recyclerView);
        secondRecyclerView = findViewById(R.id.second_recyclerView);

        firstImage = findViewById(R.id.iv_pay);
        secondImage = findViewById(R.id.iv_device);

        ActivityReporter.reportActivity(activity);

        // 已有缓存配置时直接初始化，否则先从服务端获取配置
        if (!TextUtils.isEmpty(discountTips) && !TextUtils.isEmpty(noAdImages) && !TextUtils.isEmpty(deviceImages) && !TextUtils.isEmpty(noAdPrices) && !TextUtils.isEmpty(devicePrices) && !TextUtils.isEmpty(payIntro) && !TextUtils.isEmpty(subscribeAgreement)) {
            // Both start paths run setupTabs before queryOrderStatus. setupTabs must come first
            // because querySubscribeFirst, reached from queryOrderStatus, writes into
            // firstTabBeans and firstTabAdapter.
            setupTabs();
            queryOrderStatus();
        } else {
            fetchConfigs();
        }
    }

    //选择省市区
    public void showAddressDialog(Activity activity, String price, String payType) {
        // Shows the shipping form that doPay opens before paying for items that need an address.
        // Fields are prefilled from kv, the area row opens the picker through AreaPickerOpener,
        // and confirm hands the price and entry type to SubmitClickListener, which continues the
        // order. The district row starts hidden.
        DialogHelper dialogHelper = new DialogHelper(activity);
        View dialogView = dialogHelper.showMessageDialog(R.layout.nw_warm_tip_noad_dialog, R.style.Theme_BaseDialogTheme, Gravity.CENTER, R.style.InBottomDialogAnimation, false);
        EditText nameEditView = dialogView.findViewById(R.id.et_person_name);
        EditText phoneEditView = dialogView.findViewById(R.id.et_phone);
        TextView provinceTextView = dialogView.findViewById(R.id.tv_name);
        EditText addressEditView = dialogView.findViewById(R.id.et_address);
        TextView cancelTxtView = dialogView.findViewById(R.id.cancel_tv);
        TextView confirmTxtView = dialogView.findViewById(R.id.confirm_tv);
        TextView tipTextView = dialogView.findViewById(R.id.tip_tv);
        LinearLayout quLayout = dialogView.findViewById(R.id.qu_layout);
        quLayout.setVisibility(View.GONE);
        TextView tipsTextView = dialogView.findViewById(R.id.tips_tv);
        // Optional prompt from the cached config. The tips view is hidden when none is stored.
        String payTips = kv.decodeString("config_nongxiaoyi_pay_prompt", "");
        if (!TextUtils.isEmpty(payTips)) {
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(payTips);
        } else {
            tipsTextView.setVisibility(View.GONE);
        }
        // Keys with the _199 suffix hold the last entered contact details. Each field is filled
        // only when its stored value is non-empty.
        String savedName = kv.decodeString("name_pay_199", "");
        String savedPhone = kv.decodeString("phone_pay_199", "");
        String savedAddress = kv.decodeString("address_pay_199", "");
        String savedAddressDetail = kv.decodeString("address_pay_199_detail", "");
        if (!TextUtils.isEmpty(savedName)) {
            nameEditView.setText(savedName);
        }
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEditView.setText(savedPhone);
        }
        if (!TextUtils.isEmpty(savedAddress)) {
            provinceTextView.setText(savedAddress);
        }
        if (!TextUtils.isEmpty(savedAddressDetail)) {
            addressEditView.setText(savedAddressDetail);
        }
        provinceTextView.setOnClickListener(new AreaPickerOpener(this, activity, provinceTextView));
        // btn_pay disabled the pay button before the form opened, so cancelling must enable it
        // again or the button stays dead.
        cancelTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payButton.setClickable(true);
                dialogHelper.dismissDialog();
            }
        });

        confirmTxtView.setOnClickListener(new SubmitClickListener(this,nameEditView,phoneEditView,provinceTextView,addressEditView,tipTextView,price,payType,activity, dialogHelper));
    }

    /**
     * Returns to where the page was opened from. No intent extra or "Home" starts
     * HomeMenuActivity, "Tool" starts ToolNewActivity, and any other value starts nothing. The
     * page finishes in all three cases.
     */
    public void navigateBack() {
        if (intentFrom != null && !intentFrom.equals("Home")) {
            if (intentFrom.equals("Tool")) {
                startActivity(new Intent(context, ToolNewActivity.class));
            }
        } else {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Fetches the province, city and district tree. On code 1 it replaces the in-memory list and
     * saves it to kv as JSON under getChinaArea. Any other answer, or a failure, leaves both the
     * list and the cache as they were.
     */
    public void fetchChinaAreas() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", false);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = service.getChinaArea();
        call.enqueue(new retrofit2.Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // 清除旧数据
                    chinaAreas.clear();
                    // 将请求到的省市区信息保存到列表中
                    chinaAreas.addAll(response.body().getData());
                    List<ApiGetChinaArea.DataBean> chinaAreaDatas = chinaAreas;
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(chinaAreaDatas);
                    kv.encode("getChinaArea", jsonStr);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    /**
     * Downloads the server's name-value config list, caches each pair in kv, and copies the seven
     * values this page needs into fields. If all seven are present it runs setupTabs and then
     * queryOrderStatus; if any is empty it shows a toast and leaves. A non-success code or a
     * failed request shows the network error dialog. A successful response with an empty list does
     * none of these things.
     */
    public final void fetchConfigs() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiConfigs> call = service.getConfigs();
        call.enqueue(new Callback<ApiConfigs>() {
            @Override
            public void onResponse(Call<ApiConfigs> call, Response<ApiConfigs> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        for (int j = 0; j < response.body().getData().size(); j++) {
                            String name = response.body().getData().get(j).getName();
                            String value = response.body().getData().get(j).getValue();
                            // The prefix makes the keys match the ones onCreate reads, so a later
                            // launch can skip this request.
                            String key = "config_" + name;
                            if (key.equals("config_discount_tips")) {
                                discountTips = value;
                            }
                            if (key.equals("config_no_ad_image_v1")) {
                                noAdImages = value;
                            }
                            if (key.equals("config_device_image_v2")) {
                                deviceImages = value;
                            }
                            if (key.equals("config_no_ad_price_new_v6")) {
                                noAdPrices = value;
                            }
                            if (key.equals("config_device_price_new_v6")) {
                                devicePrices = value;
                            }
                            if (key.equals("config_nongxiaoyi_pay_intro")) {
                                payIntro = value;
                                // Only this path builds payIntroUrl.
                                payIntroUrl = "http://images.fieldtool.example" + value;
                            }
                            if (key.equals("config_subscribe_agreement_v1")) {
                                    subscribeAgreement = value;
                                    // agreementText is reset before appending so a repeated entry
                                    // does not double the text. For "a,b" the loop yields
                                    // "a\nb\n".
                                    agreementText = "";
                                    if (value.contains(",")) {
                                        String valueTemp = value;
                                        String[] split = valueTemp.split(",");
                                        for (int k = 0; k < split.length; k++) {
                                            agreementText += split[k] + "\n";
                                        }
                                    } else {
                                        agreementText = value;
                                    }
                            }
                            // Every returned name is stored, including names this page does not
                            // read.
                            kv.encode(key, value);
                        }
                        // Checked after the whole list is read, so the order of names in the
                        // response does not matter.
                        if (TextUtils.isEmpty(discountTips) || TextUtils.isEmpty(noAdImages) ||
                                TextUtils.isEmpty(deviceImages) || TextUtils.isEmpty(noAdPrices) ||
                                TextUtils.isEmpty(devicePrices) || TextUtils.isEmpty(payIntro) ||
                                TextUtils.isEmpty(subscribeAgreement)) {
                            Toast.makeText(NoAd30Activity.this, "获取配置信息出错，请稍后重试。", Toast.LENGTH_SHORT).show();
                            navigateBack();
                        } else {
                            setupTabs();
                            queryOrderStatus();
                        }
                    }
                } else {
                    // 处理未成功获取配置信息的情况
                    showResultDialog(NoAd30Activity.this, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
            }

            @Override
            public void onFailure(Call<ApiConfigs> call, Throwable t) {
                // 处理请求失败的情况
                showResultDialog(NoAd30Activity.this, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            }
        });
    }

    /**
     * Shows a box with a single button. Closing it dismisses the box, and when the message equals
     * paySuccessTips it also leaves the page through navigateBack. Any other message keeps the
     * user on the page.
     */
    public void showMessageDialog(String message) {
        DialogHelper dialogHelper = new DialogHelper(context);
        // 使用自定义样式的布局对话框
        int layoutStyle = R.layout.nw_message_dialog_layout;
        int themeStyle = R.style.Theme_BaseDialogTheme;
        int gravity = Gravity.CENTER;
        int animationStyle = R.style.InBottomDialogAnimation;
        boolean isFullScreen = false;

        // 显示对话框并获取视图对象
        View dialogView = dialogHelper.showMessageDialog(layoutStyle, themeStyle, gravity, animationStyle, isFullScreen);

        // 设置对话框内容
        TextView messageTextView = dialogView.findViewById(R.id.tv_feedback_title);
        messageTextView.setText(message);

        // 设置标题TextView
        TextView titleTextView = dialogView.findViewById(R.id.tv_hint_title);
        titleTextView.setVisibility(View.GONE);

        // 去除分割线
        View lineView = dialogView.findViewById(R.id.iv_line_cform);
        lineView.setVisibility(View.GONE);

        TextView cancelTextView = dialogView.findViewById(R.id.tv_cancel);
        // 设置取消按钮View
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // 支付成功的情况
                if (!TextUtils.isEmpty(message)) {
                    if (message.equals(paySuccessTips)) {
                        navigateBack();
                    }

                }
            }
        });

    }

    /**
     * First step of the start-up chain. On code 1 the progress overlay is hidden, and
     * querySubscribeFirst runs next unless the order status is 3. Status 3, another code or a
     * failed call shows the network error dialog, whose confirm button leaves the page.
     */
    public void queryOrderStatus() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetOrderStatus> call = service.getNoAdOrderPrice(apiToken);
        call.enqueue(new Callback<ApiGetOrderStatus>() {
            @Override
            public void onResponse(Call<ApiGetOrderStatus> call, Response<ApiGetOrderStatus> response) {
                // 处理响应
                if (response.body() != null && response.body().code == 1) {
                    progressLayout.setVisibility(View.GONE);
                    // 成功获取订单状态的情况
                    if (response.body().data.status == 3) {
                        progressLayout.setVisibility(View.GONE);
                        showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                    } else {
                        querySubscribeFirst();
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    // 处理订单状态异常的情况
                    showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
            }

            @Override
            public void onFailure(Call<ApiGetOrderStatus> call, Throwable t) {
                // 处理请求失败的情况
                progressLayout.setVisibility(View.GONE);
                showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            }
        });
    }

    /**
     * Puts the number of buyers from the server into the title. On any other code, or a failure,
     * the title shows 0 instead, so the title is never left blank.
     */
    public final void queryPayNum() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetPayNum> call = service.getPayNum(apiToken);
        call.enqueue(new Callback<ApiGetPayNum>() {

            @Override
            public void onResponse(Call<ApiGetPayNum> call, Response<ApiGetPayNum> response) {
                // 处理响应
                if (response.body() != null && response.body().code == 1) {
                    // 成功获取支付用户数量的情况
                    titleText.setText("已有" + response.body().data + "位农友购买了免广告服务");
                } else {
                    // 处理支付用户数量异常的情况
                    titleText.setText("已有" + 0 + "位农友购买了免广告服务");
                }
            }

            @Override
            public void onFailure(Call<ApiGetPayNum> call, Throwable t) {
                // 处理请求失败的情况

                titleText.setText("已有" + 0 + "位农友购买了免广告服务");
            }
        });
    }

    /**
     * Reads is_first into payIsFirst, using 2 when the body is missing or the code is not 1. For
     * any value but 4, it copies the value into every first-tab bean, refreshes the grid and picks
     * a starting selection; a tabPlace extra or a known entry number may then replace that
     * selection. A value of 4 shows the network error dialog instead.
     */
    public final void querySubscribeFirst() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiSubscribeFirst> call = service.getSubscribeFirst(apiToken);
        call.enqueue(new Callback<ApiSubscribeFirst>() {
            @Override
            public void onResponse(Call<ApiSubscribeFirst> call, Response<ApiSubscribeFirst> response) {
                // 处理响应
                if (response.body() != null && response.body().code == 1) {
                    payIsFirst = response.body().data.is_first;
                } else {
                    // 处理用户订阅计划首次购买信息失败的情况
                    payIsFirst = 2;
                }
                if (payIsFirst != 4) {
                    // Each bean carries its own copy of the state for the adapter redraw below.
                    for (int i = 0; i < firstTabBeans.size(); i++) {
                        firstTabBeans.get(i).payIsFirst = payIsFirst;
                    }
                    firstTabAdapter.notifyDataSetChanged();
                    // Selects the first item after the subscription items, which relies on the
                    // subscription items coming first. For example, payTypes [1, 1, 0, 0] give
                    // realLength 2, so index 2, the first one-off item, is flagged and selected.
                    // The list must contain such an item, or index realLength falls outside it.
                    if (payIsFirst == 3) {
                        int realLength = 0;
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (firstTabBeans.get(i).payType != 0) {
                                realLength += 1;
                            }
                        }
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (i == realLength) {
                                firstTabBeans.get(i).isChoose = true;
                            } else {
                                firstTabBeans.get(i).isChoose = false;
                            }
                        }
                        selectFirstTabItem(realLength);
                    } else if (payIsFirst == 5) {
                        tabIndex = 2;
                        // 设置Tab样式
                        firstTabText.setBackground(null);
                        firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

                        secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
                        secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

                        countLayout.setVisibility(View.VISIBLE);
                        firstRecyclerView.setVisibility(View.GONE);
                        secondRecyclerView.setVisibility(View.VISIBLE);

                        int realIndex = 0;
                        for (int i = 0; i < secondTabBeans.size(); i++) {
                            if ("测亩仪套餐".equals(secondTabBeans.get(i).right_text)) {
                                secondTabBeans.get(i).isChoose = true;
                                realIndex = i;
                            } else {
                                secondTabBeans.get(i).isChoose = false;
                            }
                        }
                        selectSecondTabItem(realIndex);
                    } else {
                        // States 1 and 2 start on the first plan.
                        selectFirstTabItem(0);
                    }
                    // Runs after the choice above, so an explicit tab from the intent, or an entry
                    // number that selectTabByMode handles, replaces it.
                    if (!TextUtils.isEmpty(tabPlace)) {
                        restoreTabSelection();
                    } else {
                        selectTabByMode();
                    }
                } else {
                    showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
                // Reached on every response path, including state 4.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiSubscribeFirst> call, Throwable t) {
                // 处理请求失败的情况
                progressLayout.setVisibility(View.GONE);
                showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            }
        });
    }

    /**
     * Called from onRestart after the user returns from the signing link. Code 1 shows a success
     * box whose button clears resumeState and leaves the page. Any other code, or a failure, shows
     * nothing.
     */
    public final void querySubscribeManagerInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiSubscribeManagerInfo> call = service.getSubscribeAlipayInfo(apiToken);
        call.enqueue(new Callback<ApiSubscribeManagerInfo>() {
            @Override
            public void onResponse(Call<ApiSubscribeManagerInfo> call, Response<ApiSubscribeManagerInfo> response) {
                if (response.body() != null && response.body().code == 1) {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View dialogView = dialogHelper.showMessageDialog(R.layout.nw_message_dialog_layout, R.style.Theme_BaseDialogTheme, Gravity.CENTER, R.style.InBottomDialogAnimation, false);
                    TextView messageTitleText = dialogView.findViewById(R.id.tv_feedback_title);
                    messageTitleText.setText("签约成功！！！");
                    TextView messageTitleText1 = dialogView.findViewById(R.id.tv_hint_title);
                    messageTitleText1.setVisibility(View.GONE);
                    View messageLine1 = dialogView.findViewById(R.id.iv_line_cform);
                    messageLine1.setVisibility(View.GONE);
                    TextView messageConfirmText = dialogView.findViewById(R.id.tv_cancel);

                    messageConfirmText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resumeState = 0;
                            navigateBack();
                            dialogHelper.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiSubscribeManagerInfo> call, Throwable t) {

            }
        });
    }

    /**
     * 初始化Tab
     */
    public final void setupTabs() {
        // Turns the config strings into the beans behind both grids and wires the item listeners,
        // collecting and preloading the image paths first. Each price string is a comma-separated
        // list, and its i-th entry pairs with the i-th entry of the matching image string, so each
        // image list needs at least as many entries as its price list. Each call appends beans, so
        // the page expects it to run once.
        if (!TextUtils.isEmpty(noAdImages)) {
            if (noAdImages.contains(",")) {
                String[] split = noAdImages.split(",");
                for (int i = 0; i < split.length; i++) {
                    imageUrls.add(split[i]);
                }
            } else {
                imageUrls.add(noAdImages);
            }
        }
        if (!TextUtils.isEmpty(deviceImages)) {
            if (deviceImages.contains(",")) {
                String[] split = deviceImages.split(",");
                for (int i = 0; i < split.length; i++) {
                    imageUrls.add(split[i]);
                }
            } else {
                imageUrls.add(deviceImages);
            }
        }
        // 预加载图片
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageLoaderUtil.preloadImage(context, "http://images.fieldtool.example" + imageUrls.get(i), "/take_photo/");
        }

        for (int m = 0; m < noAdPrices.split(",").length; m++) {
            String price = noAdPrices.split(",")[m];
            String imageUrl = noAdImages.split(",")[m];
            NoAdTabContentBean noAdTabContentBean = new NoAdTabContentBean();

            // Entries are separated by '|'. Field 4 is bottom_text and field 5 is payType; payType
            // 0 marks a one-off item and any other value a subscription. An entry needs at least 6
            // fields, and a subscription at least 10.
            String[] split = price.split("\\|");

            noAdTabContentBean.bottom_text = split[4];
            noAdTabContentBean.payType = Integer.parseInt(split[5]);

            noAdTabContentBean.payImage = imageUrl;
            // Subscription fields are: 0 first_money, 1 first_right_text, 2 money, 3 right_text, 6
            // payTips, 7 payButton, 8 payInfo, 9 paySignType. For example, "9|A|15|B|C|1|T|Go|I|1"
            // gives first_money "9", money "15", payType 1, button "Go" and paySignType 1.
            if (noAdTabContentBean.payType != 0) {
                noAdTabContentBean.payInfo = split[8];
                noAdTabContentBean.payTips = split[6].trim();
                noAdTabContentBean.payButton = split[7].trim();
                noAdTabContentBean.first_money = split[0];
                noAdTabContentBean.first_right_text = split[1];
                noAdTabContentBean.money = split[2];
                noAdTabContentBean.right_text = split[3];
                noAdTabContentBean.paySignType = Integer.parseInt(split[9]);
            } else {
                // For one-off items, field 0 is money and field 1 is right_text, fields 2 and 3
                // are skipped, and the button gets the fixed label "支付".
                noAdTabContentBean.first_money = "";
                noAdTabContentBean.first_right_text = "";
                noAdTabContentBean.money = split[0];
                noAdTabContentBean.right_text = split[1];
                noAdTabContentBean.payInfo = "";
                noAdTabContentBean.payTips = "";
                noAdTabContentBean.payButton = "支付";
            }

            // The first entry starts flagged, so the grid opens with its first item highlighted.
            if (m == 0) {
                noAdTabContentBean.isChoose = true;
            } else {
                noAdTabContentBean.isChoose = false;
            }
            // Still the default value here, because querySubscribeFirst runs later and overwrites
            // it in every bean.
            noAdTabContentBean.payIsFirst = payIsFirst;
            firstTabBeans.add(noAdTabContentBean);
        }

        // Item fields are: 0 money, 1 right_text (also used as desc), 2 bottom_text, 3 no_ad_type,
        // 4 maxNum, 5 unit price, each trimmed. For example, "199|Kit|Note|K1|2|180" gives money
        // "199", maxNum 2 and price 180. Fields 4 and 5 must be whole numbers or parseInt throws.
        for (int i = 0; i < devicePrices.split(",").length; i++) {
            String price = devicePrices.split(",")[i];
            String imageUrl = deviceImages.split(",")[i];
            NoAdTabContentBean noAdTabContentBean = new NoAdTabContentBean();

            String[] split = price.split("\\|");

            noAdTabContentBean.money = split[0].trim();
            noAdTabContentBean.right_text = split[1].trim();
            noAdTabContentBean.bottom_text = split[2].trim();
            noAdTabContentBean.first_money = "";
            noAdTabContentBean.first_right_text = "";
            noAdTabContentBean.payInfo = "";
            noAdTabContentBean.payTips = "";
            noAdTabContentBean.payButton = "支付";

            noAdTabContentBean.payImage = imageUrl;

            noAdTabContentBean.no_ad_type = split[3].trim();
            noAdTabContentBean.desc = split[1].trim();
            noAdTabContentBean.maxNum = Integer.parseInt(split[4].trim());
            noAdTabContentBean.price = Integer.parseInt(split[5].trim());

            if (i == 0) {
                noAdTabContentBean.isChoose = true;
            } else {
                noAdTabContentBean.isChoose = false;
            }

            secondTabBeans.add(noAdTabContentBean);
        }

        // Selects the first plan before the adapters exist. This works because selectFirstTabItem
        // only reads beans and writes views; it never touches an adapter.
        selectFirstTabItem(0);

        // Each grid shows two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        firstTabAdapter = new NoAdTabContentAdapter(this, firstTabBeans);
        firstRecyclerView.setLayoutManager(layoutManager);
        firstRecyclerView.setAdapter(firstTabAdapter);


        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2);
        secondTabAdapter = new NoAdTabContent2Adapter(this, secondTabBeans);
        secondRecyclerView.setLayoutManager(layoutManager2);
        secondRecyclerView.setAdapter(secondTabAdapter);

        // A tap flags only the tapped bean, redraws the grid, and passes the choice through
        // selectFirstTabItem so the price, channel and texts follow the item.
        firstTabAdapter.setItemClickListener(new NoAdTabContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChecked) {
                for (int i = 0; i < firstTabBeans.size(); i++) {
                    if (i == position) {
                        firstTabBeans.get(i).isChoose = true;
                    } else {
                        firstTabBeans.get(i).isChoose = false;
                    }
                }
                firstTabAdapter.notifyDataSetChanged();
                selectFirstTabItem(position);
                selectedIndex = position;
            }
        });

        // Same pattern for the second grid, where selectSecondTabItem also resets the quantity to
        // 1.
        secondTabAdapter.setItemClickListener(new NoAdTabContent2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChecked) {
                for (int i = 0; i < secondTabBeans.size(); i++) {
                    if (i == position) {
                        secondTabBeans.get(i).isChoose = true;
                    } else {
                        secondTabBeans.get(i).isChoose = false;
                    }
                }
                secondTabAdapter.notifyDataSetChanged();
                selectSecondTabItem(position);
                selectedIndex2 = position;
            }
        });
    }

    /**
     * Finds the tab headers and quantity controls and makes this activity their click listener. It
     * must run before any selection method.
     */
    public final void initViews() {
        // 初始化视图组件并设置点击监听器
        firstTabText = findViewById(R.id.first_tab_tv);
        secondTabText = findViewById(R.id.second_tab_tv);
        bottomBar = findViewById(R.id.bottom_bar);

        countLayout = findViewById(R.id.single_layout);
        TextView tv_subtract = findViewById(R.id.tv_subtract);
        countText = findViewById(R.id.tv_single);
        TextView tv_add = findViewById(R.id.tv_add);
        totalPriceText = findViewById(R.id.total_tv);

        // 设置默认值
        countText.setText(String.valueOf(quantity));

        firstTabText.setOnClickListener(this);
        secondTabText.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        tv_subtract.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    /**
     * Returns true when the package manager finds the Alipay app's package. The lookup throws
     * NameNotFoundException otherwise, which becomes false.
     */
    public boolean isAlipayInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Dispatches every registered click by view id: the tab headers, the two agreement texts, the
     * payment channel rows, the pay-detail link, the quantity buttons, back, the pay button and
     * the agreement tick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_tab_tv:
                // Only a switch from the second tab does anything. While tabIndex is 0 or 1, a tap
                // here is ignored.
                if (tabIndex == 2) {
                    tabIndex = 1;
                    // 设置Tab样式
                    firstTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
                    firstTabText.setTextColor(getColor(R.color.nw_use_item_bg));

                    secondTabText.setBackground(null);
                    secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));


                    countLayout.setVisibility(View.GONE);
                    firstRecyclerView.setVisibility(View.VISIBLE);
                    secondRecyclerView.setVisibility(View.GONE);
                    // In states 1 and 2 the highlight returns to the first item.
                    if (payIsFirst == 1 || payIsFirst == 2) {
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (i == 0) {
                                firstTabBeans.get(i).isChoose = true;
                            } else {
                                firstTabBeans.get(i).isChoose = false;
                            }
                        }
                        firstTabAdapter.notifyDataSetChanged();
                    }
                    // State 5 removes every highlight. The selectFirstTabItem(0) call below then
                    // locks the pay button, so nothing can be paid from the first tab in this
                    // state.
                    if (payIsFirst == 5) {
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            firstTabBeans.get(i).isChoose = false;
                        }
                        firstTabAdapter.notifyDataSetChanged();
                    }
                    // State 3 moves the highlight to the first item after the subscription items,
                    // computed the same way as in querySubscribeFirst.
                    if (payIsFirst == 3) {
                        int realLength = 0;
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (firstTabBeans.get(i).payType != 0) {
                                realLength += 1;
                            }
                        }
                        for (int i = 0; i < firstTabBeans.size(); i++) {
                            if (i == realLength) {
                                firstTabBeans.get(i).isChoose = true;
                            } else {
                                firstTabBeans.get(i).isChoose = false;
                            }
                        }
                        firstTabAdapter.notifyDataSetChanged();
                        selectFirstTabItem(realLength);
                    } else {
                        selectFirstTabItem(0);
                    }
                }
                break;
            case R.id.second_tab_tv:
                // Each switch to the second tab highlights and selects its first item, dropping
                // any earlier choice on that tab.
                if (tabIndex == 0 || tabIndex == 1) {
                    tabIndex = 2;
                    // 设置Tab样式
                    firstTabText.setBackground(null);
                    firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

                    secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
                    secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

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
                    selectSecondTabItem(0);
                }
                break;
            case R.id.service_agreement_tv: {
                // The service agreement embeds agreementText, the config-driven list of plans, as
                // section 2.2, so changing the config changes the text shown.
                String agreement ="量地宝APP自动续费服务协议\n" +
                        "一、协议接受与修改\n" +
                        "1.1 本协议是由样本软件工作室（以下简称“公司”）与使用量地宝APP服务的用户（以下简称“用户”）之间关于量地宝APP自动续费服务（以下简称“本服务”）所订立的协议。\n" +
                        "1.2 用户在使用本服务前，应仔细阅读本协议所有条款。用户的使用行为将被视为对本协议的完全接受。\n" +
                        "1.3 公司保留随时修改或更新本协议条款的权利，任何修改将在量地宝APP或公司网站上公布。用户继续使用本服务将视为接受修改后的协议。\n" +
                        "二、服务说明\n" +
                        "2.1 服务内容: 本服务旨在为用户提供量地宝APP的优化使用体验。该服务包括减少应用内的部分广告（如开屏广告和插屏广告），并提供访问付费用户专享的高级功能。\n" +
                        "2.2 订阅选项及费用:\n" +
                        agreementText +
                        "三、费用和付款\n" +
                        "3.1 用户订阅的自动续费服务的费用将基于其选择的订阅计划。\n" +
                        "3.2 用户必须确保其支付账户有足够余额以支付相应费用。因账户余额不足导致的续费失败及其后果由用户自行承担。\n" +
                        "四、续费与取消\n" +
                        "4.1 订阅服务将在每个周期结束时自动续费，除非用户在当前订阅周期结束前在量地宝APP的“我的”页面中的“自动续费管理”中取消自动续费服务。\n" +
                        "4.2 用户可随时取消自动续费服务，但已生效的订阅周期将继续有效直至其结束。\n" +
                        "五、权利和义务\n" +
                        "5.1 公司承诺提供连续、稳定的服务，并保护用户的个人信息安全。\n" +
                        "5.2 用户应遵守所有使用服务的相关法律法规，并承担因违反本协议而产生的后果。\n" +
                        "六、服务变更和通知\n" +
                        "6.1 公司保留根据业务需求调整服务内容的权利。\n" +
                        "6.2 如有任何服务内容或价格变更，公司将通过量地宝APP进行通知。若用户不同意新的服务内容或价格，可选择取消自动续费服务。\n" +
                        "七、法律责任与争议解决\n" +
                        "7.1 本协议的解释和执行适用中华人民共和国法律。\n" +
                        "7.2 因本协议引起的任何争议应首先通过友好协商解决。如协商不成，任何一方均可向公司注册地的人民法院提起诉讼。\n" +
                        "八、其他\n" +
                        "8.1 本协议的任何条款因相应法律法规变更而无效，不影响其他条款的效力。\n" +
                        "8.2 公司保留在必要时修改本协议条款的权利，相关变更将通过量地宝APP或公司网站通知用户。";
                DialogHelper dialogHelper = new DialogHelper(context);
                View dialogView = dialogHelper.showMessageDialog(R.layout.nw_message_dialog_layout_1, R.style.Theme_BaseDialogTheme, Gravity.CENTER, R.style.InBottomDialogAnimation, false);
                TextView title = dialogView.findViewById(R.id.tv_feedback_title);
                title.setText(agreement);
                TextView title1 = dialogView.findViewById(R.id.tv_hint_title);
                title1.setVisibility(View.GONE);
                View line = dialogView.findViewById(R.id.iv_line_cform);
                line.setVisibility(View.GONE);
                TextView cancel = dialogView.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismissDialog();
                    }
                });
                break;
            }
            case R.id.member_agreement_tv: {
                // Fixed member agreement text; unlike the service agreement, no part of it comes
                // from config.
                String agreement1 = "量地宝App会员服务协议修订版\n" +
                        "一、引言\n" +
                        "欢迎您使用量地宝App。本《量地宝App会员服务协议》（以下简称“协议”）旨在规定用户使用量地宝App提供的会员服务时双方的权利与义务。注册或使用量地宝App即表示您已阅读、理解并同意接受本协议的全部内容。\n\n" +
                        "二、服务说明\n" +
                        "量地宝App为用户提供包括但不限于以下服务：多种测量方式的测亩量地、地块管理、农事信息发布、水印相机、农活记录、农事记账、农业视频观看、农资商城购物、农机世界信息查询等功能。\n\n" +
                        "三、账号注册与管理\n" +
                        "用户注册时需提供必要的信息以便于账号创建和身份验证。量地宝App承诺仅收集为提供服务所必需的最少量信息，并严格保护用户的隐私安全。\n\n" +
                        "四、会员服务\n" +
                        "量地宝App向用户提供包括但不限于免广告体验、高级测量工具使用、农事信息优先发布等会员服务。具体服务内容以量地宝App发布的最新版本为准。\n\n" +
                        "五、服务变更、中断或终止\n" +
                        "量地宝App有权根据业务需要对提供的服务进行修改、中断或终止，并会尽力通知用户。对于任何服务的修改、中断或终止，量地宝App不需对用户或第三方承担任何责任。\n\n" +
                        "六、知识产权\n" +
                        "量地宝App及其包含的所有内容，包括但不限于文本、图形、标志、图标、图像、音频片段、数字下载、数据编译和软件，均为量地宝App或其内容提供者的财产，受中国和国际版权法的保护。\n\n" +
                        "七、隐私政策\n" +
                        "用户信息和其他必要的注册信息将被收集、存储和保护。我们承诺不会在未经合法用户授权时，公开、编辑或透露其注册资料及保存在量地宝App中的非公开内容，除非有法律规定或量地宝App在诚信的基础上认为透露这些信息在以下几种情况是必要的。\n\n" +
                        "八、法律责任和免责声明\n" +
                        "量地宝App不承担因不可抗力或量地宝App不能控制的原因造成的信息网络设备维护、信息网络连接故障、计算机、通讯或其他系统的故障、电力故障、罢工、劳动争议、暴乱、起义、骚乱、生产力或生产资料不足、火灾、洪水、风暴、爆炸、战争、政府行为、司法行政机关的命令或第三方的不作为而造成的不能服务或延迟服务。\n\n" +
                        "九、协议修改\n" +
                        "量地宝App有权随时修改本协议的任何条款，并在量地宝App发布。一旦协议内容有所修改，量地宝App将会通过适当方式向用户提示修改内容。\n\n" +
                        "十、法律适用和争议解决\n" +
                        "本协议的订立、执行和解释及争议的解决均适用中华人民共和国法律。如双方就本协议内容或其执行发生任何争议，双方应尽力友好协商解决；协商不成时，任何一方均可向量地宝App所在地的人民法院提起诉讼。\n\n" +
                        "本协议的解释权及修订权归量地宝App所有。";
                DialogHelper dialogHelper1 = new DialogHelper(context);
                View dialogView1 = dialogHelper1.showMessageDialog(R.layout.nw_message_dialog_layout_1, R.style.Theme_BaseDialogTheme, Gravity.CENTER, R.style.InBottomDialogAnimation, false);
                TextView title2 = dialogView1.findViewById(R.id.tv_feedback_title);
                title2.setText(agreement1);
                TextView title3 = dialogView1.findViewById(R.id.tv_hint_title);
                title3.setVisibility(View.GONE);
                View line1 = dialogView1.findViewById(R.id.iv_line_cform);
                line1.setVisibility(View.GONE);
                TextView cancel1 = dialogView1.findViewById(R.id.tv_cancel);
                cancel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper1.dismissDialog();
                    }
                });
                break;
            }
            case R.id.item_layout1:
                // Manual channel choice: 1 is Alipay and 2 is WeChat. Selecting a tab item
                // afterwards can overwrite it, because the selection methods set payChannel
                // themselves.
                payChannel = 1;
                firstRadio.setImageResource(R.drawable.nw_ic_choose22);
                secondRadio.setImageResource(R.drawable.nw_ic_un_choose22);
                break;
            case R.id.item_layout2:
                payChannel = 2;
                secondRadio.setImageResource(R.drawable.nw_ic_choose22);
                firstRadio.setImageResource(R.drawable.nw_ic_un_choose22);
                break;
            case R.id.pay_see_tv:
                // Opens the purchase detail page on top of this one.
                Intent intent = new Intent(context, NoAdPayDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_subtract:
                // Decrements the quantity with a floor of 1, then recomputes the total the same
                // way tv_add does.
                quantity--;
                if (quantity < 1) {
                    quantity = 1;
                }
                countText.setText(String.valueOf(quantity));
                // Above maxNum units the unit price switches to price. With currentPrice "199",
                // maxNum 2 and price 180, two units give 398 and three units give 540.
                // currentPrice must parse as a whole number here.
                if (quantity > maxNum) {
                    totalPrice = String.valueOf(price * quantity);
                    totalPriceText.setText(totalPrice);
                } else {
                    totalPrice = String.valueOf(Integer.parseInt(currentPrice) * quantity);
                    totalPriceText.setText(totalPrice);
                }

                break;
            case R.id.tv_add:
                // The quantity has no upper bound, and the total is recomputed after each tap.
                quantity++;
                countText.setText(String.valueOf(quantity));
                if (quantity > maxNum) {
                    totalPrice = String.valueOf(price * quantity);
                    totalPriceText.setText(totalPrice);
                } else {
                    totalPrice = String.valueOf(Integer.parseInt(currentPrice) * quantity);
                    totalPriceText.setText(totalPrice);
                }
                break;


            case R.id.back_layout:
                navigateBack();
                break;

            case R.id.btn_pay:
                // With a price chosen, the button is disabled against repeat taps. WeChat, or
                // Alipay with a second-tab item or a one-off first-tab item, goes to doPay. An
                // Alipay subscription first needs the agreement tick; then paySignType 1 pays and
                // signs through requestSubscribeAlipay, and any other value only signs through
                // requestSignSubscribe. Each request callback enables the button again.
                if (!TextUtils.isEmpty(currentPrice)) {
                    payButton.setClickable(false);
                    if (payChannel == 1) {
                        // 是否成功安装支付宝
                        if (isAlipayInstalled(context)) {
                            // An empty selectedRightText means the selection came from the first
                            // tab, so the bean at selectedIndex describes it.
                            if (TextUtils.isEmpty(selectedRightText)) {
                                // Needs selectedIndex to be a valid position, which
                                // selectFirstTabItem sets.
                                int firstTabType = firstTabBeans.get(selectedIndex).payType;
                                int isWithhold = firstTabBeans.get(selectedIndex).paySignType;
                                String itemMoney = firstTabBeans.get(selectedIndex).money;

                                if (firstTabType != 0) {
                                    // Without the tick the payment stops here, and only closing
                                    // the reminder enables the pay button again.
                                    if (agreeChecked == 0) {
                                        DialogHelper dialogHelper = new DialogHelper(context);
                                        // 使用自定义样式的布局对话框
                                        int layoutStyle = R.layout.nw_message_dialog_layout;
                                        int themeStyle = R.style.Theme_BaseDialogTheme;
                                        int gravity = Gravity.CENTER;
                                        int animationStyle = R.style.InBottomDialogAnimation;
                                        boolean isFullScreen = false;

                                        // 显示对话框并获取视图对象
                                        View dialogView = dialogHelper.showMessageDialog(layoutStyle, themeStyle, gravity, animationStyle, isFullScreen);

                                        // 设置对话框内容
                                        TextView messageTextView = dialogView.findViewById(R.id.tv_feedback_title);
                                        messageTextView.setText("请先阅读并勾选《自动续费协议》和《会员协议》！");

                                        // 设置标题TextView
                                        TextView titleTextView = dialogView.findViewById(R.id.tv_hint_title);
                                        titleTextView.setVisibility(View.GONE);

                                        // 去除分割线
                                        View lineView = dialogView.findViewById(R.id.iv_line_cform);
                                        lineView.setVisibility(View.GONE);

                                        TextView cancelTextView = dialogView.findViewById(R.id.tv_cancel);
                                        // 设置取消按钮View
                                        cancelTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogHelper.dismissDialog();
                                                payButton.setClickable(true);
                                            }
                                        });
                                        return;
                                    }
                                    if (isWithhold == 1) {
                                        // A zero price shows the network error box instead of
                                        // creating an order.
                                        if (Double.parseDouble(currentPrice) == 0) {
                                            showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                                            return;
                                        } else {
                                            requestSubscribeAlipay(currentPrice, String.valueOf(firstTabType), itemMoney);
                                        }
                                    } else {
                                        requestSignSubscribe(currentPrice, String.valueOf(firstTabType), itemMoney);
                                    }
                                } else {
                                    // For one-off items, the total is used only when the quantity
                                    // row is visible and more than one unit is chosen; otherwise
                                    // the single price goes to doPay. The entry number travels
                                    // with the order as its type.
                                    if (countLayout.getVisibility() == View.VISIBLE && quantity > 1) {
                                        doPay(this, totalPrice, "" + modeValue);
                                    } else {
                                        doPay(this, currentPrice, "" + modeValue);
                                    }
                                }
                            } else {
                                // 支付操作
                                if (countLayout.getVisibility() == View.VISIBLE && quantity > 1) {
                                    doPay(this, totalPrice, "" + modeValue);
                                } else {
                                    doPay(this, currentPrice, "" + modeValue);
                                }
                            }

                        } else {
                            showResultDialog(context, "请安装支付宝软件稍后重试");
                            payButton.setClickable(true);
                        }
                    } else {
                        // 支付操作
                        if (countLayout.getVisibility() == View.VISIBLE && quantity > 1) {
                            // The WeChat channel skips both the Alipay install check and the
                            // agreement tick and always goes through doPay.
                            doPay(this, totalPrice, "" + modeValue);
                        } else {
                            doPay(this, currentPrice, "" + modeValue);
                        }
                    }
                } else {
                    // Reached when no selection has set currentPrice. The box's confirm button
                    // leaves the page.
                    showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                }
                break;

            case R.id.agree_toggle_layout:
                // Toggles between 0 and 1. The ticked state uses a different drawable from the
                // payment radios.
                if (agreeChecked == 0) {
                    agreeChecked = 1;
                    agreeCheckIcon.setImageResource(R.drawable.nw_ic_choose);
                } else {
                    agreeChecked = 0;
                    agreeCheckIcon.setImageResource(R.drawable.nw_ic_un_choose22);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Applies starting selections for certain entry numbers after querySubscribeFirst. Entry 11
     * opens the first tab on the item labelled "终身", and 10/14, 15/16, 17/18 and 19/20 each open
     * the second tab on a named item. When no label matches, index 0 is selected while no bean is
     * flagged. Other entry numbers leave the earlier selection in place.
     */
    public final void selectTabByMode() {
        // 按入口编号选中对应的Tab和项
        if (modeValue == 11) {
            tabIndex = 1;
            // 设置Tab样式
            firstTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            firstTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            secondTabText.setBackground(null);
            secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            countLayout.setVisibility(View.GONE);
            firstRecyclerView.setVisibility(View.VISIBLE);
            secondRecyclerView.setVisibility(View.GONE);

            int realIndex = 0;
            for (int i = 0; i < firstTabBeans.size(); i++) {
                // Matching is by exact label, so renaming the item in the price config changes
                // which item this entry opens.
                if ("终身".equals(firstTabBeans.get(i).right_text)) {
                    firstTabBeans.get(i).isChoose = true;
                    realIndex = i;
                } else {
                    firstTabBeans.get(i).isChoose = false;
                }
            }
            selectFirstTabItem(realIndex);
        } else if (modeValue == 10 || modeValue == 14) {
            tabIndex = 2;
            // 设置Tab样式
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);

            int realIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("测亩仪套餐".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    realIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondTabItem(realIndex);
        } else if (modeValue == 15 || modeValue == 16) {
            tabIndex = 2;
            // 设置Tab样式
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);

            int realIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("厘米级测亩仪".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    realIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondTabItem(realIndex);
        } else if (modeValue == 17 || modeValue == 18) {
            tabIndex = 2;
            // 设置Tab样式
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);

            int realIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("降温马甲套餐".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    realIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondTabItem(realIndex);
        } else if (modeValue == 19 || modeValue == 20) {
            tabIndex = 2;
            // 设置Tab样式
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);

            int realIndex = 0;
            for (int i = 0; i < secondTabBeans.size(); i++) {
                if ("农机监控器".equals(secondTabBeans.get(i).right_text)) {
                    secondTabBeans.get(i).isChoose = true;
                    realIndex = i;
                } else {
                    secondTabBeans.get(i).isChoose = false;
                }
            }
            selectSecondTabItem(realIndex);
        }
    }

    /**
     * Applies the tabPlace and choosePlace extras: "1" opens the first tab and any other value
     * opens the second. choosePlace picks the item by 1-based position, and values below 1 fall
     * back to index 0. choosePlace "3" selects index 2, while "0" or "-4" select index 0.
     * choosePlace must be numeric and inside the list, or parseInt or get throws.
     */
    public final void restoreTabSelection() {
        // 在恢复tabPlace和choosePlace的值的逻辑中更新Tab样式
        if ("1".equals(tabPlace)) {
            // 第一个Tab
            tabIndex = 1;
            // 设置Tab样式
            firstTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            firstTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            secondTabText.setBackground(null);
            secondTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            countLayout.setVisibility(View.GONE);
            firstRecyclerView.setVisibility(View.VISIBLE);
            secondRecyclerView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(choosePlace)) {
                int indexPlace = Integer.parseInt(choosePlace);
                int realChoosePlace = indexPlace - 1;
                if (realChoosePlace < 0) {
                    realChoosePlace = 0;
                }
                for (int i = 0; i < firstTabBeans.size(); i++) {
                    if (i == realChoosePlace) {
                        firstTabBeans.get(i).isChoose = true;
                    } else {
                        firstTabBeans.get(i).isChoose = false;
                    }
                }
                selectFirstTabItem(realChoosePlace);
            } else {
                for (int i = 0; i < firstTabBeans.size(); i++) {
                    if (i == 0) {
                        firstTabBeans.get(i).isChoose = true;
                    } else {
                        firstTabBeans.get(i).isChoose = false;
                    }
                }
                selectFirstTabItem(0);
            }

        } else {
            // 第二个Tab
            tabIndex = 2;
            // 设置Tab样式
            firstTabText.setBackground(null);
            firstTabText.setTextColor(getColor(cn.welbero.liangdibao.R.color.white));

            secondTabText.setBackground(getDrawable(R.drawable.tab_selected_background));
            secondTabText.setTextColor(getColor(R.color.nw_use_item_bg));

            countLayout.setVisibility(View.VISIBLE);
            firstRecyclerView.setVisibility(View.GONE);
            secondRecyclerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(choosePlace)) {
                int indexPlace = Integer.parseInt(choosePlace);
                int realChoosePlace = indexPlace - 1;
                if (realChoosePlace < 0) {
                    realChoosePlace = 0;
                }
                for (int i = 0; i < secondTabBeans.size(); i++) {
                    if (i == realChoosePlace) {
                        secondTabBeans.get(i).isChoose = true;
                    } else {
                        secondTabBeans.get(i).isChoose = false;
                    }
                }
                selectSecondTabItem(realChoosePlace);
            } else {
                for (int i = 0; i < secondTabBeans.size(); i++) {
                    if (i == 0) {
                        secondTabBeans.get(i).isChoose = true;
                    } else {
                        secondTabBeans.get(i).isChoose = false;
                    }
                }
                selectSecondTabItem(0);
            }
        }
    }

    /**
     * Reports the outcome of an Alipay one-off payment, "1" or "2", to the server. Code 2 shows
     * payFailTips, and code 4 shows payMemo, or payFailTips when the memo is empty. An empty body,
     * other codes and failed calls show nothing.
     */
    public final void submitNoAdOrder(String paymentResult) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiSetNoAdOrder> call = service.setNoAdOrderAlipay(apiToken, paymentResult);
        call.enqueue(new retrofit2.Callback<ApiSetNoAdOrder>() {
            @Override
            public void onResponse(Call<ApiSetNoAdOrder> call, Response<ApiSetNoAdOrder> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getCode() == 1) {
                    if (paymentResult.equals("1")) {
                        // 支付成功的情况
                        onSubscribeSuccess();
                    }
                } else if (response.body().getCode() == 2) {
                    showMessageDialog(payFailTips);
                } else if (response.body().getCode() == 4) {
                    // The memo from the last payment result takes priority over the generic
                    // failure text.
                    if (TextUtils.isEmpty(payMemo)) {
                        showMessageDialog(payFailTips);
                    } else {
                        showMessageDialog(payMemo);
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiSetNoAdOrder> call, Throwable t) {
                // 请求失败的处理
            }
        });
    }

    /**
     * 发起支付请求
     *
     * @param activity 当前的活动
     * @param price    价格
     * @param type     入口编号
     */
    public void doPay(Activity activity, String price, String type) {
        // price must be a numeric string. Zero shows the network error box and sends no order.
        if (Double.parseDouble(price) == 0) {
            showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            return;
        } else {
            // Opens the address form first, leaving the order to SubmitClickListener, for prices
            // 199, 1699, 100 or 1600, for the listed plan names, or for any second-tab item (a
            // non-empty selectedRightText). The price is compared as a double, so "199.0" matches
            // as well.
            if (Double.parseDouble(price) == 199 || Double.parseDouble(price) == 1699 ||
                    Double.parseDouble(price) == 100 || Double.parseDouble(price) == 1600
                    || "1699厘米级".equals(selectedPlan) || "99特价".equals(selectedPlan)
                    || "199套餐".equals(selectedPlan) || !TextUtils.isEmpty(selectedRightText)) {
                // 填写收货信息后再支付
                showAddressDialog(activity, price, type);
                return;
            }
            // The server order carries the price, the entry number, and the second-tab type and
            // description, which are empty for first-tab items.
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
            FarmApi service = retrofit.create(FarmApi.class);
            // payChannel 1 asks the server for an Alipay order string, and any other value asks
            // for WeChat prepay parameters.
            if (payChannel == 1) {
                Call<ApiSetNoAdPay> call = service.setNoAdAlipayType(apiToken, price, type, noAdDesc, noAdType);
                call.enqueue(new retrofit2.Callback<ApiSetNoAdPay>() {
                    @Override
                    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            String param = response.body().data.order_info;
                            startBackgroundTask(param);
                            Calendar calendar = Calendar.getInstance();
                            // Records in kv the time of the payment attempt and a flag. The same
                            // two keys are written by requestSubscribeAlipay and by the WeChat
                            // branch below.
                            kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                            kv.encode("getNoAdPayDetail_date_bool", true);
                        }
                        // The button is enabled again on every response, successful or not.
                        payButton.setClickable(true);
                    }

                    @Override
                    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                        // 处理请求失败的情况
                        showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                        payButton.setClickable(true);
                    }
                });
            } else {
                // The loading overlay covers the WeChat order request and is hidden in both
                // callbacks.
                loadingLayout.setVisibility(View.VISIBLE);
                Call<ApiSetNoAdPay> call = service.setSubscribeNoAdPayType(apiToken, price, type, noAdDesc, noAdType);
                call.enqueue(new Callback<ApiSetNoAdPay>() {
                    @Override
                    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                        // 处理响应
                        if (response.body() != null && response.body().getCode() == 1) {
                            // Copies each signed field from the server response into the WeChat
                            // PayReq as it is; the client computes none of them.
                            PayReq req = new PayReq();
                            // 设置参数
                            req.appId = response.body().getData().getAppid();
                            req.partnerId = response.body().getData().getPartnerid();
                            req.prepayId = response.body().getData().getPrepayid();
                            req.packageValue = response.body().getData().getPackage();
                            req.nonceStr = response.body().getData().getNoncestr();
                            req.timeStamp = response.body().getData().getTimestamp();
                            req.sign = response.body().getData().getSign();
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
                            // The request is sent only when WeChat is installed, and registerApp
                            // with the returned app id comes before sendReq. Without WeChat, a
                            // message is shown instead.
                            if (msgApi.isWXAppInstalled()) {
                                //将该app注册到微信
                                msgApi.registerApp(req.appId);
                                msgApi.sendReq(req); //调用sendReq方法将以上参数请求提交给微信
                                // Writes a marker under "WX" and the attempt time before control
                                // passes to WeChat.
                                kv.encode("WX", "屏蔽广告");
                                Calendar calendar = Calendar.getInstance();
                                kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                                kv.encode("getNoAdPayDetail_date_bool", true);

                            } else {
                                showResultDialog(context, "请安装微信软件稍后重试");
                            }

                        }
                        // Runs whether or not an order came back, so the overlay and button never
                        // stay in their busy state after a response.
                        loadingLayout.setVisibility(View.GONE);
                        payButton.setClickable(true);
                    }

                    @Override
                    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                        // 处理请求失败的情况
                        showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                        loadingLayout.setVisibility(View.GONE);
                        payButton.setClickable(true);
                    }
                });
            }
        }
    }


    /**
     * 请求订阅支付宝
     */
    public final void requestSubscribeAlipay(String price, String type, String itemMoney) {
        // Creates an Alipay order that pays and signs the plan in one step, sending the price,
        // plan type and the item's money. Code 1 records the attempt time, code 5 tells the user a
        // plan already exists, and other codes show nothing. The pay button is enabled again in
        // both callbacks.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiSetNoAdPay> call = service.setSubscribeAlipay(apiToken, price, type, itemMoney);
        call.enqueue(new retrofit2.Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    String param = response.body().data.order_info;
                    startBackgroundTask(param);
                    Calendar calendar = Calendar.getInstance();
                    kv.encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                    kv.encode("getNoAdPayDetail_date_bool", true);
                } else if (response.body() != null && response.body().getCode() == 5) {
                    // 已有订阅计划
                    showMessageDialog(alreadySubscribedTips);
                }
                payButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                // 处理请求失败的情况
                showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                payButton.setClickable(true);
            }
        });
    }

    /**
     * state=1支付成功
     */
    public final void onSubscribeSuccess() {

    }


    /**
     * 请求订阅签约
     */
    public final void requestSignSubscribe(String price, String type, String itemMoney) {
        // Asks the server for a signing link for the plan type and money. On code 1 it sets
        // resumeState to 1 and opens the returned URL, so onRestart queries the signing result
        // when the user comes back. Any other code is reported as already signed and a failure as
        // a network error; both clear resumeState.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldtool.example", true);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiSetNoAdPay> call = service.signSubscribeAlipay(apiToken, type, itemMoney);
        call.enqueue(new retrofit2.Callback<ApiSetNoAdPay>() {
            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    resumeState = 1;
                    String url = response.body().data.url;
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    resumeState = 0;
                    showResultDialog(context, "已经签约过了！！！");
                }
                payButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                // 处理请求失败的情况
                resumeState = 0;
                showResultDialog(context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
                payButton.setClickable(true);
            }
        });
    }

    public final void startBackgroundTask(String param) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes only the box held by showResultDialog; boxes opened by other methods are local to
        // them and are not closed here.
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }


    /**
     * 监听安卓物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回来源页面
            navigateBack();
            // Consuming the event stops the default back handling, since navigateBack has already
            // finished the page.
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Runs when the user comes back to this page. The signing result is queried only after
     * requestSignSubscribe opened its link (resumeState 1); otherwise the flag is kept at 0.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // 从签约页面返回后查询签约结果
        if (resumeState == 1) {
            querySubscribeManagerInfo();
        } else {
            resumeState = 0;
        }
    }

    /**
     * 选中tab1并赋值免广告的对应项
     */
    public final void selectFirstTabItem(int position) {
        // Applies a first-tab position to the shared payment fields and views. It always clears
        // the second-tab type, description and selectedRightText and hides the quantity row, but
        // fills everything else only when payIsFirst is 1, 2, 3 or 5. position must lie inside
        // firstTabBeans.
        noAdType = "";
        noAdDesc = "";
        countLayout.setVisibility(View.GONE);
        if (payIsFirst == 1 || payIsFirst == 2 || payIsFirst == 3 || payIsFirst == 5) {
            // 获取对应项
            if (firstTabBeans.get(position).payType != 0) {
                // Subscription items force the Alipay channel, hide freeLayout and show their tips
                // text.
                payChannel = 1;
                firstRadio.setImageResource(R.drawable.nw_ic_choose22);
                freeLayout.setVisibility(View.GONE);
                payTipsText.setVisibility(View.VISIBLE);
                // State 1 shows the full tips text. Otherwise, a type 3 item whose tips contain a
                // full-width comma shows only the piece after the first one, so "A，B" shows "B".
                if (payIsFirst == 1) {
                    payTipsText.setText(firstTabBeans.get(position).payTips);
                } else {
                    if (firstTabBeans.get(position).payTips.contains("，") && firstTabBeans.get(position).payType == 3) {
                        String[] split = firstTabBeans.get(position).payTips.split("，");
                        payTipsText.setText(split[1]);
                    } else {
                        payTipsText.setText(firstTabBeans.get(position).payTips);
                    }
                }

                payButton.setText(firstTabBeans.get(position).payButton);
            } else {
                // One-off items force the WeChat channel and show freeLayout with the second radio
                // ticked.
                payChannel = 2;
                firstRadio.setImageResource(R.drawable.nw_ic_un_choose22);
                freeLayout.setVisibility(View.VISIBLE);
                secondRadio.setImageResource(R.drawable.nw_ic_choose22);
                payTipsText.setVisibility(View.GONE);
                payButton.setText(firstTabBeans.get(position).payButton);
            }
            payInfoText.setVisibility(View.VISIBLE);
            payInfoText.setText(firstTabBeans.get(position).payInfo);

            firstImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.GONE);
            // 加载图片
            ImageLoaderUtil.loadOriginalSizeImage(context, firstImage, "http://images.fieldtool.example" + firstTabBeans.get(position).payImage, true, "/take_photo/",null);
            // The agreement tick is offered only for subscriptions, matching the check btn_pay
            // makes.
            if (firstTabBeans.get(position).payType != 0) {
                agreementLayout.setVisibility(View.VISIBLE);
            } else {
                agreementLayout.setVisibility(View.GONE);
            }
            // In state 1 a subscription charges first_money; every other case charges money.
            if (payIsFirst == 1) {
                if (firstTabBeans.get(position).payType != 0) {
                    currentPrice = firstTabBeans.get(position).first_money;
                } else {
                    currentPrice = firstTabBeans.get(position).money;
                }
            } else {
                currentPrice = firstTabBeans.get(position).money;
            }
            selectedIndex = position;
            // State 5 locks the pay button for first-tab items, and selectSecondTabItem unlocks
            // it.
            if (payIsFirst == 5) {
                payButton.setClickable(false);
            } else {
                payButton.setClickable(true);
            }
        }
        // Marks the selection as a first-tab one for btn_pay and doPay.
        selectedRightText = "";
    }

    /**
     * Applies a second-tab position. It copies the type, description, unit threshold and unit
     * price into fields, forces the WeChat channel, hides the agreement and pay info, resets the
     * quantity to 1 and shows the item's money as the total. position must lie inside
     * secondTabBeans.
     */
    public final void selectSecondTabItem(int position) {
        noAdType = secondTabBeans.get(position).no_ad_type;
        noAdDesc = secondTabBeans.get(position).desc;
        maxNum = secondTabBeans.get(position).maxNum;
        price = secondTabBeans.get(position).price;
        countLayout.setVisibility(View.VISIBLE);
        // Undoes the lock that selectFirstTabItem puts on the button in state 5.
        if (payIsFirst == 5) {
            if (!payButton.isClickable()) {
                payButton.setClickable(true);
            }
        }
        payChannel = 2;
        firstRadio.setImageResource(R.drawable.nw_ic_un_choose22);
        freeLayout.setVisibility(View.VISIBLE);
        secondRadio.setImageResource(R.drawable.nw_ic_choose22);
        payTipsText.setVisibility(View.GONE);
        payButton.setText(secondTabBeans.get(position).payButton);
        payInfoText.setVisibility(View.GONE);

        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.VISIBLE);
        // 加载图片
        ImageLoaderUtil.loadOriginalSizeImage(context, secondImage, "http://images.fieldtool.example" + secondTabBeans.get(position).payImage, true, "/take_photo/",null);

        agreementLayout.setVisibility(View.GONE);

        currentPrice = secondTabBeans.get(position).money;
        quantity = 1;
        countText.setText(String.valueOf(1));
        totalPriceText.setText(currentPrice);
        // btn_pay and doPay recognise a second-tab order by this value being non-empty.
        selectedRightText = secondTabBeans.get(position).right_text;
    }

    /**
     * Shows the page's main message box, keeping at most one open through the dialog field. Two
     * messages are matched by exact text. The network error resets the selection and leaves the
     * page on confirm. The permission message shows the title and opens this app's settings screen
     * on confirm.
     */
    public void showResultDialog(Context context, String message) {
        // 处理网络出错的情况
        if (message.equals("网络出错，请退出当前页面并确保网络连接后重试！！！") && !firstTabBeans.isEmpty()) {
            // Resetting to item 0 puts currentPrice and the channel back on the first plan. The
            // emptiness check avoids indexing an empty list before setupTabs has run.
            selectFirstTabItem(0);
        }

        // 关闭之前的对话框
        if (dialog != null) {
            // An earlier box is closed first, so repeated errors do not stack dialogs.
            dialog.dismissDialog();
            dialog = null;
        }

        // 创建并显示新的对话框
        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(
                R.layout.nw_message_dialog_layout,
                R.style.Theme_BaseDialogTheme,
                Gravity.CENTER,
                R.style.Theme_PianoBoxDialog,
                false);

        // 设置对话框内容
        TextView messageTextView = dialogView.findViewById(R.id.tv_feedback_title);
        messageTextView.setText(message);

        // 设置标题TextView
        TextView titleTextView = dialogView.findViewById(R.id.tv_hint_title);
        if (message.equals("请手动开启‘获取应用权限’再重试")) {
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // 去除分割线
        View view = dialogView.findViewById(R.id.iv_line_cform);
        view.setVisibility(View.GONE);

        // 设置确定按钮点击事件
        TextView cancelTextView = dialogView.findViewById(R.id.tv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.equals("请手动开启‘获取应用权限’再重试")) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else if (message.equals("网络出错，请退出当前页面并确保网络连接后重试！！！")) {
                    navigateBack();
                }
                // Closes the box after any navigation above.
                dialog.dismissDialog();
            }
        });

        // 点击标题关闭对话框
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    // Static accessors used by the area picker and order chain (AreaPickerOpener, ProvincePickListener,
    // CityPickListener, DistrictPickListener, SubmitClickListener, OrderSubmitCallback, NoAdPayCallback,
    // WxPayCallback).
    public static MMKV getKv(NoAd30Activity activity) {
        return activity.kv;
    }

    public static String getToken() {
        // Returns the static token loaded by the latest onCreate.
        return apiToken;
    }

    public static ConstraintLayout getLoadingView() {
        // Returns the overlay of the most recently created page, because the field is static.
        return loadingLayout;
    }

    public static List<ApiGetChinaArea.DataBean> getProvinceList(NoAd30Activity activity) {
        // Returns the live list, so changes made through it show up on this page.
        return activity.chinaAreas;
    }

    public static void setProvinceList(NoAd30Activity activity, List<ApiGetChinaArea.DataBean> chinaAreas) {
        // Replaces the list reference. A later fetchChinaAreas response clears and refills
        // whichever list is assigned at that moment.
        activity.chinaAreas = chinaAreas;
    }

    public static List<ApiFarmPlaceArea> getProvinceItems(NoAd30Activity activity) {
        return activity.provinces;
    }

    public static List<ApiFarmPlaceArea> getCityItems(NoAd30Activity activity) {
        return activity.cities;
    }

    public static List<ApiFarmPlaceArea> getDistrictItems(NoAd30Activity activity) {
        return activity.districts;
    }

    public static int getProvinceIndex(NoAd30Activity activity) {
        return activity.provinceIndex;
    }

    public static void setProvinceIndex(NoAd30Activity activity, int provinceIndex) {
        activity.provinceIndex = provinceIndex;
    }

    public static int getCityIndex(NoAd30Activity activity) {
        return activity.cityIndex;
    }

    public static void setCityIndex(NoAd30Activity activity, int cityIndex) {
        activity.cityIndex = cityIndex;
    }

    public static int getDistrictIndex(NoAd30Activity activity) {
        return activity.districtIndex;
    }

    public static void setDistrictIndex(NoAd30Activity activity, int districtIndex) {
        activity.districtIndex = districtIndex;
    }

    public static String getProvinceName(NoAd30Activity activity) {
        return activity.province;
    }

    public static void setProvinceName(NoAd30Activity activity, String province) {
        activity.province = province;
    }

    public static String getCityName(NoAd30Activity activity) {
        return activity.city;
    }

    public static void setCityName(NoAd30Activity activity, String city) {
        activity.city = city;
    }

    public static String getDistrictName(NoAd30Activity activity) {
        return activity.district;
    }

    public static void setDistrictName(NoAd30Activity activity, String district) {
        activity.district = district;
    }

    public static MyFarmChooseCityAdapter getCityAdapter(NoAd30Activity activity) {
        return activity.cityAdapter;
    }

    public static void setCityAdapter(NoAd30Activity activity, MyFarmChooseCityAdapter cityAdapter) {
        activity.cityAdapter = cityAdapter;
    }

    public static MyFarmChooseQuAdapter getDistrictAdapter(NoAd30Activity activity) {
        return activity.districtAdapter;
    }

    public static void setDistrictAdapter(NoAd30Activity activity, MyFarmChooseQuAdapter districtAdapter) {
        activity.districtAdapter = districtAdapter;
    }

    public static String getAddressCode(NoAd30Activity activity) {
        // Returns noAdDesc, the selected second-tab item's description, which is empty after a
        // first-tab selection.
        return activity.noAdDesc;
    }

    public static String getAreaCode(NoAd30Activity activity) {
        // Returns noAdType, which is likewise empty after a first-tab selection.
        return activity.noAdType;
    }

    public static void setOrderInfo(NoAd30Activity activity, String orderInfo) {
        activity.startBackgroundTask(orderInfo);
    }
}
