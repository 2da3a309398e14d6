package cn.welbero.liangdibao.webviewjs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import e.u.a.b_2;
import e.u.a.j.f_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {

    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public TextView areaUnitText;
    public RecyclerView areaRecycler;
    public RelativeLayout areaLayout;
    public ImageView editIcon;
    public LinearLayout bottomBar;
    public ImageView clearIcon;
    public TextView confirmText;
    public LinearLayout descLayout;
    public ImageView dropIcon;
    public ImageView ivFieldIcon1;
    public EditText descInput;
    public ImageView deleteIcon;
    public TextView customConfirmView;
    public LinearLayout filterLayout;
    public RecyclerView groupRecycler;
    public DialogHelper geoHelper;
    public MMKV kvStore;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public FarmMapController layerHelper;
    // 高德定位客户端
    public AMapLocationClient locationClient;
    public TextView machineCountText;
    public ImageView backIcon;
    public RecyclerView materialRecycler;
    public TextView materialCountText;
    public RecyclerView cityRecycler;
    public ImageView cityArrowIcon;
    public TextView cityHint;
    public ImageView cityClearIcon;
    public String apiToken;
    public EditText searchInput;
    public TextView bottomText;
    public TextView areaLabel;
    public LinearLayout memberLayout;
    public RecyclerView memberRecycler;
    public TextView confirmPeopleButton;
    public DatePicker datePicker;
    public RelativeLayout bottomBar2;
    public ImageView closeIcon2;
    public TextView addressText;
    public LinearLayout chooseLayout;
    public LinearLayout bottomLayout;
    public TextView headerTitle;
    public TextView cityText2;
    public TextView areaText2;
    public RecyclerView groupRecycler2;
    public TextView hintText;
    public LinearLayout llServiceExtra;
    public TextView placeText;
    public TextView allText;
    public TextView contentText;
    public RadioButton allCheckBox;
    public TextView cropText;
    public String displayMode;
    public String selectedIds = "";
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>(); // 保存土块数据
    /**
     * A field initializer runs once the instance exists, so this is the activity itself and is
     * usable from the first lifecycle callback.
     */
    public Context context = this;
    public String selectedText = "";
    public int selectedIndex = -1;
    public Map<Integer, Drawable> iconCache;

    /**
     * Resolves every view and applies displayMode. displayMode must already be set when this runs,
     * or areaLayout stays visible.
     */
    public final void initViews() {
        placeText = findViewById(2131302036);
        allText = findViewById(2131302273);
        contentText = findViewById(2131302100);
        cropText = findViewById(2131302299);
        areaUnitText = findViewById(2131302179);
        editIcon = findViewById(2131298698);
        clearIcon = findViewById(2131298661);
        dropIcon = findViewById(2131298704);
        deleteIcon = findViewById(2131298682);
        filterLayout = findViewById(2131301316);
        groupRecycler = findViewById(2131301368);
        materialRecycler = findViewById(2131301369);
        cityRecycler = findViewById(2131301370);
        bottomLayout = findViewById(2131297987);
        chooseLayout = findViewById(2131300455);
        headerTitle = findViewById(2131302085);
        cityText2 = findViewById(2131302074);
        areaText2 = findViewById(2131302073);
        groupRecycler2 = findViewById(2131301385);
        llServiceExtra = findViewById(2131300454);
        allCheckBox = findViewById(2131298033);
        areaLayout = findViewById(2131301305);

        // 根据 displayMode 设置 areaLayout 的显示状态
        if (TextUtils.isEmpty(displayMode)) {
            // displayMode 为空时默认显示
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            // Only "1" and "2" are acted on. Any other non-empty value leaves areaLayout with
            // whatever visibility the layout gives it.
            if ("1".equals(displayMode)) {
                areaLayout.setVisibility(View.VISIBLE);
            } else if ("2".equals(displayMode)) {
                areaLayout.setVisibility(View.GONE);
            }
        }
        bottomBar = findViewById(2131300462);
        areaRecycler = findViewById(2131301421);
        confirmText = findViewById(2131302322);
        ivFieldIcon1 = findViewById(2131298714);
        machineCountText = findViewById(2131302320);
        backIcon = findViewById(2131298712);
        materialCountText = findViewById(2131302321);
        cityArrowIcon = findViewById(2131298713);
        cityHint = findViewById(2131302317);
        cityClearIcon = findViewById(2131298710);
        searchInput = findViewById(2131297914);
        bottomText = findViewById(2131302324);
        areaLabel = findViewById(2131302319);
        addressText = findViewById(2131302323);
        closeIcon2 = findViewById(2131298715);
        memberLayout = findViewById(2131300351);
        memberRecycler = findViewById(2131301379);
        confirmPeopleButton = findViewById(2131302088);
        descLayout = findViewById(2131300360);
        descInput = findViewById(2131297898);
        customConfirmView = findViewById(2131302103);
        bottomBar2 = findViewById(2131301312);
        datePicker = findViewById(2131297858);
        // Must run after datePicker is assigned just above. Moving it earlier passes null.
        hideDatePickerParts(datePicker);
    }

    /**
     * Shows the location-permission prompt. The settings button closes it and asks the system for
     * the permissions.
     */
    public void showPlotDialog() {

        // The dialog is built only when the location permission check fails. With permission
        // already granted, this method does nothing.
        if (!checkLocationPermission()) {
            geoHelper = new DialogHelper(context);
            View geoView = geoHelper.showConfigurableDialog(
                    2131493712,             // 自定义布局 ID
                    Gravity.CENTER,         // 居中显示
                    true,
                    true
            );
            // 绑定控件
            TextView btnOk = geoView.findViewById(2131302097);
            Button btnCancel = geoView.findViewById(2131297179);
            Button btnOpenSetting = geoView.findViewById(2131297180);
            btnOk.setText(getString(2131820866));
            TextView tvSubtitleTip = geoView.findViewById(2131301993);
            tvSubtitleTip.setText(getString(2131820930));
            // 设置事件

            btnCancel.setOnClickListener(v -> {
                // 关闭弹窗
                if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
            });
            btnOpenSetting.setOnClickListener(v -> {
                // 关闭弹窗并申请定位权限
                if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
                // The request is built from the activity's context and the location permission
                // list, then started below.
                f_2 request = b_2.j(getContext(this))
                        .a()
                        .a(getLocationPermissions());
                // The granted and denied callbacks both just close the prompt again. The null
                // check covers the case where no helper exists.
                request.c((permissions) -> {
                    if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
                });
                request.d((permissions) -> {
                    if (getGeoHelper(this) != null) getGeoHelper(this).dismissDialog();
                });
                request.start();

            });

        }


    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showShareDialog(String shareId, String shareTitle) {
        // 加载自定义的布局
        View dialogView = LayoutInflater.from(context).inflate(2131493281, null, false);

        // 创建 Dialog 对象
        Dialog dialog1 = new Dialog(context);
        dialog1.setContentView(dialogView);
        dialog1.setCanceledOnTouchOutside(true);
        // Set after setCanceledOnTouchOutside(true), so the dialog ends up not cancelable: back
        // presses and outside taps both leave it open. Only the cancel button or a server response
        // closes it. Swapping these two calls changes that.
        dialog1.setCancelable(false);

        // 设置 Dialog 的宽度为屏幕宽度
        Window window = dialog1.getWindow();
        // Width and gravity are applied after setContentView and before show(), so the first
        // layout already fills the screen width.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  // 设置为屏幕宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度适应内容
        window.setAttributes(layoutParams);

        // 显示 Dialog
        dialog1.show();

        // 在自定义布局中找到控件
        TextView shareTitleText = dialogView.findViewById(2131302283);
        EditText phoneNumberInput = dialogView.findViewById(2131297912);
        TextView submitBtn = dialogView.findViewById(2131302282);
        TextView cancelBtn = dialogView.findViewById(2131302278);
        TextView tipText = dialogView.findViewById(2131302279);

        // 设置分享标题
        shareTitleText.setText(shareTitle);

        // 提交按钮点击事件
        submitBtn.setOnClickListener(v -> {
            // 获取输入的手机号
            String phoneNumber = phoneNumberInput.getText().toString();

            // 校验手机号格式
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                // 手机号无效，显示提示
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("手机号有误，请重新输入！");
            } else {
                // 手机号有效，提交分享请求
                MMKV kv1 = MMKV.mmkvWithID("measurement");
                // The token comes from the "measurement" store. A missing key yields an empty
                // string, which is still sent.
                String apiToken = kv1.decodeString("api_token", "");
                // 使用 RetrofitFactory 创建 FarmApi 实例
                Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldmap.example", true);

                FarmApi farmApi = retrofit.create(FarmApi.class);

                // 调用分享给其他手机号的接口
                farmApi.saveOtherShare(apiToken, shareId, phoneNumber).enqueue(new Callback<ApiSaveOtherShare>() {
                    @Override
                    public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                        // 关闭当前弹窗
                        dialog1.dismiss();
                        // 显示确认对话框
                        DialogHelper messageDialog = new DialogHelper(getContext(FarmServiceTaskChoosePlotActivity.this));
                        View view1 = messageDialog.showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131821097, false);
                        // 获取 TextView 控件
                        TextView textView = view1.findViewById(2131297760);
                        // 根据响应码设置不同的文本
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                textView.setText("分享成功!!!");
                            } else if (response.body().getCode() == 2) {
                                textView.setText("分享失败!!!");

                            } else if (response.body().getCode() == 4) {
                                textView.setText("不存在这个分享!!!");
                            } else if (response.body().getCode() == 5) {
                                textView.setText("已分享过!!!");
                            } else if (response.body().getCode() == 6) {
                                textView.setText("分享失败,手机号错误!!!");
                            }
                        }
                        // 隐藏不需要显示的按钮
                        TextView btnNegative = view1.findViewById(2131297757);
                        // The negative and neutral buttons are hidden, so the positive button is
                        // the only way to close the message.
                        btnNegative.setVisibility(View.GONE);  // 隐藏“否”按钮

                        View btnNeutral = view1.findViewById(2131297761);
                        btnNeutral.setVisibility(View.GONE);  // 隐藏“中立”按钮

                        // 设置正面按钮的点击事件
                        TextView btnPositive = view1.findViewById(2131297762);
                        btnPositive.setOnClickListener(v -> {
                            messageDialog.dismissDialog();
                        });
                    }

                    @Override
                    public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                    }
                });


            }
        });

        // “取消”按钮点击事件
        cancelBtn.setOnClickListener(v -> dialog1.dismiss()); // 关闭弹窗
    }



    /**
     * Requests a share token for shareId and, on success, passes the token, title, data and built
     * link to saveShareInfo.
     */
    public void requestShareLink(String shareId) {
        // kvStore must be set before this call. An empty default token is sent as is.
        String apiToken = kvStore.decodeString("api_token", "");
        // 使用 RetrofitFactory 创建 FarmApi 实例
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldmap.example", false);

        FarmApi farmApi = retrofit.create(FarmApi.class);

        farmApi.saveShare(apiToken, shareId).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                // Only code 1 produces a link. A null body or any other code ends silently with
                // nothing saved.
                if (response.body() != null && response.body().getCode() == 1) {
                    String share = response.body().getData().getShare();
                    // 生成链接
                    String shareLink = "https://api.fieldmap.example/wechat/share?share=" + share;
                    String shareTitle = response.body().getData().getTitle();
                    // 保存分享信息
                    saveShareInfo(FarmServiceTaskChoosePlotActivity.this, share, shareTitle,
                            response.body().getData(), shareLink);
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {

            }
        });
    }




}
