/*
 * Shows one operation record, found through the "id" extra, as a track on an AMap map plus figures
 * formatted to two decimals. onCreate sets the privacy flags and creates the MapView, forwarding
 * the saved state, and initMap takes the AMap from it; then the details request is sent with the
 * token from the "measurement" store. A successful reply fills the text views and, if it has
 * positions, fills points and draws a start marker, a polyline and an end marker before fitting
 * the camera around the whole track. isExpanded ties the floating tab, which shows overlayLayout,
 * to the back button, which hides it before it ever closes the page. The lifecycle overrides pass
 * each state change to the MapView.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiOperationDetails;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.UrlTileProvider;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.TileOverlayHelper;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 记录 -> 详情页
 */
public class RecordDetailPageActivity extends AppCompatActivity {
    private ConstraintLayout backLayout;
    private Context mContext = RecordDetailPageActivity.this;
    private Activity mActivity = RecordDetailPageActivity.this;

    /**
     * Must receive every lifecycle call the activity gets; the overrides at the end forward them.
     */
    private MapView mapView = null;
    private AMap map;
    private TileOverlay tileOverlay;
    private ImageView operationIcon;
    private TextView hourText;
    private TextView scaleText;
    private TextView areaText;
    private TextView speedText;
    private TextView efficiencyText;
    private TextView unitPriceText;
    private TextView outputText;
    private TextView workDistanceText;
    private ImageView modeIcon;
    private static String baseUrl = "https://survey.farmdata.example";
    /**
     * Filled in reply order: index 0 is the start marker, the last index the end marker, and all
     * points set the camera bounds.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Parsed from the reply's scale value and shown in scaleText.
     */
    private float scale = 0;
    /**
     * True means the overlay is hidden, and only then does the back button finish the activity.
     */
    private boolean isExpanded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail_page);
        new StatusBarHelper(this).setWhiteStatusBar();
        // Both privacy calls run before the MapView is looked up and created.
        MapsInitializer.updatePrivacyShow(mContext, true, true);// 隐私合规检查
        MapsInitializer.updatePrivacyAgree(mContext, true);// 隐私合规检查
        mapView = (MapView) findViewById(R.id.map_view);
        // The saved state reaches the MapView here, paired with onSaveInstanceState below.
        mapView.onCreate(savedInstanceState);
        RelativeLayout overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        // Runs before the request so map is set when the reply draws the track.
        initMap();
        operationIcon = (ImageView) findViewById(R.id.operation_icon);
        hourText = (TextView) findViewById(R.id.hour);
        scaleText = (TextView) findViewById(R.id.scale);
        areaText = (TextView) findViewById(R.id.area);
        speedText = (TextView) findViewById(R.id.speed);
        efficiencyText = (TextView) findViewById(R.id.efficiency);
        unitPriceText = (TextView) findViewById(R.id.unit_price);
        outputText = (TextView) findViewById(R.id.output);
        workDistanceText = (TextView) findViewById(R.id.work_distance);
        modeIcon = (ImageView) findViewById(R.id.sowing_mode_pic16);

        String id = getIntent().getStringExtra("id");
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First press with the overlay open only hides it; the next press closes the page.
                if (isExpanded == true) {
                    finish();
                } else if (isExpanded == false) {
                    //隐藏表格
                    isExpanded = true;
                    overlayLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // Unlike the list screen, the id comes first here and the token second.
        farmApi.getOperationDetails(id, MMKV.mmkvWithID("measurement").decodeString("api_token", "")).enqueue(new Callback<ApiOperationDetails>() {
            @Override
            public void onResponse(Call<ApiOperationDetails> call, Response<ApiOperationDetails> response) {
                // The code is compared as the string "1"; other codes and a null body leave the
                // views empty.
                if (response.body() != null && response.body().getCode().toString().equals("1")) {
                    String zuoyefangshi = response.body().getData().getZuoyefangshi();
                    //操作方式
                    if (zuoyefangshi.equals("1")) {
                        operationIcon.setImageResource(R.drawable.icon_sowing);
                    } else if (zuoyefangshi.equals("2")) {
                        operationIcon.setImageResource(R.drawable.icon_sudu);
                    } else if (zuoyefangshi.equals("3")) {
                        operationIcon.setImageResource(R.drawable.icon_disinfection);
                    }
                    //模式
                    String mode = response.body().getData().getMode();
                    if (mode.equals("4")) {
                        modeIcon.setImageResource(R.mipmap.ic_record_mode_walk);
                    } else if (mode.equals("5")) {
                        modeIcon.setImageResource(R.mipmap.ic_record_mode_recognize);
                    }
                    //小时
                    hourText.setText(response.body().getData().getHour());
                    //保留两位小数
                    DecimalFormat format = new DecimalFormat("0.00");
                    // Float.valueOf throws on a non-numeric scale, which stops the rest of this
                    // callback.
                    scale = Float.valueOf(response.body().getData().getScale());
                    scaleText.setText(format.format(scale));

                    // With no positions no markers are added and the camera never moves; the start
                    // marker comes first because drawTrack also needs points to be non-empty.
                    if (response.body().getData().getPositions().size() > 0) {
                        for (int j = 0; j < response.body().getData().getPositions().size(); j++) {
                            double latitude = Double.valueOf(response.body().getData().getPositions().get(j).getLat());
                            double longitude = Double.valueOf(response.body().getData().getPositions().get(j).getLng());
                            points.add(new LatLng(latitude, longitude));

                        }
                        //根据points绘制起点、轨迹并调整视野
                        addStartMarker();
                        drawTrack();
                    }

                    DecimalFormat df = new DecimalFormat("0.00");
                    //面积
                    double areaValue = Double.valueOf(response.body().getData().getArea().toString());
                    // Each figure is parsed to double and shown with two decimals, e.g. 3.5 shows
                    // as "3.50".
                    areaText.setText(format.format(areaValue));

                    double speedValue = Double.valueOf(response.body().getData().getSudu().toString());
                    speedText.setText(format.format(speedValue));

                    double efficiencyValue = Double.valueOf(response.body().getData().getXiaolv().toString());
                    efficiencyText.setText(format.format(efficiencyValue));

                    double unitPriceValue = Double.valueOf(response.body().getData().getDanjia().toString());
                    unitPriceText.setText(format.format(unitPriceValue));

                    double outputValue = Double.valueOf(response.body().getData().getXiaoji().toString());
                    outputText.setText(format.format(outputValue));

                    double workDistanceValue = Double.valueOf(response.body().getData().getWorkdistance().toString());
                    workDistanceText.setText(format.format(workDistanceValue));
                }
            }

            @Override
            public void onFailure(Call<ApiOperationDetails> call, Throwable t) {
                // Only network or parsing failures reach here; an error code in a delivered reply
                // shows no message.
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

        ConstraintLayout floatingTab = (ConstraintLayout) findViewById(R.id.layer_scroll_arrow);
        floatingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the overlay clears isExpanded so that back hides it first.
                overlayLayout.setVisibility(View.VISIBLE);
                isExpanded = false;
            }
        });

        ActivityReporter.reportActivity(mActivity);
    }

    /**
     * Draws the line, then adds the end marker and fits the bounds; that last camera move replaces
     * the move to the start point.
     */
    private void drawTrack() {
        drawPolyline();
        fitBoundsWithEndMarker();
    }

    /**
     * 绘制轨迹线
     */
    @SuppressLint("ResourceType")
    private void drawPolyline() {
        int sowingMapWidth = Math.round(scale * 5);


        // Fixed width 5 and zIndex 29, the same as both markers; the colour comes from the
        // colorPrimary resource read as a string and parsed.
        map.addPolyline(new PolylineOptions()
                .color(Color.parseColor(getString(R.color.colorPrimary)))
                .addAll(points)
                .useGradient(true)
                .width(5)
                .zIndex(29));
    }

    /**
     * 添加起点图标并移动视角到起点
     */
    private void addStartMarker() {
        // The inflated layout is rendered into the marker bitmap; anchor (0.5, 1) puts its bottom
        // centre on the point.
        View rentView1 = LayoutInflater.from(this).inflate(R.layout.dot_for_sequence, null, false);
        MarkerOptions markerOption1 = new MarkerOptions().anchor(0.5f, 1f).rotateAngle(0)
                .position(points.get(0))
                .icon(BitmapDescriptorFactory.fromView(rentView1))
                .zIndex(29);
        map.addMarker(markerOption1);
        // Centres on the start point; drawTrack's bounds fit follows right after and takes over
        // the camera.
        map.animateCamera(CameraUpdateFactory.newLatLng(points.get(0)));
    }

    /**
     * 添加终点图标并调整视野以包含所有轨迹点
     */
    private void fitBoundsWithEndMarker() {
        // Has TileOverlayHelper refresh the tile overlay around the start point before the end
        // marker is added.
        locateOnMap(points.get(0).latitude, points.get(0).longitude);
        View rentView2 = LayoutInflater.from(this).inflate(R.layout.icon_map_path_bottom, null, false);
        MarkerOptions markerOption2 = new MarkerOptions().anchor(0.5f, 1f).rotateAngle(0)
                .position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromView(rentView2))
                .zIndex(29);
        map.addMarker(markerOption2);

        //自适应视图大小
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // Every point is included so the whole track fits; the 100 px padding keeps markers off
        // the edges.
        for (int k = 0; k < points.size(); k++) {
            boundsBuilder.include(points.get(k));
        }
        LatLngBounds bounds = boundsBuilder.build();
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    private void locateOnMap(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Only forwards the coordinates, with the held overlay and map, to TileOverlayHelper.
        TileOverlayHelper.refreshTileOverlay(mContext, tileOverlay, map, latLng.latitude, latLng.longitude);
    }

    public void initMap() {
        map = mapView.getMap();
        // Zoom buttons are hidden and the scale bar is shown.
        map.getUiSettings().setZoomControlsEnabled(false); //隐藏缩放图标
        map.getUiSettings().setScaleControlsEnabled(true);
        //卫星图审图号
        String mapLabel = map.getSatelliteImageApprovalNumber();
        TextView mapImage = (TextView) findViewById(R.id.map_image);
        mapImage.setText(mapLabel);

        new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                URL url = null;
                try {
                    url = new URL(String.format(
                            "http://mt0.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d", z, x, y));

                } catch (MalformedURLException e) {
                    return null;
                }
                return url;
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle that onCreate later passes back
        // to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();  //销毁地图
        // Releases the map's resources along with the activity.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();  //重新绘制加载地图
        // Resumes map rendering when the activity returns to the foreground.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();  //暂停地图
        // Pauses map rendering while the activity is not in the foreground.
        mapView.onPause();
    }
}
