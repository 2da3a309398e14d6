/*
 * Shows one team's plots as outlines and its members as labelled markers on a map, under a summary
 * line of counts. onCreate sets up the map and starts loadHomeInfo. Its callback records the team
 * and role, then starts three parallel requests: plots, members and tasks. Each answer replaces
 * its list and redraws. Both drawFarms and drawMembers refit the camera and refresh the summary,
 * so the final view fits whichever answer arrives last. A tap on a plot shows its details, a tap
 * on a member marker opens that member's trajectory, and back goes to the statistics list.
 */
package cn.welbero.liangdibao.webviewjs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceMemberTrajectoryActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiTaskList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 作业队地图：本队的地块（轮廓）、成员（最近签到位置）和作业数，侧边菜单的“地图视图”
 */
public class FarmServiceMapActivity extends AppCompatActivity {

    public MMKV mmkv;
    public String apiToken;
    /**
     * Set by HomeInfoCallback. It stays empty when the home info answer has no data, and the plot
     * list is then requested with an empty team.
     */
    public String groupId = "";
    public String role = "";

    public MapView mapView;
    public AMap aMap;
    public TextView summaryText;
    public TextView detailText;

    /**
     * farms and polygons stay index-aligned. drawFarms adds one polygon slot per farm, null for a
     * farm without an outline, so FarmClickListener maps a hit polygon back to its farm by index.
     */
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiMemberData.DataDataBean> members = new ArrayList<>();
    public List<Marker> memberMarkers = new ArrayList<>();
    /**
     * Only the length of the task list is kept; it appears in the summary line.
     */
    public int taskCount = 0;
    /**
     * Sum of every numeric area_num scaled by 0.0015, shown in 亩 by showSummary.
     */
    public double totalArea = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_map);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.apply(this);
        mmkv = MMKV.mmkvWithID("measurement");
        // An absent key gives an empty token, which is still sent with every request.
        apiToken = mmkv.decodeString("api_token", "");

        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());
        summaryText = findViewById(R.id.farm_service_map_summary);
        detailText = findViewById(R.id.farm_service_map_detail);

        // Consent to the map SDK's privacy terms is recorded before the map view is created.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.map_view);
        // The MapView gets the saved state here and, further down, each lifecycle call of the
        // activity, which it needs in order to run its map.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnMapClickListener(new FarmClickListener());
        aMap.setOnMarkerClickListener(new MemberClickListener());

        // Shows zero counts at once; each answer below refreshes the line as it arrives.
        showSummary();
        loadHomeInfo();
    }

    /**
     * The team (group_id) and the user's role come first; the plots are asked for with that team.
     */
    public final void loadHomeInfo() {
        // Each loader builds a fresh Retrofit client and enqueues the call. On Android, Retrofit
        // delivers the callbacks on the main thread, so they can touch views and lists directly.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        farmApi.getServiceHomeInfo(apiToken).enqueue(new HomeInfoCallback());
    }

    public final void loadFarms() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        // Only the team argument is filled; every other filter is sent empty.
        farmApi.getMapFarmsList(apiToken, "", "", "", "", "", groupId, "").enqueue(new MapFarmsCallback());
    }

    public final void loadMembers() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        farmApi.getMemberList(apiToken).enqueue(new MemberListCallback());
    }

    public final void loadTasks() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", true).create(FarmApi.class);
        farmApi.getTaskList(apiToken, "", "", "", "", "", "", "", "").enqueue(new TaskListCallback());
    }

    /**
     * Draws every plot that has an outline, in its own colour (farm_color) or green.
     */
    public final void drawFarms() {
        // Old outlines are removed from the map first, so a repeated answer does not stack
        // polygons.
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).remove();
        }
        polygons.clear();
        totalArea = 0;
        for (int i = 0; i < farms.size(); i++) {
            ApiGetMapFarms.DataBean farm = farms.get(i);
            if (!TextUtils.isEmpty(farm.getArea_num())) {
                try {
                    // Example: area_num 2000 adds 3.0, so plots of 2000 and 1000 show as 4.50 亩.
                    // The area counts even for a plot without an outline.
                    totalArea += Double.parseDouble(farm.getArea_num()) * 0.0015;
                } catch (NumberFormatException e) {
                    // an area that is not a number is left out of the total
                }
            }
            // Fewer than three points cannot enclose an area. The null slot keeps polygons aligned
            // with farms.
            if (farm.getPoints() == null || farm.getPoints().size() < 3) {
                polygons.add(null);
                continue;
            }
            int color = Color.parseColor("#FF5DFA60");
            if (!TextUtils.isEmpty(farm.getFarm_color())) {
                try {
                    color = Color.parseColor(farm.getFarm_color());
                } catch (IllegalArgumentException e) {
                    // keep the default colour
                }
            }
            PolygonOptions options = new PolygonOptions();
            for (int k = 0; k < farm.getPoints().size(); k++) {
                options.add(new LatLng(farm.getPoints().get(k).getLatitude(), farm.getPoints().get(k).getLongitude()));
            }
            // The fill keeps the colour's RGB and replaces its alpha with 0x4C, so the default
            // colour fills with 0x4C5DFA60. zIndex 10 keeps outlines below the member markers at
            // 18.
            options.strokeWidth(4f).strokeColor(color).fillColor((color & 0x00FFFFFF) | 0x4C000000).zIndex(10f);
            polygons.add(aMap.addPolygon(options));
        }
        moveCameraToAll();
        showSummary();
    }

    /**
     * A member shows where he last signed in (lat/lng of getMemberList); members who never signed
     * in have no place on the map.
     */
    public final void drawMembers() {
        for (int i = 0; i < memberMarkers.size(); i++) {
            memberMarkers.get(i).remove();
        }
        memberMarkers.clear();
        for (int i = 0; i < members.size(); i++) {
            ApiMemberData.DataDataBean member = members.get(i);
            // Members without both coordinates, or with coordinates that do not parse, get no
            // marker and are left out of the camera fit. They still count in the summary.
            if (TextUtils.isEmpty(member.lat) || TextUtils.isEmpty(member.lng)) {
                continue;
            }
            LatLng point;
            try {
                point = new LatLng(Double.parseDouble(member.lat), Double.parseDouble(member.lng));
            } catch (NumberFormatException e) {
                continue;
            }
            // The marker icon is a rendered TextView showing the member's name, or 成员 when the
            // name is empty. Its padding is in pixels.
            TextView label = new TextView(this);
            label.setText(TextUtils.isEmpty(member.name) ? "成员" : member.name);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.parseColor("#FE7D55"));
            label.setPadding(8, 4, 8, 4);
            // With the anchor at bottom centre, the label sits just above the sign-in point.
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 1f)
                    .zIndex(18.0f)
                    .icon(BitmapDescriptorFactory.fromView(label))
                    .position(point);
            Marker marker = aMap.addMarker(markerOptions);
            // the member trajectory screen reads "user_id;date"
            marker.setObject(member.user_id + ";" + member.date);
            memberMarkers.add(marker);
        }
        moveCameraToAll();
        showSummary();
    }

    public final void moveCameraToAll() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int count = 0;
        // The bounds take every outline point and every marker position, skipping the null slots.
        for (int i = 0; i < polygons.size(); i++) {
            if (polygons.get(i) == null) {
                continue;
            }
            for (LatLng point : polygons.get(i).getPoints()) {
                builder.include(point);
                count++;
            }
        }
        for (int i = 0; i < memberMarkers.size(); i++) {
            builder.include(memberMarkers.get(i).getPosition());
            count++;
        }
        // With nothing drawn the camera is left where it is. 100 is the padding in pixels around
        // the bounds.
        if (count > 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    public final void showSummary() {
        // String.format uses the default locale, which decides the decimal separator.
        summaryText.setText("地块 " + farms.size() + " 块，共 " + String.format("%.2f", totalArea) + " 亩；作业 "
                + taskCount + " 个；成员 " + members.size() + " 人");
    }

    public final void showFarm(ApiGetMapFarms.DataBean farm) {
        StringBuilder text = new StringBuilder();
        text.append(TextUtils.isEmpty(farm.getName()) ? "未命名地块" : farm.getName());
        if (!TextUtils.isEmpty(farm.getArea_num())) {
            try {
                // Same 0.0015 scaling as the total in drawFarms.
                text.append("  ").append(String.format("%.2f", Double.parseDouble(farm.getArea_num()) * 0.0015)).append(" 亩");
            } catch (NumberFormatException e) {
                // an area that is not a number is not shown
            }
        }
        if (!TextUtils.isEmpty(farm.getCrop())) {
            text.append("  ").append(farm.getCrop());
        }
        if (!TextUtils.isEmpty(farm.getOwner_name())) {
            text.append("  地主：").append(farm.getOwner_name());
        }
        detailText.setText(text.toString());
        detailText.setVisibility(View.VISIBLE);
    }

    public final void goToStatistics() {
        startActivity(new Intent(this, FarmServiceTaskStatisticsListActivity.class));
        // Finishing here means back from the statistics list does not return to this map.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the on-screen back button instead of just
        // closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToStatistics();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goToStatistics();
        }
    }

    /**
     * A tap inside a plot shows its name, area, crop and owner; a tap outside every plot hides it.
     */
    public class FarmClickListener implements AMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            for (int i = 0; i < polygons.size(); i++) {
                // contains tests the tapped point against the outline. If plots overlap, the first
                // one in farms order wins.
                if (polygons.get(i) != null && polygons.get(i).contains(latLng)) {
                    showFarm(farms.get(i));
                    return;
                }
            }
            detailText.setVisibility(View.GONE);
        }
    }

    public class MemberClickListener implements AMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only member markers carry an object. Returning false for any other marker leaves the
            // map's default marker handling.
            if (marker.getObject() == null) {
                return false;
            }
            Intent intent = new Intent(FarmServiceMapActivity.this, FarmServiceMemberTrajectoryActivity.class);
            // Hands over the "user_id;date" string that drawMembers attached to the marker.
            intent.putExtra("user_info", marker.getObject().toString());
            startActivity(intent);
            return true;
        }
    }

    public class HomeInfoCallback implements Callback<ApiGetHome> {
        @Override
        public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
            // Role and team are taken only from an answer with code 1 and data. The three loads
            // below start whatever the answer was, and they run in parallel.
            if (response.body() != null && response.body().code != null && response.body().code == 1 && response.body().data != null) {
                role = response.body().data.role;
                // The role is also saved under role_value in the shared store.
                mmkv.encode("role_value", role);
                groupId = "" + response.body().data.group_id;
            }
            loadFarms();
            loadMembers();
            loadTasks();
        }

        @Override
        public void onFailure(Call<ApiGetHome> call, Throwable t) {
            // On failure none of the three loads starts, and the summary line shows the network
            // error instead of counts.
            summaryText.setText("网络异常，请稍后再试");
        }
    }

    public class MapFarmsCallback implements Callback<ApiGetMapFarms> {
        @Override
        public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
            if (response.body() == null) {
                return;
            }
            // Codes 1 and 2 are both accepted as a plot list. The list is replaced as a whole and
            // redrawn.
            if ((response.body().getCode() == 1 || response.body().getCode() == 2) && response.body().getData() != null) {
                farms.clear();
                farms.addAll(response.body().getData());
                drawFarms();
            }
        }

        @Override
        public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
            Toast.makeText(FarmServiceMapActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public class MemberListCallback implements Callback<ApiMemberData> {
        @Override
        public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
            if (response.body() == null) {
                return;
            }
            if (response.body().code != null && response.body().code == 1 && response.body().data != null) {
                members.clear();
                members.addAll(response.body().data);
                drawMembers();
            }
        }

        /**
         * A failed member request is ignored, and any markers already drawn stay.
         */
        @Override
        public void onFailure(Call<ApiMemberData> call, Throwable t) {
        }
    }

    public class TaskListCallback implements Callback<ApiTaskList> {
        @Override
        public void onResponse(Call<ApiTaskList> call, Response<ApiTaskList> response) {
            if (response.body() == null) {
                return;
            }
            if (response.body().code != null && response.body().code == 1 && response.body().data != null) {
                // The count is the length of the list returned without filters.
                taskCount = response.body().data.size();
                showSummary();
            }
        }

        @Override
        public void onFailure(Call<ApiTaskList> call, Throwable t) {
        }
    }
}
