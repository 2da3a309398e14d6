/*
 * Shows one operator's profile, fetched by the id in the launching intent, and lets the viewer
 * call, start a chat, open map navigation or toggle a favourite mark. onCreate reads the token and
 * the current user id from the MMKV store, wires every click listener and then starts
 * loadOperatorInfo. That asynchronous response fills the views and the shared fields (eventId,
 * timUserId, imageUrl, phone, lat, lng, collectState) that the click handlers read later. Until it
 * arrives those fields keep their defaults, so the dial intent carries no number and navigation
 * does nothing. The favourite flag is flipped locally before toggleCollection sends it, and
 * flipped back if the server does not confirm.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorInfo;
import cn.welbero.liangdibao.util.ApiSetLightV2Collection;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.map.MapNavigator;
import app.ui.StatusBarHelper;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV2OperatorInfoActivity extends AppCompatActivity {

    public MMKV storage;
    public Context context = this;
    public Activity activity = this;

    /**
     * Operator coordinates, where 0 stands for unknown; the address-row click only navigates when
     * both are above zero.
     */
    public double lng = 0;
    public double lat = 0;
    /**
     * Favourite flag kept as a string: "1" means marked and "2" means not. It starts at "2" and is
     * reset from the server's light_id once the profile loads.
     */
    public String collectState = "2";
    public String operatorId;
    public String token;
    /**
     * Passed unchanged from the "is_me" extra to the info request, so it is null if the launcher
     * did not supply it.
     */
    public String isMine;


    public ImageView avatar;
    public TextView nameView;
    public TextView categoryView;
    public TextView areaView;
    public TextView descView;
    public TextView addressView;
    public TextView chatButton;
    public TextView callButton;
    public View addressRow;
    public LinearLayout locationRow;
    public LinearLayout collectLayout;
    public ImageView collectIcon;
    public TextView locationText;
    public String phone = "";
    public String eventId = "";
    public TextView refreshView;
    public String imageUrl = "";
    // 存储对方的TIM用户ID
    public String timUserId = "";
    // 从MMKV提取的用户id
    public String userId = "";

    /**
     * Set to the current time on each successful load; the refreshed-ago label measures back from
     * it.
     */
    public long refreshTime = 0;
    /**
     * Unit sizes in milliseconds for the elapsed-time label, e.g. 86,400,000 for one day.
     */
    public long dayMillis = 24 * 60 * 60 * 1000;
    public long hourMillis = 60 * 60 * 1000;
    public long minuteMillis = 60 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setWhiteStatusBar();

        setContentView(R.layout.activity_light_v2_operator_info);

        // The API token and the current user id both come from the "measurement" store. The id
        // defaults to "0" and is later used to tell whether the shown operator is the viewer.
        storage = MMKV.mmkvWithID("measurement");
        token = storage.decodeString("api_token", "");

        // 直接从MMKV提取userId
        userId = storage.decodeString("user_id", "0");

        Intent intent = getIntent();
        operatorId = intent.getStringExtra("id");

        isMine = intent.getStringExtra("is_me");

        // Captured by the chat click listener and forwarded unchanged to the chat screen.
        String listClass=intent.getStringExtra("list_class");

        // TextView 控件初始化
        avatar = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        categoryView = findViewById(R.id.category);
        areaView = findViewById(R.id.area);
        descView = findViewById(R.id.desc);
        addressRow = findViewById(R.id.address_view_row);
        locationRow = findViewById(R.id.row_location);
        locationText = findViewById(R.id.location_type);
        addressView = findViewById(R.id.address);
        refreshView = findViewById(R.id.refresh_time);

        // 拨打电话按钮点击事件
        callButton = findViewById(R.id.call);
        // Dials whatever phone the last successful load stored; before then the tel: URI holds no
        // number.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getPhone()));
                startActivity(intent);
            }
        });

        // 发起对话按钮点击事件
        chatButton = findViewById(R.id.chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = getIntent();
                // The chat opens only when the launching intent has no "class" extra; in both
                // cases this screen then finishes.
                if (intent.getStringExtra("class") == null) {

                    Intent intent1 = new Intent(getContext(), LightV2ChatNewActivity.class);
                    intent1.putExtra("list_class", listClass);
                    intent1.putExtra("event_type", "operator");
                    intent1.putExtra("event_id", getEventId());
                    intent1.putExtra("other_user_id", getTimUserId());
                    // The chat title reuses the joined category text shown here, and the image
                    // passed is the relative avatar path rather than the full URL.
                    intent1.putExtra("tim_chat_top_title", getCategoryView().getText().toString().trim());
                    intent1.putExtra("tim_chat_top_image", getImageUrl());
                    startActivity(intent1);
                }
                finish();
            }
        });

        // 具体内容按钮点击事件
        ConstraintLayout details = findViewById(R.id.details);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        loadOperatorInfo();

        // 地址行点击事件
        LinearLayout addressRow = findViewById(R.id.row_address);
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Zero coordinates mean none were loaded, so navigation is skipped until the
                // profile has supplied both.
                if (lat > 0 && lng > 0) {

                    String mapLat = storage.decodeString("user_lat", "0");
                    String mapLng = storage.decodeString("user_lng", "0");

                    new MapNavigator(getContext(), getActivity(), lng, lat, addressView.getText().toString());
                }
            }
        });

        // 收藏按钮
        collectIcon = findViewById(R.id.collect_icon);
        collectLayout = findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is flipped before the request so that toggleCollection sends the new
                // value; its callbacks revert it if the server does not confirm.
                if (getCollectState().equals("1")) {
                    setCollectState("2");
                } else {
                    setCollectState("1");
                }
                toggleCollection();
            }
        });
    }

    // 获取信息
    public void loadOperatorInfo() {

        // Both requests build a fresh Retrofit client for the same API host on every call.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.field-service.example", false);
        FarmApi API = retrofit.create(FarmApi.class);
        Call<ApiGetLightV2OperatorInfo> call = API.getLightV2OperatorInfo(token, operatorId, isMine);
        call.enqueue(new Callback<ApiGetLightV2OperatorInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightV2OperatorInfo> call, Response<ApiGetLightV2OperatorInfo> response) {

                // Only a code of 1 counts as success; any other reply leaves the views as the
                // layout defined them.
                if (response.body() != null && response.body().getCode() == 1) {
                    // 设置eventId
                    setEventId(response.body().getData().getId());
                    // 设置TIM用户ID
                    setTimUserId(response.body().getData().getTim_other_user_id());
                    // 处理用户ID（如果以"l"开头，去掉首字符）
                    String tempUserId = response.body().getData().getTim_other_user_id();
                    // Example: a chat id "l42" becomes "42" and is compared with the stored user
                    // id. A match means the viewer is looking at their own record, so chat,
                    // favourite and call are hidden.
                    if (tempUserId.startsWith("l")) {
                        tempUserId = tempUserId.substring(1, tempUserId.length());
                    }
                    if (getCurrentUserId().equals(tempUserId)) {

                        getChatButton().setVisibility(View.GONE);
                        getCollectLayout().setVisibility(View.GONE);
                        getCallButton().setVisibility(View.GONE);

                    }
                    // 处理头像
                    String avatarSrc = response.body().getData().getImage().get(0);

                    // Only the first image is used. Its relative path is kept for the chat screen,
                    // and the API host is prepended for loading with corner radius 45.
                    setImageUrl(avatarSrc);

                    String avatar_url = "https://api.field-service.example/" + avatarSrc;
                    ImageLoaderUtil.loadRoundedImage(getContext(), getAvatar(), avatar_url, true, "", null, 45);
                    // 处理姓名
                    getNameView().setText(response.body().getData().getName());

                    String category = "";
                    // Each list is joined by prepending a comma to every item and then stripping
                    // the leading one: ["A","B"] gives ",A,B" and then "A,B", while an empty list
                    // stays "". Area items also lose all spaces.
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        category += "," + response.body().getData().getCategory().get(i);
                    }
                    String area = "";
                    for (int i = 0; i < response.body().getData().getArea().size(); i++) {
                        area += "," + response.body().getData().getArea().get(i).replace(" ", "");
                    }
                    if (category.startsWith(",")) {
                        category = category.substring(1);
                    }
                    getCategoryView().setText(category);

                    if (area.startsWith(",")) {
                        area = area.substring(1);
                    }
                    getAreaView().setText(area);
                    // 处理简介
                    getDescView().setText(response.body().getData().getDesc());
                    // 处理地址
                    String address = response.body().getData().getAddress();

                    // The address row and the location-type row are shown or hidden together,
                    // depending on whether an address is present.
                    if (address != null && !address.equals("")) {

                        getAddressRow().setVisibility(View.VISIBLE);
                        getLocationRow().setVisibility(View.VISIBLE);

                        getAddressView().setText(address);

                    } else {

                        getAddressRow().setVisibility(View.GONE);
                        getLocationRow().setVisibility(View.GONE);
                    }
                    //处理位置类型
                    if (response.body().getData().getIs_location().equals("1")) {
                        getLocationText().setText("最新位置");

                    } else if (response.body().getData().getIs_location().equals("2")) {
                        getLocationText().setText("发布位置");

                    }
                    // 设置经纬度坐标
                    String operatorLatitude = response.body().getData().getLat();
                    String operatorLongitude = response.body().getData().getLng();

                    // Coordinates are taken only when both strings are non-empty; otherwise lat
                    // and lng keep their previous values.
                    if (operatorLatitude != null && !operatorLatitude.equals("") && operatorLongitude != null && !operatorLongitude.equals("")) {
                        setLng(Double.valueOf(operatorLongitude));
                        setLat(Double.valueOf(operatorLatitude));
                    }

                    //设置收藏图标
                    if (response.body().getData().getLight_id().equals("0")) {
                        setCollectState("2");
                        getCollectIcon().setImageResource(R.drawable.heart_icon);
                    } else {
                        setCollectState("1");
                        getCollectIcon().setImageResource(R.drawable.heart_active);
                    }
                    //获取当前时间戳
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date();
                    calendar.setTime(date);

                    // The server's refresh time is parsed with the pattern yyyy-MM-dd HH:mm:ss
                    // into epoch milliseconds and then subtracted from the current time.
                    long refreshTimeLong = Long.valueOf(MeasureUtils.dateToMillis(response.body().getData().getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));

                    setRefreshTime(date.getTime());

                    long interval = getRefreshTime() - refreshTimeLong;


                    String prefixRefreshTime = "";
                    // Picks the largest whole unit. For example, 5,400,000 ms is 0 days and 1
                    // hour, which gives "1小时前". Anything under a minute, including a negative
                    // interval from a future timestamp, falls through to "刚刚".
                    if (interval / getDayMillis() > 0) {
                        prefixRefreshTime = interval / getDayMillis() + "天前";
                    } else if (interval % getDayMillis() / getHourMillis() > 0) {
                        prefixRefreshTime = interval % getDayMillis() / getHourMillis() + "小时前";
                    } else if (interval % getDayMillis() % getHourMillis() / getMinuteMillis() > 0) {
                        prefixRefreshTime = interval % getDayMillis() % getHourMillis() / getMinuteMillis() + "分钟前";
                    } else {
                        prefixRefreshTime = "刚刚";
                    }

                    String sex = "";
                    // When sex is present it is followed by a dot and comes before the elapsed
                    // text; otherwise the label starts with the elapsed text.
                    if (response.body().getData().getSex() != null) {

                        sex = response.body().getData().getSex() + ".";

                    }

                    String refreshTime = sex + prefixRefreshTime + "刷新";

                    getRefreshView().setText(refreshTime);

                    // The phone is stored only for the call button and is never displayed.
                    setPhone(response.body().getData().getMobile());
                }
            }

            // Network failures are ignored, so the screen keeps its layout defaults.
            @Override
            public void onFailure(Call<ApiGetLightV2OperatorInfo> call, Throwable t) {

            }
        });
    }

    /**
     * Shared exit path for the details area and the back key.
     */
    public final void closePage() {

        finish();

    }

    //切换收藏状态
    public void toggleCollection() {

        //请求数据
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.field-service.example", false);
        FarmApi API = retrofit.create(FarmApi.class);
        // Sends the already-flipped collectState; the icon changes only after a code-1 reply.
        Call<ApiSetLightV2Collection> call = API.setLightV2Collection(token, operatorId, "5", collectState);
        call.enqueue(new Callback<ApiSetLightV2Collection>() {
            @Override
            public void onResponse(Call<ApiSetLightV2Collection> call, Response<ApiSetLightV2Collection> response) {

                if (response.body() != null && response.body().getCode() == 1) {

                    if (getCollectState().equals("1")) {

                        getCollectIcon().setImageResource(R.drawable.heart_active);
                    } else {
                        getCollectIcon().setImageResource(R.drawable.heart_icon);
                    }
                } else {
                    // On rejection or failure the state is flipped back. The icon was never
                    // changed, so it still matches.
                    setCollectState(getCollectState().equals("1") ? "2" : "1");
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightV2Collection> call, Throwable t) {
                setCollectState(getCollectState().equals("1") ? "2" : "1");
            }
        });
    }

    /**
     * Back is consumed and routed through closePage; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //getter
    private View getAddressRow() {
        return addressRow;
    }

    private LinearLayout getLocationRow() {
        return locationRow;
    }

    private TextView getAddressView() {
        return addressView;
    }

    private ImageView getCollectIcon() {
        return collectIcon;
    }

    private String getPhone() {
        return phone;
    }

    private String getEventId() {
        return eventId;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    // 获取TIM用户ID的方法
    private String getTimUserId() {
        return timUserId;
    }

    private TextView getRefreshView() {
        return refreshView;
    }

    private long getRefreshTime() {
        return refreshTime;
    }

    private long getDayMillis() {
        return dayMillis;
    }

    private long getHourMillis() {
        return hourMillis;
    }

    private long getMinuteMillis() {
        return minuteMillis;
    }

    private Context getContext() {
        return context;
    }

    private Activity getActivity() {
        return activity;
    }

    //setter
    private double setLng(double lng) {
        // Setters return the assigned value; no caller here uses it.
        return this.lng = lng;
    }

    private double setLat(double lat) {
        return this.lat = lat;
    }

    private String setCollectState(String collectState) {
        return this.collectState = collectState;
    }

    private String setPhone(String phone) {
        return this.phone = phone;
    }

    private String setEventId(String eventId) {
        return this.eventId = eventId;
    }

    private String setImageUrl(String imageUrl) {
        return this.imageUrl = imageUrl;
    }

    // 设置TIM用户ID的方法
    private String setTimUserId(String timUserId) {
        return this.timUserId = timUserId;
    }

    private String getCollectState() {
        return this.collectState;
    }

    private TextView getLocationText() {
        return this.locationText;
    }

    private LinearLayout getCollectLayout() {
        return this.collectLayout;
    }

    private TextView getCallButton() {
        return this.callButton;
    }

    private TextView getChatButton() {
        return this.chatButton;
    }

    private ImageView getAvatar() {
        return this.avatar;
    }

    private TextView getNameView() {
        return nameView;
    }

    private TextView getCategoryView() {
        return categoryView;
    }

    private TextView getAreaView() {
        return areaView;
    }

    private TextView getDescView() {
        return descView;
    }

    /**
     * Stores the time of the latest load, which the elapsed-time label reads right after it is
     * set.
     */
    private long setRefreshTime(long refreshTime) {
        return this.refreshTime = refreshTime;
    }

    // 获取用户id的方法
    private String getCurrentUserId() {
        // Returns the id read from the store at startup, or "0" if none was saved.
        return this.userId;
    }
}
