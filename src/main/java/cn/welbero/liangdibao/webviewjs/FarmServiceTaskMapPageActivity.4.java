package cn.welbero.liangdibao.webviewjs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.luck.picture.lib.permissions.PermissionChecker;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import lib.permission.core.PermissionHelper;
import lib.permission.core.runtime.PermissionRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen activity for the farm service task map. The members shown cover view binding, the
 * location permission prompt, trimming the DatePicker header, and the two share requests.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {

    /**
     * The same four permissions that hasLocationPermissions checks one by one. Keep both lists in
     * step, or the prompt may ask for a set that differs from the one tested.
     */
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};

    public LinearLayout bottomLayout;
    public ImageView backIcon, backButton;
    public RadioButton radioButton;

    public TextView allTab;


    public EditText areaEdit;
    public TextView customConfirmButton;
    public EditText searchEdit;
    public LinearLayout areaLayout;
    public TextView confirmButton;
    public ImageView closeButtonIcon;
    public TextView cityTextView;
    public TextView groupTab;
    public TextView cityText;
    public TextView areaText3;

    public TextView modeText;


    public RelativeLayout headerLayout;
    public TextView areaText2;
    public LinearLayout filterPanel;
    public LinearLayout dateRowPanel;
    public TextView addressText2;


    public ImageView clearIcon;
    public TextView countText;
    public TextView hintText;
    public TextView cancelText;
    public TextView districtAdapterItems;
    public ImageView moreIcon;
    public ImageView chooseIconThree;
    public ImageView chooseIconFour;
    public ImageView groupTabIcon;
    public MyFarmChooseQuAdapter districtAdapter;
    public LinearLayoutManager linearLayoutManager;

    public TextView cityAdapter;

    public LinearLayout bottomPanel2;
    public TextView acreageText;
    public TextView areaValue;
    public RelativeLayout bottomBar;
    /**
     * Starts as an empty string rather than null, so it can be read without a null check.
     */
    public String keyword = "";

    public LinearLayout cityPanel;
    public RecyclerView groupRecycler;
    public RecyclerView machineRecycler;
    public RecyclerView cityListView;

    public DialogHelper dialog;

    public LinearLayout cropLayout;
    public RecyclerView groupListView;
    public RecyclerView contentRecycler;

    public RecyclerView chooseRecyclerView;
    public ImageView areaTabIcon;
    public TextView addressText;

    public DatePicker datePicker;

    public int maxSelectCount = 0;

    public SlsLogger dataLoader;
    public FarmMapController adapter;
    public AMapLocationClient locationClient;
    public String apiToken;
    public int farmPointCount;
    public String extraText;


    /**
     * Both fields alias this. They are assigned in the constructor, so resource and service calls
     * through them only work once the activity has been attached, from onCreate on.
     */
    public Context context = this;
    public Activity mactivity = this;
    public Map<Integer, Drawable> drawableCache;

    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Starts at -1, which is outside any valid list index.
     */
    public int selectedDistrictIndex = -1;




    // 绑定视图
    public final void bindViews() {
        allTab = findViewById(R.id.tab_all);
        addressText2 = findViewById(R.id.address_text2);

        areaText3 = findViewById(R.id.area_text3);
        areaValue = findViewById(R.id.area_value);
        groupTab = findViewById(R.id.group_tab);

        backIcon = findViewById(R.id.back_icon);
        chooseIconThree = findViewById(R.id.chooseIcon_three);
        chooseIconFour = findViewById(R.id.chooseIcon_four);

        backButton = findViewById(R.id.back_button);
        cityPanel = findViewById(R.id.city_panel);
        groupRecycler = findViewById(R.id.group_recycler);
        machineRecycler = findViewById(R.id.machine_recycler);
        cityListView = findViewById(R.id.city_list_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        dateRowPanel = findViewById(R.id.date_row_panel);
        modeText = findViewById(R.id.mode_text);
        cityText = findViewById(R.id.city_text);
        areaText2 = findViewById(R.id.area_text2);
        
        groupListView = findViewById(R.id.group_list_view);
        
        cropLayout = findViewById(R.id.crop_layout);
        
        radioButton = findViewById(R.id.radiobutton);
        headerLayout = findViewById(R.id.header_layout);
        // Empty or "1" shows the header and "2" hides it. Any other value leaves the visibility
        // from the layout file. extraText must be set before bindViews runs.
        if (TextUtils.isEmpty(extraText)) {
            headerLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(extraText)) {
            headerLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(extraText)) {
            headerLayout.setVisibility(View.GONE);
            }
        filterPanel = findViewById(R.id.filter_panel);
        chooseRecyclerView = findViewById(R.id.choose_recyclerView);
        countText = findViewById(R.id.count_text);
        clearIcon = findViewById(R.id.clear_icon);
        hintText = findViewById(R.id.hint_text);
        groupTabIcon = findViewById(R.id.group_tab_icon);
        cityAdapter = findViewById(R.id.city_adapter);
        areaTabIcon = findViewById(R.id.area_tab_icon);
        cityTextView = findViewById(R.id.city_text_view);
        closeButtonIcon = findViewById(R.id.close_button_icon);
        areaEdit = findViewById(R.id.area_edit);
        cancelText = findViewById(R.id.cancel_text);
        districtAdapterItems = findViewById(R.id.district_adapter_items);
        acreageText = findViewById(R.id.acreage_text);
        moreIcon = findViewById(R.id.more_icon);
        bottomPanel2 = findViewById(R.id.bottom_panel2);
        contentRecycler = findViewById(R.id.content_recycler);
        confirmButton = findViewById(R.id.confirm_button);
        areaLayout = findViewById(R.id.area_layout);
        searchEdit = findViewById(R.id.search_edit);
        customConfirmButton = findViewById(R.id.custom_confirm_button);
        bottomBar = findViewById(R.id.bottom_bar);
        // adjustDatePicker dereferences this view straight away, so the layout must contain a
        // DatePicker with this id.
        datePicker = findViewById(R.id.permArea);
        adjustDatePicker(datePicker);
    }

    /**
     * 检查位置权限是否已经授予
     * @return 如果所有必需的权限都已授予，则返回true，否则返回false
     */
    public final boolean hasLocationPermissions() {
        // 检查所有必需的权限
        return PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.ACCESS_FINE_LOCATION) &&
               PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
               PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.ACCESS_WIFI_STATE) &&
               PermissionChecker.checkSelfPermission(mactivity, Manifest.permission.CHANGE_WIFI_STATE);
    }


    /**
     * 显示权限提示对话框
     * 当缺少必要权限时，显示提示对话框引导用户授予权限
     */
    public void showPermissionDialog() {
        // 检查是否已经拥有所有必需的权限
        if (!hasLocationPermissions()) {
            // 创建并显示权限提示对话框
            dialog = new DialogHelper(context);
            View dialogView = dialog.showConfigurableDialog(R.layout.dialog, Gravity.CENTER, true, true);
            TextView title = dialogView.findViewById(R.id.dialog_title);
            Button okButton = dialogView.findViewById(R.id.btn_ok);
            Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
            title.setText(getString(R.string.application));
            TextView message = dialogView.findViewById(R.id.tv_tip);
            message.setText(getString(R.string.permission_message));

            // 关闭对话框
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper is looked up again for every call. A null result means there is
                    // nothing to dismiss.
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }
                }
            });
            
            // 关闭对话框并请求权限
            cancelButton.setOnClickListener(new View.OnClickListener() {
                // Both permission outcomes only close the dialog. Granting or denying triggers
                // nothing else here.
                private void onDenied(List<String> permissions) {
                    // 对话框消失
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }
                }

                private void onGranted(List<String> permissions) {
                    // 对话框消失
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }

                }

                @Override
                public void onClick(View v) {
                    if (getMapOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                        getMapOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();
                    }
                    // 重新请求权限
                    PermissionRequest permissionRequest = PermissionHelper.with(getAppContext(FarmServiceTaskMapPageActivity.this)).runtime().permission(getLocationPermissions());
                    // Both listeners are registered before start(), so the result of the request
                    // reaches them.
                    permissionRequest.onDenied(permissions -> onDenied(permissions));
                    permissionRequest.onGranted(permissions -> onGranted(permissions));
                    permissionRequest.start();
                }
            });
        }

    }


    /**
     * 隐藏DatePicker的标题区域，并将日期部分的宽度改为自适应。
     */
    public final void adjustDatePicker(DatePicker datePicker) {

        // This walks the platform's internal DatePicker view tree. The cast assumes the first
        // child is a ViewGroup. A missing child or title returns without any change.
        ViewGroup root = (ViewGroup) datePicker.getChildAt(0);
        if(root == null)
            return;

        View title = root.getChildAt(0);
        if(title == null)
            return;

        // 标题区域可能是day_picker_selector_layout，也可能是date_picker_header
        int besideTitleViewId = context.getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        // Matches only when the first child is the platform's day_picker_selector_layout.
        // getIdentifier returns 0 when the platform has no such id.
        boolean isAndroid5WithEnglish = (besideTitleViewId == title.getId());
        if(isAndroid5WithEnglish){
            // 隐藏标题布局
            title.setVisibility(View.GONE);

            //重新设置root的LayoutParams
            ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
            rootLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            root.setLayoutParams(rootLayoutParams);

            //重新设置日期部分（day_picker_view_animator）的LayoutParams
            ViewGroup dayPickerViewAnimator = (ViewGroup) root.getChildAt(1);
            ViewGroup.LayoutParams dayPickerViewAnimatorLayoutParams = dayPickerViewAnimator.getLayoutParams();
            dayPickerViewAnimatorLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dayPickerViewAnimator.setLayoutParams(dayPickerViewAnimatorLayoutParams);

            // 只重新设置日期部分的第一个子视图
            View dayPickerView = dayPickerViewAnimator.getChildAt(0);
            ViewGroup.LayoutParams dayPickerViewLayoutParams = dayPickerView.getLayoutParams();
            dayPickerViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dayPickerView.setLayoutParams(dayPickerViewLayoutParams);

            // Returns early so the date_picker_header check below never runs for this layout.
            return;
        }

        // In the header layout only the title is hidden. The widths keep their original values.
        if (context.getResources().getIdentifier("date_picker_header", "id", "android") == title.getId()) {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * 显示分享号码输入对话框
     * @param share 分享ID
     * @param title 对话框标题
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showPhoneShareDialog(String share,String title) {
        // 1. 加载布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are dropped. The size is set
        // on the window below instead.
        View dialogView = inflater.inflate(R.layout.dialog_edit_phone, null, false);

        // 2. 创建对话框实例
        Dialog dialog = new Dialog(context);
        dialog.setContentView(dialogView); // 设置自定义布局
        dialog.setCanceledOnTouchOutside(true); // 点击外部可取消
        // setCancelable(false) runs after setCanceledOnTouchOutside(true). Because Dialog only
        // cancels on an outside touch while it is cancelable, the dialog closes only through the
        // buttons or a server response.
        dialog.setCancelable(false); // 不可通过返回键取消

        // 3. 配置窗口属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;       // 居中显示
        params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度填满屏幕
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
        window.setAttributes(params);

        // 4. 显示对话框
        dialog.show();

        // 5. 初始化控件并设置逻辑
        TextView tvTitle = dialogView.findViewById(2131302283);
        EditText etPhone = dialogView.findViewById(R.id.et_edit_phone);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_phone_confirm);
        TextView tvCancel = dialogView.findViewById(R.id.tv_phone_cancel);
        TextView tvError = dialogView.findViewById(R.id.tv_phone_Text);
        // 设置标题文本
        tvTitle.setText(title);

        // 确认按钮点击
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and length are checked. Any 11-character string passes, while 10
                // or 12 characters fail.
                String phone = etPhone.getText().toString();
                // 简单验证：确保输入不为空且长度为11位
                if (!TextUtils.isEmpty(phone) && 11 == phone.length()) {
                    // 手机号码检验通过，执行确认逻辑

                    SharedPreferences sp = getSharedPreferences("measurement", MODE_PRIVATE);
                    // A missing token gives an empty string, and the request is still sent.
                    String token = sp.getString("api_token", "");

                    RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class).saveOtherShare(token,share,phone).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            // The input dialog closes on any HTTP response, including error
                            // statuses whose body is null.
                            dialog.dismiss();

                            DialogHelper dialogHelper = new DialogHelper(getAppContext(FarmServiceTaskMapPageActivity.this));
                            // The result card is shown even when the body is null. In that case
                            // the text keeps the layout's default.
                            View dialogView = dialogHelper.showCardDialog(R.layout.dialog_remove, R.style.dialog_gravity, Gravity.CENTER, 2131821097, false);

                            // This local shadows the method's title parameter. From here on, title
                            // refers to the TextView.
                            TextView title = dialogView.findViewById(R.id.ss);
                            if (response.body() != null) {
                                // Only codes 1, 2, 4, 5 and 6 set a message. Any other code, such
                                // as 3, leaves the default text.
                                if (response.body().getCode() == 1){
                                    title.setText("\u5206\u4eab\u6210\u529f!!!");
                                }else if (response.body().getCode() == 2){
                                    title.setText("\u5206\u4eab\u5931\u8d25!!!");
                                }else if (response.body().getCode() == 4){
                                    title.setText("\u4e0d\u5b58\u5728\u8fd9\u4e2a\u5206\u4eab!!!");
                                }else if (response.body().getCode() == 5){
                                    title.setText("\u5df2\u5206\u4eab\u8fc7!!!");
                                }else if (response.body().getCode() == 6){
                                    title.setText("\u5206\u4eab\u5931\u8d25,\u624b\u673a\u53f7\u9519\u8bef!!!");
                                }
                            }
                            // The card layout carries extra fields that this result does not use,
                            // so they are hidden.
                            TextView sid = dialogView.findViewById(R.id.sid);
                            sid.setVisibility(View.GONE);
                            View tip = dialogView.findViewById(R.id.tip);
                            tip.setVisibility(View.GONE);

                            TextView confirm = dialogView.findViewById(R.id.bt_confirm);
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismissDialog();
                                }
                            });
                        }

                        // On a network failure nothing happens. The input dialog stays open and
                        // shows no message, so the user can retry.
                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                        }
                    });


                } else {
                    // 手机号码检验失败，显示提示信息
                    tvError.setVisibility(View.VISIBLE);
                    // The error line stays visible after later edits. It goes away only when the
                    // dialog closes.
                    tvError.setText("\u624b\u673a\u53f7\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");

                }
            }
        });

        // 取消按钮点击
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // 关闭
            }
        });
    }

    /**
     * 请求分享功能
     * 获取分享信息并生成分享链接
     *
     * @param shareCode 分享代码
     */
    public void requestShare(String shareCode) {
        // 从本地存储获取用户令牌
        SharedPreferences sp = getSharedPreferences("measurement", MODE_PRIVATE);
        // Reads the same preference file and key as showPhoneShareDialog.
        String token = sp.getString("api_token", "");

        // 构建分享API请求
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).saveShare(token, shareCode).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                // 检查响应数据结构，确保必要字段存在
                if (response.body() != null && response.body().getCode() == 1) {
                    String share = response.body().getData().getShare();
                    // The share value is appended as is, without URL encoding. For example, share
                    // "abc" gives ".../wechat/share?share=abc".
                    String url = "https://api.example/wechat/share?share=" + share;

                    // 从API响应中获取分享标题
                    String title = response.body().getData().getTitle();

                    // Passes both the extracted fields and the whole data object, so the record
                    // can use more than the share code and title.
                    FarmServiceTaskMapPageActivity.saveShareRecord(FarmServiceTaskMapPageActivity.this, share, title, response.body().getData(), url);

                }
            }

            // On failure nothing is saved and the user gets no feedback.
            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
            }
        });

    }

}
