/*
 * Shows one user's plots on a map, with a count and the total area. onCreate reads the extras and
 * hides the chat button on one's own page. If the passed position parses, the camera moves there;
 * then the plots load. The plot response draws the outlines, and fits the camera to them only when
 * no position was passed. The chat button closes this page and hands its extras on to the chat.
 */
package cn.welbero.liangdibao.LightV3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One user's page on the v3 map (from a user marker's info window and back from the v3 chat): the user's name, the
 * plots the user's v3 posts name (getLightv3FarmList) drawn on the map, and a chat button (hidden on one's own page).
 * Extras: "user_id", "user_name", "jump_lat" (a LatLng's text "lat/lng: (lat,lng)"), "jump_zoom" (a float from the
 * info window, its text from the chat).
 */
public class LightV3MapPageActivity extends AppCompatActivity {
    public MMKV mmkv;
    public String apiToken;
    public String userId;
    public String userName;
    public String jumpLat;
    /**
     * This zoom is used when "jump_zoom" is missing or its text is "null".
     */
    public float jumpZoom = 13;
    public MapView mapView;
    public AMap aMap;
    public TextView titleText;
    public TextView summaryText;
    public View chatButton;
    public List<ApiGetMapFarms.DataBean> plotList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_v3_map_page);
        new StatusBarHelper(this).setWhiteStatusBar();
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        userName = intent.getStringExtra("user_name");
        jumpLat = intent.getStringExtra("jump_lat");
        // The extra is read as an Object because it may arrive as a float or as a string. toString
        // gives parseable text either way, for example 15.0f gives "15.0".
        Object zoom = intent.getExtras() == null ? null : intent.getExtras().get("jump_zoom");
        if (zoom != null && !TextUtils.isEmpty(zoom.toString()) && !"null".equals(zoom.toString())) {
            jumpZoom = Float.parseFloat(zoom.toString());
        }

        titleText = findViewById(R.id.light_v3_map_page_title);
        titleText.setText(userName);
        summaryText = findViewById(R.id.light_v3_map_page_summary);
        findViewById(R.id.light_v3_map_page_back).setOnClickListener(new BackClickListener());
        chatButton = findViewById(R.id.light_v3_map_page_chat);
        chatButton.setOnClickListener(new ChatClickListener());
        // The chat button is hidden when no user is given, or when the id equals the user_id
        // stored for the signed-in user.
        if (userId == null || userId.equals(mmkv.decodeString("user_id", ""))) {
            chatButton.setVisibility(View.GONE);
        }

        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.light_v3_map_page_map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // showPlots uses the same parse to decide whether the camera should fit the plots instead.
        LatLng jumpPosition = parseLatLng(jumpLat);
        if (jumpPosition != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jumpPosition, jumpZoom));
        }
        loadPlots();
    }

    /**
     * Reads a LatLng's text, "lat/lng: (39.9,116.4)"; null when there is none or it does not read.
     */
    public static LatLng parseLatLng(String text) {
        // Text without "(" or "," gives null before any parsing.
        if (TextUtils.isEmpty(text) || !text.contains("(") || !text.contains(",")) {
            return null;
        }
        // The text between the first "(" and the last ")" is taken, or up to the end if there is
        // no ")". For example, "lat/lng: (39.9,116.4)" gives "39.9,116.4", which splits into
        // "39.9" and "116.4".
        String[] parts = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')') > 0 ? text.lastIndexOf(')') : text.length()).split(",");
        try {
            // A missing second part or a non-number throws a RuntimeException, which becomes null.
            // For example, "(39.9," splits into one part only.
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public final void loadPlots() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        farmApi.getLightv3FarmList(apiToken, userId).enqueue(new PlotListCallback());
    }

    /**
     * Draws each plot's outline and states how many there are and their total area (area_num in square metres).
     * Without a position passed in, the camera takes in all the plots.
     */
    public final void showPlots(List<ApiGetMapFarms.DataBean> plots) {
        plotList.clear();
        plotList.addAll(plots);
        // The total is in 亩: area_num times 0.0015. For example, 6667 m² gives 10.0005, shown as
        // "10.00".
        double totalMu = 0;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        boolean hasPoints = false;
        for (ApiGetMapFarms.DataBean plot : plotList) {
            // A plot with no area adds 0 but still counts toward the number of plots.
            if (!TextUtils.isEmpty(plot.getArea_num())) {
                totalMu += Double.parseDouble(plot.getArea_num()) * 0.0015;
            }
            // A plot without points is counted and summed but neither drawn nor included in the
            // bounds.
            if (plot.getPoints() == null || plot.getPoints().isEmpty()) {
                continue;
            }
            List<LatLng> outline = new ArrayList<>();
            for (ApiGetMapFarms.DataBean.PointsBean point : plot.getPoints()) {
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                outline.add(latLng);
                bounds.include(latLng);
                hasPoints = true;
            }
            // Each outline is white, with a green fill at alpha 0x66 out of 0xff.
            aMap.addPolygon(new PolygonOptions().addAll(outline).strokeWidth(4).strokeColor(Color.WHITE)
                    .fillColor(Color.argb(0x66, 0x1e, 0xb9, 0x6e)));
        }
        if (plotList.isEmpty()) {
            summaryText.setText("暂无地块");
        } else {
            // For example, plots of 6667 m² and 3333 m² give 10000 × 0.0015 = 15, shown as
            // "共2块地，合计15.00亩".
            summaryText.setText("共" + plotList.size() + "块地，合计" + new DecimalFormat("0.00").format(totalMu) + "亩");
        }
        // The bounds are built only when at least one point was included. A passed position that
        // parses keeps the camera where onCreate put it.
        if (hasPoints && parseLatLng(jumpLat) == null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        }
    }

    public class PlotListCallback implements Callback<ApiGetMapFarms> {
        @Override
        public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
            // A failed answer, or a code other than 1, leaves the summary and the map untouched.
            if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                showPlots(response.body().getData());
            }
        }

        @Override
        public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
        }
    }

    /**
     * Opens the chat with this user; its back leads here again (toBack 0) with the same extras.
     */
    public class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LightV3MapPageActivity.this, LightV3ChatNewActivity.class);
            intent.putExtra("toBack", 0);
            intent.putExtra("to_user_id", userId);
            intent.putExtra("to_user_name", userName);
            intent.putExtra("jump_lat", jumpLat);
            // The zoom goes as text, which onCreate reads back through toString when the chat
            // returns here.
            intent.putExtra("jump_zoom", String.valueOf(jumpZoom));
            startActivity(intent);
            // This page closes, so the chat's return opens a new one with these extras instead of
            // stacking a second copy.
            finish();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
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
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
