/*
 * Shows the groups the signed-in user belongs to, lets the user make one the current group or open
 * it for editing, and hosts a slide-in side menu that leads to the other farm-service screens.
 * State passes through the MMKV store named "measurement": onCreate reads the token, and
 * fetchUserInfo (run on every resume and after a group switch) writes the group, name, role and
 * avatar keys and then reloads the list through initData. Daily sign-in is a chain: the menu's
 * sign button opens a dialog, its button sets signStatus to 1, permissions are checked or
 * requested, requestLocation stores coordinates, and the location callback calls signIn, which
 * records today's date on success. Most navigation starts the next screen and finishes this one.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import cn.welbero.liangdibao.farmService.adapter.ChangeListAdapter;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiGroupList;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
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

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back and create-group layouts registered in initView;
 * every other view gets an anonymous listener in setupClickListeners.
 */
public class FarmServiceChangeActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout backLayout;
    public LinearLayout emptyLayout;
    public RelativeLayout createGroupLayout;

    public RecyclerView recyclerView;
    /**
     * Backing rows for the group adapter; it is cleared and refilled in place on each successful
     * load, and the adapter callbacks index into it by position, so its order must match what the
     * list shows.
     */
    public List<ApiGroupList.DataDataBean.GroupDataDataBean> groups = new ArrayList<>();

    /**
     * Opened in onCreate before initView and initData run; every read or write of user, group,
     * location, filter or sign state in this screen goes through it.
     */
    public MMKV measurementStore;
    public ConstraintLayout constraintLayout;
    public ChangeListAdapter adapter;
    /**
     * Read once in onCreate and sent with the group-list, home-info and switch requests; an empty
     * value also makes the avatar loaders use the bundled icon.
     */
    public String apiToken;
    /**
     * Raw role from the last successful home-info response; it stays empty until fetchUserInfo
     * succeeds, and until then the sign button does nothing.
     */
    public String role = "";

    /**
     * True while the side panel is shown; the open and close handlers test it so each slide
     * animation runs only once per change of state.
     */
    public boolean menuOpen = false; //标记菜单是否打开
    /**
     * The same four permissions that checkPermissions tests, requested together from the
     * permission dialog.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
    public View slidePanel;
    public View panelMask;
    /**
     * Last stored sign date, read when the sign button is tapped and compared with today.
     */
    public String signDate;
    public DialogHelper signDialog;
    /**
     * Set to 1 when the user confirms signing in and reset to -1 when the sign request ends either
     * way; the location callback submits a sign-in only while it is 1, so a plain location update
     * does not sign.
     */
    public int signStatus = -1;
    /**
     * Built by the sign handler as year-month-day without zero padding and saved as sign_date by
     * signIn on success, so signIn relies on the handler having set it first.
     */
    public String today;
    public String userType;
    public View panelShade;
    /**
     * Holds the single location client so a new request can destroy the old one and onDestroy can
     * release it.
     */
    private AMapLocationClient activeLocationClient;


    /**
     * Order matters: the store and token must be loaded before initView, which reads the avatar
     * key and token, and before initData, which sends the token.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_change);
        //初始化透明的状态栏
        new StatusBarHelper(this).setDarkTransparentStatusBar(this);
        measurementStore = MMKV.mmkvWithID("measurement");
        apiToken = measurementStore.decodeString("api_token", "");
        initView();
        initData();
        ActivityReporter.reportActivity(this);

    }

    /**
     * Loads the user's groups. The loading layout is shown before the request and hidden when any
     * response arrives; the empty layout is shown for a non-1 code or a network failure. A
     * successful reply with a null or empty group list leaves both hidden and keeps the rows shown
     * before. It runs from onCreate and again after each successful fetchUserInfo, so the adapter
     * is built only on the first non-empty load.
     */
    public final void initData() {
        if (constraintLayout.getVisibility() == View.GONE) {
            constraintLayout.setVisibility(View.VISIBLE);
        }
        // Re-read so that a newly built adapter gets the type saved by the latest fetchUserInfo;
        // only the constructor below is handed this value.
        userType = measurementStore.decodeString("user_type");
        //查询当前用户所属的组织列表
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);
        // Asynchronous: the callbacks run after this method has returned, so nothing after enqueue
        // may depend on the result.
        Call<ApiGroupList> call1 = farmApi.getGroupList(apiToken);
        call1.enqueue(new Callback<ApiGroupList>() {
            @Override
            public void onResponse(Call<ApiGroupList> call, Response<ApiGroupList> response) {
                constraintLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                if (response.body().code == 1) {
                    if (response.body().data.group_data != null) {
                        if (response.body().data.group_data.size() > 0) {
                            // The list object is reused rather than replaced, keeping the
                            // reference that was given to the adapter when it was built.
                            groups.clear();
                            groups.addAll(response.body().data.group_data);
                            if (adapter == null) {
                                adapter = new ChangeListAdapter(FarmServiceChangeActivity.this, groups, userType);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceChangeActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // The listener is set again on every successful load; its callbacks
                            // read groups at click time, so they see the latest rows.
                            adapter.setListener(new ChangeListAdapter.OnFarmActionListener() {
                                @Override
                                public void onItemClick(int position) {
                                }

                                @Override
                                public void onSetDefault(int position) {
                                    // Switching goes through chooseGroup, which refreshes user
                                    // info and then reloads this list, so the new current group
                                    // shows without leaving the screen.
                                    String groupId1 = groups.get(position).id;
                                   //选择组织
                                    chooseGroup(groupId1);
                                }

                                @Override
                                public void update(int position) {
                                    // Opens the build screen in update mode with group_do 1 plus
                                    // the row's name, type and id; the create path in onClick
                                    // sends 0 and no group fields.
                                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceBuildGroupActivity.class);
                                    intent.putExtra("group_do", 1);//1更新信息
                                    intent.putExtra("group_name", groups.get(position).name);
                                    intent.putExtra("group_type", groups.get(position).type);
                                    intent.putExtra("group_id", groups.get(position).id);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }

                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiGroupList> call, Throwable t) {
                emptyLayout.setVisibility(View.VISIBLE);
                constraintLayout.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Binds views and registers this activity for the back and add layouts; the recycler view gets
     * its layout manager later, when initData builds the adapter. setupClickListeners runs last
     * because it reads the store and the token.
     */
    public final void initView() {
        constraintLayout = findViewById(R.id.content_farm);
        backLayout = findViewById(R.id.backButtonLayout11);
        emptyLayout = findViewById(R.id.id_empty_view);
        createGroupLayout = findViewById(R.id.add_farm);
        backLayout.setOnClickListener(this);
        createGroupLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.farms_recycler_view);
        new androidx.recyclerview.widget.LinearLayoutManager(this);
        setupClickListeners();

    }

    /**
     * super finishes this screen, and openStatisticsList then starts the statistics list in its
     * place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openStatisticsList();
    }

    /**
     * Handles the two views registered in initView: back goes to the statistics list, and the add
     * layout opens the build screen in create mode with group_do 0 and closes this one.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButtonLayout11:
                openStatisticsList();
                break;
            case R.id.add_farm:
                Intent intent = new Intent(this, FarmServiceBuildGroupActivity.class);
                intent.putExtra("group_do", 0);//0创建组织
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Destroys the location client before the activity goes, so continuous updates stop even if no
     * update with positive accuracy ever arrived.
     */
    @Override
    protected void onDestroy() {
        if (activeLocationClient != null) {
            activeLocationClient.onDestroy();
            activeLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Consumes the back key and returns true so it is not handled further; every other key falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            openStatisticsList();
            return true; // 表示已处理，不再传递
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every return to this screen, including the first start, so user info and the group
     * list are reloaded each time; on first start initData therefore runs from onCreate and again
     * once this fetch succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchUserInfo();
    }

    /**
     * Shared exit for back handling: starts the statistics list and finishes this screen so it is
     * not left on the back stack.
     */
    public final void openStatisticsList() {
        Intent intent = new Intent(this, FarmServiceTaskStatisticsListActivity.class);
        startActivity(intent);
        finish();
    }

    //获取用户信息
    public final void fetchUserInfo() {
        // Fetches the current user's home info and mirrors it into the store: group_id as text,
        // name, a display type derived from the role, avatar URL and the raw role. A missing body
        // or a non-1 code changes nothing, and failures are silent. On success it calls initData,
        // so the group list is reloaded with the fresh type.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);
        Call<ApiGetHome> call = farmApi.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body() != null) {
                    if (response.body().code == 1) {
                        // Appending an empty string turns the id into text; the menu gates later
                        // parse it back with Integer.parseInt.
                        measurementStore.encode("group_id", response.body().data.group_id + "");
                        measurementStore.encode("user_name", response.body().data.name);
                        String value_role = response.body().data.role;
                        // One role value is saved under user_type as a different label, while
                        // role_value and the role field keep the raw text; the sign button accepts
                        // both spellings.
                        if ("队员".equals(value_role)) {
                            measurementStore.encode("user_type", "成员");
                        } else {
                            measurementStore.encode("user_type", response.body().data.role);
                        }
                        measurementStore.encode("user_icon", response.body().data.avatar);
                        userType = measurementStore.decodeString("user_type");
                        measurementStore.encode("role_value", response.body().data.role);
                        role = response.body().data.role;
                        //重新获取组织数据
                        initData();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {
            }


        });
    }

    //定位获取省、市、区县并保存
    public void requestLocation() {
        // Starts continuous high-accuracy location and stores province, city, district, address
        // and coordinates from the first update with positive accuracy, then stops. The privacy
        // consent calls come before the client is created, and any exception from creating or
        // starting it is only printed.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            // Only one client is kept: an earlier one is destroyed before the field is replaced.
            if (activeLocationClient != null) {
                activeLocationClient.onDestroy();
            }
            AMapLocationClient locationClient = new AMapLocationClient(this);
            activeLocationClient = locationClient;
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Updates with zero accuracy are ignored and updates keep coming; only a
                    // usable one stores data and stops the client.
                    if (aMapLocation.getAccuracy() > 0) {
                        String province = aMapLocation.getProvince(); //获取当前省
                        String city = aMapLocation.getCity();
                        // Cuts the city at its first 市 character, so "AB市" becomes "AB" and
                        // anything after that character is dropped as well.
                        if (city.contains("市")) {
                            city = city.substring(0, city.indexOf("市"));
                        }
                        String district = aMapLocation.getDistrict();//获取当前区或县，
                        measurementStore.encode("core_district", district);
                        // Province is written only when non-empty, so a blank value keeps the
                        // previous one; district and city are written even when blank.
                        if (!province.equals(""))
                            measurementStore.encode("core_province", province);
                        measurementStore.encode("core_city", city);

                        measurementStore.encode("current_city", aMapLocation.getAddress());
                        // Coordinates are kept as strings because signIn reads them back with
                        // decodeString and a default of "0".
                        measurementStore.encode("current_lat", String.valueOf(aMapLocation.getLatitude()));
                        measurementStore.encode("current_lng", String.valueOf(aMapLocation.getLongitude()));

                        // Submission happens only here, after the coordinates above are stored, so
                        // signIn sends this update rather than an older one.
                        if (signStatus == 1) {
                            //签到中，定位成功后提交签到
                            signIn();
                        }
                        // Stopping inside the callback ends the continuous updates requested
                        // below; the client itself is kept until the next request or onDestroy.
                        locationClient.stopLocation();
                    }

                }
            });
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous mode; the callback stops the client itself once a usable update arrives.
            locationClientOption.setOnceLocation(false);
            locationClient.setLocationOption(locationClientOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断权限是否已经申请
    public final boolean checkPermissions() {
        // True only when all four permissions in PERMISSIONS are granted; the sign flow goes
        // straight to requestLocation on true and to the explanation dialog on false.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    //未获得权限时，弹窗申请
    public void showPermissionDialog() {
        // Explains why location is needed and, on the go button, requests PERMISSIONS at runtime.
        // Granting dismisses the dialog and starts requestLocation, which submits the sign-in if
        // signStatus is 1; denying only shows a toast.
        final DialogHelper dialog = new DialogHelper(this);
        View contentView = dialog.showConfigurableDialog(R.layout.dialog_set, Gravity.CENTER, true, true);
        TextView setTitle = contentView.findViewById(R.id.settitle);
        Button cancelbtn = contentView.findViewById(R.id.timber_btn_cancel);
        Button gobtn = contentView.findViewById(R.id.timber_btn_go);
        setTitle.setText(getString(R.string.pressionpermission));
        TextView setContent = contentView.findViewById(R.id.wifiRequest);
        setContent.setText(getString(R.string.permissionrequest));


        // 设置关闭按钮点击事件
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }

            }
        });
        gobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // The request is fully configured with both outcome handlers before start is
                // called.
                PermissionRequest request = PermissionHelper.with(FarmServiceChangeActivity.this)
                        .runtime()
                        .permission(PERMISSIONS);

                request.onGranted(list -> onPermissionGranted(dialog, list));
                request.onDenied(list -> onPermissionDenied(dialog, list));
                request.start();
            }

            private void onPermissionGranted(DialogHelper dialog, List<String> permissions) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                requestLocation();
                // The toast appears only while a sign-in is pending; requestLocation submits it
                // once a usable update arrives.
                if (signStatus == 1) {
                    Toast.makeText(FarmServiceChangeActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                }


            }

            private void onPermissionDenied(DialogHelper dialog, List<String> permissions) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                Toast.makeText(FarmServiceChangeActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 显示菜单面板
    public final void showMenuPanel() {
        // Slides the panel from one panel width off the left edge to 0 over 200 ms and shows the
        // shade; if the panel has not been laid out, getWidth is 0 and the panel simply appears.
        panelShade.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(slidePanel, "translationX", -slidePanel.getWidth(), 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Wires the side menu. Six entries are gated on the group id read once here, so they use the
     * group stored when the screen was built: "-1" or any negative number shows a toast instead of
     * navigating. The closing handlers re-enable the menu button and slide the panel out only when
     * it is open.
     */
    public final void setupClickListeners() {
        LinearLayout menuButton = findViewById(R.id.menu_button);
        ImageView userAvatar = findViewById(R.id.user_avatar);
        // The header avatar uses the "avatar" key and falls back to the bundled icon when it is
        // missing, empty or the token is empty; the panel avatar reads "user_icon" first.
        String userIcon = measurementStore.decodeString("avatar", "");
        if (userIcon == null || userIcon.equals("") || apiToken.equals("")) {
            userAvatar.setImageResource(R.drawable.user_icon);
        } else {
            //加载用户头像
            ImageLoaderUtil.loadRoundedImage(this, userAvatar, userIcon,
                    true, "/take_photo/", null, 90);

        }

        slidePanel = findViewById(R.id.slide_panel);
        panelMask = findViewById(R.id.panel_mask);
        LinearLayout statisticsLayout = findViewById(R.id.statistic_button);
        LinearLayout machineLayout = findViewById(R.id.machine_button);
        LinearLayout memberLayout = findViewById(R.id.member_button);

        LinearLayout farmListLayout = findViewById(R.id.farm_map_button);


        LinearLayout taskListlayout = findViewById(R.id.task_button);


        panelShade = findViewById(R.id.panel_shade);
        //当前组织id
        String groupId = measurementStore.decodeString("group_id", "");
        // 签到
        LinearLayout signButton = findViewById(R.id.sign_button);
        // Signing is offered only to three role strings; for any other role, including the empty
        // one before fetchUserInfo succeeds, a tap only closes an earlier sign dialog.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any earlier dialog so at most one is tracked in signDialog, which signIn
                // dismisses on success.
                if (signDialog != null) {
                    signDialog.dismissDialog();
                    signDialog = null;
                }
                if ("队员".equals(role) || "成员".equals(role) || "队长".equals(role)) {

                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;//在Calendar中Month是从0开始的，所以必须加1
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Month and day are not zero padded, so month 3 appears as "3"; this same text
                    // is what signIn later stores as sign_date.
                    today = year + "-" + month + "-" + day;

                    try {
                        signDate = measurementStore.decodeString("sign_date", "");
                        // With no stored sign date the dialog opens directly; otherwise the stored
                        // and current dates are parsed and compared.
                        if (TextUtils.isEmpty(signDate)) {
                            signDialog = new DialogHelper(FarmServiceChangeActivity.this);
                            View dialogSign = signDialog.showWrapDialog(R.layout.dialog_signtext, Gravity.CENTER);
                            Button sign = dialogSign.findViewById(R.id.timber_btn_go);
                            sign.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Marks a sign-in as pending before location starts, so the
                                    // location callback knows to submit it.
                                    signStatus = 1;
                                    if (checkPermissions()) {
                                        requestLocation();
                                    } else {
                                        showPermissionDialog();
                                    }
                                }
                            });

                        } else {
                            // Parsing can throw; the surrounding catch swallows it, so a stored
                            // date that fails to parse leaves the tap with no visible effect.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date date = simpleDateFormat.parse(signDate);
                            Date date1 = simpleDateFormat.parse(today);
                            // Any difference, earlier or later, counts as not yet signed today;
                            // equal dates only show the already-signed toast.
                            if (date.compareTo(date1) != 0) {
                                signDialog = new DialogHelper(FarmServiceChangeActivity.this);
                                View dialogSign = signDialog.showWrapDialog(R.layout.dialog_signtext, Gravity.CENTER);
                                Button sign = dialogSign.findViewById(R.id.timber_btn_go);
                                sign.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        signStatus = 1;
                                        if (checkPermissions()) {
                                            requestLocation();
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(FarmServiceChangeActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {


                    }

                }
            }
        });

        //起降统计
        statisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables the menu button disabled when the panel opened, and closes the panel
                // if needed before leaving.
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenuPanel();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //我的农机
        machineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId is the value captured when the listeners were set up; "-1" or any
                // negative number blocks navigation with a toast, so "3" passes while "-2" is
                // blocked.
                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceChangeActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceMachineListActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        //成员管理
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceChangeActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceMemberActivity.class);//成员
                    startActivity(intent);
                    finish();
                }
            }
        });

        //地块管理
        farmListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceChangeActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceListPageActivity.class);//地块
                    startActivity(intent);
                    finish();
                }
            }
        });

        //地图视图
        LinearLayout mapLayout = findViewById(R.id.map_view_button);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceChangeActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceMapActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        //终端管理
        LinearLayout terminalLayout = findViewById(R.id.terminal_manage_button);
        terminalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceChangeActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceTerminalListActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        //培训教程
        LinearLayout trainToolLayout = findViewById(R.id.training_button);
        trainToolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Training has no group gate and opens for any user.
                Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceTeachVideoListActivity.class);//培训
                startActivity(intent);
                finish();
            }
        });

        //任务列表
        taskListlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(groupId) || Integer.parseInt(groupId) < 0) {
                    Toast.makeText(FarmServiceChangeActivity.this, "请先创建组织！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FarmServiceChangeActivity.this, FarmServiceTaskListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        //关闭菜单
        LinearLayout closeLayout = findViewById(R.id.close_menu_button);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenuPanel();
                    menuOpen = false;
                }
            }
        });

        //返回首页，清空筛选条件
        LinearLayout homeLayout = findViewById(R.id.home_button);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets six stored filter keys to empty strings before opening the home screen.
                measurementStore.encode("member_filter", "");
                measurementStore.encode("type_filter", "");
                measurementStore.encode("machine_filter", "");
                measurementStore.encode("owner_filter", "");
                measurementStore.encode("year_filter", "");
                measurementStore.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceChangeActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 拦截面板上的触摸事件
        LinearLayout panelLayout = findViewById(R.id.panel_layout);
        // Returning true consumes touches that no child of the panel handles, so they stop at the
        // panel instead of reaching the mask beneath.
        panelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 清除遮罩层点击事件
        View  maskLayout = findViewById(R.id.slide_panel_mask);
        // Clears any click listener on this view; closing by tapping outside the panel goes
        // through panelMask instead.
        maskLayout.setOnClickListener(null);

        // 设置菜单按钮点击事件
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the panel is open so repeated taps cannot restart the slide-in;
                // the close, mask and statistics handlers re-enable it.
                menuButton.setEnabled(false);
                if (!menuOpen) {
                    showMenuPanel();
                    menuOpen = true;
                }
                // Re-read on every open so the panel shows what the latest fetchUserInfo stored,
                // unlike the gate value captured above.
                String groupId = measurementStore.decodeString("group_id");
                String userName = measurementStore.decodeString("user_name");
                String userType = measurementStore.decodeString("user_type");
                String userIcon = measurementStore.decodeString("user_icon");

                ImageView userAvatar = findViewById(R.id.user_avatar1);
                TextView userNameTextView = findViewById(R.id.user_name_text);
                TextView userTypeTextView = findViewById(R.id.user_type_text);

                // With no user_icon stored, the panel avatar follows the same "avatar" key and
                // fallback rules as the header.
                if (TextUtils.isEmpty(userIcon)) {
                    String userIcon1 = measurementStore.decodeString("avatar", "");
                    if (userIcon1 == null || userIcon1.equals("") || apiToken.equals("")) {
                        userAvatar.setImageResource(R.drawable.user_icon);
                    } else {
                        //加载用户头像
                        ImageLoaderUtil.loadRoundedImage(FarmServiceChangeActivity.this, userAvatar, userIcon1,
                                true, "/take_photo/", null, 90);

                    }
                } else {
                    // The signature key is the file name without extension, e.g.
                    // ".../pics/face.png" gives "face"; a new file name gives a new cache key,
                    // while the same name reuses cached images.
                    String[] split = userIcon.split("/");
                    String name = split[split.length - 1].split("\\.")[0];
                    ImageSignature signature = new ImageSignature(name);
                    com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> load = Glide.with(FarmServiceChangeActivity.this)
                            .load(userIcon);
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> signatureOptions = new RequestOptions();

                    // The options object is changed in place and then applied: the memory cache
                    // stays on and the disk cache keeps both the source and the transformed image.
                    signatureOptions.signature(signature);
                    signatureOptions.skipMemoryCache(false);
                    signatureOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    load.apply(((RequestOptions) signatureOptions))
                            .into(userAvatar);

                }

                // 设置用户信息
                userNameTextView.setText(userName);
                userTypeTextView.setText(userType);

            }
        });


        // 设置遮罩层点击事件
        panelMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the panel closes it the same way as the close entry.
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenuPanel();
                    menuOpen = false;
                }


            }
        });

    }

    // 隐藏菜单面板
    public final void hideMenuPanel() {
        // Slides the panel back off the left edge over 100 ms and hides the shade at once, without
        // waiting for the animation to end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(slidePanel, "translationX", 0, -slidePanel.getWidth());
        animator.setDuration(100);
        animator.start();
        panelShade.setVisibility(View.GONE);
    }


    /**
     * 切换组织
     */
    public final void chooseGroup(String groupId) {
        // Asks the server to make groupId the current group; on code 1 it calls fetchUserInfo,
        // which stores the new group_id and reloads the list. Other codes and failures are silent.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);
        Call<ApiMemberData> call1 = farmApi.switchGroup(apiToken, groupId);
        call1.enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                if (response.body().code == 1) {
                    //切换成功后刷新用户信息
                    fetchUserInfo();
                }

            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
            }
        });
    }

    /**
     * 签到
     */
    public final void signIn() {
        // Sends the stored token, coordinates and address to the sign endpoint, reading them from
        // the store, so requestLocation must have written them first; missing coordinates go out
        // as "0". The local token hides the field of the same name.
        String apiToken = measurementStore.decodeString("api_token", "");
        String lat = measurementStore.decodeString("current_lat", "0");
        String lng = measurementStore.decodeString("current_lng", "0");
        String cityName = measurementStore.decodeString("current_city", "");
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);
        Call<ApiSign> call = farmApi.setSign(apiToken, lat, lng, cityName);
        call.enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                // Cleared for every response, success or not, so a later location update does not
                // submit again.
                signStatus = -1;
                if (response.body() != null && response.body().getCode() == 1) {
                    // Closes the dialog opened by the sign handler and records today, so the next
                    // tap on the same day only shows the already-signed toast.
                    signDialog.dismissDialog();
                    measurementStore.encode("sign_date", today);
                    Toast.makeText(FarmServiceChangeActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                // A network failure also clears the pending state, so the user must tap sign
                // again.
                signStatus = -1;
                Toast.makeText(FarmServiceChangeActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
