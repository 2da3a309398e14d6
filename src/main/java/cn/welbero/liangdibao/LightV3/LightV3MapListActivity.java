/*
 * Shows users who hold a role and published posts as clustered markers on a map, with a row of
 * filter buttons above. onCreate centres the map on the last saved position, then either takes one
 * location fix or asks for permission. It then starts a chain of requests: post types, then posts,
 * then users. Each step starts the next one from its callback, whether it succeeded or failed, so
 * markers are built once after all three have answered. The filter in filterType is shared by the
 * buttons and the marker manager, and each fix updates currentLat and currentLng, which the
 * publish button hands on.
 */
package cn.welbero.liangdibao.LightV3;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.LocationPermissionGuideActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAuth;
import cn.welbero.liangdibao.util.ApiGetCount;
import cn.welbero.liangdibao.util.ApiGetPublishList;
import cn.welbero.liangdibao.util.ApiGetPublishType;
import cn.welbero.liangdibao.util.JumpData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterItem;
import app.map.cluster.MarkerClusterManager;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The v3 map ("新版亮起来", from the tools page and back from the location-permission guide, jump_where 13): the
 * users who took a role (机手, 地主, 其他; lightv3_auth_list.json) and the published v3 posts (getLightv3PulishList)
 * as markers that MarkerClusterManager clusters, filtered by post type (getLightv3PublishType). A user marker opens
 * its info window (LightV3MapPageActivity, chat); a post marker opens LightV3MapDetailsActivity. From here one
 * publishes (Light3SendActivity), reads messages (LightV3ChatListActivity, unread count shown) and manages one's posts.
 */
public class LightV3MapListActivity extends AppCompatActivity {
    /**
     * These are asked for together under request code 1. Either one being granted counts as having
     * location.
     */
    public static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public MMKV mmkv;
    public String apiToken;
    /**
     * "int_style_map" as passed in; handed back to the location-permission guide.
     */
    public int mapStyle;
    public MapView mapView;
    public AMap aMap;
    public MarkerClusterManager clusterManager;
    public List<ApiGetAuth.DataDataBean> authList = new ArrayList<>();
    public List<ApiGetPublishList.DataDataBean> publishList = new ArrayList<>();
    public List<ApiGetPublishType.DataDataBean> typeList = new ArrayList<>();
    public String filterType = "全部";
    public LinearLayout typeLayout;
    public TextView messageView;
    public String currentLat = "";
    public String currentLng = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_v3_map_list);
        new StatusBarHelper(this).setWhiteStatusBar();
        // This is the same "measurement" store the other v3 screens read. The token and the last
        // fix's current_lat/current_lng come from it.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        mapStyle = getIntent().getIntExtra("int_style_map", 0);
        currentLat = mmkv.decodeString("current_lat", "");
        currentLng = mmkv.decodeString("current_lng", "");

        findViewById(R.id.light_v3_map_list_back).setOnClickListener(new PageClickListener());
        findViewById(R.id.light_v3_map_list_send).setOnClickListener(new PageClickListener());
        findViewById(R.id.light_v3_map_list_mine).setOnClickListener(new PageClickListener());
        messageView = findViewById(R.id.light_v3_map_list_message);
        messageView.setOnClickListener(new PageClickListener());
        typeLayout = findViewById(R.id.light_v3_map_list_types);

        // Consent is reported to the map library before the MapView is created and used.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.light_v3_map_list_map);
        // The MapView needs each lifecycle call passed on to it. This one and those in onResume,
        // onPause, onDestroy and onSaveInstanceState keep it in step with the activity.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The map starts at the position saved by an earlier fix, so it opens near the user before
        // a new fix arrives. With nothing saved, the map keeps its default view.
        if (!TextUtils.isEmpty(currentLat) && !TextUtils.isEmpty(currentLng)) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLng))));
        }
        // Registered here and unregistered in onDestroy, so onJumpEvent receives marker clicks
        // only while this screen exists.
        EventBus.getDefault().register(this);

        if (hasLocationPermission()) {
            locateOnce();
        } else {
            // The answer arrives in onRequestPermissionsResult under this request code 1.
            ActivityCompat.requestPermissions(this, locationPermissions, 1);
        }
        // Types load whatever the location answer is. This call starts the types → posts → users
        // chain.
        loadTypes();
    }

    public final boolean hasLocationPermission() {
        // Either grant is enough; coarse location alone still allows a fix.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode != 1) {
            return;
        }
        if (hasLocationPermission()) {
            locateOnce();
        } else {
            // Without location the guide explains how to allow it; it comes back here (jump_where 13).
            Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
            intent.putExtra("jump_where", 13);
            intent.putExtra("int_style_map", mapStyle);
            startActivity(intent);
            // This screen closes, so the guide replaces it instead of sitting on top of it.
            finish();
        }
    }

    /**
     * One fix: the map moves there and the position is kept as the device position that a new post starts from.
     */
    public final void locateOnce() {
        // The location client is built only after consent is reported. Its construction can throw;
        // any failure is printed, and the map stays where it was.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            AMapLocationClient locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // Only one fix is taken. FixListener stops and frees the client after that single
            // callback.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(new FixListener(locationClient));
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadTypes() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        // TypeListCallback continues the chain with loadPublishList.
        farmApi.getPublishTypes(apiToken).enqueue(new TypeListCallback());
    }

    public final void loadPublishList() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        // PublishListCallback continues the chain with loadAuthList.
        farmApi.getLightv3PulishList(apiToken, "").enqueue(new PublishListCallback());
    }

    public final void loadAuthList() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example/", true).create(FarmApi.class);
        // This request carries no token. AuthListCallback ends the chain by calling showMarkers.
        farmApi.getLightAuthList().enqueue(new AuthListCallback());
    }

    /**
     * This runs on every onResume, so the label is refreshed after returning from the chat list.
     */
    public final void loadUnreadCount() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        farmApi.getLightv3MessageSessionCount(apiToken).enqueue(new UnreadCountCallback());
    }

    /**
     * One button for "全部", one for each role the manager filters users by (机手, 地主, 其他) and one for each post
     * type; the chosen one is shown in colour and filters the markers.
     */
    public final void showTypes() {
        // All buttons are rebuilt on each call; that is how a new choice changes the colours.
        typeLayout.removeAllViews();
        List<String> names = new ArrayList<>();
        names.add("全部");
        names.add("机手");
        names.add("地主");
        names.add("其他");
        // A post type whose name matches a fixed entry gets a second button, and both show as
        // chosen.
        for (ApiGetPublishType.DataDataBean type : typeList) {
            names.add(type.name);
        }
        for (String name : names) {
            TextView typeView = new TextView(this);
            typeView.setText(name);
            // setPadding takes pixels, so this spacing does not scale with screen density.
            typeView.setPadding(24, 12, 24, 12);
            // The button whose text equals filterType is green; all others are dark grey.
            typeView.setTextColor(name.equals(filterType) ? Color.parseColor("#1EB96E") : Color.parseColor("#333333"));
            typeView.setOnClickListener(new TypeClickListener(name));
            typeLayout.addView(typeView);
        }
    }

    /**
     * Markers only for entries with a position; the manager is built anew each time.
     */
    public final void showMarkers() {
        List<ApiGetAuth.DataDataBean> auths = new ArrayList<>();
        for (ApiGetAuth.DataDataBean auth : authList) {
            // Users need both coordinates, an identity and a user_id. Entries missing any of these
            // are dropped rather than drawn.
            if (!TextUtils.isEmpty(auth.lat) && !TextUtils.isEmpty(auth.lng) && auth.identity != null && auth.user_id != null) {
                auths.add(auth);
            }
        }
        List<ApiGetPublishList.DataDataBean> publishes = new ArrayList<>();
        for (ApiGetPublishList.DataDataBean publish : publishList) {
            // Posts need both coordinates and a type.
            if (!TextUtils.isEmpty(publish.lat) && !TextUtils.isEmpty(publish.lng) && publish.type != null) {
                publishes.add(publish);
            }
        }
        // The previous manager is destroyed before the next one is made, so only one is live at a
        // time.
        if (clusterManager != null) {
            clusterManager.destroy();
        }
        // The manager takes the current filterType, so a filter chosen before the lists arrived
        // still applies.
        clusterManager = new MarkerClusterManager(aMap, this, auths, publishes, typeList, "", true, false, true, filterType, this);
        clusterManager.setClickListener(new ClusterZoomListener());
    }

    /**
     * A post marker's click (MarkerClusterManager posts it with the marker's "publish_id:" text).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpEvent(JumpData jumpData) {
        // Other JumpData posts on the bus are ignored. Only a pId containing "publish_id:" opens
        // the details screen.
        if (jumpData.pId == null || !jumpData.pId.contains("publish_id:")) {
            return;
        }
        Intent intent = new Intent(this, LightV3MapDetailsActivity.class);
        // The prefix is stripped, so "publish_id:42" is sent as "42".
        intent.putExtra("publish_id", jumpData.pId.replace("publish_id:", ""));
        // The marker's LatLng and the current camera zoom are both passed as strings.
        intent.putExtra("jump_lat", String.valueOf(jumpData.latLng));
        intent.putExtra("jump_zoom", String.valueOf(aMap.getCameraPosition().zoom));
        startActivity(intent);
    }

    public class FixListener implements AMapLocationListener {
        public final AMapLocationClient locationClient;

        public FixListener(AMapLocationClient locationClient) {
            this.locationClient = locationClient;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // A failed or missing fix leaves the saved position and the camera unchanged.
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                currentLat = String.valueOf(location.getLatitude());
                currentLng = String.valueOf(location.getLongitude());
                // The position is saved so that the next opening of this screen starts here.
                mmkv.encode("current_lat", currentLat);
                mmkv.encode("current_lng", currentLng);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
            // The client is stopped and destroyed after the first callback, whether or not the fix
            // succeeded, so each locateOnce uses a fresh client.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    public class TypeListCallback implements Callback<ApiGetPublishType> {
        @Override
        public void onResponse(Call<ApiGetPublishType> call, Response<ApiGetPublishType> response) {
            // Only code 1 with data counts as success. Any other answer leaves the list empty.
            typeList.clear();
            if (response.body() != null && response.body().code == 1 && response.body().data != null) {
                typeList.addAll(response.body().data);
            }
            showTypes();
            loadPublishList();
        }

        @Override
        public void onFailure(Call<ApiGetPublishType> call, Throwable t) {
            showTypes();
            loadPublishList();
        }
    }

    public class PublishListCallback implements Callback<ApiGetPublishList> {
        @Override
        public void onResponse(Call<ApiGetPublishList> call, Response<ApiGetPublishList> response) {
            publishList.clear();
            if (response.body() != null && response.body().code == 1 && response.body().data != null) {
                publishList.addAll(response.body().data);
            }
            // Users are requested only after posts arrive, so showMarkers builds the markers once
            // with both lists.
            loadAuthList();
        }

        @Override
        public void onFailure(Call<ApiGetPublishList> call, Throwable t) {
            loadAuthList();
        }
    }

    public class AuthListCallback implements Callback<List<ApiGetAuth.DataDataBean>> {
        @Override
        public void onResponse(Call<List<ApiGetAuth.DataDataBean>> call, Response<List<ApiGetAuth.DataDataBean>> response) {
            // This response body is a plain list, with no code wrapper to check.
            authList.clear();
            if (response.body() != null) {
                authList.addAll(response.body());
            }
            showMarkers();
        }

        @Override
        public void onFailure(Call<List<ApiGetAuth.DataDataBean>> call, Throwable t) {
            // Markers are still shown, with whatever the lists hold.
            showMarkers();
        }
    }

    public class UnreadCountCallback implements Callback<ApiGetCount> {
        @Override
        public void onResponse(Call<ApiGetCount> call, Response<ApiGetCount> response) {
            // For example, an unread count of "3" gives "消息(3)". A count of "0", an empty count or
            // an unsuccessful answer gives plain "消息".
            if (response.body() != null && response.body().code == 1 && response.body().data != null
                    && !TextUtils.isEmpty(response.body().data.unread_count) && !"0".equals(response.body().data.unread_count)) {
                messageView.setText("消息(" + response.body().data.unread_count + ")");
            } else {
                messageView.setText("消息");
            }
        }

        @Override
        public void onFailure(Call<ApiGetCount> call, Throwable t) {
        }
    }

    public class TypeClickListener implements View.OnClickListener {
        public final String typeName;

        public TypeClickListener(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public void onClick(View v) {
            // The choice is stored first so that showTypes highlights it. If the manager is not
            // built yet, showMarkers picks up filterType when it creates one.
            filterType = typeName;
            showTypes();
            if (clusterManager != null) {
                clusterManager.setFilterType(typeName);
            }
        }
    }

    /**
     * A cluster's click takes the camera in to its members.
     */
    public class ClusterZoomListener implements ClusterClickListener {
        @Override
        public void onClusterClick(Marker marker, List<ClusterItem> items) {
            // The bounds take in every member of the cluster, and the camera fits them with 100 px
            // of padding.
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (ClusterItem item : items) {
                bounds.include(item.getPosition());
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        }
    }

    public class PageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener class serves all four buttons; they are told apart by view id.
            int id = v.getId();
            if (id == R.id.light_v3_map_list_back) {
                finish();
            } else if (id == R.id.light_v3_map_list_send) {
                Intent intent = new Intent(LightV3MapListActivity.this, Light3SendActivity.class);
                // These strings can be "" when no fix has ever been saved.
                intent.putExtra("lat", currentLat);
                intent.putExtra("lng", currentLng);
                startActivity(intent);
            } else if (id == R.id.light_v3_map_list_message) {
                startActivity(new Intent(LightV3MapListActivity.this, LightV3ChatListActivity.class));
            } else if (id == R.id.light_v3_map_list_mine) {
                startActivity(new Intent(LightV3MapListActivity.this, LightV3MyListActivity.class));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        loadUnreadCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This mirrors the register call in onCreate; the manager is then destroyed before the
        // MapView.
        EventBus.getDefault().unregister(this);
        if (clusterManager != null) {
            clusterManager.destroy();
        }
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
