/*
 * Shows a filterable list of farm-service tasks with completion rings, plus a side menu for
 * navigation, a daily sign-in by location, and a delete mode. onCreate restores the last filters
 * from the "measurement" MMKV store, initView binds the views, and initData starts a chain of
 * Retrofit calls. The chain loads members, content types, owners, years, statuses and machines,
 * and each step starts the next from its onResponse before loadTasks runs. An onFailure ends the
 * chain, but a non-1 code moves on. Pickers and onClick change the filter fields and call
 * loadTasks, which saves them back to MMKV.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.TaskListTopAdapter;
import cn.welbero.liangdibao.farmService.view.StackedRingProgressBar;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.util.ApiTaskListTop;
import cn.welbero.liangdibao.util.ApiTaskMachine;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapOwner;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.util.ApiTaskStatus;
import cn.welbero.liangdibao.util.ApiTaskYear;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseFilterMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseFilterStatusAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseOwnerAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseStatusAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseYearAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskRingAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.image.ImageSignature;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import support.util.DensityUtil;
import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every filter, date, sort, delete, confirm and add-task view registered in initView uses this
 * activity as its click listener, so all of them go through the one onClick switch. Picker rows
 * and side-menu entries use their own anonymous listeners instead.
 */
public class FarmServiceTaskListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * showPermissionDialog requests these four permissions together as one runtime request.
     * hasLocationPermissions checks the same four one by one and needs all of them granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Stored in signType when the user confirms the sign-in dialog. The location listener calls
     * signIn only while signType equals this value, and signIn sets signType back to -1 in both
     * its callbacks. As a result, a single confirmation leads to at most one sign request for each
     * location fix that reaches the listener with the flag still set.
     */
    private static final int SIGN_IN = 1;

    /**
     * Created on the first code-1 task load that has rows and attached to machineRecyclerView. It
     * shows the three summary rows for area, plots and task sheets that are held in
     * statsDataBeanList. Later loads only refresh it.
     */
    public MyFarmServiceTaskRingAdapter ringStatsAdapter;
    public RelativeLayout memberButton;
    public TextView memberLabel;
    public ImageView memberArrow;
    public TextView ownerConfirmText;
    public TextView dateResetText;
    public TextView confirmDateText;
    public TextView endDateText;
    public TextView startDateText;
    public TextView statusLabel;
    public ImageView statusArrow;
    public MyFarmServiceTaskChooseStatusAdapter statusAdapter;
    public MyFarmServiceTaskChooseFilterStatusAdapter statusPickerAdapter;
    public TextView contentLabel;
    public ImageView contentArrow;
    /**
     * Opened as the "measurement" MMKV store. It holds the API token, the six saved filters, the
     * last location fields, the cached role, the last sign date, and the status and year picks,
     * all under plain string keys.
     */
    public MMKV mmkv;
    public String apiToken;
    public ConstraintLayout topLayout;
    public RecyclerView taskListRV;
    public TaskListTopAdapter mTaskListTopAdapter;
    public LinearLayoutManager linearLayoutManager;
    /**
     * The same list instance is handed to TaskListTopAdapter, so clearing or refilling it here is
     * what the adapter shows after a notify. Each row's isSelect flag drives delete mode.
     */
    public List<ApiTaskListTop.DataDataBean.ListDataBean> taskList = new ArrayList<>();
    public RelativeLayout machineButton;
    /**
     * The first three filters start as "" and mean "no filter". machineFilter, statusFilter and
     * yearFilter start as null until onCreate restores them or a picker sets them. All six are
     * passed to getTaskListV2 exactly as loadTasks leaves them.
     */
    public String typeFilter = "";
    public String memberFilter = "";
    public String ownerFilter = "";
    public String machineFilter;
    public String statusFilter;
    public String yearFilter;
    public TextView machineLabel;
    public ImageView machineArrow;
    public LinearLayout filterPanel;
    public RecyclerView resultRecyclerView;
    public ImageView ownerArrow;
    public RelativeLayout ownerButton;
    public TextView ownerLabel;
    public TextView deleteToggleText;
    /**
     * An empty string means no date range. They are set to real values only after the confirm
     * button has checked that the start date is earlier than the end date.
     */
    public String startDate = "";
    public String endDate = "";
    public RelativeLayout contentButton;
    public LinearLayout deleteBar;
    public RelativeLayout dateButton;
    public TextView dateLabel;
    public ImageView dateArrow;
    public LinearLayout filterFooter;
    public RelativeLayout datePickerLayout;
    public DatePicker dateWheelPicker;
    public CheckBox selectAllCheckBox;
    public TextView deleteButton;
    public LinearLayout emptyStateLayout;
    public RelativeLayout statusButton;
    public List<ApiTaskMapOwner.DataDataBean> ownerList = new ArrayList<ApiTaskMapOwner.DataDataBean>();
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<ApiTaskMember.DataDataBean>();
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<ApiTaskMapContent.DataDataBean>();
    public MyFarmServiceTaskChooseOwnerAdapter ownerPickerAdapter;
    public MyFarmServiceTaskChoosePeopleAdapter memberPickerAdapter;
    public MyFarmServiceTaskChooseContentAdapter contentPickerAdapter;
    public RelativeLayout resetButton;
    public View sideMenuLayout;
    public View menuCloseArea;
    /**
     * Guards showMenu and hideMenu so that repeated taps do not start a second slide animation in
     * the same direction.
     */
    public boolean isSliderMenuOpen = false;
    public View drawerOverlay;
    /**
     * todayDate is built when the sign-in entry is tapped and is written as "sign_date" after a
     * successful sign. signDate holds the stored value that it is compared against.
     */
    public String todayDate;
    public String signDate;
    /**
     * -1 means no sign-in is pending. SIGN_IN means the next usable location fix should send the
     * sign request.
     */
    public int signType = -1;
    public String userRole = "";
    /**
     * Holds the sign-in dialog opened from the side menu. signIn dismisses it on success, and the
     * next tap on the sign-in entry dismisses and replaces it.
     */
    public DialogHelper dialogHelper;
    public RecyclerView yearPickerList;
    public RelativeLayout yearButton;
    public RelativeLayout addTaskButton;
    /**
     * Used only inside the task-load callback to number repeated tasks. The first pass adds one
     * per matching row, and the second pass appends the count and steps it down. With three "播种"
     * rows, the count rises to 4, the rows become "播种4", "播种3" and "播种2", and the count ends at 1
     * again, ready for the next load.
     */
    public int sowingCount = 1;
    public int fertilizeCount = 1;
    public int seedCheckCount = 1;
    public int weedingCount = 1;
    public List<ApiTaskMapContent.DataDataBean> statsDataBeanList = new ArrayList<ApiTaskMapContent.DataDataBean>();
    public StackedRingProgressBar ringProgressBar;
    public LinearLayout ringLayout;
    public ImageView headIcon;
    public TextView userNameTV;
    public TextView userGroupTV;

    public List<ApiTaskYear.DataDataBean> yearList = new ArrayList<>();
    public List<ApiTaskStatus.DataDataBean> statusList = new ArrayList<>();
    public TextView yearLabel;
    public ImageView yearArrow;
    public MyFarmServiceTaskChooseYearAdapter yearPickerAdapter;
    public RecyclerView statusPickerList;
    public RecyclerView machineRecyclerView;
    public List<ApiTaskMachine.DataDataBean> machineList = new ArrayList<>();
    public MyFarmServiceTaskChooseFilterMachineAdapter machineAdapter;

    /**
     * Raw values read from MMKV in onCreate. The load methods compare them with the fetched lists
     * to mark the stored entry as chosen and to set its label text.
     */
    public String memberFilterStr;
    public String typeFilterStr;
    public String machineFilterStr;
    public String ownerFilterStr;
    public String yearFilterStr;
    public String statusFilterStr;

    public String startDateStr;
    public String endDateStr;
    public LinearLayout sortMenuLayout;
    public TextView sortButton;
    /**
     * Toggled by the sort button. A tap while it is 0 shows the sort panel, turns the button black
     * and sets it to 1. A tap while it is 1 hides the panel, turns the button orange and sets it
     * to 0.
     */
    public int currentSortType = 1;
    /**
     * Kept so that startLocation can destroy a previous client before it creates a new one, and so
     * that onDestroy can release it.
     */
    private AMapLocationClient locationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_task_list);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(this);

        //筛选条件保存在MMKV中，从详情回到列表时按保存的筛选条件加载
        mmkv = MMKV.mmkvWithID("measurement");
        // The token defaults to "" so the Retrofit calls and the avatar checks in initSideMenu
        // never see null from this read.
        apiToken = mmkv.decodeString("api_token", "");
        memberFilterStr = mmkv.decodeString("member_filter");
        typeFilterStr = mmkv.decodeString("type_filter");
        machineFilterStr = mmkv.decodeString("machine_filter");
        ownerFilterStr = mmkv.decodeString("owner_filter");
        yearFilterStr = mmkv.decodeString("year_filter");
        statusFilterStr = mmkv.decodeString("status_filter");

        // A stored empty string leaves the field default in place. An empty member, type or owner
        // filter stays "", and an empty machine, status or year filter stays null.
        if (!TextUtils.isEmpty(memberFilterStr)) {
            memberFilter = memberFilterStr;
        }
        if (!TextUtils.isEmpty(typeFilterStr)) {
            typeFilter = typeFilterStr;
        }
        if (!TextUtils.isEmpty(machineFilterStr)) {
            machineFilter = machineFilterStr;
        }
        if (!TextUtils.isEmpty(ownerFilterStr)) {
            ownerFilter = ownerFilterStr;
        }
        if (!TextUtils.isEmpty(yearFilterStr)) {
            yearFilter = yearFilterStr;
        }
        if (!TextUtils.isEmpty(statusFilterStr)) {
            statusFilter = statusFilterStr;
        }


        // initView must run before initData, because the network callbacks started there write
        // into the labels, lists and adapters that initView looks up.
        initView();

        initData();

        ActivityReporter.reportActivity(this);
    }


    /**
     * Finishing here means the task list does not stay on the back stack under the statistics
     * screen.
     */
    public final void openStatistics() {
        Intent freeIntent = new Intent(FarmServiceTaskListActivity.this, FarmServiceTaskStatisticsListActivity.class);
        startActivity(freeIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openStatistics();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                openStatistics();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The role fetch and the filter chain start together and do not wait for each other. The role
     * is needed only later, when the user taps the sign-in entry.
     */
    public final void initData() {

        //判断是否已经有角色，没有就去获取最新的角色
        userRole = mmkv.decodeString("role_value");
        // A stored literal "null" is treated like a missing role, so the role is fetched again
        // from the server.
        if (TextUtils.isEmpty(userRole) || "null".equals(userRole)) {
            loadUserRole();
        }

        //依次获取成员、类型、地主、年度、状态、机器列表，最后获取任务列表
        loadMembers();
    }

    /**
     * Explains why location is needed before the system request runs. Cancel only closes the
     * dialog. Commit closes it and then starts the runtime permission request. On grant, location
     * starts, and a pending sign-in goes ahead from the next usable fix.
     */
    public void showPermissionDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View wrapView = dialog.showConfigurableDialog(R.layout.dialog_layout_center_style1,
                Gravity.CENTER, true, true);

        TextView titleTV = wrapView.findViewById(R.id.common_alert_dialog_title);
        Button cancelBT = wrapView.findViewById(R.id.common_alert_dialog_OldMan_Cancel_BT);
        Button OldMan_CommitBT = wrapView.findViewById(R.id.common_alert_dialog_OldMan_Commit_BT);

        titleTV.setText(getString(R.string.group_permission1));
        TextView group_permission2 = wrapView.findViewById(R.id.group_permission2);
        group_permission2.setText(getString(R.string.group_sign_hint));
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });
        OldMan_CommitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                //判断权限
                PermissionRequest request = PermissionHelper.with(FarmServiceTaskListActivity.this)
                        .runtime()
                        .permissions(LOCATION_PERMISSIONS);
                // The dialog is already dismissed by this point. The extra dismiss calls in both
                // results only repeat that step.
                request.onGranted(permissions -> {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    startLocation();
                    if (signType == SIGN_IN) {
                        Toast.makeText(FarmServiceTaskListActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                    }
                });
                request.onDenied(permissions -> {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    Toast.makeText(FarmServiceTaskListActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
                });
                request.start();
            }
        });

    }

    /**
     * Each permission is checked separately and joined with &&. If any one of them is missing, the
     * sign-in flow goes through showPermissionDialog instead of starting location directly.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(FarmServiceTaskListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(FarmServiceTaskListActivity.this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(FarmServiceTaskListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(FarmServiceTaskListActivity.this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Sends the position that the location listener has just stored in MMKV. When no fix has been
     * stored yet, the coordinates fall back to "0" and the city to "".
     */
    public final void signIn() {
        String apiToken = mmkv.decodeString("api_token", "");
        String currentLat = mmkv.decodeString("current_lat", "0");
        String currentLng = mmkv.decodeString("current_lng", "0");
        String currentCity = mmkv.decodeString("current_city", "");
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        Call<ApiSign> call = api.setSign(apiToken, currentLat, currentLng, currentCity);
        call.enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                //取消签到标志
                signType = -1;
                // Only code 1 records today as signed and closes the dialog. Any other code only
                // clears the flag, leaves the dialog open and shows no message.
                if (response.body() != null && response.body().getCode() == 1) {
                    dialogHelper.dismissDialog();
                    // The side menu compares this stored date with the current date to decide
                    // between the sign dialog and the "already signed" toast.
                    mmkv.encode("sign_date", todayDate);
                    Toast.makeText(FarmServiceTaskListActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                //取消签到标志
                signType = -1;
                Toast.makeText(FarmServiceTaskListActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Releases the AMap client so it stops reporting to a listener whose activity is gone.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Each call builds a fresh client in continuous, high-accuracy mode. The listener stores the
     * first fix with a positive accuracy, signs in if a sign-in is pending, and then stops that
     * client.
     */
    public void startLocation() {
        // The AMap privacy-show and privacy-agree calls come before the client is created.
        AMapLocationClient.updatePrivacyShow(FarmServiceTaskListActivity.this, true, true);
        AMapLocationClient.updatePrivacyAgree(FarmServiceTaskListActivity.this, true);
        try {
            // 初始化定位
            if (locationClient != null) {
                // Destroying any earlier client first means repeated sign taps never leave two
                // clients running.
                locationClient.onDestroy();
            }
            AMapLocationClient mLocationClient = new AMapLocationClient(FarmServiceTaskListActivity.this);
            locationClient = mLocationClient;
            // 初始化AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Callbacks with zero accuracy are ignored without stopping, so the continuous
                    // mode keeps trying until a usable fix arrives.
                    if (location.getAccuracy() > 0) {
                        String returnCity = location.getProvince();

                        String city = location.getCity();
                        // Cuts the city name at its first "市". "杭州市" becomes "杭州", and anything
                        // after that character is dropped as well.
                        if (city.contains("市")) {
                            int index = city.indexOf("市");
                            city = city.substring(0, index);
                        }

                        String returnArea = location.getDistrict();

                        mmkv.encode("core_district", returnArea);
                        // The district and the city are always overwritten, but the province is
                        // kept from the last fix when this fix reports an empty one.
                        if (!returnCity.equals("")) {
                            mmkv.encode("core_province", returnCity);
                        }
                        mmkv.encode("core_city", city);

                        mmkv.encode("current_city", location.getAddress());
                        mmkv.encode("current_lat", String.valueOf(location.getLatitude()));
                        mmkv.encode("current_lng", String.valueOf(location.getLongitude()));
                        //签到
                        if (signType == SIGN_IN) {
                            signIn();
                        }
                        //定位成功，就停止定位，不然一直都在定位，会耗电
                        mLocationClient.stopLocation();
                    }
                }
            };

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationListener(mLocationListener);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置高精度模式
            mLocationOption.setOnceLocation(false); // 持续定位

            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills userRole from the home info call and caches it under "role_value" for later screens.
     * On a non-1 code or a failed call, userRole keeps its old value, so the sign-in role check in
     * the side menu can fail without any message.
     */
    public final void loadUserRole() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiGetHome> call = api.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body() != null && response.body().code == 1) {
                    mmkv.encode("role_value", response.body().data.role);
                    userRole = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up every view, builds the side menu and the task adapter, and routes the buttons to
     * onClick. It relies on mmkv and apiToken already being set in onCreate, because initSideMenu
     * reads both.
     */
    public final void initView() {
        topLayout = findViewById(R.id.top_layout_id);
        emptyStateLayout = (LinearLayout) findViewById(R.id.lay_empty_state);
        taskListRV = findViewById(R.id.task_rv_id);
        deleteToggleText = findViewById(R.id.task_delete_text_id);
        deleteBar = (LinearLayout) findViewById(R.id.delete_bar_id);
        selectAllCheckBox = findViewById(R.id.select_all_cb_id);
        deleteButton = findViewById(R.id.delete_button_id);

        machineButton = findViewById(R.id.machine_button_id);
        machineLabel = findViewById(R.id.machine_text_id);
        machineArrow = findViewById(R.id.machine_arrow_id);

        ownerButton = findViewById(R.id.owner_button_id);
        ownerLabel = findViewById(R.id.owner_text_id);
        ownerArrow = findViewById(R.id.owner_arrow_id);

        memberButton = findViewById(R.id.member_button_id);
        memberLabel = findViewById(R.id.member_text_id);
        memberArrow = findViewById(R.id.member_arrow_id);

        contentButton = findViewById(R.id.content_button_id);
        contentLabel = findViewById(R.id.content_text_id);
        contentArrow = findViewById(R.id.content_arrow_id);

        dateButton = findViewById(R.id.data_button_id);
        dateLabel = findViewById(R.id.data_text_id);
        dateArrow = findViewById(R.id.data_arrow_id);

        statusButton = findViewById(R.id.status_button_id);
        statusLabel = findViewById(R.id.state_text_id);
        statusArrow = findViewById(R.id.state_arrow_id);
        statusPickerList = findViewById(R.id.state_list);

        resetButton = findViewById(R.id.reset_button_id);

        yearButton = findViewById(R.id.year_button_id);
        yearLabel = findViewById(R.id.year_text_id);
        yearArrow = findViewById(R.id.year_arrow_id);
        yearPickerList = findViewById(R.id.year_list);
        filterPanel = findViewById(R.id.filter_panel_id);
        resultRecyclerView = findViewById(R.id.filter_recycler_id);
        filterFooter = findViewById(R.id.filter_footer_id);

        startDateText = findViewById(R.id.start_date_text_id);
        endDateText = findViewById(R.id.end_date_text_id);
        confirmDateText = findViewById(R.id.confirm_text_id);
        dateResetText = findViewById(R.id.reset_text_id);
        addTaskButton = findViewById(R.id.add_task_button_id);


        ownerConfirmText = findViewById(R.id.owner_confirm_text_id);

        //绘制环形图
        ringProgressBar = findViewById(R.id.task_list_ring_progress);
        // The margin between the rings is 10 dp, converted to pixels so the gap looks the same on
        // every screen density.
        ringProgressBar.setMarginNum((int) DensityUtil.dpToPx(10.0F));

        ringLayout = findViewById(R.id.task_list_ring_l);
        machineRecyclerView = (RecyclerView) findViewById(R.id.machine_stats_recycler_view);

        initSideMenu();

        datePickerLayout = findViewById(R.id.date_filter_layout_id);
        dateWheelPicker = findViewById(R.id.date_selection_wheel_id);
        // Trims the DatePicker's built-in header before it is first shown.
        adjustDatePicker(dateWheelPicker);

        sortButton = findViewById(R.id.selectSort);
        sortMenuLayout = findViewById(R.id.sortFilterPanelId);

        // A range is restored only if one of these strings has text. The text view and the date
        // field are then both set, so what is shown matches what loadTasks sends.
        if (!TextUtils.isEmpty(startDateStr)) {
            startDateText.setText(startDateStr);
            startDate = startDateStr;
        }

        if (!TextUtils.isEmpty(endDateStr)) {
            endDateText.setText(endDateStr);
            endDate = endDateStr;
        }


        linearLayoutManager = new LinearLayoutManager(this);
        mTaskListTopAdapter = new TaskListTopAdapter(this, taskList);
        taskListRV.setLayoutManager(linearLayoutManager);
        taskListRV.setAdapter(mTaskListTopAdapter);

        // Applies the checkbox state to every loaded row and redraws the list. Rows loaded later
        // keep whatever isSelect value they arrived with.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < taskList.size(); i++) {
                    taskList.get(i).isSelect = isChecked;
                }
                mTaskListTopAdapter.notifyDataSetChanged();
            }
        });
        // Opens the task detail for the tapped row. It passes the id as a string, the whole row as
        // Gson JSON, and the creation date and farm area as separate extras. Then this activity
        // finishes, and the filters saved by the last loadTasks stay in MMKV for the next list
        // instance.
        mTaskListTopAdapter.setListener(new TaskListTopAdapter.OnTaskActionListener() {
            @Override
            public void onItemClick(int position) {
                //跳转作业详情
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceTaskDetailsActivity.class);
                intent.putExtra("id", "" + taskList.get(position).id);
                intent.putExtra("list_jump", "task_list");
                String updateData = new Gson().toJson(taskList.get(position));
                intent.putExtra("update_data", updateData);
                intent.putExtra("create_date", taskList.get(position).create_date);
                intent.putExtra("total_area", taskList.get(position).farm_total_area);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSelectChange(int select) {
            }

            @Override
            public void update(int position) {

            }
        });

        // These buttons all share onClick, which tells them apart by view id.
        deleteButton.setOnClickListener(this);
        deleteToggleText.setOnClickListener(this);
        machineButton.setOnClickListener(this);
        ownerButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        contentButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        confirmDateText.setOnClickListener(this);
        dateResetText.setOnClickListener(this);
        addTaskButton.setOnClickListener(this);
        ownerConfirmText.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    //加载任务列表
    public final void loadTasks() {
        //设置显示
        if (topLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (addTaskButton.getVisibility() == View.GONE) {
            addTaskButton.setVisibility(View.VISIBLE);
        }
        // Turns placeholder values into "" before they are sent or saved. "全部" is the name of the
        // all entry in the type, year and owner lists, "-1" is the id of the all member, and "状态"
        // is what the status picker sets when nothing is checked. For example, choosing the all
        // member sends "" and saves "".
        if ("全部".equals(typeFilter)) {
            typeFilter = "";
        }
        if ("-1".equals(memberFilter)) {
            memberFilter = "";
        }
        if ("全部".equals(statusFilter)) {
            statusFilter = "";
        }
        if ("全部".equals(yearFilter)) {
            yearFilter = "";
        }
        if ("全部".equals(ownerFilter)) {
            ownerFilter = "";
        }
        if ("状态".equals(statusFilter)) {
            statusFilter = "";
        }

        // The filters are saved before the request is sent, so a failed load still leaves them in
        // MMKV for the next visit. onCreate reads them back and the load methods use them to
        // preselect picker entries.
        mmkv.encode("member_filter", memberFilter);
        mmkv.encode("type_filter", typeFilter);
        mmkv.encode("machine_filter", machineFilter);
        mmkv.encode("owner_filter", ownerFilter);
        mmkv.encode("year_filter", yearFilter);
        mmkv.encode("status_filter", statusFilter);
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskListTop> call = api.getTaskListV2(apiToken, typeFilter, memberFilter, startDate, endDate, statusFilter, yearFilter, ownerFilter, machineFilter);

        call.enqueue(new Callback<ApiTaskListTop>() {
            @Override
            public void onResponse(Call<ApiTaskListTop> call, Response<ApiTaskListTop> response) {
                // Old rows are cleared before the result is checked. Whether the call succeeds or
                // not, the list first shows nothing but the new response.
                taskList.clear();
                topLayout.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.GONE);
                // Only a non-1 code, a missing body or a failed call shows the empty-state view. A
                // code-1 response with an empty list adds nothing and leaves the empty-state view hidden.
                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data.list.size() > 0) {

                        // First pass: counts how many rows carry each of the four content names,
                        // on top of the starting value of 1.
                        for (int i = 0; i < response.body().data.list.size(); i++) {
                            if (response.body().data.list.get(i).content
                                    .equals("播种")) {
                                sowingCount += 1;
                            }
                            if (response.body().data.list.get(i).content
                                    .equals("施肥")) {
                                fertilizeCount += 1;
                            }
                            if (response.body().data.list.get(i).content
                                    .equals("苗检")) {
                                seedCheckCount += 1;
                            }
                            if (response.body().data.list.get(i).content
                                    .equals("除草")) {
                                weedingCount += 1;
                            }
                        }

                        // Second pass: appends the current count to each matching row and steps
                        // the count down, but never below 1. Once a row's content has been
                        // changed, the later equality checks for it no longer match, so each row
                        // is numbered at most once.
                        for (int i = 0; i < response.body().data.list.size(); i++) {
                            if (response.body().data.list.get(i).content
                                    .equals("播种")) {
                                response.body().data.list.get(i).content = response.body().data.list.get(i).content + sowingCount;
                                if (sowingCount > 1) {
                                    sowingCount -= 1;
                                }
                            }

                            if (response.body().data.list.get(i).content
                                    .equals("施肥")) {
                                response.body().data.list.get(i).content = response.body().data.list.get(i).content + fertilizeCount;
                                if (fertilizeCount > 1) {
                                    fertilizeCount -= 1;
                                }
                            }

                            if (response.body().data.list.get(i).content
                                    .equals("苗检")) {
                                response.body().data.list.get(i).content = response.body().data.list.get(i).content + seedCheckCount;
                                if (seedCheckCount > 1) {
                                    seedCheckCount -= 1;
                                }
                            }

                            if (response.body().data.list.get(i).content
                                    .equals("除草")) {
                                response.body().data.list.get(i).content = response.body().data.list.get(i).content + weedingCount;
                                if (weedingCount > 1) {
                                    weedingCount -= 1;
                                }
                            }
                        }

                        ringLayout.setVisibility(View.VISIBLE);
                        ringProgressBar.setVisibility(View.VISIBLE);
                        //总面积
                        String allMianJi = response.body().data.top.left.area.total;
                        //已完成面积
                        String overMianJi = response.body().data.top.left.area.complete;
                        //面积完成百分比
                        float percentMianJi = Float.parseFloat(overMianJi) / Float.parseFloat(allMianJi);
                        //总地块
                        String allDiKuai = response.body().data.top.left.farm.total;
                        //已完成地块
                        String overDiKuai = response.body().data.top.left.farm.complete;
                        //地块完成百分比
                        float percentDiKuai = Float.parseFloat(overDiKuai) / Float.parseFloat(allDiKuai);
                        //总任务
                        String allRenWu = response.body().data.top.left.task.total;
                        //已完成任务
                        String overRenWu = response.body().data.top.left.task.complete;
                        //任务完成百分比
                        float percentRenWu = Float.parseFloat(overRenWu) / Float.parseFloat(allRenWu);


                        // When both values are zero, for example "0"/"0", the float division gives
                        // NaN. It is replaced by 0 so the ring draws empty.
                        if (Float.isNaN(percentMianJi)) {
                            percentMianJi = 0.0F;
                        }
                        if (Float.isNaN(percentDiKuai)) {
                            percentDiKuai = 0.0F;
                        }
                        if (Float.isNaN(percentRenWu)) {
                            percentRenWu = 0.0F;
                        }

                        // Rings 0, 1 and 2 show area, plots and task sheets in that order. The
                        // stats rows below are built in the same order.
                        ringProgressBar.setProgress(0, percentMianJi);
                        ringProgressBar.setProgress(1, percentDiKuai);
                        ringProgressBar.setProgress(2, percentRenWu);

                        statsDataBeanList.clear();

                        //总亩数取整数显示
                        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0");
                        ApiTaskMapContent.DataDataBean dataMianJi = new ApiTaskMapContent.DataDataBean();
                        dataMianJi.color = "#F95C29";
                        dataMianJi.percent = decimalFormat.format(Double.parseDouble(overMianJi)) + "/" + decimalFormat.format(Double.parseDouble(allMianJi)) + "亩";
                        dataMianJi.name = "面积";

                        ApiTaskMapContent.DataDataBean dataDiKuai = new ApiTaskMapContent.DataDataBean();
                        dataDiKuai.color = "#FFC313";
                        dataDiKuai.percent = overDiKuai + "/" + allDiKuai + "块";
                        dataDiKuai.name = "地块";

                        ApiTaskMapContent.DataDataBean dataRenWu = new ApiTaskMapContent.DataDataBean();
                        dataRenWu.color = "#44ACFF";
                        dataRenWu.percent = overRenWu + "/" + allRenWu + "个";
                        dataRenWu.name = "作业单";


                        statsDataBeanList.add(dataMianJi);
                        statsDataBeanList.add(dataDiKuai);
                        statsDataBeanList.add(dataRenWu);

                        // The adapter keeps a reference to statsDataBeanList, which is cleared and
                        // refilled above. On later loads a notify is therefore enough to show the
                        // new rows.
                        if (null == ringStatsAdapter) {
                            LinearLayoutManager machineLayoutManager = new LinearLayoutManager(FarmServiceTaskListActivity.this);
                            machineRecyclerView.setLayoutManager(machineLayoutManager);
                            ringStatsAdapter = new MyFarmServiceTaskRingAdapter(statsDataBeanList, FarmServiceTaskListActivity.this);
                            machineRecyclerView.setAdapter(ringStatsAdapter);
                        } else {
                            ringStatsAdapter.notifyDataSetChanged();
                        }

                        // The ring layout stays visible when any stats row has a percent text that
                        // is non-empty and not "0%". Otherwise it is hidden.
                        if (statsDataBeanList.size() > 0) {
                            boolean isOK = false;
                            for (int i = 0; i < statsDataBeanList.size(); i++) {
                                if (!TextUtils.isEmpty(statsDataBeanList.get(i).percent) && !"0%".equals(statsDataBeanList.get(i).percent)) {
                                    isOK = true;
                                }
                            }
                            if (isOK) {
                                ringLayout.setVisibility(View.VISIBLE);
                            } else {
                                ringLayout.setVisibility(View.GONE);
                            }
                        } else {
                            ringLayout.setVisibility(View.GONE);
                        }
                    }

                    // This runs for every code-1 response, so an empty list still clears the rows
                    // while skipping the ring block.
                    taskList.addAll(response.body().data.list);
                } else {
                    taskList.clear();

                    ringLayout.setVisibility(View.GONE);
                    ringProgressBar.setVisibility(View.GONE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                }
                // A single notify after the list has been changed keeps the adapter in step with
                // taskList on both the success and the error path.
                mTaskListTopAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ApiTaskListTop> call, Throwable t) {
                taskList.clear();
                topLayout.setVisibility(View.GONE);
                ringLayout.setVisibility(View.GONE);
                ringProgressBar.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
                mTaskListTopAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * First link of the filter chain. On code 1 it rebuilds memberList with an all entry (id "-1")
     * in front. It calls loadContentTypes whether or not the code is 1, and only onFailure ends
     * the chain.
     */
    public final void loadMembers() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskMember> call = api.getTaskMemberList(apiToken);
        call.enqueue(new Callback<ApiTaskMember>() {
            @Override
            public void onResponse(Call<ApiTaskMember> call, Response<ApiTaskMember> response) {
                if (response.body() != null && response.body().code == 1) {
                    memberList.clear();
                    memberList.addAll(response.body().data);
                    memberList.add(0, new ApiTaskMember.DataDataBean("全部", "-1"));
                    //查找缓存的值
                    if (!TextUtils.isEmpty(memberFilterStr)) {
                        for (int i = 0; i < memberList.size(); i++) {
                            if (memberFilterStr.equals(memberList.get(i).id)) {
                                memberList.get(i).isChoose = true;
                                memberFilter = "" + memberList.get(i).id;
                                memberLabel.setText(memberList.get(i).name);
                            }
                        }
                    }
                } else {
                    topLayout.setVisibility(View.GONE);
                }

                loadContentTypes();
            }

            @Override
            public void onFailure(Call<ApiTaskMember> call, Throwable t) {
                topLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Second link of the chain. It rebuilds contentList with an all entry named "全部" in front,
     * marks the stored type by name, and then moves on to loadOwners.
     */
    public final void loadContentTypes() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskMapContent> call = api.getTaskContent(apiToken);
        call.enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                if (response.body() != null && response.body().code == 1) {
                    contentList.clear();
                    contentList.addAll(response.body().data);
                    contentList.add(0, new ApiTaskMapContent.DataDataBean("全部"));
                    //查找缓存的值
                    if (!TextUtils.isEmpty(typeFilterStr)) {
                        for (int i = 0; i < contentList.size(); i++) {
                            if (typeFilterStr.equals(contentList.get(i).name)) {
                                contentList.get(i).isChoose = true;
                                typeFilter = typeFilterStr;
                                contentLabel.setText(typeFilterStr);
                            }
                        }
                    }
                } else {
                    topLayout.setVisibility(View.GONE);
                }

                loadOwners();
            }

            @Override
            public void onFailure(Call<ApiTaskMapContent> call, Throwable t) {
                topLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Last filter link before loadTasks. When code 1 brings a non-empty list, it rebuilds
     * machineList with an all entry in front, binds machineAdapter to resultRecyclerView, restores
     * the stored machine and sets the picker listener. It calls loadTasks after any onResponse,
     * but not after onFailure.
     */
    public final void loadMachines() {

        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskMachine> call = api.getTaskMachineList(apiToken);
        call.enqueue(new Callback<ApiTaskMachine>() {
            @Override
            public void onResponse(Call<ApiTaskMachine> call, Response<ApiTaskMachine> response) {

                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data != null) {
                        // An empty or null data list leaves the old machineList, the adapter and
                        // its listener untouched. The chain still goes on to loadTasks.
                        if (response.body().data.size() > 0) {
                            machineList.clear();

                            machineList.addAll(response.body().data);
                            machineList.add(0, new ApiTaskMachine.DataDataBean("全部"));

                            if (null == machineAdapter) {
                                LinearLayoutManager machineLayoutManager = new LinearLayoutManager(FarmServiceTaskListActivity.this);
                                resultRecyclerView.setLayoutManager(machineLayoutManager);
                                machineAdapter = new MyFarmServiceTaskChooseFilterMachineAdapter(machineList, FarmServiceTaskListActivity.this);
                                resultRecyclerView.setAdapter(machineAdapter);
                            } else {
                                machineAdapter.notifyDataSetChanged();
                            }

                            //查找缓存的值
                            if (!TextUtils.isEmpty(machineFilterStr)) {
                                for (int i = 0; i < machineList.size(); i++) {
                                    if (machineFilterStr.equals(machineList.get(i).id)) {
                                        machineList.get(i).isChoose = true;
                                        machineFilter = machineList.get(i).id;
                                        machineLabel.setText(machineList.get(i).name);
                                    }
                                }
                            }

                            // Single selection. Checking a row makes it the only chosen entry and
                            // uses its id as the filter. Unchecking clears every row, which leaves
                            // none chosen, so the filter becomes "" and the label goes back to
                            // "机器". Either way the panel closes and the tasks reload.
                            machineAdapter.setListener(new MyFarmServiceTaskChooseFilterMachineAdapter.OnChooseListener() {
                                @Override
                                public void onChoose(int position, boolean isCheck) {
                                    if (isCheck) {
                                        machineLabel.setText(machineList.get(position).name);
                                    } else {
                                        machineLabel.setText("机器");
                                    }
                                    boolean isAllUnCheck = true;
                                    for (int i = 0; i < machineList.size(); i++) {
                                        if (i == position && isCheck) {
                                            machineList.get(i).isChoose = true;
                                            machineFilter = machineList.get(i).id;
                                        } else {
                                            machineList.get(i).isChoose = false;
                                        }
                                    }
                                    machineAdapter.notifyDataSetChanged();

                                    filterPanel.setVisibility(View.GONE);
                                    machineArrow.setSelected(false);
                                    resultRecyclerView.setVisibility(View.GONE);
                                    filterFooter.setVisibility(View.GONE);

                                    for (int i = 0; i < machineList.size(); i++) {
                                        if (machineList.get(i).isChoose) {
                                            isAllUnCheck = false;
                                        }
                                    }
                                    if (isAllUnCheck) {
                                        machineFilter = "";
                                    }
                                    loadTasks();
                                }
                            });

                        }
                    }

                } else {
                    topLayout.setVisibility(View.GONE);
                }

                loadTasks();
            }

            @Override
            public void onFailure(Call<ApiTaskMachine> call, Throwable t) {
                topLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fifth link of the chain. When code 1 brings a non-empty list of status names, it turns each
     * name into a bean with its chosen flag, binds statusPickerAdapter to statusPickerList, sets
     * the listener, and then calls loadMachines.
     */
    public final void loadStatuses() {

        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskStatus> call = api.getTaskStatusList(apiToken);
        call.enqueue(new Callback<ApiTaskStatus>() {
            @Override
            public void onResponse(Call<ApiTaskStatus> call, Response<ApiTaskStatus> response) {

                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data != null) {
                        if (response.body().data.size() > 0) {
                            statusList.clear();
                            //查找缓存的值
                            if (!TextUtils.isEmpty(statusFilterStr)) {
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    if (statusFilterStr.equals(response.body().data.get(i))) {
                                        statusList.add(new ApiTaskStatus.DataDataBean(response.body().data.get(i), true));
                                        statusFilter = statusFilterStr;
                                        statusLabel.setText(statusFilterStr);
                                    } else {
                                        statusList.add(new ApiTaskStatus.DataDataBean(response.body().data.get(i), false));
                                    }
                                }
                            } else {
                                String status = mmkv.decodeString("choose_filter_status");
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    if (!TextUtils.isEmpty(status) && status.equals(response.body().data.get(i))) {
                                        statusList.add(new ApiTaskStatus.DataDataBean(response.body().data.get(i), true));
                                    } else {
                                        statusList.add(new ApiTaskStatus.DataDataBean(response.body().data.get(i), false));
                                    }
                                }

                            }

                            if (null == statusPickerAdapter) {
                                LinearLayoutManager machineLayoutManager = new LinearLayoutManager(FarmServiceTaskListActivity.this);
                                statusPickerList.setLayoutManager(machineLayoutManager);
                                statusPickerAdapter = new MyFarmServiceTaskChooseFilterStatusAdapter(statusList, FarmServiceTaskListActivity.this);
                                statusPickerList.setAdapter(statusPickerAdapter);
                            } else {
                                statusPickerAdapter.notifyDataSetChanged();
                            }

                            // Single selection, like the other pickers. When every row ends up
                            // unchecked, statusFilter becomes "状态", and loadTasks later turns that
                            // into "". The pick is also stored under "choose_filter_status", or
                            // cleared when the label has gone back to "状态".
                            statusPickerAdapter.setListener(new MyFarmServiceTaskChooseFilterStatusAdapter.OnChooseListener() {
                                @Override
                                public void onChoose(int position, boolean isCheck) {
                                    if (isCheck) {
                                        statusLabel.setText(statusList.get(position).name);
                                    } else {
                                        statusLabel.setText("状态");
                                    }
                                    boolean isAllUnCheck = true;
                                    for (int i = 0; i < statusList.size(); i++) {
                                        if (i == position && isCheck) {
                                            statusList.get(i).isChoose = true;
                                            statusFilter = statusList.get(i).name;
                                        } else {
                                            statusList.get(i).isChoose = false;
                                        }
                                    }
                                    statusPickerAdapter.notifyDataSetChanged();

                                    filterPanel.setVisibility(View.GONE);
                                    statusPickerList.setVisibility(View.GONE);
                                    statusArrow.setSelected(false);
                                    resultRecyclerView.setVisibility(View.GONE);
                                    filterFooter.setVisibility(View.GONE);


                                    for (int i = 0; i < statusList.size(); i++) {
                                        if (statusList.get(i).isChoose) {
                                            isAllUnCheck = false;
                                        }
                                    }
                                    if (isAllUnCheck) {
                                        statusFilter = "状态";
                                    }

                                    //保存选择的状态
                                    if ("状态".equals(statusLabel.getText().toString())) {
                                        mmkv.encode("choose_filter_status", "");
                                    } else {
                                        for (int i = 0; i < statusList.size(); i++) {
                                            if (statusList.get(i).isChoose) {
                                                mmkv.encode("choose_filter_status", statusList.get(i).name.toString());
                                            }
                                        }
                                    }

                                    loadTasks();
                                }
                            });
                        }
                    }

                } else {
                    topLayout.setVisibility(View.GONE);
                }

                loadMachines();
            }

            @Override
            public void onFailure(Call<ApiTaskStatus> call, Throwable t) {
                topLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fourth link of the chain. When code 1 brings a non-empty list of year names, it builds
     * yearList, marks the stored year, binds yearPickerAdapter to yearPickerList, sets the
     * listener, and then calls loadStatuses.
     */
    public final void loadYears() {

        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskYear> call = api.getTaskYearList(apiToken);
        call.enqueue(new Callback<ApiTaskYear>() {
            @Override
            public void onResponse(Call<ApiTaskYear> call, Response<ApiTaskYear> response) {

                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data != null) {
                        if (response.body().data.size() > 0) {
                            yearList.clear();
                            //查找缓存的值
                            if (!TextUtils.isEmpty(yearFilterStr)) {
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    if (yearFilterStr.equals(response.body().data.get(i))) {
                                        yearList.add(new ApiTaskYear.DataDataBean(response.body().data.get(i), true));
                                        yearFilter = yearFilterStr;
                                        yearLabel.setText(yearFilterStr);
                                    } else {
                                        yearList.add(new ApiTaskYear.DataDataBean(response.body().data.get(i), false));
                                    }
                                }
                            } else {
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    yearList.add(new ApiTaskYear.DataDataBean(response.body().data.get(i), false));
                                }
                            }

                            if (null == yearPickerAdapter) {
                                LinearLayoutManager machineLayoutManager = new LinearLayoutManager(FarmServiceTaskListActivity.this);
                                yearPickerList.setLayoutManager(machineLayoutManager);
                                yearPickerAdapter = new MyFarmServiceTaskChooseYearAdapter(yearList, FarmServiceTaskListActivity.this);
                                yearPickerList.setAdapter(yearPickerAdapter);
                            } else {
                                yearPickerAdapter.notifyDataSetChanged();
                            }

                            // The chosen year becomes yearFilter, or "" when every row is
                            // unchecked. It is also stored under "choose_filter_year" in addition
                            // to the "year_filter" key that loadTasks writes. The list closes
                            // without touching filterPanel, because year and status use their own
                            // lists.
                            yearPickerAdapter.setListener(new MyFarmServiceTaskChooseYearAdapter.OnYearChooseListener() {
                                @Override
                                public void onChoose(int position, boolean isCheck) {
                                    if (isCheck) {
                                        yearLabel.setText(yearList.get(position).name);
                                    } else {
                                        yearLabel.setText("年度");
                                    }
                                    boolean isAllUnCheck = true;
                                    for (int i = 0; i < yearList.size(); i++) {
                                        if (i == position && isCheck) {
                                            yearList.get(i).isChoose = true;
                                            yearFilter = yearList.get(i).name;
                                        } else {
                                            yearList.get(i).isChoose = false;
                                        }
                                    }
                                    yearPickerAdapter.notifyDataSetChanged();

                                    yearPickerList.setVisibility(View.GONE);
                                    yearArrow.setSelected(false);


                                    for (int i = 0; i < yearList.size(); i++) {
                                        if (yearList.get(i).isChoose) {
                                            isAllUnCheck = false;
                                        }
                                    }
                                    if (isAllUnCheck) {
                                        yearFilter = "";
                                    }

                                    //保存选择的年度
                                    if ("年度".equals(yearLabel.getText().toString())) {
                                        mmkv.encode("choose_filter_year", "");
                                    } else {
                                        for (int i = 0; i < yearList.size(); i++) {
                                            if (yearList.get(i).isChoose) {
                                                mmkv.encode("choose_filter_year", yearList.get(i).name.toString());
                                            }
                                        }
                                    }

                                    loadTasks();
                                }
                            });
                        }
                    }

                } else {
                    topLayout.setVisibility(View.GONE);
                }

                loadStatuses();
            }

            @Override
            public void onFailure(Call<ApiTaskYear> call, Throwable t) {
                topLayout.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Third link of the chain. It wraps each owner name in a bean and puts an all entry named "全部"
     * in front. It then drops entries with empty names, restores the stored owner by name, and
     * calls loadYears.
     */
    public final void loadOwners() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // 使用Retrofit调用接口方法
        Call<ApiTaskMapOwner> call = api.getTaskOwnerList(apiToken);
        call.enqueue(new Callback<ApiTaskMapOwner>() {
            @Override
            public void onResponse(Call<ApiTaskMapOwner> call, Response<ApiTaskMapOwner> response) {

                if (response.body() != null && response.body().code == 1) {
                    ownerList.clear();

                    for (int i = 0; i < response.body().data.size(); i++) {
                        ownerList.add(i, new ApiTaskMapOwner.DataDataBean(response.body().data.get(i), false));
                    }

                    ownerList.add(0, new ApiTaskMapOwner.DataDataBean("全部"));

                    // The scan runs backwards, so removing an entry never shifts the indices of
                    // entries that have not been checked yet. For example, with names ["全部", "",
                    // "A"], only index 1 is removed.
                    for (int i = ownerList.size() - 1; i >= 0; i--) {
                        String str = ownerList.get(i).name;
                        if (TextUtils.isEmpty(str)) {
                            ownerList.remove(i);
                        }
                    }
                    //查找缓存的值
                    if (!TextUtils.isEmpty(ownerFilterStr)) {
                        for (int i = 0; i < ownerList.size(); i++) {
                            if (ownerFilterStr.equals(ownerList.get(i).name)) {
                                ownerList.get(i).isChoose = true;
                                ownerFilter = ownerList.get(i).name.toString();
                                ownerLabel.setText(ownerFilterStr);
                            }
                        }
                    }
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                loadYears();
            }

            @Override
            public void onFailure(Call<ApiTaskMapOwner> call, Throwable t) {
                topLayout.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openStatistics();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {

        // Today's year, month index and day seed the date wheel each time a start or end date text
        // is tapped.
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        switch (view.getId()) {
            // Closes every panel, puts all labels back to their placeholder texts, clears the six
            // filters and the date range, and unchecks every loaded list. loadTasks then saves the
            // cleared filters to MMKV as well.
            case R.id.reset_button_id:
                statusPickerList.setVisibility(View.GONE);
                yearPickerList.setVisibility(View.GONE);
                statusArrow.setSelected(false);
                dateArrow.setSelected(false);
                contentArrow.setSelected(false);
                filterPanel.setVisibility(View.GONE);
                memberArrow.setSelected(false);
                resultRecyclerView.setVisibility(View.GONE);
                filterFooter.setVisibility(View.GONE);

                memberLabel.setText("成员");
                contentLabel.setText("类型");
                dateLabel.setText("区间");
                statusLabel.setText("状态");
                startDateText.setText("开始时间");
                endDateText.setText("结束时间");
                yearLabel.setText("年度");
                ownerLabel.setText("地主");
                machineLabel.setText("机器");

                memberFilter = "";
                typeFilter = "";
                statusFilter = "";
                startDate = "";
                endDate = "";
                yearFilter = "";
                ownerFilter = "";
                machineFilter = "";

                for (int i = 0; i < memberList.size(); i++) {
                    memberList.get(i).isChoose = false;
                }
                if (null != memberPickerAdapter) {
                    memberPickerAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < contentList.size(); i++) {
                    contentList.get(i).isChoose = false;
                }
                if (null != contentPickerAdapter) {
                    contentPickerAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < statusList.size(); i++) {
                    statusList.get(i).isChoose = false;
                }
                if (null != statusAdapter) {
                    statusAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < yearList.size(); i++) {
                    yearList.get(i).isChoose = false;
                }
                if (null != yearPickerAdapter) {
                    yearPickerAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < ownerList.size(); i++) {
                    ownerList.get(i).isChoose = false;
                }
                if (null != ownerPickerAdapter) {
                    ownerPickerAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < machineList.size(); i++) {
                    machineList.get(i).isChoose = false;
                }
                if (null != machineAdapter) {
                    machineAdapter.notifyDataSetChanged();
                }
                //清空筛选的状态
                topLayout.setVisibility(View.VISIBLE);
                loadTasks();
                return;

            // filterPanel and resultRecyclerView are shared by the content, member, owner and
            // machine pickers. A tap closes the panel if it is open and opens it otherwise. The
            // other arrows are unselected so only one looks active.
            case R.id.content_button_id:
                ownerConfirmText.setVisibility(View.GONE);
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    contentArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.VISIBLE);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    contentArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.GONE);
                }
                statusPickerList.setVisibility(View.GONE);
                yearPickerList.setVisibility(View.GONE);


                memberArrow.setSelected(false);
                machineArrow.setSelected(false);
                ownerArrow.setSelected(false);
                statusArrow.setSelected(false);
                yearArrow.setSelected(false);

                // A new adapter is built on every tap from contentList, which still carries its
                // isChoose flags. The previous choice therefore shows as checked again.
                linearLayoutManager = new LinearLayoutManager(this);
                resultRecyclerView.setLayoutManager(linearLayoutManager);
                contentPickerAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList, this);
                resultRecyclerView.setAdapter(contentPickerAdapter);
                // Checking a row sets typeFilter to its name. Unchecking leaves every row
                // unchecked, which sets typeFilter to "". The panel closes and the tasks reload.
                contentPickerAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
                    @Override
                    public void onChoose(int position, boolean isCheck) {

                        if (isCheck) {
                            contentLabel.setText(contentList.get(position).name);
                        } else {
                            contentLabel.setText("类型");
                        }
                        boolean isAllUnCheck = true;
                        for (int i = 0; i < contentList.size(); i++) {
                            if (i == position && isCheck) {
                                contentList.get(i).isChoose = true;
                                typeFilter = contentList.get(i).name;
                            } else {
                                contentList.get(i).isChoose = false;
                            }
                        }
                        contentPickerAdapter.notifyDataSetChanged();

                        filterPanel.setVisibility(View.GONE);
                        contentArrow.setSelected(false);
                        resultRecyclerView.setVisibility(View.GONE);
                        filterFooter.setVisibility(View.GONE);


                        for (int i = 0; i < contentList.size(); i++) {
                            if (contentList.get(i).isChoose) {
                                isAllUnCheck = false;
                            }
                        }
                        if (isAllUnCheck) {
                            typeFilter = "";
                        }

                        //暂时完全更新列表
                        topLayout.setVisibility(View.VISIBLE);
                        loadTasks();
                    }
                });

                return;
            // The date button shows the panel with its footer, which holds the start, end, reset
            // and confirm texts, and hides the shared result list.
            case R.id.data_button_id:
                ownerConfirmText.setVisibility(View.GONE);
                addTaskButton.setVisibility(View.VISIBLE);

                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    dateArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    dateArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.VISIBLE);
                }

                return;
            case R.id.machine_button_id:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    machineArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.VISIBLE);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    machineArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.GONE);
                }
                statusPickerList.setVisibility(View.GONE);
                yearPickerList.setVisibility(View.GONE);


                contentArrow.setSelected(false);
                memberArrow.setSelected(false);
                ownerArrow.setSelected(false);
                statusArrow.setSelected(false);
                yearArrow.setSelected(false);

                // Reuses the adapter built in loadMachines. If that never ran successfully, the
                // adapter is still null, so the list is empty and nothing is notified.
                resultRecyclerView.setAdapter(machineAdapter);
                if (machineAdapter != null) {
                    machineAdapter.notifyDataSetChanged();
                }

                return;
            case R.id.owner_button_id:

                ownerConfirmText.setVisibility(View.GONE);
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    ownerArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.VISIBLE);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    ownerArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.GONE);
                }
                statusPickerList.setVisibility(View.GONE);
                yearPickerList.setVisibility(View.GONE);


                contentArrow.setSelected(false);
                machineArrow.setSelected(false);
                memberArrow.setSelected(false);
                statusArrow.setSelected(false);
                yearArrow.setSelected(false);

                linearLayoutManager = new LinearLayoutManager(this);
                resultRecyclerView.setLayoutManager(linearLayoutManager);
                ownerPickerAdapter = new MyFarmServiceTaskChooseOwnerAdapter(ownerList, this);
                resultRecyclerView.setAdapter(ownerPickerAdapter);
                // The "全部" row clears every other owner choice, resets the label to "地主" and sends
                // no owner filter. Checking any other row first unchecks "全部" and then keeps only
                // that row. Either way, when nothing is left chosen the filter is "", and the list
                // reloads.
                ownerPickerAdapter.setListener(new MyFarmServiceTaskChooseOwnerAdapter.OnOwnerChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isCheck) {
                        boolean isAll = false;
                        for (int i = 0; i < ownerList.size(); i++) {
                            if (i == position) {
                                ownerList.get(i).isChoose = isCheck;
                                // isAll ends up true only when the tapped position holds the "全部"
                                // entry. It decides which of the two branches below runs.
                                if ("全部".equals(ownerList.get(i).name)) {
                                    ownerPickerAdapter.notifyDataSetChanged();
                                    isAll = true;
                                } else {
                                    isAll = false;
                                }
                            }
                        }
                        ownerPickerAdapter.notifyDataSetChanged();
                        if (isAll) {
                            for (int i = 0; i < ownerList.size(); i++) {
                                if (ownerList.get(i).isChoose) {
                                    if ("全部".equals(ownerList.get(i).name)) {
                                        ownerList.get(i).isChoose = true;
                                        ownerLabel.setText("地主");
                                    } else {
                                        ownerList.get(i).isChoose = false;
                                    }
                                }
                            }


                            filterPanel.setVisibility(View.GONE);
                            ownerArrow.setSelected(false);
                            resultRecyclerView.setVisibility(View.GONE);
                            filterFooter.setVisibility(View.GONE);

                            ownerFilter = "";
                            //暂时完全更新列表
                            topLayout.setVisibility(View.VISIBLE);
                            loadTasks();
                        } else {
                            for (int i = 0; i < ownerList.size(); i++) {
                                if (ownerList.get(i).isChoose) {
                                    if ("全部".equals(ownerList.get(i).name)) {
                                        ownerList.get(i).isChoose = false;
                                    }
                                }
                            }

                            if (isCheck) {
                                ownerLabel.setText(ownerList.get(position).name);
                            } else {
                                ownerLabel.setText("地主");
                            }

                            for (int i = 0; i < ownerList.size(); i++) {
                                if (i == position && isCheck) {
                                    ownerList.get(i).isChoose = true;
                                    ownerFilter = "" + ownerList.get(i).name;
                                } else {
                                    ownerList.get(i).isChoose = false;
                                }
                            }

                            ownerPickerAdapter.notifyDataSetChanged();

                            filterPanel.setVisibility(View.GONE);
                            ownerArrow.setSelected(false);
                            resultRecyclerView.setVisibility(View.GONE);
                            filterFooter.setVisibility(View.GONE);

                            boolean isAllUnCheck = true;
                            for (int i = 0; i < ownerList.size(); i++) {
                                if (ownerList.get(i).isChoose) {
                                    isAllUnCheck = false;
                                }
                            }
                            if (isAllUnCheck) {
                                ownerFilter = "";
                            }

                            //暂时完全更新列表
                            topLayout.setVisibility(View.VISIBLE);
                            loadTasks();
                        }
                    }
                });

                return;
            case R.id.member_button_id:
                ownerConfirmText.setVisibility(View.GONE);
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    memberArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.VISIBLE);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    memberArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    filterFooter.setVisibility(View.GONE);
                    addTaskButton.setVisibility(View.GONE);
                }
                statusPickerList.setVisibility(View.GONE);
                yearPickerList.setVisibility(View.GONE);


                contentArrow.setSelected(false);
                machineArrow.setSelected(false);
                ownerArrow.setSelected(false);
                statusArrow.setSelected(false);
                yearArrow.setSelected(false);

                // Rebuilt on every open from memberList, so the earlier choice, including one
                // restored from MMKV, shows as checked.
                linearLayoutManager = new LinearLayoutManager(this);
                resultRecyclerView.setLayoutManager(linearLayoutManager);
                memberPickerAdapter = new MyFarmServiceTaskChoosePeopleAdapter(memberList, this);
                resultRecyclerView.setAdapter(memberPickerAdapter);
                memberPickerAdapter.setListener(new MyFarmServiceTaskChoosePeopleAdapter.OnPeopleChooseListener() {
                    @Override
                    public void onChoose(int position, boolean isCheck) {
                        if (isCheck) {
                            memberLabel.setText(memberList.get(position).name);
                        } else {
                            memberLabel.setText("成员");
                        }
                        boolean isAllUnCheck = true;
                        for (int i = 0; i < memberList.size(); i++) {
                            if (i == position && isCheck) {
                                memberList.get(i).isChoose = true;
                                // The filter is the member id, not the name. The all entry sends
                                // "-1", which loadTasks turns into "".
                                memberFilter = "" + memberList.get(i).id;
                            } else {
                                memberList.get(i).isChoose = false;
                            }
                        }
                        memberPickerAdapter.notifyDataSetChanged();

                        filterPanel.setVisibility(View.GONE);
                        memberArrow.setSelected(false);
                        resultRecyclerView.setVisibility(View.GONE);
                        filterFooter.setVisibility(View.GONE);


                        for (int i = 0; i < memberList.size(); i++) {
                            if (memberList.get(i).isChoose) {
                                isAllUnCheck = false;
                            }
                        }
                        if (isAllUnCheck) {
                            memberFilter = "";
                        }

                        //暂时完全更新列表
                        topLayout.setVisibility(View.VISIBLE);
                        loadTasks();
                    }
                });

                return;
            case R.id.status_button_id:
                ownerConfirmText.setVisibility(View.GONE);
                addTaskButton.setVisibility(View.VISIBLE);
                // Status uses its own statusPickerList instead of filterPanel, so a tap toggles
                // that list and always leaves filterPanel hidden.
                if (statusPickerList.getVisibility() == View.VISIBLE) {
                    statusPickerList.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.GONE);
                    statusArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                } else {
                    statusPickerList.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.GONE);
                    statusArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                }
                yearPickerList.setVisibility(View.GONE);


                contentArrow.setSelected(false);
                machineArrow.setSelected(false);
                ownerArrow.setSelected(false);
                memberArrow.setSelected(false);
                yearArrow.setSelected(false);

                resultRecyclerView.setAdapter(statusPickerAdapter);
                if (statusPickerAdapter != null) {
                    statusPickerAdapter.notifyDataSetChanged();
                }

                return;


            case R.id.year_button_id:
                ownerConfirmText.setVisibility(View.GONE);
                addTaskButton.setVisibility(View.VISIBLE);
                // Year works the same way with yearPickerList. Opening it also closes the status
                // list, so at most one of the two shows at a time.
                if (yearPickerList.getVisibility() == View.VISIBLE) {
                    yearPickerList.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.GONE);
                    yearArrow.setSelected(false);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                } else {
                    yearPickerList.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.GONE);
                    yearArrow.setSelected(true);
                    resultRecyclerView.setVisibility(View.GONE);
                    filterFooter.setVisibility(View.GONE);
                }
                statusPickerList.setVisibility(View.GONE);


                contentArrow.setSelected(false);
                machineArrow.setSelected(false);
                ownerArrow.setSelected(false);
                statusArrow.setSelected(false);
                memberArrow.setSelected(false);

                resultRecyclerView.setAdapter(yearPickerAdapter);
                if (yearPickerAdapter != null) {
                    yearPickerAdapter.notifyDataSetChanged();
                }

                return;

            case R.id.add_task_button_id: {

                // Posts a plain string event on the default EventBus before opening the add
                // screen. Any subscriber registered for String events receives it.
                EventBus.getDefault().post("add_task:task");
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceAddTaskNewActivity.class);
                intent.putExtra("list_jump", "task_list");
                startActivity(intent);
                finish();


                return;
            }

            // Closes every filter panel and list, and then toggles the sort panel as described at
            // currentSortType.
            case R.id.selectSort:

                filterPanel.setVisibility(View.GONE);
                contentArrow.setSelected(false);
                memberArrow.setSelected(false);
                machineArrow.setSelected(false);
                dateArrow.setSelected(false);
                ownerArrow.setSelected(false);
                yearArrow.setSelected(false);
                statusArrow.setSelected(false);

                resultRecyclerView.setVisibility(View.GONE);
                filterFooter.setVisibility(View.GONE);
                yearPickerList.setVisibility(View.GONE);
                statusPickerList.setVisibility(View.GONE);


                if (currentSortType == 0) {
                    currentSortType = 1;
                    sortMenuLayout.setVisibility(View.VISIBLE);
                    sortButton.setTextColor(Color.BLACK);
                } else {
                    currentSortType = 0;
                    sortMenuLayout.setVisibility(View.GONE);
                    sortButton.setTextColor(Color.parseColor("#FE7D55"));
                }
                return;

            case R.id.delete_button_id: {
                //删除功能
                StringBuilder deleteIds = new StringBuilder();
                StringBuilder deletePositions = new StringBuilder();
                // Collects the ids and row positions of the selected rows as comma lists. For
                // selected rows 0 and 2 with ids 15 and 42, this gives "15,42" and "0,2" once the
                // trailing comma is cut off.
                for (int i = 0; i < taskList.size(); i++) {
                    if (taskList.get(i).isSelect) {
                        deleteIds.append("" + taskList.get(i).id);
                        deleteIds.append(",");
                        deletePositions.append("" + i);
                        deletePositions.append(",");
                    }
                }

                if (deleteIds.length() > 0) {
                    String positions = deletePositions.substring(0, deletePositions.length() - 1).toString().trim();
                    String ids = deleteIds.substring(0, deleteIds.length() - 1).toString().trim();
                    if (!TextUtils.isEmpty(positions) && !TextUtils.isEmpty(ids)) {

                        DialogHelper dialogHelper = new DialogHelper(FarmServiceTaskListActivity.this);

                        View viewDialog = dialogHelper.showMessageDialog(R.layout.dialog_layout_center_style_text_two,
                                R.style.Theme_AppCompat_Dialog, Gravity.CENTER, R.string.no_tip_alpha_dialog, false);

                        TextView titleText = viewDialog.findViewById(R.id.change_to_other_tip);
                        titleText.setText("是否确认删除");
                        TextView cancel = viewDialog.findViewById(R.id.cancel);
                        viewDialog.findViewById(R.id.line);
                        TextView quit = viewDialog.findViewById(R.id.quit);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogHelper.dismissDialog();
                            }
                        });

                        // The confirm button starts the delete and closes the dialog right away.
                        // The result arrives later in deleteTask's callback.
                        quit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTask(positions, ids);
                                dialogHelper.dismissDialog();
                            }
                        });
                    } else {
                        Toast.makeText(this, "请选择要删除的作业!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择要删除的作业!!", Toast.LENGTH_SHORT).show();
                }

                return;
            }

            case R.id.task_delete_text_id:
                // Every selection is cleared in both directions, so entering or leaving delete
                // mode always starts with no rows selected. The button's own text tells which mode
                // comes next.
                for (int i = 0; i < taskList.size(); i++) {
                    taskList.get(i).isSelect = false;
                }
                selectAllCheckBox.setChecked(false);

                if (deleteToggleText.getText().toString().equals("删除")) {
                    deleteToggleText.setText("关闭");
                    deleteBar.setVisibility(View.VISIBLE);
                    mTaskListTopAdapter.selectMode = true;
                } else {
                    deleteToggleText.setText("删除");
                    deleteBar.setVisibility(View.GONE);
                    mTaskListTopAdapter.selectMode = false;
                }
                mTaskListTopAdapter.notifyDataSetChanged();
                return;

            case R.id.owner_confirm_text_id: {
                filterPanel.setVisibility(View.GONE);
                ownerArrow.setSelected(false);
                resultRecyclerView.setVisibility(View.GONE);
                filterFooter.setVisibility(View.GONE);

                // Joins the chosen owner names with commas and cuts off the trailing comma, so the
                // chosen names "A" and "B" give the filter "A,B".
                StringBuilder owners = new StringBuilder();

                for (int i = 0; i < ownerList.size(); i++) {
                    if (ownerList.get(i).isChoose) {
                        owners.append(ownerList.get(i).name);
                        owners.append(",");
                    }
                }

                ownerFilter = owners.toString().substring(0, owners.toString().length() - 1);
                //暂时完全更新列表
                topLayout.setVisibility(View.VISIBLE);
                loadTasks();
                return;
            }

            // Clears only the range fields and texts, without reloading. The next confirm with
            // both texts back at their placeholders just closes the panel.
            case R.id.reset_text_id:
                startDateText.setText("开始时间");
                endDateText.setText("结束时间");
                startDate = "";
                endDate = "";
                return;

            // If only one date is set, a toast asks for the other. If neither is set, the range is
            // cleared and the panel closes without a reload. If both are set, they are parsed as
            // yyyy-MM-dd and the start must be strictly earlier than the end. A parse error is
            // swallowed with no message.
            case R.id.confirm_text_id:
                try {
                    //时间比较
                    String tempstart = startDateText.getText().toString().trim();
                    String tempend = endDateText.getText().toString().trim();

                    if (!tempstart.equals("开始时间") && tempend.equals("结束时间")) {
                        Toast.makeText(this, "请选择结束时间！！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tempstart.equals("开始时间") && !tempend.equals("结束时间")) {
                        Toast.makeText(this, "请选择开始时间！！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tempstart.equals("开始时间") && tempend.equals("结束时间")) {
                        startDateText.setText("开始时间");
                        endDateText.setText("结束时间");
                        startDate = "";
                        endDate = "";
                        filterPanel.setVisibility(View.GONE);
                        contentArrow.setSelected(false);
                        memberArrow.setSelected(false);
                        machineArrow.setSelected(false);
                        dateArrow.setSelected(false);
                        ownerArrow.setSelected(false);
                        yearArrow.setSelected(false);
                        statusArrow.setSelected(false);
                        resultRecyclerView.setVisibility(View.GONE);
                        filterFooter.setVisibility(View.GONE);

                        return;
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    Date dateone = sdf.parse(tempstart);
                    Date datetwo = sdf.parse(tempend);
                    int result = dateone.compareTo(datetwo);
                    if (result < 0) {
                        filterFooter.setVisibility(View.GONE);
                        filterPanel.setVisibility(View.GONE);
                        dateArrow.setSelected(false);
                        startDate = tempstart;
                        endDate = tempend;

                        //暂时完全更新列表
                        topLayout.setVisibility(View.VISIBLE);
                        loadTasks();
                    } else if (result > 0) {
                        Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
                return;

            case R.id.end_date_text_id:
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                } else {
                    datePickerLayout.setVisibility(View.VISIBLE);
                }

                // The wheel is reset to today on every tap, and its listener writes the end date.
                // Month index 2 and day 5 become "year-03-05", with both parts padded to two
                // digits.
                dateWheelPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        String realMonth = "" + (month + 1);
                        if ((Integer.parseInt(realMonth)) < 10) {
                            realMonth = "0" + realMonth;
                        }
                        String realDay = "" + dayOfMonth;
                        if ((Integer.parseInt(realDay)) < 10) {
                            realDay = "0" + dayOfMonth;
                        }
                        endDateText.setText(year + "-" + realMonth + "-" + realDay);

                        datePickerLayout.setVisibility(View.GONE);

                    }
                });

                return;

            case R.id.start_date_text_id:
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                } else {
                    datePickerLayout.setVisibility(View.VISIBLE);
                }
                // Same as the end-date handler, but the picked date goes to the start text. Both
                // handlers share the one wheel, so the last text tapped decides which field the
                // wheel fills.
                dateWheelPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        String realMonth = "" + (month + 1);
                        if ((Integer.parseInt(realMonth)) < 10) {
                            realMonth = "0" + realMonth;
                        }
                        String realDay = "" + dayOfMonth;
                        if ((Integer.parseInt(realDay)) < 10) {
                            realDay = "0" + dayOfMonth;
                        }
                        startDateText.setText(year + "-" + realMonth + "-" + realDay);
                        datePickerLayout.setVisibility(View.GONE);
                    }
                });


                return;

            default:
                break;
        }
    }

    /**
     * Only the ids go to the server; after code 1 the local rows with those ids are removed and
     * the positions are not used. Any other code, or a failed call, leaves the list and delete
     * mode unchanged and shows nothing.
     */
    public final void deleteTask(String deletePositions, String deleteIds) {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        Call<ApiFarmMapSave> call = apiService.deleteTasks(apiToken, deleteIds);
        call.enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServiceTaskListActivity.this, "删除成功!!", Toast.LENGTH_SHORT).show();

                    // Rows are removed by id, for example ids "15,42", so a list reloaded while
                    // the delete was pending loses only the deleted tasks.
                    String ids = "," + deleteIds + ",";
                    // 从后往前删除，避免下标错位
                    for (int i = taskList.size() - 1; i >= 0; i--) {
                        // Both the id list and each row id are wrapped in commas. With ids
                        // ",15,42,", id 42 matches, but id 5 does not match inside 15.
                        if (ids.contains("," + taskList.get(i).id + ",")) {
                            taskList.remove(i);
                        }
                    }

                    // After a successful delete, delete mode closes, and the toggle text goes back
                    // to "删除" so the next tap opens it again.
                    deleteBar.setVisibility(View.GONE);
                    mTaskListTopAdapter.selectMode = false;
                    deleteToggleText.setText("删除");
                    mTaskListTopAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
            }
        });
    }

    /**
     * Reaches into the platform DatePicker's first child and compares its first child's id with
     * framework ids looked up by name. The spinner layout gets its title hidden and its widths set
     * to wrap content. The calendar layout gets its header hidden. If neither id matches, nothing
     * changes.
     */
    public final void adjustDatePicker(DatePicker datePicker) {
        // 遍历子视图来访问内部元素
        ViewGroup dateRoot = (ViewGroup) datePicker.getChildAt(0);
        // 检查dateRoot是否为null
        if (dateRoot == null) {
            return;
        }
        View titleView = dateRoot.getChildAt(0);
        // 检查titleView是否为null
        if (titleView == null) {
            return;
        }
        if (getResources().getIdentifier("day_picker_selector_layout", "id", "android") == titleView.getId()) {
            titleView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = dateRoot.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            dateRoot.setLayoutParams(layoutParams);

            // 年月布局
            ViewGroup yearMonthPickerLayout = (ViewGroup) dateRoot.getChildAt(1);
            ViewGroup.LayoutParams yearMonthLayoutParams = yearMonthPickerLayout.getLayoutParams();
            yearMonthLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            yearMonthPickerLayout.setLayoutParams(yearMonthLayoutParams);

            // 年选择控件
            View yearEditText = yearMonthPickerLayout.getChildAt(0);
            ViewGroup.LayoutParams yearLayoutParams = yearEditText.getLayoutParams();
            yearLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            yearEditText.setLayoutParams(yearLayoutParams);
        } else if (getResources().getIdentifier("date_picker_header", "id", "android") == titleView.getId()) {
            // 日历模式时，隐藏标题布局
            titleView.setVisibility(View.GONE);
        }
    }

    public final void initSideMenu() {
        // Sets up the side menu. The avatar shows a default image when either the avatar URL or
        // the token is empty, and otherwise loads as a rounded image.
        LinearLayout profileLayout = (LinearLayout) findViewById(R.id.ll_menu);
        //用户头像
        ImageView headIconImg = findViewById(R.id.img_head_icon_id);
        String avatar = mmkv.decodeString("avatar", "");
        if ((avatar == null || avatar.equals("")) || apiToken.equals("")) {
            headIconImg.setImageResource(R.drawable.user_default_icon1);
        } else {
            //侧边栏头像
            ImageLoaderUtil.loadRoundedImage(this, headIconImg, avatar, true, "/take_photo/", null, 90);
        }

        sideMenuLayout = findViewById(R.id.side_menu_id);
        menuCloseArea = findViewById(R.id.menu_close_area);

        LinearLayout yearStatsLayout = findViewById(R.id.year_stats_layout);
        LinearLayout machineStatsLayout = findViewById(R.id.machine_stats_layout);
        LinearLayout renyuanLayout = findViewById(R.id.renyuan_layout_id);
        LinearLayout listPageLayout = findViewById(R.id.list_page_layout);
        LinearLayout deleteToggleButton = findViewById(R.id.delete_toggle_button);
        drawerOverlay = findViewById(R.id.menu_overlay_id);

        LinearLayout switchDeviceLayout = findViewById(R.id.switch_device_layout);
        // This entry runs the daily sign-in. Any earlier sign dialog is closed first. Only the
        // three listed role values go on, and any other role, including an empty one, does
        // nothing.
        switchDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                    dialogHelper = null;
                }

                // 检查用户角色，决定能否签到
                if ("队员".equals(userRole) || "成员".equals(userRole) || "队长".equals(userRole)) {

                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    // The month and day are not padded, so month 3 and day 5 give "year-3-5". Both
                    // dates are parsed with yyyy-MM-dd before they are compared, and
                    // SimpleDateFormat accepts single-digit fields there, so the padding does not
                    // change the result.
                    todayDate = "" + year + "-" + month + "-" + day;

                    try {
                        signDate = mmkv.decodeString("sign_date", "");
                        //判断当前签到，没有就直接签到，有的话看是否和当前的日期一致
                        if (TextUtils.isEmpty(signDate)) {
                            dialogHelper = new DialogHelper(FarmServiceTaskListActivity.this);
                            View wrapView1 = dialogHelper.showWrapDialog(R.layout.dialog_layout_center_style_group_sign,
                                    Gravity.CENTER);
                            Button confirmSign = wrapView1.findViewById(R.id.common_alert_dialog_OldMan_Commit_BT);
                            confirmSign.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    signType = SIGN_IN;

                                    // With permissions already granted, location starts at once
                                    // and signIn() runs after the first usable fix. Without
                                    // permissions, the dialog path asks for them and signs in only
                                    // after a fresh fix.
                                    if (hasLocationPermissions()) {
                                        //开始定位，定位成功后签到
                                        startLocation();
                                    } else {
                                        showPermissionDialog();
                                    }
                                }
                            });

                        } else {
                            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date time1 = myFmt.parse(signDate);
                            Date time2 = myFmt.parse(todayDate);
                            int result1 = time1.compareTo(time2);
                            // A stored sign date that differs from today, earlier or later, shows
                            // the sign dialog again. Only an equal date gives the "already signed"
                            // toast. A parse failure is caught and shows nothing.
                            if (result1 != 0) {
                                dialogHelper = new DialogHelper(FarmServiceTaskListActivity.this);
                                View wrapView1 = dialogHelper.showWrapDialog(R.layout.dialog_layout_center_style_group_sign,
                                        Gravity.CENTER);
                                Button confirmSign = wrapView1.findViewById(R.id.common_alert_dialog_OldMan_Commit_BT);
                                confirmSign.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same sign-in start as in the first-time branch above.
                                        signType = SIGN_IN;
                                        if (hasLocationPermissions()) {
                                            startLocation();
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(FarmServiceTaskListActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        LinearLayout teachStatsLayout = findViewById(R.id.teach_stats_layout_id);
        teachStatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.ll_slide_statistics_map);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout workListLayout = findViewById(R.id.work_list_layout);
        workListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout chanpinLayout = findViewById(R.id.chanpin_layout_id);
        chanpinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout homeLayout = (LinearLayout) findViewById(R.id.ll_slide_return);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空保存的筛选条件
                mmkv.encode("member_filter", "");
                mmkv.encode("type_filter", "");
                mmkv.encode("machine_filter", "");
                mmkv.encode("owner_filter", "");
                mmkv.encode("year_filter", "");
                mmkv.encode("status_filter", "");

                Intent intent = new Intent(FarmServiceTaskListActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout sideMenuCard = findViewById(R.id.menu_card_id);
        // Consuming every touch on the card keeps taps inside the menu from reaching the close
        // area or the list behind it.
        sideMenuCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Setting a null listener still makes the view clickable, so clicks that land on it are
        // taken there and go no further.
        findViewById(R.id.farm_service_task_list_view_1).setOnClickListener(null);

        mmkv.decodeString("group_id");
        String userName = mmkv.decodeString("user_name");
        String userType = mmkv.decodeString("user_type");
        String userIcon = mmkv.decodeString("user_icon");

        //用户头像
        headIcon = (ImageView) findViewById(R.id.account_avatar);
        //用户名
        userNameTV = findViewById(R.id.txt_user_name_id);
        //团队名称
        userGroupTV = findViewById(R.id.txt_group_name_id);

        if (TextUtils.isEmpty(userIcon)) {
            String avatar1 = mmkv.decodeString("avatar", "");
            if ((avatar1 == null || avatar1.equals("")) || apiToken.equals("")) {
                headIcon.setImageResource(R.drawable.user_default_icon1);
            } else {
                //侧边栏头像
                ImageLoaderUtil.loadRoundedImage(this, headIcon, avatar1, true, "/take_photo/", null, 90);
            }
        } else {
            //Glide同一URL已缓存,加载图片签名不一致导致原有缓存被覆盖，图片无法显示,加缓存签名，避免上面情况
            String[] split = userIcon.split("/");
            String imageName = split[split.length - 1].split("\\.")[0];
            ImageSignature signature = new ImageSignature(imageName);
            RequestBuilder<Drawable> load = Glide.with(this).load(userIcon);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.signature(signature);
            requestOptions.skipMemoryCache(false);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            load.apply(requestOptions).into(headIcon);
        }

        userNameTV.setText(userName);
        userGroupTV.setText(userType);

        // 点击打开侧边栏
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile button is disabled while the menu is open. Each close path enables
                // it again.
                profileLayout.setEnabled(false);
                if (!isSliderMenuOpen) {
                    showMenu();
                    isSliderMenuOpen = true;
                }
            }
        });

        // 侧边栏外部点击关闭侧边栏
        menuCloseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLayout.setEnabled(true);
                if (isSliderMenuOpen) {
                    hideMenu();
                    isSliderMenuOpen = false;
                }
            }
        });

        yearStatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLayout.setEnabled(true);
                if (isSliderMenuOpen) {
                    hideMenu();
                    isSliderMenuOpen = false;
                }

                //跳转统计页面，带上当前的筛选条件
                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceTaskStatisticsListActivity.class);

                // Passes on only the filters whose labels differ from their placeholder texts,
                // using the label text, which for members is the name and not the id. Dates come
                // from the fields, and only when they are non-empty.
                if (!"成员".equals(memberLabel.getText().toString())) {
                    intent.putExtra("statisticsUser", memberLabel.getText().toString());
                }
                if (!"类型".equals(contentLabel.getText().toString())) {
                    intent.putExtra("statisticsType", contentLabel.getText().toString());
                }
                if (!"机器".equals(machineLabel.getText().toString())) {
                    intent.putExtra("statisticsMachine", machineLabel.getText().toString());
                }

                if (!TextUtils.isEmpty(startDate)) {
                    intent.putExtra("statisticsStart", startDate);
                }

                if (!TextUtils.isEmpty(endDate)) {
                    intent.putExtra("statisticsEnd", endDate);
                }
                if (!"地主".equals(ownerLabel.getText().toString())) {
                    intent.putExtra("statisticsOwner", ownerLabel.getText().toString());
                }
                if (!"年度".equals(yearLabel.getText().toString())) {
                    intent.putExtra("statisticsYear", yearLabel.getText().toString());
                }
                if (!"状态".equals(statusLabel.getText().toString())) {
                    intent.putExtra("statisticsStatus", statusLabel.getText().toString());
                }
                startActivity(intent);
                finish();
            }
        });

        machineStatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLayout.setEnabled(true);
                if (isSliderMenuOpen) {
                    hideMenu();
                    isSliderMenuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        renyuanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLayout.setEnabled(true);
                if (isSliderMenuOpen) {
                    hideMenu();
                    isSliderMenuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        listPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLayout.setEnabled(true);
                if (isSliderMenuOpen) {
                    hideMenu();
                    isSliderMenuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTaskListActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        deleteToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close menu
                profileLayout.setEnabled(true);
                if (isSliderMenuOpen) {
                    hideMenu();
                    isSliderMenuOpen = false;
                }
            }
        });


    }

    /**
     * The overlay is shown first, and then the menu slides in from one menu width to the left over
     * 200 ms. getWidth returns 0 before layout, which would make the slide a jump.
     */
    public final void showMenu() {
        drawerOverlay.setVisibility(View.VISIBLE);
        // Slide in animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(sideMenuLayout, "translationX", -sideMenuLayout.getWidth(), 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * The menu slides out to the left over 100 ms, while the overlay is hidden at once, without
     * waiting for the animation to finish.
     */
    public final void hideMenu() {
        // Slide out animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(sideMenuLayout, "translationX", 0, -sideMenuLayout.getWidth());
        animator.setDuration(100);
        animator.start();

        // Hide overlay
        drawerOverlay.setVisibility(View.GONE);
    }

}
