/*
 * Loads a plot's corners from the server into points, lets the user reshape them on an AMap map,
 * and sends the result back. The plot's other attributes (mode, farmTrans, farmColor, rukou) are
 * read on load only so that the save can send them back unchanged. Marker taps set selectedIndex,
 * and map taps and the delete button change points. Every change goes through drawPlot, which
 * rebuilds all map shapes and writes the area and perimeter texts. savePlot then reads its area
 * and perimeter from those texts, so the saved figures are always the ones last drawn.
 */
package cn.welbero.liangdibao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import cn.welbero.liangdibao.util.ApiFarmDetails;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiSetFarmPoints;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits a saved plot's outline: tap a corner to pick it, tap the map to move it there, or delete
 * it (at least three corners stay). Area (亩, m², 公顷) and perimeter follow each change; 保存
 * sends the new outline (setFarmV2, or setServiceFarmPoints for a farm-service plot, fromJs) and
 * goes back where back_status says: "Home", "plotDetail" (back_id / back_ids) or the caller.
 */
public class ModifyPlotActivity extends AppCompatActivity {

    public MapView mapView;
    public AMap aMap;
    public MMKV kv;
    public String apiToken;
    public String plotId;
    public String backStatus;
    public String fromJs;
    /**
     * Corners in outline order. The polygon joins them in this order, and the perimeter closes
     * from the last corner back to the first.
     */
    public List<LatLng> points = new ArrayList<>();
    /**
     * Kept parallel to points: marker i is drawn for points.get(i), so a tapped marker's index in
     * this list is its corner's index.
     */
    public List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Null whenever there are fewer than three corners, because drawPlot only adds a polygon from
     * three up.
     */
    public Polygon polygon;
    /**
     * -1 means no corner is picked. Map taps and the delete button do nothing useful until a
     * marker tap sets it.
     */
    public int selectedIndex = -1;
    /**
     * These four hold the loaded plot's attributes as empty strings rather than null, because they
     * are passed straight into both save requests.
     */
    public String mode = "";
    public String farmTrans = "";
    public String farmColor = "";
    public String rukou = "";
    public TextView areaMuText;
    public TextView areaSquareText;
    public TextView areaHectareText;
    public TextView perimeterText;
    public TextView hintText;
    /**
     * Set when a request is sent and cleared only in onSaved, so save taps made while a request is
     * in flight are dropped.
     */
    public boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_plot);
        // An absent token decodes as an empty string, which is then passed to the requests as it
        // is.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        Intent intent = getIntent();
        plotId = intent.getStringExtra("id");
        backStatus = intent.getStringExtra("back_status");
        // Only whether fromJs is empty matters: a non-empty value selects the service-farm
        // endpoints for both loading and saving.
        fromJs = intent.getStringExtra("fromJs");
        mapView = findViewById(R.id.modify_plot_map);
        // MapView must get the activity's lifecycle calls, starting with onCreate before getMap.
        // The overrides further down forward the rest.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        areaMuText = findViewById(R.id.modify_plot_zuoyemianji_mu);
        areaSquareText = findViewById(R.id.modify_plot_pingfangmi);
        areaHectareText = findViewById(R.id.modify_plot_gongqing);
        perimeterText = findViewById(R.id.modify_plot_zhouchang);
        hintText = findViewById(R.id.modify_plot_display_content);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker that is not one of the corner markers gives -1 and is ignored.
                int index = pointMarkers.indexOf(marker);
                if (index >= 0) {
                    selectedIndex = index;
                    hintText.setText("已选第" + (index + 1) + "个点，点击地图移动该点");
                    // Redrawing raises the picked corner's marker to zIndex 31, above the others
                    // at 30.
                    drawPlot();
                }
                // The click is consumed even for unknown markers.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The range check stops an index that no longer fits points from being used. The
                // corner stays picked afterwards, so each further map tap moves it again.
                if (selectedIndex >= 0 && selectedIndex < points.size()) {
                    points.set(selectedIndex, latLng);
                    drawPlot();
                }
            }
        });
        findViewById(R.id.modify_plot_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex < 0) {
                    Toast.makeText(ModifyPlotActivity.this, "请先选择要删除的点", Toast.LENGTH_SHORT).show();
                } else if (points.size() <= 3) {
                    Toast.makeText(ModifyPlotActivity.this, "地块至少需要三个点", Toast.LENGTH_SHORT).show();
                } else {
                    points.remove(selectedIndex);
                    // Cleared because after the removal the old index names a different corner, or
                    // none when the last corner was removed.
                    selectedIndex = -1;
                    drawPlot();
                }
            }
        });
        findViewById(R.id.modify_plot_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlot();
            }
        });
        findViewById(R.id.modify_plot_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The map starts empty; the corners only arrive later, in the asynchronous callback.
        loadPlot();
    }

    public void loadPlot() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Details come from the service-farm endpoint when fromJs is set, otherwise from the
        // ordinary plot endpoint.
        Call<ApiFarmDetails> call = TextUtils.isEmpty(fromJs) ? farmApi.getFarmDetails(apiToken, plotId)
                : farmApi.getServiceFarmDetails(apiToken, plotId);
        call.enqueue(new Callback<ApiFarmDetails>() {
            @Override
            public void onResponse(Call<ApiFarmDetails> call, Response<ApiFarmDetails> response) {
                // Only code 1 with data counts as success. Anything else shows the failure toast
                // and leaves the map as it was.
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    ApiFarmDetails.DataBean farm = response.body().getData();
                    mode = textOf(farm.getMode());
                    farmTrans = textOf(farm.getFarm_trans());
                    farmColor = textOf(farm.getFarm_color());
                    rukou = textOf(farm.getRukou());
                    // The list is cleared first so that a repeated load replaces the corners
                    // instead of appending to them.
                    points.clear();
                    if (farm.getPoints() != null) {
                        for (ApiFarmDetails.DataBean.PointsBean point : farm.getPoints()) {
                            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                    // The corners are drawn before the camera moves, so the fitted view already
                    // shows the outline.
                    drawPlot();
                    if (points.size() > 0) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng point : points) {
                            builder.include(point);
                        }
                        // Fits the camera around every corner with 100 px of padding on each side.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    }
                } else {
                    Toast.makeText(ModifyPlotActivity.this, "地块信息获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmDetails> call, Throwable t) {
                Toast.makeText(ModifyPlotActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns null into an empty string; any other value is returned unchanged.
     */
    public static String textOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Redraws the outline and one marker per corner (the picked one larger), then the figures.
     */
    public void drawPlot() {
        // Every shape is removed and recreated on each draw rather than updated, so the polygon
        // and pointMarkers always match the current points.
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
        for (Marker marker : pointMarkers) {
            marker.remove();
        }
        pointMarkers.clear();
        if (points.size() >= 3) {
            polygon = aMap.addPolygon(new PolygonOptions().addAll(points).strokeWidth(4)
                    .strokeColor(Color.WHITE).fillColor(Color.parseColor("#4D1E90FF")));
        }
        for (int i = 0; i < points.size(); i++) {
            // The anchor centres each marker on its corner. The picked corner gets the higher
            // zIndex so it draws on top of the others.
            MarkerOptions options = new MarkerOptions().position(points.get(i)).anchor(0.5f, 0.5f)
                    .zIndex(i == selectedIndex ? 31 : 30);
            pointMarkers.add(aMap.addMarker(options));
        }
        // With fewer than three corners the area is shown as 0.
        double squareMeters = points.size() >= 3 ? AMapUtils.calculateArea(points) : 0;
        double perimeter = 0;
        // The modulo closes the ring: for 4 corners the edges are 0-1, 1-2, 2-3 and 3-0. With one
        // corner the loop is skipped and the perimeter is 0. With two corners, both 0-1 and 1-0
        // are added.
        for (int i = 0; i < points.size() && points.size() > 1; i++) {
            perimeter += AMapUtils.calculateLineDistance(points.get(i), points.get((i + 1) % points.size()));
        }
        DecimalFormat format = new DecimalFormat("0.00");
        // 1 m² is 0.0015 亩 and a hectare is 10 000 m², so 1000 m² shows as 1.50 亩, 1000.00 m² and
        // 0.10 公顷.
        areaMuText.setText(format.format(squareMeters * 0.0015));
        areaSquareText.setText(format.format(squareMeters));
        areaHectareText.setText(format.format(squareMeters / 10000));
        perimeterText.setText(format.format(perimeter));
    }

    /**
     * Builds the points field of the save requests. It uses the same PointsBean type that loadPlot
     * reads from the details response, serialised by Gson as a JSON array in corner order.
     */
    public String pointsJson() {
        List<ApiFarmDetails.DataBean.PointsBean> list = new ArrayList<>();
        for (LatLng point : points) {
            ApiFarmDetails.DataBean.PointsBean bean = new ApiFarmDetails.DataBean.PointsBean();
            bean.setLatitude(point.latitude);
            bean.setLongitude(point.longitude);
            list.add(bean);
        }
        return new Gson().toJson(list);
    }

    public void savePlot() {
        // This check comes before the saving flag is set, so a refused save never leaves saving
        // stuck at true.
        if (points.size() < 3) {
            Toast.makeText(this, "地块至少需要三个点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (saving) {
            return;
        }
        saving = true;
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Both values are the two-decimal strings drawPlot wrote, with the area in 亩 rather than
        // m².
        String areaNum = areaMuText.getText().toString();
        String perimeter = perimeterText.getText().toString();
        if (TextUtils.isEmpty(fromJs)) {
            // The ordinary endpoint takes the values as separate arguments, with the plot id last.
            farmApi.setFarmV2(apiToken, areaNum, pointsJson(), perimeter, mode, farmTrans, farmColor, rukou, plotId)
                    .enqueue(new Callback<ApiSaveFarm>() {
                @Override
                public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                    // Only a body with code 1 counts as saved; the failure path below treats a
                    // network error the same as a rejected save.
                    onSaved(response.body() != null && response.body().getCode() == 1);
                }

                @Override
                public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                    onSaved(false);
                }
            });
        } else {
            // The service-farm endpoint takes the same values as named multipart form fields, plus
            // a final null argument.
            farmApi.setServiceFarmPoints(MultipartBody.Part.createFormData("api_token", apiToken),
                    MultipartBody.Part.createFormData("id", plotId),
                    MultipartBody.Part.createFormData("area_num", areaNum),
                    MultipartBody.Part.createFormData("points", pointsJson()),
                    MultipartBody.Part.createFormData("perimeter", perimeter),
                    MultipartBody.Part.createFormData("mode", mode),
                    MultipartBody.Part.createFormData("farm_trans", farmTrans),
                    MultipartBody.Part.createFormData("farm_color", farmColor),
                    MultipartBody.Part.createFormData("rukou", rukou), null)
                    .enqueue(new Callback<ApiSetFarmPoints>() {
                @Override
                public void onResponse(Call<ApiSetFarmPoints> call, Response<ApiSetFarmPoints> response) {
                    onSaved(response.body() != null && response.body().getCode() == 1);
                }

                @Override
                public void onFailure(Call<ApiSetFarmPoints> call, Throwable t) {
                    onSaved(false);
                }
            });
        }
    }

    /**
     * The flag is cleared in both outcomes. On failure the edited outline stays on screen, so the
     * user can save again.
     */
    public void onSaved(boolean success) {
        saving = false;
        if (success) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            goBack();
        } else {
            Toast.makeText(this, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Home and plot details were finished when editing began, so they are started again; any other
     * caller is still below this screen.
     */
    public void goBack() {
        if ("Home".equals(backStatus)) {
            startActivity(new Intent(this, HomeMenuActivity.class));
        } else if ("plotDetail".equals(backStatus)) {
            Intent intent = new Intent(this, PlotDetailsActivity.class);
            String backId = getIntent().getStringExtra("back_id");
            // With no back_id, the details screen reopens on the plot that was just edited.
            intent.putExtra("id", TextUtils.isEmpty(backId) ? plotId : backId);
            Object backIds = getIntent().getSerializableExtra("back_ids");
            // The instanceof check guards the unchecked cast. If the extra is absent or of another
            // type, no "ids" extra is passed.
            if (backIds instanceof ArrayList) {
                intent.putStringArrayListExtra("ids", (ArrayList<String>) backIds);
            }
            startActivity(intent);
        }
        // Every branch ends here, so this screen closes even when nothing new is started.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same route as the on-screen back button instead of only closing
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed and paused together with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    // 两点间大圆弧的中点
    public static LatLng getMidpoint(LatLng first, LatLng second) {
        // Works in radians; bx and by are the second point's position turned relative to the first
        // point's meridian. For (0,0) and (0,90): bx = 0 and by = 1, so midLat = atan2(0, √2) = 0
        // and midLng = 0 + atan2(1, 1) = 45°. The longitude is lng1 plus an offset and is not
        // wrapped into −180..180.
        double lat1 = Math.toRadians(first.latitude);
        double lng1 = Math.toRadians(first.longitude);
        double lat2 = Math.toRadians(second.latitude);
        double deltaLng = Math.toRadians(second.longitude - first.longitude);
        double bx = Math.cos(lat2) * Math.cos(deltaLng);
        double by = Math.cos(lat2) * Math.sin(deltaLng);
        double midLat = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + bx) * (Math.cos(lat1) + bx) + by * by));
        double midLng = lng1 + Math.atan2(by, Math.cos(lat1) + bx);
        return new LatLng(Math.toDegrees(midLat), Math.toDegrees(midLng));
    }

    // 从 from 到 to 的方位角（0~360度）
    public static double getBearing(LatLng from, LatLng to) {
        // atan2 gives −180..180, measured clockwise from north. Adding 360 and taking % 360 maps
        // it into [0, 360), so due west, at −90, becomes 270.
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        return (Math.toDegrees(Math.atan2(Math.sin(deltaLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng))) + 360.0) % 360.0;
    }

    // 从起点沿方位角移动 distance 米后的坐标
    public static LatLng getDestinationPoint(LatLng start, double bearing, double distance) {
        // Metres become an angle by dividing by a mean Earth radius of 6 371 000 m, so 6 371 m
        // gives 0.001 rad. As in getMidpoint, the longitude is lng1 plus an offset and is not
        // wrapped.
        double angularDistance = distance / 6.371E06;
        double bearingRad = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearingRad));
        double lng2 = lng1 + Math.atan2(Math.sin(bearingRad) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
