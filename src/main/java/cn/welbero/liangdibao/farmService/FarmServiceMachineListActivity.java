/*
 * Shows the user's farm machines, fetched from the server with an optional search keyword, and
 * hosts a slide-in side menu that opens sibling pages or runs a once-a-day, location-based
 * sign-in. onCreate reads the API token from the MMKV store, starts the asynchronous role request
 * and wires the views. The list loads in onResume, so every return to the page refreshes it.
 * Sign-in runs from the menu dialog through the permission check to startLocation, whose callback
 * stores the position in MMKV and, while signState is 1, calls signIn, which reads those keys back
 * and records today as sign_date. Most navigation starts the target page and finishes this one.
 */
package cn.welbero.liangdibao.farmService;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import cn.welbero.liangdibao.farmService.adapter.MachineListV2Adapter;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.util.ApiTaskMapMachineV2;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.image.ImageSignature;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 农机管理页面Activity
 * 用于显示农机列表，支持搜索、列表/地图视图切换
 */
public class FarmServiceMachineListActivity extends AppCompatActivity implements View.OnClickListener {

    // UI控件
    public TextView tabListText;
    public TextView tabMapText;
    public EditText searchInput;
    public TextView searchButton;
    public RecyclerView machineRecyclerView;
    public RelativeLayout addMachineLayout;
    public LinearLayout emptyLayout;
    public ConstraintLayout loadingLayout;
    public TextView machineCountText;

    // 菜单相关控件
    public View sideMenu, menuOverlay, menuBackdrop;

    // 数据相关
    public MachineListV2Adapter machineAdapter;
    /**
     * Shared by reference with machineAdapter once it exists, so the load callback clears and
     * refills this same list and then notifies the adapter rather than handing it a new list.
     */
    public List<ApiTaskMapMachineV2.DataDataBean.MachineListDataBean> machineList = new ArrayList<>();
    public String apiToken;
    public MMKV mmkv;
    /**
     * Sent with every list request; it changes only when the search button is pressed, so later
     * reloads in onResume reuse the last search.
     */
    public String searchKeyword = "";

    // 菜单状态
    public boolean isMenuOpen = false;

    // 签到相关
    public DialogHelper loadingDialog;
    /**
     * Stays empty until the asynchronous role request succeeds; the sign-in menu item does nothing
     * while it is empty.
     */
    public String userRole = "";
    /**
     * today is built in the sign-in click as year-month-day with unpadded parts, and signIn stores
     * it as sign_date after a successful request; signDate holds the value read back for
     * comparison.
     */
    public String today, signDate;
    // 位置权限data
    public static final String[] locationPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"
    };

    // 签到状态
    public int signState = -1;

    // 定位客户端
    private AMapLocationClient mLocationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面主题和状态栏
        setContentView(R.layout.activity_service_new_page);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(this);

        // 初始化MMKV和API token
        mmkv = MMKV.mmkvWithID("measurement");
        // The token has to be read before getUserRole and initMenu, which both use it; a missing
        // key decodes as an empty string, which initMenu treats as having no login and shows the
        // default head image.
        apiToken = mmkv.decodeString("api_token", "");

        // 获取用户角色
        getUserRole();

        // 初始化UI控件
        initView();

        ActivityReporter.reportActivity(this);
    }

    /**
     * 创建新页面活动
     * 返回到农活统计页面
     */
    public final void goToNewPage() {
        // 创建Intent并启动FarmServiceTaskStatisticsListActivity
        Intent intent = new Intent(this, FarmServiceTaskStatisticsListActivity.class);
        // Finishing right after the start removes this page from the back stack, so both back-key
        // handlers below land on the statistics page instead of returning here.
        startActivity(intent);
        finish();
    }

    /**
     * 初始化UI控件
     */
    public final void initView() {
        // 获取UI控件
        loadingLayout = findViewById(R.id.loading_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        tabListText = findViewById(R.id.tab_list_text);
        tabMapText = findViewById(R.id.tab_map_text);
        searchInput = findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_button);
        machineRecyclerView = findViewById(R.id.machine_recycler_view);
        addMachineLayout = findViewById(R.id.add_machine_layout);
        machineCountText = findViewById(R.id.machine_count_text);

        // 设置点击监听器
        tabListText.setOnClickListener(this);
        tabMapText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addMachineLayout.setOnClickListener(this);

        // 初始化菜单
        initMenu();
    }

    /**
     * 初始化侧边菜单
     */
    public final void initMenu() {
        // 获取菜单相关控件
        LinearLayout menuToggle = findViewById(R.id.menu);
        ImageView menuIcon = findViewById(R.id.menu_icon);

        // 设置菜单头像
        String avatarUrl = mmkv.decodeString("avatar", "");
        // Falls back to the bundled head image when there is no stored avatar or no token;
        // otherwise the avatar is loaded rounded with a radius argument of 90.
        if (avatarUrl == null || avatarUrl.equals("") || apiToken.equals("")) {
            menuIcon.setImageResource(R.mipmap.daohang_head);
        } else {
            ImageLoaderUtil.loadRoundedImage(this, menuIcon, avatarUrl, true, "/take_photo/", null, 90);
        }

        // 获取侧边菜单和相关控件
        sideMenu = findViewById(R.id.side_menu);
        menuBackdrop = findViewById(R.id.menu_backdrop);

        // 获取菜单项
        LinearLayout menuStatistics = findViewById(R.id.menu_statistics);
        LinearLayout menuMachine = findViewById(R.id.menu_machine);
        LinearLayout menuMember = findViewById(R.id.menu_member);
        LinearLayout menuFarm = findViewById(R.id.menu_farm);
        LinearLayout menuTask = findViewById(R.id.menu_task);

        menuOverlay = findViewById(R.id.menu_overlay);

        // 签到
        LinearLayout menuSetting = findViewById(R.id.menu_setting);
        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭加载dialog
                if (loadingDialog != null) {
                    // Any earlier sign-in dialog is dismissed and dropped so repeated taps do not
                    // stack dialogs; the field is kept because signIn dismisses the same dialog on
                    // success.
                    loadingDialog.dismissDialog();
                    loadingDialog = null;
                }

                // Only the three accepted role values continue; until getUserRole's response
                // arrives userRole is empty and the tap has no effect.
                if ("队员".equals(userRole) || "成员".equals(userRole) || "队长".equals(userRole)) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int date = calendar.get(Calendar.DATE);
                    // The parts are not zero-padded: month 5 and day 3 give "...-5-3". The lenient
                    // default parsing of SimpleDateFormat still reads such a string against the
                    // "yyyy-MM-dd" pattern below.
                    today = year + "-" + month + "-" + date;
                    // 判断之前是否进行过签到操作
                    try {
                        signDate = mmkv.decodeString("sign_date", "");
                        // An empty sign_date means no sign-in has been recorded in this store yet,
                        // so the dialog is shown without any date comparison.
                        if (TextUtils.isEmpty(signDate)) {
                            // 没发生过签到，创建签到通知并设置要执行的code
                            loadingDialog = new DialogHelper(FarmServiceMachineListActivity.this);
                            View inflate = loadingDialog.showWrapDialog(R.layout.dialog_layout_sign, Gravity.CENTER);
                            Button yesBtn = (Button) inflate.findViewById(R.id.btn_yes);
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 设置状态为正在签到中
                                    signState = 1;
                                    // 判断权限
                                    if (checkLocationPermissions()) {
                                        // With permission already granted, a fresh fix is taken
                                        // first; startLocation then calls signIn because
                                        // signState is 1.
                                        startLocation();
                                    } else {
                                        // After the user grants permission, the dialog's success
                                        // path calls startLocation, and because signState is still
                                        // 1 the location callback goes on to signIn.
                                        showPermissionDialog();
                                    }
                                }
                            });
                        } else {
                            // 获取年月日
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // Both strings are parsed with the same pattern so the two dates
                            // compare at day precision. For example, a stored "...-5-3" against
                            // today "...-5-4" gives different dates and shows the dialog again.
                            Date signTime = sdf.parse(signDate);
                            Date showTime = sdf.parse(today);
                            // A nonzero result means the stored sign-in date is a different day
                            // from today, so the sign-in dialog is offered; an equal date only
                            // shows a toast.
                            if (signTime.compareTo(showTime) != 0) {
                                // 今天还没签到，创建签到通知并设置要执行的code
                                loadingDialog = new DialogHelper(FarmServiceMachineListActivity.this);
                                View inflate = loadingDialog.showWrapDialog(R.layout.dialog_layout_sign, Gravity.CENTER);
                                Button yesBtn = (Button) inflate.findViewById(R.id.btn_yes);
                                yesBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 设置状态为正在签到中
                                        signState = 1;
                                        // 判断权限
                                        if (checkLocationPermissions()) {
                                            startLocation();
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });
                            } else {
                                // 已签到
                                Toast.makeText(FarmServiceMachineListActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a sign_date that cannot be parsed, ends the
                        // click with no dialog and no message.
                        return;
                    }
                }
            }
        });

        // 教学视频
        LinearLayout menuTask1 = findViewById(R.id.menu_task1);
        menuTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                // Like the other menu pages, the target is started and this activity finishes, so
                // back from the new page does not return here.
                finish();
            }
        });

        // 作业地图
        LinearLayout menuMap = findViewById(R.id.menu_map);
        menuMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 终端设备
        LinearLayout menuTerminal = findViewById(R.id.menu_terminal);
        menuTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 切换页面
        LinearLayout menuChange = findViewById(R.id.menu_change);
        menuChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 清空筛选条件并返回首页菜单
        LinearLayout menuCurrent = findViewById(R.id.menu_current);
        menuCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six filter keys in the shared store are reset to empty strings before the
                // home menu opens.
                mmkv.encode("member_filter", "");
                mmkv.encode("type_filter", "");
                mmkv.encode("machine_filter", "");
                mmkv.encode("owner_filter", "");
                mmkv.encode("year_filter", "");
                mmkv.encode("status_filter", "");

                Intent intent = new Intent(FarmServiceMachineListActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 设置侧边菜单触摸事件
        LinearLayout sideMenuFront = findViewById(R.id.side_menu_front);
        // Consuming every touch on the panel front keeps taps inside the open menu from being
        // handled by any parent view.
        sideMenuFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 返回true表示事件已处理，不会继续传递
                return true;
            }
        });

        // 清除模式选择器点击事件
        View modeSelector = findViewById(R.id.mode_selector);
        modeSelector.setOnClickListener(null);

        // 获取用户信息
        String mmkvGroupId = mmkv.decodeString("group_id");
        String mmkvUserName = mmkv.decodeString("user_name");
        String mmkvUserType = mmkv.decodeString("user_type");
        String mmkvUserIcon = mmkv.decodeString("user_icon");
        ImageView menuImage = findViewById(R.id.menu_image);
        TextView menuText = findViewById(R.id.menu_text);
        TextView menuRole = findViewById(R.id.menu_role);

        // A stored user_icon URL takes precedence; only when it is empty does the code fall back
        // to the avatar key and the same rules as the toggle icon above.
        if (TextUtils.isEmpty(mmkvUserIcon)) {
            String mmkvSignature = mmkv.decodeString("avatar", "");
            if (mmkvSignature == null || mmkvSignature.equals("") || apiToken.equals("")) {
                menuImage.setImageResource(R.mipmap.daohang_head);
            } else {
                ImageLoaderUtil.loadRoundedImage(this, menuImage, mmkvSignature, true, "/take_photo/", null, 90);
            }
        } else {
            // The last path segment, cut at its first dot, becomes the signature key:
            // ".../img/abc123.png" gives "abc123".
            String characters = mmkvUserIcon.split("/")[mmkvUserIcon.split("/").length - 1];
            String userIcon = characters.split("\\.")[0];
            ImageSignature mine = new ImageSignature(userIcon);
            // Glide caches by URL plus this signature, so a new file name gives a fresh cache
            // entry even with disk caching set to ALL.
            Glide.with(this)
                    .load(mmkvUserIcon)
                    .apply(new RequestOptions()
                            .signature(mine)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(menuImage);
        }
        menuText.setText(mmkvUserName);
        menuRole.setText(mmkvUserType);

        // 设置菜单切换监听器
        menuToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 菜单打开期间禁用菜单按钮
                menuToggle.setEnabled(false);

                if (!isMenuOpen) {
                    // 打开菜单
                    showSideMenu();
                    isMenuOpen = true;
                }
            }
        });
        // Tapping the backdrop is the way to close the menu without leaving the page; it also
        // enables the toggle again.
        menuBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 恢复菜单按钮
                menuToggle.setEnabled(true);

                if (isMenuOpen) {
                    // 关闭菜单
                    hideSideMenu();
                    isMenuOpen = false;
                }
            }
        });

        // 设置菜单项点击监听器
        menuStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item enables the toggle and closes the menu before acting, keeping
                // isMenuOpen and the toggle state in step.
                menuToggle.setEnabled(true);
                // 关闭菜单
                if (isMenuOpen) {
                    hideSideMenu();
                    isMenuOpen = false;
                }
                // 跳转到新页面
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This item stands for the current machine page, so it only closes the menu and opens
        // nothing.
        menuMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuToggle.setEnabled(true);
                if (isMenuOpen) {
                    hideSideMenu();
                    isMenuOpen = false;
                }
            }
        });

        menuMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuToggle.setEnabled(true);
                if (isMenuOpen) {
                    hideSideMenu();
                    isMenuOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menuFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuToggle.setEnabled(true);
                if (isMenuOpen) {
                    hideSideMenu();
                    isMenuOpen = false;
                }

                // 创建Intent并启动FarmServiceListPageActivity
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menuTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuToggle.setEnabled(true);
                if (isMenuOpen) {
                    hideSideMenu();
                    isMenuOpen = false;
                }

                // 创建Intent并启动FarmServiceTaskListActivity
                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 显示侧边菜单
     */
    public final void showSideMenu() {
        // 显示遮罩层
        menuOverlay.setVisibility(View.VISIBLE);

        // 创建平移动画
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(sideMenu, "translationX", -sideMenu.getWidth(), 0);
        slideIn.setDuration(200);
        slideIn.start();
    }

    /**
     * 隐藏侧边菜单
     */
    public final void hideSideMenu() {
        // 创建平移动画
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(sideMenu, "translationX", 0, -sideMenu.getWidth());
        slideOut.setDuration(100);
        slideOut.start();

        // 隐藏遮罩层
        menuOverlay.setVisibility(View.GONE);
    }

    /**
     * 获取用户角色信息
     */
    public final void getUserRole() {
        // The request is asynchronous and its result arrives after onCreate returns; on failure or
        // a non-1 code userRole keeps its empty value.
        Retrofit mRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        mRetrofit.create(FarmApi.class).getServiceHomeInfo(apiToken).enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body() == null) return;
                // A code of 1 marks success; the role is both kept in memory for the sign-in check
                // and stored under role_value.
                if (response.body().code == 1) {
                    // 存储角色
                    mmkv.encode("role_value", response.body().data.role);
                    userRole = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable throwable) {

            }
        });
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        // The privacy consent flags are set before the client is created; the constructor can
        // throw, which the try block below catches and only prints.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            AMapLocationClient locationClient = new AMapLocationClient(this);
            // Any previous client is destroyed before the new one replaces it, so repeated sign-in
            // attempts do not leave several clients running.
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            mLocationClient = locationClient;
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    {
                        // Updates with a non-positive accuracy are ignored; the client keeps
                        // reporting until one with a positive accuracy arrives, and that fix is
                        // stored, may trigger signIn and stops the client.
                        if (aMapLocation.getAccuracy() > 0) {
                            //存储省市区
                            String mmkvProvince = aMapLocation.getProvince();
                            String mmkvCity = aMapLocation.getCity();
                            // The city name is cut at the first occurrence of the city suffix
                            // character, so a name ending in it loses that suffix and anything
                            // after it.
                            if (mmkvCity.contains("市")) {
                                mmkvCity = mmkvCity.substring(0, mmkvCity.indexOf("市"));
                            }
                            String mmkvDistrict = aMapLocation.getDistrict();
                            mmkv.encode("core_district", mmkvDistrict);
                            // The province is written only when non-empty, keeping the last known
                            // one; district, city, address and coordinates are overwritten on
                            // every accepted fix.
                            if (!mmkvProvince.equals("")) {
                                mmkv.encode("core_province", mmkvProvince);
                            }
                            mmkv.encode("core_city", mmkvCity);
                            mmkv.encode("current_city", aMapLocation.getAddress());
                            // 存储当前位置的经纬度
                            mmkv.encode("current_lat", String.valueOf(aMapLocation.getLatitude()));
                            mmkv.encode("current_lng", String.valueOf(aMapLocation.getLongitude()));
                            // 判断是否再签到
                            if (signState == 1) {
                                // Sign-in happens only while a sign-in is pending; a fix taken for
                                // any other reason only refreshes the stored location.
                                signIn();
                            }
                            // 使用完立即停止定位
                            locationClient.stopLocation();
                        }
                    }
                }
            });
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次,默认为false
            locationOption.setOnceLocation(false);
            // With once-only location off, the client keeps delivering updates until the listener
            // above stops it after an accepted fix.
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据搜索关键字加载农机列表
     */
    public final void loadMachineList() {
        // The loading layer stays up until either callback hides it.
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // 使用Retrofit API接口获取农机列表数据
        Retrofit mRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        mRetrofit.create(FarmApi.class).getMachineListV2(apiToken, searchKeyword).enqueue(new Callback<ApiTaskMapMachineV2>() {
            @Override
            public void onResponse(Call<ApiTaskMapMachineV2> call, Response<ApiTaskMapMachineV2> response) {
                // Every response hides the loader and empty view and clears the shared list before
                // deciding what to show, so old rows never mix with new ones.
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                machineList.clear();
                if (response.body() != null && response.body().code == 1) {
                    // The count text comes from the server; when it is blank the count line is
                    // hidden instead of shown empty.
                    if (!TextUtils.isEmpty(response.body().data.machine_num)) {
                        machineCountText.setVisibility(View.VISIBLE);
                        String plainText = response.body().data.machine_num;
                        SpannableString coloredText = new SpannableString(plainText);

                        // 查找并设置颜色
                        Pattern pattern = Pattern.compile("\\d+"); // 匹配所有连续的数字
                        // Each run of consecutive digits is matched separately: in "3 of 12" both
                        // "3" and "12" get the spans, and the other characters stay plain.
                        Matcher matcher = pattern.matcher(plainText);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            // Each digit run gets three independent spans covering start to end:
                            // red color, 18 sp size and bold.
                            coloredText.setSpan(
                                    new ForegroundColorSpan(Color.parseColor("#ffe43635")),
                                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            ); // 仅对数字设置颜色
                            coloredText.setSpan(
                                    new AbsoluteSizeSpan(18, true), // 18sp，true 表示与平台密度相关
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            coloredText.setSpan(
                                    new StyleSpan(android.graphics.Typeface.BOLD),
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            ); // 设置字体为粗体
                        }

                        // 应用到TextView
                        machineCountText.setText(coloredText);
                    } else {
                        machineCountText.setVisibility(View.GONE);
                    }
                    // 有数据
                    if (response.body().data.machine_list != null && response.body().data.machine_list.size() > 0) {
                        machineList.addAll(response.body().data.machine_list);
                        // The adapter and layout manager are created on the first non-empty result
                        // only; later loads reuse them and only notify, since the adapter already
                        // holds machineList.
                        if (machineAdapter == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceMachineListActivity.this);
                            machineAdapter = new MachineListV2Adapter(FarmServiceMachineListActivity.this, machineList);
                            machineRecyclerView.setLayoutManager(layoutManager);
                            machineRecyclerView.setAdapter(machineAdapter);
                        } else {
                            machineAdapter.notifyDataSetChanged();
                        }
                        // The listener is set again on every successful load; position indexes the
                        // shared machineList, which matches what the adapter shows.
                        machineAdapter.setListener(new MachineListV2Adapter.OnMachineActionListener() {
                            @Override
                            public void onPrimaryClick(int position) {
                                Intent intent = new Intent(FarmServiceMachineListActivity.this, FarmServiceMachineDetailsActivity.class);
                                // The numeric id becomes a string extra by concatenation with an
                                // empty string.
                                intent.putExtra("machine_id", machineList.get(position).id + "");
                                startActivity(intent);
                            }

                            @Override
                            public void onSecondaryClick(int position) {

                            }
                        });
                    } else {
                        // The list was already cleared above, so notifying an existing adapter
                        // empties the visible rows before the empty view appears.
                        if (machineAdapter != null) {
                            machineAdapter.notifyDataSetChanged();
                        }
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 设置适配器
                    if (machineAdapter != null) {
                        machineAdapter.notifyDataSetChanged();
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiTaskMapMachineV2> call, Throwable throwable) {
                // On a network failure the list is not cleared, so any rows from the last load
                // stay in the adapter while the empty view is shown.
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // Tab sizes mark the selected tab with 16 against 14; the list tab only changes sizes,
        // since this page is already the list view.
        switch (view.getId()) {
            case R.id.tab_list_text: // 切换到列表视图（当前即为列表视图）
                tabListText.setTextSize(16);
                tabMapText.setTextSize(14);
                break;
            case R.id.tab_map_text: // 切换到地图视图
                tabListText.setTextSize(14);
                tabMapText.setTextSize(16);
                startActivity(new Intent(this, FarmServiceMachineMapActivity.class));
                finish();
                break;
            case R.id.search_button: // 搜索
                // The raw input text becomes the stored keyword, so an empty box sends an empty
                // keyword, the same value the field starts with.
                searchKeyword = searchInput.getText().toString();
                loadMachineList();
                break;
            case R.id.add_machine_layout: // 添加农机
                // 跳转到添加农机页面
                startActivity(new Intent(this, FarmServiceMachineAddActivity.class));
                finish();
                break;
        }
    }

    /**
     * 监听物理返回键（确保跳转到目标页面）
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first and goToNewPage then opens the statistics page and
        // finishes.
        super.onBackPressed();
        // 跳转到指定页面并结束当前Activity
        goToNewPage();
    }

    /**
     * 监听物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key-down as handled, so the superclass does not process it
        // and the redirect to the statistics page runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToNewPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查位置权限
     */
    public final boolean checkLocationPermissions() {
        // All four permissions must be granted; the first missing one short-circuits to false and
        // sends the caller to the permission dialog.
        return PermissionChecker.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionChecker.checkSelfPermission(this, "android.permission.ACCESS_WIFI_STATE")
                && PermissionChecker.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
                && PermissionChecker.checkSelfPermission(this, "android.permission.CHANGE_WIFI_STATE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also covers the first load after onCreate and refreshes the
        // list after returning from the details page.
        loadMachineList();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and released before the activity is destroyed, and the
        // field is cleared so nothing else uses the released client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 显示权限开启提示对话框
     */
    public void showPermissionDialog() {
        // The dialog explains that location access is off; the two buttons either just close it or
        // start the runtime permission request.
        DialogHelper permissionDialog = new DialogHelper(this);
        View inflate = permissionDialog.showConfigurableDialog(R.layout.dialog_common, Gravity.CENTER, true, true);
        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        Button thinking = (Button) inflate.findViewById(R.id.btn_thinking);
        Button commit = (Button) inflate.findViewById(R.id.btn_yes);
        title.setText(getString(R.string.permissions_not_turned_on));
        TextView tv_hint = (TextView) inflate.findViewById(R.id.tv_hint);
        tv_hint.setText(getString(R.string.tips_location_hint));
        thinking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog; signState is left as it is.
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                return;
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            /**
             * 权限申请成功
             */
            private void invokeRequestPermissionSuccess(DialogHelper dialog, List<String> permissions) {
                // Once granted, a location fix is started; if a sign-in is pending the callback of
                // that fix calls signIn, and the toast tells the user to wait for it.
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                startLocation();
                if (signState == 1) {
                    Toast.makeText(FarmServiceMachineListActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                }
            }

            /**
             * 权限申请失败
             */
            private void invokeRequestPermissionError(DialogHelper dialog, List<String> permissions) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                Toast.makeText(FarmServiceMachineListActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(View v) {
                // The explanation dialog is closed before the system prompt appears, and the same
                // reference is passed on to both result handlers.
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                // 定位权限相关
                PermissionRequest permission = AndPermission.with(FarmServiceMachineListActivity.this).runtime().permission(
                        locationPermissions
                );
                // The request starts only when start is called, after both result callbacks are
                // registered.
                permission.onGranted(permissions -> invokeRequestPermissionSuccess(permissionDialog, permissions));
                permission.onDenied(permissions -> invokeRequestPermissionError(permissionDialog, permissions));
                permission.start();
            }
        });
    }

    /**
     * 签到逻辑
     */
    public final void signIn() {
        // Reads the values the location callback just wrote; missing coordinates default to "0"
        // and a missing address to an empty string.
        String mmkvApiToken = mmkv.decodeString("api_token", "");
        String mmkvLat = mmkv.decodeString("current_lat", "0");
        String mmkvLng = mmkv.decodeString("current_lng", "0");
        String mmkvCity = mmkv.decodeString("current_city", "");
        // 签到
        Retrofit mRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        mRetrofit.create(FarmApi.class).setSign(mmkvApiToken, mmkvLat, mmkvLng, mmkvCity).enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                // 恢复签到状态
                signState = -1;
                // Only a body with code 1 counts as success: the sign-in dialog is closed and
                // today is saved as sign_date, which makes later menu taps today show the
                // already-signed toast.
                if (response.body() != null && response.body().getCode() == 1) {
                    // 关闭dialog
                    loadingDialog.dismissDialog();
                    // 记录签到时间
                    mmkv.encode("sign_date", today);
                    // 签到成功
                    Toast.makeText(FarmServiceMachineListActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable throwable) {
                // 恢复签到状态
                signState = -1;
                // signState returns to -1 on failure too, so a later location fix does not sign in
                // again until the dialog sets it back to 1.
                Toast.makeText(FarmServiceMachineListActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
