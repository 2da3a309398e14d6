/*
 * Builds and shows the grid of tool entries that opens the app's other screens, and handles daily
 * sign-in with location permission and a free-use quota for some features. onCreate pairs each
 * icon with a name, removes entries based on the device maker, a hard-coded list, the stored
 * channel name and a stored config value, then gives the list to a four-column RecyclerView.
 * Clicks are matched by tool name, so the removals cannot change which screen an entry opens. All
 * persisted values go through one MMKV store, which onCreate opens; the other methods read it and
 * must run after that. Sign-in checks the last stored sign date, asks for location permissions
 * through a dialog when needed, and sends the stored coordinates and address to the server.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.LightV2.LightV2OperatorListHomeActivity;
import cn.welbero.liangdibao.LightV3.LightV3MapListActivity;
import cn.welbero.liangdibao.adapter.ToolListNewAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.util.ApiTool;
import cn.welbero.liangdibao.util.HomeDFS.DFSConstance;
import cn.welbero.liangdibao.util.HomeDFS.DFSGoodsWebActivity;
import cn.welbero.liangdibao.webviewjs.MyJsWebViewActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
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

public class ToolNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Points to this activity so that anonymous listeners and lambdas can use it without writing
     * ToolNewActivity.this.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Looked up in onCreate and hidden right away, so this screen shows no bottom navigation.
     */
    public BottomNavigationView bottomNavigation;

    /**
     * Filled in onCreate with one ApiTool per icon and then filtered, so positions in this list
     * match adapter positions, not indexes in toolIcons or toolNames.
     */
    public List<ApiTool> tools = new ArrayList();
    /**
     * Entry i here is paired with name i in toolNames. Both arrays hold 30 entries, and onCreate
     * indexes the tool list by name position, so toolNames must never be longer than this array.
     */
    public int[] toolIcons = {
            R.drawable.ic_tool_calculator, R.drawable.ic_tool_area_convert, R.drawable.ic_tool_machine_price, R.drawable.ic_tool_subsidy, R.drawable.ic_tool_music,
            R.mipmap.ic_tool_operator_library, R.mipmap.ic_tool_landlord_library, R.mipmap.ic_tool_farm_manage, R.mipmap.ic_tool_field_patrol, R.mipmap.ic_tool_default,
            R.mipmap.ic_tool_farm_manage, R.mipmap.ic_tool_default, R.mipmap.ic_tool_smart_draw, R.mipmap.ic_tool_default, R.mipmap.ic_tool_mall,
            R.mipmap.ic_tool_notice, R.mipmap.ic_tool_video, R.mipmap.ic_tool_vote, R.mipmap.ic_tool_mall, R.mipmap.ic_tool_publish,
            R.mipmap.ic_tool_ridge, R.mipmap.ic_tool_evidence_photo, R.mipmap.ic_tool_vehicle, R.mipmap.ic_tool_farm_work, R.mipmap.ic_tool_account_book,
            R.mipmap.ic_tool_account_book, R.mipmap.ic_tool_farm_manage, R.mipmap.ic_tool_ai, R.mipmap.ic_tool_default, R.mipmap.ic_tool_default
    };

    /**
     * Each name is the key that both the removal loops and the click dispatch in onCreate compare
     * against, so renaming one entry means changing the matching equals checks as well.
     */
    public String[] toolNames = {"计算器", "面积换算", "农机价格",
            "个人补贴", "音乐", "机手库",
            "地主库", "农事管理", "巡田",
            "测亩榜", "农服", "测试",
            "智能画地", "签到", "商城",
            "公告栏", "农业视频", "投票",
            "大丰收", "发布", "按垄测",
            "证据拍照", "车载", "农活",
            "帐本", "快递", "作业队管理","量地宝AI","新版亮起来","新版画地块"};
    /**
     * Base for the notice board page; the click handler appends the configured path to it.
     */
    public String baseUrl = "https://api.farmland.example";
    /**
     * Set in onCreate as year-month-day with no zero padding. It is both parsed in sign and stored
     * as sign_date after a successful sign-in.
     */
    public String today;

    /**
     * The "measurement" MMKV store, opened in onCreate and shared by the location callback,
     * sign-in, quota checks and click handlers.
     */
    public MMKV mmkv;

    /**
     * The same four permissions that hasLocationPermissions checks. The dialog's request asks for
     * all of them in one go.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Keeps the most recent location client so that a new startLocating call and onDestroy can
     * release it.
     */
    private AMapLocationClient mLocationClient;

    /**
     * 定位
     */
    public void startLocating(){
        // Both privacy flags are set before the client is built, since the AMap location client is
        // constructed only after these calls.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        // Any exception while creating or starting the client is printed and ignored, so a failed
        // start leaves no location data and shows no error to the user.
        try {
            //初始化客户端
            AMapLocationClient locationClient = new AMapLocationClient(this);
            // A second call would otherwise leave the earlier client running. It is destroyed
            // before the new one replaces it.
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            mLocationClient = locationClient;
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位回调监听，定位成功后保存位置信息
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Only fixes with a positive accuracy are saved. The client keeps delivering
                    // updates until an accepted fix stops it.
                    if (amapLocation.getAccuracy() > 0) {
                        String province = amapLocation.getProvince();
                        String currentCity = amapLocation.getCity();
                        // The text from the first "市" onward is cut off, so a city name ending in
                        // that character is stored without it, e.g. "X市" becomes "X".
                        if (currentCity.contains("市")) {
                            currentCity = currentCity.substring(0, currentCity.indexOf("市"));
                        }
                        String district = amapLocation.getDistrict();//城区
                        mmkv.encode("core_district", district);
                        // The province is written only when it is not empty, so an empty value
                        // never overwrites a province saved earlier. District and city are written
                        // without such a check.
                        if (!province.equals("")) {
                            mmkv.encode("core_province", province);
                        }

                        mmkv.encode("core_city", currentCity);
                        mmkv.encode("current_city", amapLocation.getAddress());

                        // The coordinates are stored as strings because requestSign reads them
                        // back with decodeString and sends them as they are.
                        mmkv.encode("current_lat", String.valueOf(amapLocation.getLatitude()));
                        mmkv.encode("current_lng", String.valueOf(amapLocation.getLongitude()));

                        // Continuous mode is set below, but this stops the client after the first
                        // accepted fix, so in effect one fix is kept per startLocating call.
                        locationClient.stopLocation();
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            //设置定位参数
            locationClient.setLocationOption(option);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 是否有定位权限
     */
    public final boolean hasLocationPermissions() {
        // Returns true only when all four permissions are granted. Missing any one of them sends
        // sign into the permission dialog.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }
    /**
     * Shows a two-button explanation dialog. The first button only closes it. The second closes
     * it, requests the runtime permissions, and on grant starts locating.
     */
    public void showPermissionDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showConfigurableDialog(R.layout.dialog_home_more_tips, Gravity.CENTER, true, true);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        Button button1 = (Button) view.findViewById(R.id.button1);
        Button button2 = (Button) view.findViewById(R.id.button2);
        dialog_title.setText(this.getString(R.string.permission_tip_title));
        TextView textView = (TextView) view.findViewById(R.id.dialog_content);
        textView.setText(this.getString(R.string.permission_tip_content));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelper != null) {
                    dialogHelper.dismissDialog();
                }
                // The request is built from the static permissions array and does nothing until
                // start() is called at the end of this handler.
                PermissionRequest bindPermission = PermissionHelper.of(ToolNewActivity.this)
                        .runtime()
                        .request(permissions);

                // A grant starts locating but does not repeat the sign-in. The toast asks the user
                // to sign in again, by which time coordinates may be stored.
                bindPermission.onGranted(granted -> {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                    //初始化定位
                    startLocating();
                    Toast.makeText(ToolNewActivity.this, "权限获取成功，可以进行签到了！！！", Toast.LENGTH_LONG).show();

                });
                bindPermission.onDenied(denied -> {
                    if (dialogHelper != null) {
                        dialogHelper.dismissDialog();
                    }
                    Toast.makeText(ToolNewActivity.this, "权限获取失败，请先获取权限再进行签到！！！", Toast.LENGTH_SHORT).show();
                });
                bindPermission.start();

            }
        });

    }

    /**
     * 打开测试
     */
    public void openQuickRecognition() {
        Intent intent = new Intent(context, QuickRecognitionActivity.class);
        intent.putExtra("jump", "tool");
        startActivity(intent);
    }

    /**
     * 签到
     */
    public void sign() {
        // The value is kept in the signDate field as well as used here.
        signDate = mmkv.decodeString("sign_date", "");
        if (TextUtils.isEmpty(signDate)) {
            if (hasLocationPermissions()) {
                requestSign();
            } else {
                showPermissionDialog();
            }
            return;
        } else {
            try {
                // Both strings are parsed with the same pattern, so a non-padded date such as a
                // one-digit month still yields the same Date as a padded one. compareTo equals 0
                // only when both fall on the same day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date lastDate = sdf.parse(signDate);
                Date currentDate = sdf.parse(today);
                int result = lastDate.compareTo(currentDate);
                if (result == 0) {
                    Toast.makeText(this, "不能重复签到!!!", Toast.LENGTH_SHORT).show();
                } else {
                    if (hasLocationPermissions()) {
                        requestSign();
                    } else {
                        showPermissionDialog();
                    }
                }

            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Decides whether a feature may open without ads. While the current day is before the stored
     * getNoAd_end date, it always allows. From that day on, each allowed call adds one to the
     * counter under key, and the call is refused once the counter reaches 3. Starting from 0,
     * three calls are allowed (counter becomes 1, 2, 3) and the fourth is refused.
     */
    public boolean checkAdQuota(String key) {
        int count = mmkv.decodeInt(key, 0);
        String end = mmkv.decodeString("getNoAd_end", "");
        boolean isPermitted = false;
        // The pattern has no explicit locale, so parsing uses the device default, unlike the one
        // in sign.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sFormat.format(new Date(System.currentTimeMillis()));
        try {
            // An empty getNoAd_end fails to parse. The catch then leaves isPermitted false and the
            // counter unchanged, so the caller shows the no-ad screen.
            Date endTime = sFormat.parse(end);
            Date nowTime = sFormat.parse(nowDate);
            if (nowTime.getTime() >= endTime.getTime()) {
                // 如果当前日期 不小于 无广告结束时间， 次数加1
                if (count >= 3) {
                    isPermitted = false;
                } else {
                    count += 1;
                    mmkv.encode(key, count);
                    isPermitted = true;
                }
            } else {
                // 如果当前日期 小于 无广告结束时间
                isPermitted = true;
            }
        } catch (Exception ignored) {

        }
        return isPermitted;
    }

    /**
     * Opens the map list screen. The click handler calls this for the entry named "测试".
     */
    public void openLightV3Map() {
        Intent intent = new Intent(this, LightV3MapListActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the JS web view screen. Both "农事管理" and "农服" route here.
     */
    public void openJsWebView(){
        Intent intent = new Intent(this, MyJsWebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Last sign date read from MMKV by sign. The success path of requestSign updates the stored
     * value, not this field.
     */
    public String signDate;
    /**
     * Sends the sign-in with the stored token, coordinates and address. If no location has been
     * saved yet, the coordinates fall back to "0" and the address to an empty string.
     */
    public final void requestSign() {
        String token = mmkv.decodeString("api_token", "");
        String current_lat = mmkv.decodeString("current_lat", "0");
        String current_lng = mmkv.decodeString("current_lng", "0");
        String current_city = mmkv.decodeString("current_city", "");

        // The call is enqueued on Retrofit, so the callbacks arrive later. The stored values are
        // read before this point, which means a location fix arriving afterwards is not included.
        RetrofitFactory.createRetrofit("https://api.farmland.example", true).create(FarmApi.class).setSign(token, current_lat, current_lng, current_city).enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                ApiSign body = response.body();
                // Only a response body with code 1 records today's date. Any other code, a missing
                // body or a network failure leaves sign_date alone, so the user can try again.
                if (body != null && body.getCode() == 1) {
                    mmkv.encode("sign_date", today);
                    Toast.makeText(ToolNewActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }

            }

            // Network failures are ignored without any message.
            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back in the header goes to the home menu and closes this screen. onKeyDown does the same
        // for the hardware back key.
        if (v.getId() == R.id.back_layout) {
            Intent intent = new Intent(ToolNewActivity.this, HomeMenuActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_new);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // Opens the shared store first. Every later step and every method of this class that reads
        // mmkv depends on it.
        mmkv = MMKV.mmkvWithID("measurement");
        String token = mmkv.decodeString("api_token", "");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added. The parts are joined without padding, e.g.
        // month 3 and day 5 give "-3-5".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        today = year + "-" + month + "-" + day;

        //底部导航条
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);
        // Builds one tool per icon, then fills names by the same index. This relies on the list
        // still matching toolIcons order at this point, which is why all filtering comes after.
        for (int i = 0; i < toolIcons.length; i++) {
            ApiTool tempTool = new ApiTool(toolIcons[i]);
            tools.add(tempTool);
        }
        for (int i = 0; i < toolNames.length; i++) {
            tools.get(i).toolName = toolNames[i];
        }

        // Build.MANUFACTURER is compared exactly with "HUAWEI", so a maker reported in another
        // case keeps the music entry.
        String mobilModel = Build.MANUFACTURER;
        if (mobilModel.equals("HUAWEI")) {
            for (int i = 0; i < tools.size(); i++) {
                if (tools.get(i).toolName.equals("音乐")) {
                    tools.remove(i);
                }
            }
        }

        // Sets isOpen by name. Of all the names, only "机手库", "地主库" and "巡田" get false.
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("机手库")) {
                tools.get(i).isOpen = false;
            } else if (tools.get(i).toolName.equals("地主库")) {
                tools.get(i).isOpen = false;
            } else if (tools.get(i).toolName.equals("农事管理")) {
                tools.get(i).isOpen = true;
            } else if (tools.get(i).toolName.equals("巡田")) {
                tools.get(i).isOpen = false;
            } else {
                tools.get(i).isOpen = true;
            }

        }

        //移除农机价格
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("农机价格")) {
                tools.remove(i);
            }
        }
        //移除个人补贴
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("个人补贴")) {
                tools.remove(i);
            }
        }
        //移除 农服
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("农服")) {
                tools.remove(i);
            }
        }
        //移除测试
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("测试")) {
                tools.remove(i);
            }
        }
        //移除智能画地
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("智能画地")) {
                tools.remove(i);
            }
        }

        //移除签到
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("签到")) {
                tools.remove(i);
            }
        }

        //移除商城
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("商城")) {
                tools.remove(i);
            }
        }
        //移除 巡田
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("巡田")) {
                tools.remove(i);
            }
        }
        //移除 农事管理
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("农事管理")) {
                tools.remove(i);
            }
        }
        //移除 发布
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("发布")) {
                tools.remove(i);
            }
        }
        //移除 快递
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("快递")) {
                tools.remove(i);
            }
        }

        // ai_show may be null because no default is given. The string comparisons below are
        // written as "1".equals(ai_show), so a null value just matches no branch.
        String ai_show = mmkv.decodeString("config_home_ai_show");
        String channelName = mmkv.decodeString("channel_name", "normal");

        // The "huawei" channel hides both team management and the AI entry whatever ai_show says.
        if (channelName.equals("huawei")) {
            for (int i = 0; i < tools.size(); i++) {
                if (tools.get(i).toolName.equals("作业队管理")) {
                    tools.remove(i);
                }
            }
            for (int i = 0; i < tools.size(); i++) {
                if (tools.get(i).toolName.equals("量地宝AI")) {
                    tools.remove(i);
                }
            }
        } else {
            // 这里是普通渠道的包
            if ("1".equals(ai_show)) {
                for (int i = 0; i < tools.size(); i++) {
                    if (tools.get(i).toolName.equals("量地宝AI")) {
                        tools.remove(i);
                    }
                }
            } else if ("2".equals(ai_show)) {
                for (int i = 0; i < tools.size(); i++) {
                    if (tools.get(i).toolName.equals("作业队管理")) {
                        tools.remove(i);
                    }
                }
            } else if ("3".equals(ai_show)) {
                for (int i = 0; i < tools.size(); i++) {
                    if (tools.get(i).toolName.equals("作业队管理")) {
                        tools.remove(i);
                    }
                }
                for (int i = 0; i < tools.size(); i++) {
                    if (tools.get(i).toolName.equals("量地宝AI")) {
                        tools.remove(i);
                    }
                }
            }

        }

        //移除新版亮起来
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("新版亮起来")) {
                tools.remove(i);
            }
        }
        for (int i = 0; i < tools.size(); i++) {
            if (tools.get(i).toolName.equals("新版画地块")) {
                tools.remove(i);
            }
        }


        // The adapter gets the filtered list itself, so the positions passed to onItemClick index
        // that same list.
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        ToolListNewAdapter toolListNewAdapter = new ToolListNewAdapter(tools, this);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(toolListNewAdapter);
        toolListNewAdapter.setListener(new ToolListNewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped entry is looked up by name at the clicked position. Most branches
                // finish this screen after starting the target, while a few, such as "个人补贴", "测亩榜"
                // and "量地宝AI", leave it on the back stack.
                if (tools.get(position).toolName.equals("计算器")) {
                    Intent intent = new Intent(context, CalculatorActivity.class);
                    startActivity(intent);
                    finish();
                } else if (tools.get(position).toolName.equals("面积换算")) {
                    Intent intent = new Intent(activity, ConversionToolActivity.class);
                    startActivity(intent);
                    finish();
                } else if (tools.get(position).toolName.equals("农机价格")) {
                    Intent intent = new Intent(activity, SubsidyNewActivity.class);
                    startActivity(intent);
                    finish();
                } else if (tools.get(position).toolName.equals("个人补贴")) {
                    Intent intent = new Intent(context, SubsidyActivity.class);
                    startActivity(intent);
                } else if (tools.get(position).toolName.equals("音乐")) {
                    Intent intent = new Intent(context, MusicPlayerListActivity.class);
                    startActivity(intent);
                    finish();
                } else if (tools.get(position).toolName.equals("机手库") || tools.get(position).toolName.equals("地主库")) {
                } else if (tools.get(position).toolName.equals("农事管理")) {
                    openJsWebView();
                } else if (tools.get(position).toolName.equals("巡田")) {
                } else if (tools.get(position).toolName.equals("测亩榜")) {
                    Intent intent = new Intent(context, AutoRankingListActivity.class);
                    startActivity(intent);
                } else if (tools.get(position).toolName.equals("农服")) {
                    openJsWebView();
                } else if (tools.get(position).toolName.equals("测试")) {  // 亮起来
                    openLightV3Map();
                } else if (tools.get(position).toolName.equals("智能画地")) {  // 测试
                    openQuickRecognition();
                } else if (tools.get(position).toolName.equals("签到")) {
                    sign();
                } else if (tools.get(position).toolName.equals("商城")) {  // 商城
                } else if (tools.get(position).toolName.equals("公告栏")) {
                    // The config value is split on commas and its second part is used as the path.
                    // A non-empty value must therefore have at least two parts. With "x,/notice"
                    // the URL is baseUrl + "/notice"; with no value, baseUrl alone is opened.
                    String home_right_bottom_ad = mmkv.decodeString("config_home_right_bottom_ad", "");
                    String uriEnd = "";
                    if (!TextUtils.isEmpty(home_right_bottom_ad)) {
                        String[] split = home_right_bottom_ad.split(",");
                        uriEnd = split[1];
                    }
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("uri", (baseUrl + uriEnd));
                    intent.putExtra("biaoti", "");
                    intent.putExtra("intent_class", "more_page");
                    startActivity(intent);
                } else if (tools.get(position).toolName.equals("农业视频")) {
                    // Each ad-gated feature uses its own counter key, so using up one feature's
                    // free opens does not affect the others. When refused, NoAd7Activity opens
                    // instead, and this screen finishes in both cases.
                    boolean isPermitted = checkAdQuota("home_nongshile_count");
                    if (isPermitted) {
                        Intent intent = new Intent(context, VideoListActivity.class);
                        intent.putExtra("intent", "Tool");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoAd7Activity.class);
                        intent.putExtra("intent", "Tool");
                        startActivity(intent);
                    }
                    finish();
                } else if (tools.get(position).toolName.equals("投票")) {   //投票
                    Intent intent = new Intent(context, VoteActivity.class);
                    intent.putExtra("intent", "Tool");
                    startActivity(intent);
                    finish();
                } else if (tools.get(position).toolName.equals("大丰收")) {
                    // The target URL comes from a constant, and jump_from marks this screen as the
                    // source.
                    Intent intent = new Intent(context, DFSGoodsWebActivity.class);
                    intent.putExtra("dfs_url", DFSConstance.DFS_MORE);
                    intent.putExtra("jump_from", "Tool");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (tools.get(position).toolName.equals("发布")) { // 发布
                    Intent intent = new Intent(context, LightV2OperatorListHomeActivity.class);
                    activity.startActivity(intent);
                    // Passing 0 for both animations turns off the transition for this launch.
                    activity.overridePendingTransition(0, 0);
                } else if (tools.get(position).toolName.equals("按垄测")) {
                    boolean isPermitted = checkAdQuota("home_ridge_plot_count");
                    if (isPermitted) {
                        Intent intent = new Intent(context, RidgePlotActivity.class);
                        intent.putExtra("jump", "tool");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoAd7Activity.class);
                        intent.putExtra("intent", "Tool");
                        startActivity(intent);
                    }
                    finish();
                } else if (tools.get(position).toolName.equals("证据拍照")) {
                    boolean isPermitted = checkAdQuota("home_theodolite_camera_count");
                    if (isPermitted) {
                        Intent intent = new Intent(activity, TheodoliteCameraNewActivity.class);
                        intent.putExtra("jump", "tool");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoAd7Activity.class);
                        intent.putExtra("intent", "Tool");
                        startActivity(intent);
                    }
                    finish();
                } else if (tools.get(position).toolName.equals("车载")) {  // 车载
                    boolean isPermitted = checkAdQuota("home_airborne_count");
                    if (isPermitted) {
                        Intent intent = new Intent(context, AirborneMobileNewActivity.class);
                        intent.putExtra("jump", "tool");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoAd7Activity.class);
                        intent.putExtra("intent", "Tool");
                        startActivity(intent);
                    }
                    finish();
                } else if (tools.get(position).toolName.equals("农活")) {  //农活管理
                    Intent intent = new Intent(context, DealListMenuActivity.class);
                    intent.putExtra("intent", "tool");
                    startActivity(intent);
                    finish();
                    ;
                } else if (tools.get(position).toolName.equals("帐本")) {  //结算帐本
                    Intent intent = new Intent(context, AccountBookListMenuActivity.class);
                    intent.putExtra("intent", "tool");
                    startActivity(intent);
                    overridePendingTransition(0, 0); //禁用转场动画
                    finish();

                } else if (tools.get(position).toolName.equals("快递")) {

                    // Opens a WeChat mini program through the WeChat SDK with a fixed app id,
                    // program user name and page path. No intent is started and this screen stays
                    // open.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始ID
                    req.path = "pages/comm/comm?q=%2Fpages%2Fcomm%2Fcomm%3Fspecial_invite%3Dhnj001";
                    // The release program type is requested, so the published build of the mini
                    // program opens.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                } else if (tools.get(position).toolName.equals("作业队管理")) {
                    Intent intent = new Intent(context, FarmServiceTaskStatisticsListActivity.class);
                    intent.putExtra("name", "Tool");
                    startActivity(intent);
                    finish();
                }else if (tools.get(position).toolName.equals("量地宝AI")) {
                    Intent intent = new Intent(context, WebViewAiActivity.class);
                    // The web page address is the stored config_ai_url. No default is given, so
                    // the extra may be null if it was never saved.
                    intent.putExtra("uri", mmkv.decodeString("config_ai_url"));
                    intent.putExtra("biaoti", "量地宝AI");
                    intent.putExtra("intent_class", "量地宝AI");
                    startActivity(intent);
                } else if (tools.get(position).toolName.equals("新版亮起来")) {

                    Intent intent = new Intent(context, LightV3MapListActivity.class);

                    startActivity(intent);
                }else if (tools.get(position).toolName.equals("新版画地块")) {

                    Intent intent = new Intent(context, AddPlotNoCutActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Wires the header back area to onClick, which handles only this view's id.
        ConstraintLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        ActivityReporter.reportActivity(activity);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it opens the home menu instead of the previous screen.
        // Other keys go to the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            Intent intent = new Intent(ToolNewActivity.this, HomeMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the client that startLocating last created, and clears the field so
        // the released client is not used again.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

}
