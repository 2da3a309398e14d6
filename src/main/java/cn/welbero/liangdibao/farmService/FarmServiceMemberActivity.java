/*
 * Shows the farm service team roster split into three role lists, with a slide-in side menu that
 * opens other screens and a daily location-based sign-in. onCreate reads the API token from the
 * "measurement" MMKV store, builds the views and adapters, then starts two asynchronous requests:
 * fetchRole sets the role that decides whether sign-in is offered, and loadMembers refills the
 * shared role lists and refreshes the adapters. Sign-in runs as a chain: the sign entry opens a
 * dialog, its confirm button checks permissions, startLocating gets a fix and writes it to MMKV,
 * and signIn sends it and records the day. Most navigation finishes this activity, and both back
 * paths go to the task statistics list.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.MemberListLeaderAdapter;
import cn.welbero.liangdibao.farmService.adapter.MemberListManagerAdapter;
import cn.welbero.liangdibao.farmService.adapter.MemberListMemberAdapter;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceMemberActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four permissions requested together through AndPermission in showPermissionDialog;
     * hasPermissions checks the same four one by one.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Loading overlay, shown when a member request starts and hidden in both the success and the
     * failure callback, whatever the response holds.
     */
    public ConstraintLayout loadingLayout;
    /**
     * loadMembers clears and refills the same list objects below in place and then calls
     * notifyDataSetChanged on these adapters, so the lists must be mutated rather than reassigned.
     */
    public MemberListManagerAdapter managerAdapter;
    public MemberListLeaderAdapter leaderAdapter;
    public MemberListMemberAdapter memberAdapter;
    /**
     * Members with a usable latitude, of any role. The list is sent as JSON to the member map
     * screen.
     */
    public List<ApiMemberData.DataDataBean> locatedMembers = new ArrayList<>();
    /**
     * Members whose role is "管理员". A member with a role other than the four handled in loadMembers
     * lands in none of the three role lists, only possibly in locatedMembers.
     */
    public List<ApiMemberData.DataDataBean> managers = new ArrayList<>();
    public List<ApiMemberData.DataDataBean> leaders = new ArrayList<>();
    public List<ApiMemberData.DataDataBean> members = new ArrayList<>();
    /**
     * Read from MMKV "user_type" in initView before the adapters are built. It decides which list
     * sections are visible and is passed to each adapter.
     */
    public String userType;
    public View menuPanel;
    public View menuOverlay;
    public View menuBackground;
    public Gson gson;
    /**
     * Tracks whether the side panel is open, so repeated taps do not run the slide animation
     * again.
     */
    public boolean menuShown = false;
    public MMKV mmkv;
    public String apiToken;
    public DialogHelper dialog;
    /**
     * today is rebuilt on each sign tap as year-month-day without zero padding; savedSignDate is
     * the stored "sign_date", which is only ever written from today, so both strings share that
     * format.
     */
    public String today, savedSignDate;
    /**
     * 1 means a sign-in waits for the next location fix; -1 means none is pending. Both signIn
     * callbacks reset it to -1, so a later fix does not submit twice.
     */
    public int signState = -1;
    /**
     * Filled only by a successful fetchRole response. Until then it stays empty, and taps on the
     * sign entry do nothing because no role check matches.
     */
    public String role = "";

    /**
     * The location client currently running, if any. startLocating releases it before making a new
     * one, and onDestroy releases it so no fix arrives after the screen is gone.
     */
    private AMapLocationClient activeLocationClient;

    /**
     * Attaches one adapter and listener to each of the three RecyclerViews. Leader and member taps
     * open the update screen with that item as JSON and finish this screen; manager taps do
     * nothing; every call button goes through showCallDialog. initView must set userType before
     * calling this.
     */
    public final void initRecyclerViews(RecyclerView rvLeaders1, RecyclerView rvLeaders2, RecyclerView rvMembers) {
        rvLeaders1.setLayoutManager(new LinearLayoutManager(this));
        managerAdapter = new MemberListManagerAdapter(this, managers, userType);
        rvLeaders1.setAdapter(managerAdapter);
        managerAdapter.setListener(new MemberListManagerAdapter.ManagerActionListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onCall(String phoneNumber) {
                showCallDialog(phoneNumber);
            }
        });
        rvLeaders2.setLayoutManager(new LinearLayoutManager(this));
        leaderAdapter = new MemberListLeaderAdapter(this, leaders, userType);
        rvLeaders2.setAdapter(leaderAdapter);
        leaderAdapter.setListener(new MemberListLeaderAdapter.OnLeaderActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceUpdateMemberActivity.class);
                // position indexes the leaders list as it is at tap time; gson is created in
                // onCreate before initView, so it exists by the time any tap arrives.
                intent.putExtra("member_data", gson.toJson(leaders.get(position)));
                startActivity(intent);
                finish();
            }

            @Override
            public void onCall(String phoneNumber) {
                showCallDialog(phoneNumber);
            }
        });
        rvMembers.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new MemberListMemberAdapter(this, members, userType);
        rvMembers.setAdapter(memberAdapter);
        memberAdapter.setListener(new MemberListMemberAdapter.MemberActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceUpdateMemberActivity.class);
                intent.putExtra("member_data", gson.toJson(members.get(position)));
                startActivity(intent);
                finish();
            }

            @Override
            public void onCall(String phoneNumber) {
                showCallDialog(phoneNumber);
            }
        });
    }

    /**
     * Builds a confirm dialog for a phone call. The message is a fixed string resource, not the
     * number itself. The left button only dismisses; the right button dismisses and hands the
     * number to the dialer.
     */
    public final void showCallDialog(final String phoneNumber) {
        final DialogHelper callDialog = new DialogHelper(this);
        View callView = callDialog.showMessageDialog(R.layout.layout_dialog_default_message,
                R.style.CustomDialog, Gravity.CENTER,
                R.string.call_customer_service, false);
        TextView tvDialogMessage = callView.findViewById(R.id.tvDialogMessage);
        tvDialogMessage.setText(R.string.call_customer_service_phone);
        TextView tvLeftButton = callView.findViewById(R.id.tvLeftButton);
        tvLeftButton.setText("取消");
        tvLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismissDialog();
            }
        });
        TextView tvRightButton = callView.findViewById(R.id.tvRightButton);
        tvRightButton.setText("允许");
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismissDialog();
                // For phoneNumber "123" the URI is "tel:123". ACTION_DIAL only fills in the dialer
                // and does not place the call, so no call permission is needed.
                Uri uri = Uri.parse("tel:" + phoneNumber);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles taps on the section headers; each TextView and LinearLayout pair maps to the same
     * action. tvFarmServiceREC203LeaderData is registered here too but falls to the default
     * branch.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvFarmServiceREC203CharacterData:
            case R.id.llFarmServiceREC203CharacterData:
                intent = new Intent(FarmServiceMemberActivity.this, FarmServiceChangeMemberActivity.class);
                // role_type and role_data go to the change-member screen, which reads them from
                // the intent.
                intent.putExtra("role_type", "管理员");
                intent.putExtra("role_data", gson.toJson(leaders));
                startActivity(intent);
                finish();
                break;
            case R.id.tvFarmServiceREC204CharacterData:
            case R.id.llFarmServiceREC204CharacterData:
                intent = new Intent(FarmServiceMemberActivity.this, FarmServiceChangeMemberActivity.class);
                intent.putExtra("role_type", "队长");
                intent.putExtra("role_data", gson.toJson(members));
                startActivity(intent);
                finish();
                break;
            case R.id.tvFarmServiceREC205CharacterData:
            case R.id.llFarmServiceREC205CharacterData:
                intent = new Intent(FarmServiceMemberActivity.this, FarmServiceAddMemberActivity.class);
                startActivity(intent);
                finish();
                break;
            // The only branch that does not finish this screen, so back from the member map
            // returns here.
            case R.id.tvFarmServiceREC203MapData:
                intent = new Intent(FarmServiceMemberActivity.this, FarmServiceMemberMapActivity.class);
                intent.putExtra("map_data", gson.toJson(locatedMembers));
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * <p>
     * 绑定侧边菜单、签到入口与用户信息.
     * </p>
     */
    public final void bindViews() {
        final LinearLayout llMenu = findViewById(R.id.llMenu);
        ImageView ivUserAvatar = findViewById(R.id.ivUserAvatar);
        // The avatar image is loaded only when both the stored avatar and apiToken are non-empty;
        // otherwise the logged-out placeholder is shown.
        String processavatar = mmkv.decodeString("avatar", "");
        if (processavatar == null || processavatar.equals("") || apiToken.equals("")) {
            ivUserAvatar.setImageResource(R.drawable.unlogin_person_logo);
        } else {
            ImageLoaderUtil.loadRoundedImage(FarmServiceMemberActivity.this, ivUserAvatar, processavatar, true, "/take_photo/", null, 90);
        }
        menuPanel = findViewById(R.id.menuPanel);
        menuOverlay = findViewById(R.id.menuOverlay);

        LinearLayout llStatistics = findViewById(R.id.llStatistics);
        LinearLayout llDeviceMgmt = findViewById(R.id.llDeviceMgmt);
        LinearLayout llHome = findViewById(R.id.llHome);
        LinearLayout llTerminal = findViewById(R.id.llTerminal);
        LinearLayout llRoutine = findViewById(R.id.llRoutine);
        menuBackground = findViewById(R.id.menuBackground);

        LinearLayout llMenuContent = findViewById(R.id.llMenuContent);
        llMenuContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {    // 禁止点击穿透。
                return true;
            }
        });
        LinearLayout ll_sign = findViewById(R.id.ll_sign);
        // Sign-in entry. It first dismisses any earlier sign dialog so only one stays open. Only
        // the roles "队员", "成员" and "队长" go further, so an empty role (fetchRole not yet answered
        // or failed) or any other role makes the tap do nothing.
        ll_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                    dialog = null;
                }
                if ("队员".equals(role) || "成员".equals(role) || "队长".equals(role)) {
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    // With month and day added as plain ints, a single-digit month or day gives a
                    // one-character field.
                    today = year + "-" + month + "-" + day;
                    // Any exception here, such as a stored date that SimpleDateFormat cannot
                    // parse, is caught with no action, so neither the dialog nor the toast
                    // appears.
                    try {
                        savedSignDate = mmkv.decodeString("sign_date", "");

                        // No stored date means no successful sign-in has been recorded, so the
                        // sign dialog is shown straight away.
                        if (TextUtils.isEmpty(savedSignDate)) {
                            dialog = new DialogHelper(FarmServiceMemberActivity.this);
                            View wrapView = dialog.showWrapDialog(R.layout.layout_dialog_sign, Gravity.CENTER);
                            Button dialog_bt_right = wrapView.findViewById(R.id.dialog_bt_right);
                            dialog_bt_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FarmServiceMemberActivity.this.signState = 1;
                                    // With permissions already granted, locating starts at once
                                    // and its first fix calls signIn. Without them, the location
                                    // path started after the grant calls signIn.
                                    if (hasPermissions()) {
                                        startLocating();
                                    } else {
                                        showPermissionDialog();
                                    }
                                }
                            });
                        } else {
                            // yyyy-MM-dd still parses one-digit month and day fields because "-"
                            // separates them. Both strings are turned into Date values so they are
                            // compared as days.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // Compares the parsed stored date with the parsed day of this tap: a
                            // different day shows the sign dialog, the same day only shows the
                            // "already signed" toast.
                            if (sdf.parse(savedSignDate).compareTo(sdf.parse(today)) != 0) {
                                dialog = new DialogHelper(FarmServiceMemberActivity.this);
                                View wrapView = dialog.showWrapDialog(R.layout.layout_dialog_sign, Gravity.CENTER);
                                Button dialog_bt_right = wrapView.findViewById(R.id.dialog_bt_right);
                                dialog_bt_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FarmServiceMemberActivity.this.signState = 1;
                                        if (hasPermissions()) {
                                            startLocating();
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(FarmServiceMemberActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        LinearLayout llTeachVideo = findViewById(R.id.llTeachVideo);
        llTeachVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout llMap = findViewById(R.id.llMap);
        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout llMachineTerminal = findViewById(R.id.llMachineTerminal);
        llMachineTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout llChangeMachine = findViewById(R.id.llChangeMachine);
        llChangeMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout llSwitchFarm = findViewById(R.id.llSwitchFarm);
        llSwitchFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the home menu clears the six stored list filters, so the lists
                // opened afterwards start with empty filters.
                mmkv.encode("member_filter", "");
                mmkv.encode("type_filter", "");
                mmkv.encode("machine_filter", "");
                mmkv.encode("owner_filter", "");
                mmkv.encode("year_filter", "");
                mmkv.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceMemberActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // llMenu stays disabled while the panel is open and is enabled again by the overlay or by
        // any menu item. Together with menuShown this keeps the open animation from running twice.
        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(false);
                if (!menuShown) {
                    showMenu();
                    menuShown = true;
                }
            }
        });
        menuOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(true);
                if (menuShown) {
                    hideMenu();
                    menuShown = false;
                }
            }
        });

        llStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(true);
                if (menuShown) {
                    hideMenu();
                    menuShown = false;
                }
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        llDeviceMgmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(true);
                if (menuShown) {
                    hideMenu();
                    menuShown = false;
                }
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // This item only closes the menu and opens nothing.
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(true);
                if (menuShown) {
                    hideMenu();
                    menuShown = false;
                }
            }
        });
        llTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(true);
                if (menuShown) {
                    hideMenu();
                    menuShown = false;
                }
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        llRoutine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setEnabled(true);
                if (menuShown) {
                    hideMenu();
                    menuShown = false;
                }
                Intent intent = new Intent(FarmServiceMemberActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Passing null still makes the header clickable, so taps on it are consumed and do not
        // fall through to views below.
        findViewById(R.id.vMenuHeader).setOnClickListener(null);
        mmkv.decodeString("group_id");
        String user_name = mmkv.decodeString("user_name");
        String user_type = mmkv.decodeString("user_type");
        String user_icon = mmkv.decodeString("user_icon");
        ImageView ivUserIcon = findViewById(R.id.ivPerson);
        final TextView tvUserName = findViewById(R.id.tvUserName);
        TextView tvUserType = findViewById(R.id.tvUserType);

        // If no user_icon is stored, the avatar rule used for ivUserAvatar applies again;
        // otherwise Glide loads the icon URL directly.
        if (TextUtils.isEmpty(user_icon)) {
            String processavatar1 = mmkv.decodeString("avatar", "");
            if (processavatar1 == null || processavatar1.equals("") || apiToken.equals("")) {
                ivUserIcon.setImageResource(R.drawable.unlogin_person_logo);
            } else {
                ImageLoaderUtil.loadRoundedImage(this, ivUserIcon, processavatar1, true, "/take_photo/", null, 90);
            }
        } else {
            // The cache signature is the file name without path or extension: ".../abc.png" gives
            // "abc", and "photo.v2.jpg" gives "photo" because only the text before the first dot
            // is kept. A new file name gives a new signature, so Glide loads the new image and
            // skips the cached one.
            String str[] = user_icon.split("/");
            String filename = str[str.length - 1];
            filename = filename.split("\\.")[0];
            ImageSignature signature = new ImageSignature(filename);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(user_icon);
            RequestOptions requestOptions = new RequestOptions()
                    .signature(signature)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.apply(requestOptions).into(ivUserIcon);
        }

        // A missing user_name or user_type gives null, which TextView shows as empty text.
        tvUserName.setText(user_name);
        tvUserType.setText(user_type);

    }

    /**
     * True only if all four permissions in LOCATION_PERMISSIONS are granted; a single missing one
     * sends the sign flow to showPermissionDialog.
     */
    public final boolean hasPermissions() {
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Starts AMap location in continuous mode, but the listener stops and destroys the client
     * after the first fix with positive accuracy. Fixes with accuracy 0 are ignored and locating
     * goes on. The two privacy calls come before the client is built. Constructor and setup errors
     * are caught and only printed, so no location arrives and a pending sign-in stays pending.
     */
    public void startLocating() {
        // 设置是否已经包含高德隐私政策并弹窗展示显示
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // 设置是否已经取得用户同意。
        AMapLocationClient.updatePrivacyAgree(this, true);
        releaseLocationClient();
        try {
            AMapLocationClient locationClient = new AMapLocationClient(this);
            activeLocationClient = locationClient;
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation.getAccuracy() > 0) {
                        String province = amapLocation.getProvince();
                        String amaoCity = amapLocation.getCity();
                        // Cuts the city at the first "市", e.g. "ABC市" becomes "ABC"; a name
                        // without it is stored as is.
                        if (amaoCity.contains("市")) {
                            amaoCity = amaoCity.substring(0, amaoCity.indexOf("市"));
                        }
                        String amapDistrict = amapLocation.getDistrict();
                        mmkv.encode("core_district", amapDistrict);
                        // The province is written only when non-empty, so a fix without one keeps
                        // the earlier value. District and city are always overwritten.
                        if (!province.equals("")) {
                            mmkv.encode("core_province", province);
                        }
                        mmkv.encode("core_city", amaoCity);
                        // current_city holds the full address, and signIn sends that value as the
                        // city.
                        mmkv.encode("current_city", amapLocation.getAddress());
                        mmkv.encode("current_lat", String.valueOf(amapLocation.getLatitude()));
                        mmkv.encode("current_lng", String.valueOf(amapLocation.getLongitude()));
                        // signIn reads lat, lng and address back from MMKV, so the writes above
                        // must happen before this call.
                        if (FarmServiceMemberActivity.this.signState == 1) {
                            signIn();
                        }
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                        // activeLocationClient is cleared only if it still points to this client;
                        // a newer client started meanwhile is left in place.
                        if (activeLocationClient == locationClient) {
                            activeLocationClient = null;
                        }
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            locationClient.setLocationOption(option);

            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the member list and sorts it into the role lists. Old contents are cleared only when
     * the response has code 1 and a non-empty list, so a failure, another code or an empty list
     * leaves the previous lists and adapters as they were.
     */
    public final void loadMembers() {
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getMemberList(apiToken).enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response.body() != null && response.body().code == 1 && response.body().data != null && response.body().data.size() > 0) {
                    managers.clear();
                    leaders.clear();
                    members.clear();
                    locatedMembers.clear();
                    for (int i = 0; i < response.body().data.size(); i++) {
                        if ("管理员".equals(response.body().data.get(i).role)) {
                            managers.add(response.body().data.get(i));
                        } else if ("队长".equals(response.body().data.get(i).role)) {
                            leaders.add(response.body().data.get(i));
                        } else if ("队员".equals(response.body().data.get(i).role) || "成员".equals(response.body().data.get(i).role)) {
                            members.add(response.body().data.get(i));
                        }
                        // Only an empty lat or the exact string "0" is left out, so a value such
                        // as "0.0" still counts as located.
                        if (!TextUtils.isEmpty(response.body().data.get(i).lat) && !"0".equals(response.body().data.get(i).lat)) {
                            locatedMembers.add(response.body().data.get(i));
                        }
                    }
                    managerAdapter.notifyDataSetChanged();
                    leaderAdapter.notifyDataSetChanged();
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the panel in from its own width to the left over 200 ms after showing the background.
     * If the panel has not been laid out, getWidth is 0 and nothing moves.
     */
    public final void showMenu() {
        menuBackground.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(menuPanel, "translationX",
                -menuPanel.getWidth(), 0f);
        anim.setDuration(200L);
        anim.start();
    }

    /**
     * The background is hidden at once while the panel is still sliding out over 100 ms.
     */
    public final void hideMenu() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(menuPanel, "translationX",
                0f, -menuPanel.getWidth());
        anim.setDuration(100L);
        anim.start();
        menuBackground.setVisibility(View.GONE);
    }

    /**
     * Finds the views, sets section visibility by user type, builds the lists and menu, and
     * registers this activity as click listener. A user type matching none of the three checks
     * leaves the layout's own visibility.
     */
    public final void initView() {
        loadingLayout = findViewById(R.id.cLayoutFarmServiceREC203);
        // 地图数据
        TextView tvLeaderData = findViewById(R.id.tvFarmServiceREC203LeaderData);
        TextView tvMapData = findViewById(R.id.tvFarmServiceREC203MapData);
        // 管理员
        RecyclerView rvLeaders1 = findViewById(R.id.rvFarmServiceREC203Character);
        LinearLayout llManagerData = findViewById(R.id.llFarmServiceREC203CharacterData);
        TextView tvManagerData = findViewById(R.id.tvFarmServiceREC203CharacterData);
        // 队长
        RecyclerView rvLeaders2 = findViewById(R.id.rvFarmServiceREC204Character);
        LinearLayout llLeaderData = findViewById(R.id.llFarmServiceREC204CharacterData);
        TextView tvLeaderInfo = findViewById(R.id.tvFarmServiceREC204CharacterData);
        // 队员
        RecyclerView rvMembers = findViewById(R.id.rvFarmServiceREC205Character);
        LinearLayout llMemberData = findViewById(R.id.llFarmServiceREC205CharacterData);
        TextView tvMemberData = findViewById(R.id.tvFarmServiceREC205CharacterData);

        // userType has to be set before initRecyclerViews, which passes it to each adapter.
        userType = mmkv.decodeString("user_type");
        if ("管理员".equals(userType)) {
            llManagerData.setVisibility(View.VISIBLE);
            tvManagerData.setVisibility(View.VISIBLE);
            tvLeaderInfo.setVisibility(View.VISIBLE);
            llLeaderData.setVisibility(View.VISIBLE);
            llMemberData.setVisibility(View.VISIBLE);
            tvMemberData.setVisibility(View.VISIBLE);
        }
        if ("队长".equals(userType)) {
            llManagerData.setVisibility(View.GONE);
            tvManagerData.setVisibility(View.GONE);
            tvLeaderInfo.setVisibility(View.GONE);
            llLeaderData.setVisibility(View.GONE);
            llMemberData.setVisibility(View.VISIBLE);
            tvMemberData.setVisibility(View.VISIBLE);
        }
        if ("队员".equals(userType) || "成员".equals(userType)) {
            llManagerData.setVisibility(View.GONE);
            tvManagerData.setVisibility(View.GONE);
            tvLeaderInfo.setVisibility(View.GONE);
            llLeaderData.setVisibility(View.GONE);
            llMemberData.setVisibility(View.GONE);
            tvMemberData.setVisibility(View.GONE);
        }

        initRecyclerViews(rvLeaders1, rvLeaders2, rvMembers);
        // bindViews reads mmkv and apiToken, which onCreate sets before initView.
        bindViews();

        // 设置事件监听
        tvLeaderData.setOnClickListener(this);
        tvMapData.setOnClickListener(this);
        llManagerData.setOnClickListener(this);
        tvManagerData.setOnClickListener(this);
        tvLeaderInfo.setOnClickListener(this);
        llLeaderData.setOnClickListener(this);
        llMemberData.setOnClickListener(this);
        tvMemberData.setOnClickListener(this);
    }

    /**
     * 显示权限申请对话框（补充定位权限的时候场景）.
     */
    public void showPermissionDialog() {
        final DialogHelper permissionDialog = new DialogHelper(this);
        View view = permissionDialog.showConfigurableDialog(R.layout.layout_dialog_configurable,
                Gravity.CENTER, true, true);
        TextView tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        Button btnLeftButton = view.findViewById(R.id.dialog_bt_left);
        Button btnRightButton = view.findViewById(R.id.dialog_bt_right);
        tvDialogTitle.setText(getString(R.string.supplement_the_permission));
        TextView tvDialogContent = view.findViewById(R.id.tvDialogContent);
        tvDialogContent.setText(getString(R.string.permission_for_location_service));

        btnLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
            }
        });

        btnRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                PermissionRequest request = AndPermission.with(FarmServiceMemberActivity.this).runtime()
                        .permission(LOCATION_PERMISSIONS);
                request.onGranted(grantedList -> {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                    // Locating starts on every grant; the toast is shown only when a sign-in is
                    // pending.
                    FarmServiceMemberActivity.this.startLocating();
                    if (FarmServiceMemberActivity.this.signState == 1) {
                        Toast.makeText(FarmServiceMemberActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                    }
                });
                request.onDenied(deniedList -> {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                    Toast.makeText(FarmServiceMemberActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
                });
                request.start();
            }
        });
    }

    /**
     * Both back paths end in goToStatistics, which opens the statistics list and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToStatistics();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and goes straight to goToStatistics; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToStatistics();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The token and MMKV must be ready before initView because bindViews uses both. fetchRole and
     * loadMembers run in parallel, and their answers can come in either order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_rec203);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(this);
        this.gson = new Gson();
        // Every key read or written on this screen, such as the location values and sign_date,
        // lives in this one named MMKV instance.
        this.mmkv = MMKV.mmkvWithID("measurement");
        this.apiToken = mmkv.decodeString("api_token", "");

        initView();
        fetchRole();
        loadMembers();
        ActivityReporter.reportActivity(this);
    }

    public final void goToStatistics() {
        startActivity(new Intent(this, FarmServiceTaskStatisticsListActivity.class));
        finish();
    }

    /**
     * Stops and destroys the current client and clears the field, so no fix from it reaches the
     * listener afterwards.
     */
    private void releaseLocationClient() {
        if (activeLocationClient != null) {
            activeLocationClient.stopLocation();
            activeLocationClient.onDestroy();
            activeLocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseLocationClient();
        super.onDestroy();
    }

    /**
     * Stores the server role in MMKV "role_value" and in role. A failure or a code other than 1
     * changes nothing, and role keeps its previous value.
     */
    public final void fetchRole() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getServiceHomeInfo(apiToken).enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body() != null && response.body().code == 1) {
                    mmkv.encode("role_value", response.body().data.role);
                    role = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the stored token and location for sign-in. Missing coordinates go as "0" and a missing
     * address as empty. Only code 1 counts as success: it closes the sign dialog and stores today
     * as sign_date, so later taps with the same today only show the toast. Any other code shows no
     * message and stores nothing.
     */
    public final void signIn() {
        String token = mmkv.decodeString("api_token", "");
        String lat = mmkv.decodeString("current_lat", "0");
        String lng = mmkv.decodeString("current_lng", "0");
        String city = mmkv.decodeString("current_city", "");
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.setSign(token, lat, lng, city).enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                FarmServiceMemberActivity.this.signState = -1;
                if (response.body() != null && response.body().getCode() == 1) {
                    FarmServiceMemberActivity.this.dialog.dismissDialog();
                    // today is the value set by the sign tap that began this sign-in.
                    mmkv.encode("sign_date", today);
                    Toast.makeText(FarmServiceMemberActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                // On network failure signState is reset too, so the user must tap the sign entry
                // again to retry.
                FarmServiceMemberActivity.this.signState = -1;
                Toast.makeText(FarmServiceMemberActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
