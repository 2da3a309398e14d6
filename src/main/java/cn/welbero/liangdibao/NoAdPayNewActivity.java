/*
 * Screen for buying ad removal: it shows yearly, lifetime and package options, fills prices from
 * an MMKV cache and starts a WeChat payment. onCreate binds views, caches the token and begins
 * loading the region tree. onResume fetches the order status, which switches between a purchase
 * layout and an upgrade layout that charges a price difference. Paying either calls the pay-type
 * endpoint directly or first opens an address dialog, whose picker listeners work through the
 * static accessors here. The token and loading overlay are static, so callbacks without an
 * activity reference reach them.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetOrderStatus;
import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NoAdPayNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read by the pay callbacks without an activity reference. It returns what onCreate last
     * decoded, which is an empty string when no token is saved.
     */
    public static String getApiToken() {
        return apiToken;
    }

    /**
     * The overlay is static and shared by every instance. It points at the view bound by the most
     * recent onCreate.
     */
    public static ConstraintLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * These static accessors take the activity as an argument so the picker listeners and network
     * callbacks in this package can read and write its fields. Each setter below returns the value
     * it stored.
     */
    public static LinearLayout getActivePanel(NoAdPayNewActivity activity) {
        return activity.activePanel;
    }

    public static LinearLayout getExpiredPanel(NoAdPayNewActivity activity) {
        return activity.expiredPanel;
    }

    public static RelativeLayout getPayLayout(NoAdPayNewActivity activity) {
        return activity.payLayout;
    }

    public static LinearLayout getChoicePanel(NoAdPayNewActivity activity) {
        return activity.choicePanel;
    }

    public static TextView getYearlyHint(NoAdPayNewActivity activity) {
        return activity.yearlyHint;
    }

    /**
     * The lists returned here are the live lists that the adapters hold. Clearing or adding
     * through them changes what the picker shows after a notify call.
     */
    public static List getProvinceItems(NoAdPayNewActivity activity) {
        return activity.provinceItems;
    }

    public static TextView getPlanHint(NoAdPayNewActivity activity) {
        return activity.planHint;
    }

    public static TextView getPackagePriceText(NoAdPayNewActivity activity) {
        return activity.packagePriceText;
    }

    public static TextView getYearlyPriceText(NoAdPayNewActivity activity) {
        return activity.yearlyPriceText;
    }

    public static TextView getSupplementText(NoAdPayNewActivity activity) {
        return activity.supplementText;
    }

    public static TextView getLifetimePriceText(NoAdPayNewActivity activity) {
        return activity.lifetimePriceText;
    }

    public static List getCityItems(NoAdPayNewActivity activity) {
        return activity.cityItems;
    }

    public static MMKV getMmkv(NoAdPayNewActivity activity) {
        return activity.mmkv;
    }

    public static List getDistrictItems(NoAdPayNewActivity activity) {
        return activity.districtItems;
    }

    public static List getProvinces(NoAdPayNewActivity activity) {
        return activity.provinces;
    }

    public static int getProvinceIndex(NoAdPayNewActivity activity) {
        return activity.provinceIndex;
    }

    public static MyFarmChooseQuAdapter getDistrictAdapter(NoAdPayNewActivity activity) {
        return activity.districtAdapter;
    }

    public static int setProvinceIndex(NoAdPayNewActivity activity, int i) {
        activity.provinceIndex = i;
        return i;
    }

    public static MyFarmChooseQuAdapter setDistrictAdapter(NoAdPayNewActivity activity, MyFarmChooseQuAdapter adapter) {
        activity.districtAdapter = adapter;
        return adapter;
    }

    public static String getProvinceName(NoAdPayNewActivity activity) {
        return activity.provinceName;
    }

    /**
     * Replaces the list object itself, and later lookups read whichever list is current.
     * fetchChinaArea instead refills the existing list in place.
     */
    public static List setProvinces(NoAdPayNewActivity activity, List list) {
        activity.provinces = list;
        return list;
    }

    public static String setProvinceName(NoAdPayNewActivity activity, String str) {
        activity.provinceName = str;
        return str;
    }

    public static int getDistrictIndex(NoAdPayNewActivity activity) {
        return activity.districtIndex;
    }

    public static MyFarmChooseCityAdapter getCityAdapter(NoAdPayNewActivity activity) {
        return activity.cityAdapter;
    }

    public static int setDistrictIndex(NoAdPayNewActivity activity, int i) {
        activity.districtIndex = i;
        return i;
    }

    public static MyFarmChooseCityAdapter setCityAdapter(NoAdPayNewActivity activity, MyFarmChooseCityAdapter adapter) {
        activity.cityAdapter = adapter;
        return adapter;
    }

    public static String getDistrictName(NoAdPayNewActivity activity) {
        return activity.districtName;
    }

    public static int getCityIndex(NoAdPayNewActivity activity) {
        return activity.cityIndex;
    }

    public static String setDistrictName(NoAdPayNewActivity activity, String str) {
        activity.districtName = str;
        return str;
    }

    public static int setCityIndex(NoAdPayNewActivity activity, int i) {
        activity.cityIndex = i;
        return i;
    }

    public static String getCityName(NoAdPayNewActivity activity) {
        return activity.cityName;
    }

    public static String setCityName(NoAdPayNewActivity activity, String str) {
        activity.cityName = str;
        return str;
    }
    /**
     * Both fields alias this activity. appContext is used for intents, dialogs and the package
     * check, and hostActivity for the status bar and activity reporting.
     */
    public Context appContext = this;
    public Activity hostActivity = this;
    public String provinceName;
    public String cityName;
    public String districtName;
    /**
     * Amount string sent to the server. It holds the tapped option's label text, or the computed
     * difference in upgrade mode, and startWeChatPay parses it as an int.
     */
    public String selectedAmount;
    /**
     * Set to 1 when payment starts from payLayout and to 0 from the pay button. startWeChatPay
     * opens the address dialog when it is 1.
     */
    public int areaPickRequired = 0;
    public MMKV mmkv;
    /**
     * Static so PayClickListener and PayOrderCallback can send it. It is set only in onCreate.
     */
    public static String apiToken;
    /**
     * Value of the "intent" extra. goBack uses it to decide whether to reopen HomeMenuActivity.
     */
    public String launchSource;
    /**
     * Region tree, filled from the server or from the MMKV cache. The three item lists below are
     * display rows derived from it, one level at a time.
     */
    public List<ApiGetChinaArea.DataBean> provinces = new ArrayList<>();
    public List<ApiFarmPlaceArea> provinceItems = new ArrayList<>();
    public MyFarmChooseCityAdapter cityAdapter;
    public List<ApiFarmPlaceArea> cityItems = new ArrayList<>();
    public MyFarmChooseQuAdapter districtAdapter;
    public List<ApiFarmPlaceArea> districtItems = new ArrayList<>();
    /**
     * A value of -1 means nothing is chosen yet. The picker listeners set these in province, city,
     * district order, and each later lookup indexes with the earlier ones.
     */
    public int provinceIndex = -1;
    public int cityIndex = -1;
    public int districtIndex = -1;
    public TextView yearlyPriceText;
    public TextView lifetimePriceText;
    public TextView packagePriceText;
    public RelativeLayout yearlyOption;
    public TextView yearlyLabel;
    public RelativeLayout lifetimeOption;
    public TextView lifetimeLabel;
    public RelativeLayout packageOption;
    public TextView packageLabel;
    public LinearLayout activePanel;
    public LinearLayout expiredPanel;
    public LinearLayout choicePanel;
    public TextView supplementText;
    /**
     * Static, so PayOrderCallback and WxPayCallback can show and hide it without holding the
     * activity.
     */
    public static ConstraintLayout loadingLayout;
    public RelativeLayout payLayout;
    public TextView payButton;
    public TextView yearlyHint;
    public TextView planHint;

    /**
     * Builds a single-button message dialog. The cancel button and its divider line are hidden,
     * and confirm only dismisses the dialog.
     */
    public static void showWeChatMissingDialog(Context context) {
        DialogHelper helper = new DialogHelper(context);
        View dialogView = helper.showMessageDialog(R.layout.dialog_message, R.style.dialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView contentText = dialogView.findViewById(R.id.content);
        contentText.setText("请安装微信软件稍后重试");
        TextView cancelButton = dialogView.findViewById(R.id.cancel);
        cancelButton.setVisibility(View.GONE);
        dialogView.findViewById(R.id.dialog_line).setVisibility(View.GONE);
        TextView confirmButton = dialogView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes every click registered in onCreate by view id. Ids that match no case fall
        // through to the default and do nothing.
        switch (view.getId()) {
            case R.id.back_pay_layout:
                goBack();
                return;
            case R.id.pay:
                // The pay button is disabled to block repeat taps. It is re-enabled right here
                // when WeChat is missing, and otherwise by the dialog's cancel button or the
                // network callbacks.
                payButton.setClickable(false);
                // Zero lets startWeChatPay skip the address dialog, unless the amount itself
                // requires the dialog.
                areaPickRequired = 0;
                if (isWeChatInstalled(appContext)) {
                    startWeChatPay(this, selectedAmount, "3");
                    return;
                } else {
                    showWeChatMissingDialog(appContext);
                    payButton.setClickable(true);
                    return;
                }
            case R.id.pay_layout:
                // From the pay layout the address dialog is always required.
                areaPickRequired = 1;
                payLayout.setClickable(false);
                if (isWeChatInstalled(appContext)) {
                    startWeChatPay(this, selectedAmount, "3");
                    return;
                } else {
                    showWeChatMissingDialog(appContext);
                    payLayout.setClickable(true);
                    return;
                }
            case R.id.yearly_option:// 包年
                // The amount is whatever text the label shows, which is either the cached price
                // written in onCreate or the layout's default text.
                selectedAmount = yearlyLabel.getText().toString();
                yearlyOption.setBackgroundResource(R.drawable.no_ad_option_selected_bg);
                lifetimeOption.setBackgroundResource(R.drawable.no_ad_option_bg);
                packageOption.setBackgroundResource(R.drawable.no_ad_option_bg);
                // The yearly choice shows only the yearly hint.
                choicePanel.setVisibility(View.GONE);
                planHint.setVisibility(View.GONE);
                yearlyHint.setVisibility(View.VISIBLE);
                return;
            case R.id.lifetime_option:// 终身
                selectedAmount = lifetimeLabel.getText().toString();
                lifetimeOption.setBackgroundResource(R.drawable.no_ad_option_selected_bg);
                yearlyOption.setBackgroundResource(R.drawable.no_ad_option_bg);
                packageOption.setBackgroundResource(R.drawable.no_ad_option_bg);
                // The lifetime choice shows the choice panel with neither hint.
                choicePanel.setVisibility(View.VISIBLE);
                yearlyHint.setVisibility(View.GONE);
                planHint.setVisibility(View.GONE);
                return;
            case R.id.no_ad_detail:
                startActivity(new Intent(appContext, NoAdPayDetailActivity.class));
                return;
            case R.id.package_option:// 套餐
                selectedAmount = packageLabel.getText().toString();
                packageOption.setBackgroundResource(R.drawable.no_ad_option_selected_bg);
                lifetimeOption.setBackgroundResource(R.drawable.no_ad_option_bg);
                yearlyOption.setBackgroundResource(R.drawable.no_ad_option_bg);
                choicePanel.setVisibility(View.VISIBLE);
                yearlyHint.setVisibility(View.GONE);
                // The package choice shows the choice panel together with the plan hint.
                planHint.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_no_ad_pay_new);
        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        // The token and the cached price string are read once, from the "measurement" MMKV
        // instance.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        String savedPriceData = mmkv.decodeString("config_no_ad_price_new", "");
        // Null when the activity was started without the extra. goBack treats that the same as
        // "Home".
        launchSource = getIntent().getStringExtra("intent");
        ConstraintLayout backButton = (ConstraintLayout) findViewById(R.id.back_pay_layout);
        backButton.setOnClickListener(this);
        TextView detailLabel = (TextView) findViewById(R.id.no_ad_detail);
        detailLabel.setOnClickListener(this);
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        yearlyOption = (RelativeLayout) findViewById(R.id.yearly_option);
        yearlyOption.setOnClickListener(this);
        yearlyLabel = (TextView) findViewById(R.id.yearly_price);
        TextView yearlyOriginalPrice = (TextView) findViewById(R.id.yearly_origin_price);
        // Strike-through marks the original prices. The flag is OR-ed in so the view's existing
        // paint flags are kept.
        yearlyOriginalPrice.setPaintFlags(yearlyOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        lifetimeOption = (RelativeLayout) findViewById(R.id.lifetime_option);
        lifetimeOption.setOnClickListener(this);
        lifetimeLabel = (TextView) findViewById(R.id.lifetime_price);
        TextView lifetimeOriginalPrice = (TextView) findViewById(R.id.lifetime_origin_price);
        lifetimeOriginalPrice.setPaintFlags(lifetimeOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        packageOption = (RelativeLayout) findViewById(R.id.package_option);
        packageOption.setOnClickListener(this);
        packageLabel = (TextView) findViewById(R.id.package_price);
        TextView packageOriginalPrice = (TextView) findViewById(R.id.package_origin_price);
        packageOriginalPrice.setPaintFlags(packageOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        activePanel = (LinearLayout) findViewById(R.id.active_layout);
        expiredPanel = (LinearLayout) findViewById(R.id.expired_layout);
        supplementText = (TextView) findViewById(R.id.tv_supplement_price);
        yearlyPriceText = (TextView) findViewById(R.id.tv_yearly_price);
        lifetimePriceText = (TextView) findViewById(R.id.tv_lifetime_price);
        packagePriceText = (TextView) findViewById(R.id.tv_package_price);
        TextView activeYearlyOriginPrice = (TextView) findViewById(R.id.tv_active_yearly_origin_price);
        activeYearlyOriginPrice.setPaintFlags(activeYearlyOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView activeLifetimeOriginPrice = (TextView) findViewById(R.id.tv_active_lifetime_origin_price);
        activeLifetimeOriginPrice.setPaintFlags(activeLifetimeOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView activePackageOriginPrice = (TextView) findViewById(R.id.tv_active_package_origin_price);
        activePackageOriginPrice.setPaintFlags(activePackageOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        payLayout.setOnClickListener(this);
        // Assigning the static overlay here points every callback at this instance's view.
        loadingLayout = (ConstraintLayout) findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);
        choicePanel = (LinearLayout) findViewById(R.id.action_layout);
        yearlyHint = (TextView) findViewById(R.id.tv_yearly_desc);
        planHint = (TextView) findViewById(R.id.tv_package_desc);
        // Region data starts loading early so the address picker can find it cached later. The
        // reply arrives asynchronously.
        fetchChinaArea();
        // entries are comma separated, each "type|price|original price"
        if (!savedPriceData.equals("")) {
            // Example: the entry "包年|98|198" sets the yearly label and yearly price text to 98,
            // and both yearly original prices to ￥198.
            String[] priceEntries = savedPriceData.split(",");
            for (int entryIndex = 0; entryIndex < priceEntries.length; entryIndex++) {
                String[] fields = priceEntries[entryIndex].split("\\|");
                // Entries with an unknown type or without exactly three fields leave the layout
                // defaults in place. fields[0] always exists because split returns at least one
                // element.
                if (fields[0].equals("包年") && fields.length == 3) {
                    yearlyLabel.setText(fields[1]);
                    yearlyOriginalPrice.setText("￥" + fields[2]);
                    yearlyPriceText.setText(fields[1]);
                    activeYearlyOriginPrice.setText("￥" + fields[2]);
                } else if (fields[0].equals("终身") && fields.length == 3) {
                    lifetimeLabel.setText(fields[1]);
                    lifetimeOriginalPrice.setText("￥" + fields[2]);
                    lifetimePriceText.setText(fields[1]);
                    activeLifetimeOriginPrice.setText("￥" + fields[2]);
                } else if (fields[0].equals("套餐") && fields.length == 3) {
                    packageLabel.setText(fields[1]);
                    packageOriginalPrice.setText("￥" + fields[2]);
                    packagePriceText.setText(fields[1]);
                    activePackageOriginPrice.setText("￥" + fields[2]);
                }
            }
        }
        // The default amount is the yearly label, which matches the yearly hint that onResume
        // shows first.
        selectedAmount = yearlyLabel.getText().toString();
        ActivityReporter.reportActivity(hostActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is consumed and sent through goBack, so the launch source decides the next
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the options to the yearly layout and hides the overlay, then fetches
        // the status again. So returning to this screen refreshes the purchase state.
        loadingLayout.setVisibility(View.GONE);
        choicePanel.setVisibility(View.GONE);
        planHint.setVisibility(View.GONE);
        yearlyHint.setVisibility(View.VISIBLE);
        fetchOrderStatus();
    }

    public void showAreaPicker(Activity activity, String paymentAmount, String paymentType) {
        // Opens the address dialog. Tapping the area field starts the province, city and district
        // picker chain, and confirm sends the address and then pays with the same amount and type.
        DialogHelper helper = new DialogHelper(activity);
        View dialogView = helper.showMessageDialog(R.layout.dialog_order_address, R.style.dialog, Gravity.CENTER, R.string.dialog_prompt, false);
        EditText receiverInput = dialogView.findViewById(R.id.receiver);
        EditText phoneInput = dialogView.findViewById(R.id.phone_number);
        TextView areaText = dialogView.findViewById(R.id.order_area);
        EditText addressInput = dialogView.findViewById(R.id.address_input);
        TextView cancelButton = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmButton = dialogView.findViewById(R.id.tv_confirm);
        LinearLayout pickerLayout = dialogView.findViewById(R.id.area_choose);
        RecyclerView provinceList = dialogView.findViewById(R.id.rv_farm_choose_sheng);
        RecyclerView cityList = dialogView.findViewById(R.id.rv_farm_choose_shi);
        RecyclerView districtList = dialogView.findViewById(R.id.rv_farm_choose_qu);
        areaText.setOnClickListener(new ProvincePickerOpener(this, areaText, pickerLayout, activity, provinceList, cityList, districtList));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling unlocks the pay button that the pay click disabled.
                payButton.setClickable(true);
                helper.dismissDialog();
            }
        });
        confirmButton.setOnClickListener(new PayClickListener(this, receiverInput, phoneInput, areaText, addressInput, paymentAmount, paymentType, activity, helper));
    }

    public void goBack() {
        String source = launchSource;
        // When the source is null or "Home", HomeMenuActivity is started before finishing. Any
        // other source just finishes.
        if (source != null) {
            if (source.equals("Home")) {
                startActivity(new Intent(appContext, HomeMenuActivity.class));
            }
            finish();
            return;
        }
        startActivity(new Intent(appContext, HomeMenuActivity.class));
        finish();
    }

    public void fetchChinaArea() {
        // On code 1 the province list is refilled in place, keeping the same list object, and
        // serialized to the "getChinaArea" MMKV key that ProvincePickerOpener reads. Other codes
        // and failures leave the existing data untouched.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    getProvinces(NoAdPayNewActivity.this).clear();
                    getProvinces(NoAdPayNewActivity.this).addAll(response.body().getData());
                    String jsonStr = new Gson().toJson(getProvinces(NoAdPayNewActivity.this));
                    getMmkv(NoAdPayNewActivity.this).encode("getChinaArea", jsonStr);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    public void fetchOrderStatus() {
        // Status 1 shows the purchase layout with the pay button. Statuses 2 and 3 show the
        // upgrade layout with payLayout. Any other status, or a failed call, leaves the views as
        // onResume set them.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getNoAdOrderPrice(getApiToken()).enqueue(new Callback<ApiGetOrderStatus>() {
            @Override
            public void onResponse(Call<ApiGetOrderStatus> call, Response<ApiGetOrderStatus> response) {
                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data.status == 1) {
                        getActivePanel(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        getExpiredPanel(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        payButton.setVisibility(View.VISIBLE);
                        getPayLayout(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        getChoicePanel(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        getYearlyHint(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        getPlanHint(NoAdPayNewActivity.this).setVisibility(View.GONE);
                    } else if (response.body().data.status == 2) {
                        getActivePanel(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        getExpiredPanel(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        payButton.setVisibility(View.GONE);
                        getPayLayout(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        getChoicePanel(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        getYearlyHint(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        getPlanHint(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        // The upgrade amount is the package price minus the yearly price, so 298
                        // and 98 give "200". Both texts must be plain integers for parseInt to
                        // succeed.
                        selectedAmount = "" + (Integer.parseInt(getPackagePriceText(NoAdPayNewActivity.this).getText().toString()) - Integer.parseInt(getYearlyPriceText(NoAdPayNewActivity.this).getText().toString()));
                        getSupplementText(NoAdPayNewActivity.this).setText("立补差价" + selectedAmount + "元");
                    } else if (response.body().data.status == 3) {
                        getActivePanel(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        getExpiredPanel(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        payButton.setVisibility(View.GONE);
                        getPayLayout(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        getChoicePanel(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        getYearlyHint(NoAdPayNewActivity.this).setVisibility(View.GONE);
                        getPlanHint(NoAdPayNewActivity.this).setVisibility(View.VISIBLE);
                        // Same as status 2, but the lifetime price is subtracted from the package
                        // price.
                        selectedAmount = "" + (Integer.parseInt(getPackagePriceText(NoAdPayNewActivity.this).getText().toString()) - Integer.parseInt(getLifetimePriceText(NoAdPayNewActivity.this).getText().toString()));
                        getSupplementText(NoAdPayNewActivity.this).setText("立补差价" + selectedAmount + "元");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetOrderStatus> call, Throwable t) {
            }
        });
    }

    public boolean isWeChatInstalled(Context context) {
        // Scans the installed packages for the WeChat package name. A null list counts as not
        // installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startWeChatPay(Activity payActivity, String paymentAmount, String paymentType) {
        // these orders go through the address dialog before paying
        if (Integer.parseInt(paymentAmount) == 199 || areaPickRequired == 1) {
            // paymentAmount must parse as an integer. Even from the pay button, where
            // areaPickRequired is 0, an amount of 199 routes to the address dialog.
            showAreaPicker(payActivity, paymentAmount, paymentType);
            return;
        }
        // The overlay stays up while the request runs. Both callbacks hide it and re-enable the
        // pay button.
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.setNoAdPayType(getApiToken(), paymentAmount, paymentType).enqueue(new Callback<ApiSetNoAdPay>() {
            @Override
            public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
                getLoadingLayout().setVisibility(View.GONE);
                payButton.setClickable(true);
            }

            @Override
            public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
                // On code 1 the server's signed fields are copied into a PayReq and sent through
                // the WeChat SDK. The app id is registered before the request is sent.
                if (response.body() != null && response.body().getCode() == 1) {
                    PayReq req = new PayReq();
                    req.appId = response.body().getData().getAppid();
                    req.partnerId = response.body().getData().getPartnerid();
                    req.prepayId = response.body().getData().getPrepayid();
                    req.packageValue = response.body().getData().getPackage();
                    req.nonceStr = response.body().getData().getNoncestr();
                    req.timeStamp = response.body().getData().getTimestamp();
                    req.sign = response.body().getData().getSign();
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(payActivity, null);
                    wxapi.registerApp(req.appId);
                    wxapi.sendReq(req);
                    // These MMKV keys record that an ad-removal payment was sent and when, in
                    // epoch milliseconds. They are written once the request is sent, not on a
                    // payment result.
                    getMmkv(NoAdPayNewActivity.this).encode("WX", "屏蔽广告");
                    Calendar calendar = Calendar.getInstance();
                    getMmkv(NoAdPayNewActivity.this).encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                    getMmkv(NoAdPayNewActivity.this).encode("getNoAdPayDetail_date_bool", true);
                }
                // Runs after any reply, whatever its code, so the overlay is hidden and the pay
                // button unlocked.
                getLoadingLayout().setVisibility(View.GONE);
                payButton.setClickable(true);
            }
        });
    }
}
