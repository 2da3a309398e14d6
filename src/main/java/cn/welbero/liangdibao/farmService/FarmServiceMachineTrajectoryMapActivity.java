/*
 * Shows one machine's recorded work for a chosen date on a map as four layers: a trajectory line
 * with start and end markers, numbered farm outlines, worked-area polygons with a list of areas,
 * and heatmap tiles. Buttons and checkboxes call fetchData with a type from 1 to 4 for the layer
 * they turn on. fetchData first draws any cached JSON for that date and serial, then requests the
 * server, stores the reply per layer in MMKV and redraws through drawData. The drawn map objects
 * are kept in fields so that each layer can be removed before a redraw or when it is switched off.
 * The previous-day and next-day buttons step through the cached date list, clear every layer and
 * fetch the trajectory again, while autoFit and fitPending decide when the camera is reframed.
 */
package cn.welbero.liangdibao.farmService;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.MachineTrajectoryAdapter;
import cn.welbero.liangdibao.util.ApiServiceDateBean;
import cn.welbero.liangdibao.util.ApiServiceDateBean.DataDataBean.FarmDataBean;
import cn.welbero.liangdibao.util.ApiServiceDateBean.DataDataBean.HeatmapDataBean;
import cn.welbero.liangdibao.util.ApiServiceDateBean.DataDataBean.InFarmDataBean;
import cn.welbero.liangdibao.util.ApiServiceDateBean.DataDataBean.PointsDataBean;
import cn.welbero.liangdibao.util.ApiServiceMachineDetails;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.TileOverlayHelper;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as both click and checked-change listener, so onClick and onCheckedChanged each dispatch on
 * view ids. The four layer buttons record their on/off state in the *Mode fields and recolor
 * themselves. The checkboxes only fetch or remove their layer and leave those fields and colors
 * untouched, so a button and its checkbox can disagree.
 */
public class FarmServiceMachineTrajectoryMapActivity extends AppCompatActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener {
    // 地图类
    private MapView mapView;
    /**
     * Taken from mapView in initMap; every overlay, marker, polygon and line below is added to and
     * removed from this map.
     */
    private AMap map;
    /**
     * Base tile overlay, built once in initMap around currentLocation; its visibility follows
     * coordType.
     */
    private TileOverlay baseOverlay;
    /**
     * Start and end markers and the trajectory polyline are null whenever no trajectory is drawn.
     * Each removal site nulls them after remove(), so drawData and the toggles can test for null
     * before removing again.
     */
    private Marker startMarker;
    private Marker endMarker;
    private Polyline trajectoryLine;
    /**
     * While true, the next trajectory, farm or heatmap draw moves the camera to fit that layer and
     * then clears the flag. It starts true so the first layer drawn is framed, and the farm, area
     * and trajectory buttons set it again when none of those three modes was on.
     */
    private boolean autoFit = true;
    /**
     * Set to 1 by date navigation. Only the trajectory branch of drawData reads it: it refits the
     * camera to the new day's line even after autoFit is used up, then resets it to 0.
     */
    private int fitPending = 0;

    // 工具类
    private StatusBarHelper statusBarHelper;
    private Gson gson;
    /**
     * MMKV store named "measurement". It holds the token, the machine info, the last location and
     * the per-layer JSON caches that fetchData writes under keys of the form prefix + date + "," +
     * serial.
     */
    private MMKV cache;
    private SimpleDateFormat dateFormat;

    // 控件组件
    private ConstraintLayout loadingLayout;
    private RelativeLayout backLayout;
    private TextView expandButton;
    private LinearLayout panel;
    private TextView dateText, beforeDateText, nextDateText;
    private TextView farmButton, areaButton, heatmapButton, trajectoryButton;
    private CheckBox farmCheckBox, areaCheckBox, heatmapCheckBox, trajectoryCheckBox;
    private ConstraintLayout areaPanel;
    private RecyclerView areaList;
    private TextView totalAreaText;

    // 登录信息
    private String apiToken;
    // 设备信息
    private String machineInfo;
    /**
     * Date currently shown. It changes only when a cached or fetched result with data arrives, so
     * asking for a date with no data leaves both this field and dateText on the previous day.
     */
    private String currentDate;
    private String machineSn;
    private String machineId;
    // 坐标类型
    private int coordType;

    // 变量数据
    private int farmMode = 0;
    private int areaMode = 0;
    private int heatmapMode = 0;
    private int trajectoryMode = 1;
    private int defaultZoom = 35;
    /**
     * Null until initMap fills it from the cached coordinates or from fallback values.
     */
    private LatLng currentLocation;
    /**
     * Dates taken from the cached machine info in the map's iteration order; the previous and next
     * buttons move through this list by index.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * Latest server results for each layer. Each fetchData reply replaces only the lists for its
     * own type, then passes all of them to drawData, which reads only the list for that type.
     */
    private List<PointsDataBean> points = new ArrayList<>();
    private List<Double> areas = new ArrayList<>();
    private List<Double> distances = new ArrayList<>();
    private List<Double> hours = new ArrayList<>();
    private List<List<FarmDataBean>> farmList = new ArrayList<>();
    private List<List<HeatmapDataBean>> heatmapList = new ArrayList<>();
    private List<List<InFarmDataBean>> inFarmList = new ArrayList<>();
    /**
     * Map objects currently on screen, kept so each layer can be removed as a whole. farmMarkers
     * and farmPolygons grow together, one marker and one polygon per farm, in the same order as
     * the farm data.
     */
    private List<Marker> farmMarkers = new ArrayList<>();
    private List<Polygon> farmPolygons = new ArrayList<>();
    private List<Polygon> areaPolygons = new ArrayList<>();
    private List<TileOverlay> heatmapOverlays = new ArrayList<>();
    /**
     * One point list for each heatmap overlay that was added, in the same order as
     * heatmapOverlays; drawData uses these lists to fit the camera to the heatmap.
     */
    private List<List<LatLng>> heatmapPoints = new ArrayList<>();
    /**
     * Requests still in flight. Each callback removes its own call, and onDestroy cancels whatever
     * is left.
     */
    private List<Call<ApiServiceDateBean>> pendingCalls = new ArrayList<>();



    //------------------------------------开始------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 界面初始化
        setContentView(R.layout.activity_farmservice_machine_trajectory_map);
        statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // 数据初始化
        gson = new Gson();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Token and machine info come from the same store that fetchData later writes its caches
        // to; a missing entry reads as an empty string.
        cache = MMKV.mmkvWithID("measurement");
        apiToken = cache.decodeString("api_token", "");
        machineInfo = cache.decodeString("machine_info", "");

        // With coordType 1, initMap shows the base tile overlay. drawData converts coordinates
        // only when coordType is 3.
        coordType = 1;
        // Only the date of each date_data entry is kept. If the machine info is missing or has no
        // date_data, dates stays empty and both date buttons fall through to their no-data toast.
        if (!TextUtils.isEmpty(machineInfo)) {
            ApiServiceMachineDetails.DataDataBean dataDataBean = gson.fromJson(machineInfo, ApiServiceMachineDetails.DataDataBean.class);
            if (dataDataBean != null) {
                Map<String, ApiServiceMachineDetails.DateDataBean> dateDataMap = dataDataBean.date_data;
                if (dateDataMap != null) {
                    for (Map.Entry<String, ApiServiceMachineDetails.DateDataBean> entry : dateDataMap.entrySet()) {
                        dates.add(entry.getValue().date);
                    }
                }
            }
        }

        // Serial, starting date and machine id come from the launching intent. currentDate may
        // later be replaced by date navigation, and machineSn is overwritten by fetchData with the
        // same serial.
        machineSn = getIntent().getStringExtra("currentSn");
        currentDate = getIntent().getStringExtra("currentDate");
        machineId = getIntent().getStringExtra("currentMachineID");

        // 组件初始化
        initViews(savedInstanceState);

        // The first trajectory fetch has to come after initViews, because fetchData and drawData
        // use loadingLayout, dateText and the map.
        fetchData(machineSn, currentDate, machineId, 1);

        ActivityReporter.reportActivity(this);
    }



    //------------------------------------销毁------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the requests still in flight makes their onFailure return early on
        // isCanceled, so no toast or view change happens for a finished activity.
        for (int i = 0; i < pendingCalls.size(); i++) {
            pendingCalls.get(i).cancel();
        }
        pendingCalls.clear();
        // Passes the destroy event on to the map view so it can release its resources.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }



    //------------------------------------按钮------------------------------------
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.view_back_layout) {
            finish();
        } else if (viewId == R.id.text_expand) {
            // Toggles the layer panel and swaps the button label. A visibility other than GONE or
            // VISIBLE matches neither branch and is left as it is.
            if (panel.getVisibility() == View.GONE) {
                expandButton.setText("折叠");
                panel.setVisibility(View.VISIBLE);
            } else if (panel.getVisibility() == View.VISIBLE) {
                expandButton.setText("展开");
                panel.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.text_before_date) {
            // The date change first switches the farm and area layers off and puts trajectory mode
            // back on. This happens before the check for an earlier date, so those layers are gone
            // even when the no-data toast then stops the change.
            if (farmMode == 1) {
                farmMode = 0;
                farmButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                farmButton.setTextColor(Color.BLACK);
                for (int i = 0; i < farmPolygons.size(); i++) {
                    farmPolygons.get(i).remove();
                }
                farmPolygons.clear();
                for (int i = 0; i < farmMarkers.size(); i++) {
                    farmMarkers.get(i).remove();
                }
                farmMarkers.clear();
            }
            if (areaMode == 1) {
                areaMode = 0;
                areaButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                areaButton.setTextColor(Color.BLACK);
                areaPanel.setVisibility(View.GONE);
                for (int i = 0; i < areaPolygons.size(); i++) {
                    areaPolygons.get(i).remove();
                }
                areaPolygons.clear();
            }
            if (trajectoryMode ==0) {
                trajectoryMode = 1;
                trajectoryButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_green_button));
                trajectoryButton.setTextColor(Color.WHITE);
            }
            // 更改日期
            try {
                // Looks for currentDate at an index above 0 and takes the entry just before it.
                // For example, dates [a, b, c] with currentDate b gives a, while currentDate a or
                // a date not in the list leaves beforeDate empty.
                String beforeDate = "";
                boolean hasDate = false;
                if (dates.size() > 0) {
                    for (int i = 0; i < dates.size(); i++) {
                        if (i > 0 && dates.get(i).equals(currentDate)) {
                            beforeDate = dates.get(i - 1);
                            hasDate = true;
                        }
                    }
                }
                // No earlier date was found, so the toast is shown and the trajectory and heatmap
                // already on the map stay as they are.
                if (TextUtils.isEmpty(beforeDate) && !hasDate) {
                    Toast.makeText(this, "暂无前一天数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every layer is removed before the fetch so nothing from the old day is left. If
                // the new date turns out to have no data, the map stays empty while currentDate
                // and dateText keep the old day.
                if (trajectoryLine != null) {
                    trajectoryLine.remove();
                    trajectoryLine = null;
                }
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }
                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }
                if (farmPolygons.size() > 0) {
                    for (int i = 0; i < farmPolygons.size(); i++) {
                        farmPolygons.get(i).remove();
                    }
                    farmPolygons.clear();
                }
                if (farmMarkers.size() > 0) {
                    for (int i = 0; i < farmMarkers.size(); i++) {
                        farmMarkers.get(i).remove();
                    }
                    farmMarkers.clear();
                }
                if (areaPolygons.size() > 0) {
                    for (int i = 0; i < areaPolygons.size(); i++) {
                        areaPolygons.get(i).remove();
                    }
                    areaPolygons.clear();
                }
                if (heatmapOverlays.size() > 0) {
                    for (int i = 0; i < heatmapOverlays.size(); i++) {
                        heatmapOverlays.get(i).remove();
                    }
                    heatmapOverlays.clear();
                }
                // 选择框
                farmCheckBox.setChecked(false);
                // setChecked fires onCheckedChanged only when the state actually changes. These
                // calls therefore run the checkbox handlers: unchecking removes layers already
                // cleared above. The trajectory box is checked with its listener detached, so only
                // the fetch below for the new date runs.
                areaCheckBox.setChecked(false);
                heatmapCheckBox.setChecked(false);
                trajectoryCheckBox.setOnCheckedChangeListener(null);
                trajectoryCheckBox.setChecked(true);
                trajectoryCheckBox.setOnCheckedChangeListener(this);

                // 强制更新地图
                fitPending = 1;
                fetchData(machineSn, beforeDate, machineId, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.text_farm_button) {
            // If farm, area and trajectory were all off, autoFit is turned back on so the layer
            // being switched on frames the camera. Heatmap mode is not part of this check.
            if (farmMode == 0 && areaMode == 0 && trajectoryMode == 0) {
                autoFit = true;
            }
            // Turning farms off removes their polygons and number markers right away. Turning them
            // on fetches type 2 for currentDate, which draws the cache first and then the server
            // reply.
            if (farmMode == 1) {
                farmMode = 0;
                farmButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                farmButton.setTextColor(Color.BLACK);
                for (int i = 0; i < farmPolygons.size(); i++) {
                    farmPolygons.get(i).remove();
                }
                farmPolygons.clear();
                for (int i = 0; i < farmMarkers.size(); i++) {
                    farmMarkers.get(i).remove();
                }
                farmMarkers.clear();
            } else {
                farmMode = 1;
                farmButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_green_button));
                farmButton.setTextColor(Color.WHITE);
                fetchData(machineSn, currentDate, machineId, 2);
            }
        } else if (viewId == R.id.text_area_button) {
            if (farmMode == 0 && areaMode == 0 && trajectoryMode == 0) {
                autoFit = true;
            }
            // Turning the area layer off also hides the list panel. Turning it on shows the panel
            // at once, before any data has arrived.
            if (areaMode == 1) {
                areaMode = 0;
                areaButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                areaButton.setTextColor(Color.BLACK);
                areaPanel.setVisibility(View.GONE);
                for (int i = 0; i < areaPolygons.size(); i++) {
                    areaPolygons.get(i).remove();
                }
                areaPolygons.clear();
            } else {
                areaMode = 1;
                areaButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_green_button));
                areaButton.setTextColor(Color.WHITE);
                areaPanel.setVisibility(View.VISIBLE);
                fetchData(machineSn, currentDate, machineId, 3);
            }
        } else if (viewId == R.id.text_heatmap_button) {
            // The heatmap toggle does not turn autoFit back on, so the camera moves for a heatmap
            // only if the flag is still set.
            if (heatmapMode == 1) {
                heatmapMode = 0;
                heatmapButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                heatmapButton.setTextColor(Color.BLACK);
                if (heatmapOverlays.size() > 0) {
                    for (int i = 0; i < heatmapOverlays.size(); i++) {
                        heatmapOverlays.get(i).remove();
                    }
                    heatmapOverlays.clear();
                }
            } else {
                heatmapMode = 1;
                heatmapButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_green_button));
                heatmapButton.setTextColor(Color.WHITE);
                fetchData(machineSn, currentDate, machineId, 4);
            }
        } else if (viewId == R.id.text_trajectory_button) {
            if (farmMode == 0 && areaMode == 0 && trajectoryMode == 0) {
                autoFit = true;
            }
            // Turning the trajectory off removes the line and both markers and nulls them, so a
            // later draw starts from a clean state.
            if (trajectoryMode == 1) {
                trajectoryMode = 0;
                trajectoryButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                trajectoryButton.setTextColor(Color.BLACK);
                if (trajectoryLine != null) {
                    trajectoryLine.remove();
                    trajectoryLine = null;
                }
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }
                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }
            } else {
                trajectoryMode = 1;
                trajectoryButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_green_button));
                trajectoryButton.setTextColor(Color.WHITE);
                fetchData(machineSn, currentDate, machineId, 1);
            }
        } else if (viewId == R.id.text_next_date) {
            // Same reset as the previous-day button: the farm and area layers go off and
            // trajectory mode returns to 1 before the date lookup.
            if (farmMode == 1) {
                farmMode = 0;
                farmButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                farmButton.setTextColor(Color.BLACK);
                for (int i = 0; i < farmPolygons.size(); i++) {
                    farmPolygons.get(i).remove();
                }
                farmPolygons.clear();
                for (int i = 0; i < farmMarkers.size(); i++) {
                    farmMarkers.get(i).remove();
                }
                farmMarkers.clear();
            }
            if (areaMode == 1) {
                areaMode = 0;
                areaButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_gray_button));
                areaButton.setTextColor(Color.BLACK);
                areaPanel.setVisibility(View.GONE);
                for (int i = 0; i < areaPolygons.size(); i++) {
                    areaPolygons.get(i).remove();
                }
                areaPolygons.clear();
            }
            if (trajectoryMode ==0) {
                trajectoryMode = 1;
                trajectoryButton.setBackground(getDrawable(R.drawable.shape_trajectory_map_green_button));
                trajectoryButton.setTextColor(Color.WHITE);
            }
            // 更改日期
            try {
                // Finds currentDate at an index below the last and takes the entry after it. With
                // [a, b, c], currentDate b gives c, while c gives no next date.
                String nextDate = "";
                boolean hasDate = false;
                if (dates.size() > 0) {
                    for (int i = 0; i < dates.size(); i++) {
                        if (i < dates.size() - 1 && dates.get(i).equals(currentDate)) {
                            nextDate = dates.get(i + 1);
                            hasDate = true;
                        }
                    }
                }
                if (TextUtils.isEmpty(nextDate) && !hasDate) {
                    Toast.makeText(this, "暂无后一天数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (trajectoryLine != null) {
                    trajectoryLine.remove();
                    trajectoryLine = null;
                }
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }
                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }
                if (farmPolygons.size() > 0) {
                    for (int i = 0; i < farmPolygons.size(); i++) {
                        farmPolygons.get(i).remove();
                    }
                    farmPolygons.clear();
                }
                if (farmMarkers.size() > 0) {
                    for (int i = 0; i < farmMarkers.size(); i++) {
                        farmMarkers.get(i).remove();
                    }
                    farmMarkers.clear();
                }
                if (areaPolygons.size() > 0) {
                    for (int i = 0; i < areaPolygons.size(); i++) {
                        areaPolygons.get(i).remove();
                    }
                    areaPolygons.clear();
                }
                if (heatmapOverlays.size() > 0) {
                    for (int i = 0; i < heatmapOverlays.size(); i++) {
                        heatmapOverlays.get(i).remove();
                    }
                    heatmapOverlays.clear();
                }

                // setChecked fires onCheckedChanged only when the state actually changes. The
                // trajectory box is checked with its listener detached, so only the fetch below
                // for nextDate runs.
                farmCheckBox.setChecked(false);
                areaCheckBox.setChecked(false);
                heatmapCheckBox.setChecked(false);
                trajectoryCheckBox.setOnCheckedChangeListener(null);
                trajectoryCheckBox.setChecked(true);
                trajectoryCheckBox.setOnCheckedChangeListener(this);
                fitPending = 1;
                fetchData(machineSn, nextDate, machineId, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    //------------------------------------选择框------------------------------------
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the checkbox id. A checked box fetches its layer for currentDate, and an
        // unchecked box removes that layer's map objects.
        int id = buttonView.getId();
        if (id == R.id.check_farm) {
            if (isChecked) {
                fetchData(machineSn, currentDate, machineId, 2);
            } else {
                for (int i = 0; i < farmPolygons.size(); i++) {
                    farmPolygons.get(i).remove();
                }
                farmPolygons.clear();
                for (int i = 0; i < farmMarkers.size(); i++) {
                    farmMarkers.get(i).remove();
                }
                farmMarkers.clear();
            }
        } else if (id == R.id.check_area) {
            // The area checkbox shows or hides the list panel along with its polygons, like the
            // area button does.
            if (isChecked) {
                areaPanel.setVisibility(View.VISIBLE);
                fetchData(machineSn, currentDate, machineId, 3);
            } else {
                areaPanel.setVisibility(View.GONE);
                for (int i = 0; i < areaPolygons.size(); i++) {
                    areaPolygons.get(i).remove();
                }
                areaPolygons.clear();
            }
        } else if (id == R.id.check_heatmap) {
            if (isChecked) {
                fetchData(machineSn, currentDate, machineId, 4);
            } else {
                if (heatmapOverlays.size() > 0) {
                    for (int i = 0; i < heatmapOverlays.size(); i++) {
                        heatmapOverlays.get(i).remove();
                    }
                    heatmapOverlays.clear();
                }
            }
        } else if (id == R.id.check_trajectory) {
            // A checked trajectory box refetches type 1. Date navigation detaches this listener
            // while it checks the box, so that path does not fetch twice.
            if (isChecked) {
                fetchData(machineSn, currentDate, machineId, 1);
            } else {
                if (trajectoryLine != null) {
                    trajectoryLine.remove();
                    trajectoryLine = null;
                }
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }
                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }
            }
        }
    }



    //------------------------------------获取数据------------------------------------
    private void fetchData(String sn, String date, String id, int type) {
        // Shows the loading overlay. drawData hides it again, so a cache hit clears the overlay
        // before the network reply comes in.
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // 获取缓存
        String cachePoints = cache.decodeString("points_" + date + "," + sn);
        String cacheArea = cache.decodeString("area_" + date + "," + sn);
        String cacheDistance = cache.decodeString("distance_" + date + "," + sn);
        String cacheHour = cache.decodeString("hour_" + date + "," + sn);
        String cacheFarm = cache.decodeString("farm_" + date + "," + sn);
        String cacheInFarm = cache.decodeString("in_farm_" + date + "," + sn);
        String cacheHeatmap = cache.decodeString("heat_" + date + "," + sn);

        // 读取缓存
        if (type == 1) {
            // The trajectory draws from cache only when both the points entry and the area entry
            // exist.
            if (!TextUtils.isEmpty(cachePoints) && !TextUtils.isEmpty(cacheArea)) {
                currentDate = date;
                machineSn = sn;
                // 轨迹
                List<PointsDataBean> tmpPoints = gson.fromJson(cachePoints, new TypeToken<List<PointsDataBean>>() {}.getType());
                List<Double> tmpArea = gson.fromJson(cacheArea, new TypeToken<List<Double>>() {}.getType());

                dateText.setText(currentDate);
                drawData(tmpPoints, tmpArea, null, null, null, type);
            }
        } else if (type == 2) {
            if (!TextUtils.isEmpty(cacheFarm) && !TextUtils.isEmpty(cacheFarm)) {
                currentDate = date;
                machineSn = sn;
                // 农场
                List<List<FarmDataBean>> tmpFarm = gson.fromJson(cacheFarm, new TypeToken<List<List<FarmDataBean>>>() {}.getType());

                dateText.setText(currentDate);
                drawData(null, null, tmpFarm, null, null, type);
            }
        } else if (type == 3) {
            // For type 3, the cached distances and hours are copied into the fields first, because
            // the area list adapter in drawData reads those fields while the area values come in
            // as a parameter.
            if (!TextUtils.isEmpty(cacheArea) && !TextUtils.isEmpty(cacheArea)) {
                currentDate = date;
                machineSn = sn;
                // 作业区域
                List<Double> tmpArea = gson.fromJson(cacheArea, new TypeToken<List<Double>>() {}.getType());
                List<List<InFarmDataBean>> tmpInFarm = gson.fromJson(cacheInFarm, new TypeToken<List<List<InFarmDataBean>>>() {}.getType());
                List<Double> tmpDistance = gson.fromJson(cacheDistance, new TypeToken<List<Double>>() {}.getType());
                List<Double> tmpHour = gson.fromJson(cacheHour, new TypeToken<List<Double>>() {}.getType());
                distances.clear();
                distances.addAll(tmpDistance);
                hours.clear();
                hours.addAll(tmpHour);

                dateText.setText(currentDate);
                drawData(null, tmpArea, null, tmpInFarm, null, type);
            }
        } else if (type == 4) {
            if (!TextUtils.isEmpty(cacheHeatmap) && !TextUtils.isEmpty(cacheHeatmap)) {
                currentDate = date;
                machineSn = sn;
                // 热力图
                List<List<HeatmapDataBean>> tmpHeatmap = gson.fromJson(cacheHeatmap, new TypeToken<List<List<HeatmapDataBean>>>() {}.getType());

                dateText.setText(currentDate);
                drawData(null, null, null, null, tmpHeatmap, type);
            }
        }

        // 获取数据
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi api = retrofit.create(FarmApi.class);

        Call<ApiServiceDateBean> resultCall = api.getMachineDataByDate(apiToken, sn, date, id);
        // Tracked so onDestroy can cancel the request if it has not finished.
        pendingCalls.add(resultCall);
        resultCall.enqueue(new Callback<ApiServiceDateBean> () {
            @Override
            public void onResponse(Call<ApiServiceDateBean> call, Response<ApiServiceDateBean> response) {
                // Any reply, with or without data, removes the call from the pending list and
                // hides the loading overlay.
                pendingCalls.remove(call);
                loadingLayout.setVisibility(View.GONE);
                // A reply counts as data only when its code is 1 and its points list is not empty,
                // for every type. A code-1 reply with no points changes nothing and shows no
                // toast, while other codes or an empty body show the no-data toast.
                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data.points != null && response.body().data.points.size() > 0) {
                        currentDate = date;
                        machineSn = sn;
                        // Each type replaces only its own field lists and cache entries. Type 3
                        // writes four entries (area, in_farm, distance and hour), which are the
                        // ones the type 3 cache pass reads back.
                        if (type == 1) {
                            // 轨迹
                            points.clear();
                            points.addAll(response.body().data.points);

                            cache.encode("points_" +  date + "," + sn, gson.toJson(points));
                        } else if (type == 2) {
                            // 农场
                            farmList.clear();
                            farmList.addAll(response.body().data.farm);

                            cache.encode("farm_" +  date + "," + sn, gson.toJson(farmList));
                        } else if (type == 3) {
                            // 作业区域
                            areas.clear();
                            areas.addAll(response.body().data.area);
                            cache.encode("area_" + date + "," + sn, gson.toJson(areas));

                            inFarmList.clear();
                            inFarmList.addAll(response.body().data.in_farm);
                            cache.encode("in_farm_" +  date + "," + sn, gson.toJson(inFarmList));

                            distances.clear();
                            distances.addAll(response.body().data.distance);
                            cache.encode("distance_" + date + "," + sn, gson.toJson(distances));

                            hours.clear();
                            hours.addAll(response.body().data.hour);
                            cache.encode("hour_" + date + "," + sn, gson.toJson(hours));
                        } else if (type == 4) {
                            // 热力图
                            heatmapList.clear();
                            heatmapList.addAll(response.body().data.heatmap);

                            cache.encode("heat_" +  date + "," + sn, gson.toJson(heatmapList));
                        }
                        // The whole data object of the latest reply is also stored under one fixed
                        // key, whatever the date or serial.
                        cache.encode("machineDataDate", gson.toJson(response.body().data));

                        dateText.setText(currentDate);

                        // All field lists are passed, but drawData reads only those for this type.
                        // For example, type 3 uses areas and inFarmList together with the
                        // distances and hours fields.
                        drawData(points, areas, farmList, inFarmList, heatmapList, type);
                    }
                } else {
                    Toast.makeText(FarmServiceMachineTrajectoryMapActivity.this, "暂无当天数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiServiceDateBean> call, Throwable t) {
                pendingCalls.remove(call);
                // A call cancelled in onDestroy stops here, before any view is touched.
                if (call.isCanceled()) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(FarmServiceMachineTrajectoryMapActivity.this, "暂无当天数据", Toast.LENGTH_SHORT).show();
            }
        });
    }



    //------------------------------------初始组件------------------------------------
    private void initViews(Bundle savedInstanceState) {
        // 返回按钮
        backLayout = findViewById(R.id.view_back_layout);

        // 加载
        loadingLayout = findViewById(R.id.view_loading_layout);

        // 日期
        dateText = findViewById(R.id.text_date);

        // 折叠面板
        expandButton = findViewById(R.id.text_expand);
        panel = findViewById(R.id.linear_panel);
        beforeDateText = findViewById(R.id.text_before_date);
        nextDateText = findViewById(R.id.text_next_date);

        // These checkbox and button ids are the ones onCheckedChanged and onClick compare against.
        farmCheckBox = findViewById(R.id.check_farm);
        areaCheckBox = findViewById(R.id.check_area);
        heatmapCheckBox = findViewById(R.id.check_heatmap);
        trajectoryCheckBox = findViewById(R.id.check_trajectory);

        farmButton = findViewById(R.id.text_farm_button);
        areaButton = findViewById(R.id.text_area_button);
        heatmapButton = findViewById(R.id.text_heatmap_button);
        trajectoryButton = findViewById(R.id.text_trajectory_button);

        areaPanel = findViewById(R.id.constraint_area_panel);
        areaList = findViewById(R.id.recycler_area_list);
        totalAreaText = findViewById(R.id.text_total_area);

        // 初始化地图类
        initMap(savedInstanceState);

        // 初始化事件
        backLayout.setOnClickListener(this);
        // Listeners are attached only after initMap, so no handler can reach the map before it
        // exists.
        expandButton.setOnClickListener(this);
        beforeDateText.setOnClickListener(this);
        nextDateText.setOnClickListener(this);

        farmButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        heatmapButton.setOnClickListener(this);
        trajectoryButton.setOnClickListener(this);

        farmCheckBox.setOnCheckedChangeListener(this);
        areaCheckBox.setOnCheckedChangeListener(this);
        heatmapCheckBox.setOnCheckedChangeListener(this);
        trajectoryCheckBox.setOnCheckedChangeListener(this);

        dateText.setText(currentDate);
    }



    //------------------------------------初始地图----------------------------------
    private void initMap(Bundle savedInstanceState) {
        //----------初始化配置----------
        // 地图隐私合规政策
        MapsInitializer.updatePrivacyShow(this, true, true);
        // Privacy consent is recorded before the map view is created, since the map SDK checks it
        // when creating the map.
        MapsInitializer.updatePrivacyAgree(this, true);


        //----------配置地图----------
        mapView = findViewById(R.id.view_map);
        // The saved state goes to the map view's onCreate before getMap and any drawing happen.
        mapView.onCreate(savedInstanceState);
        //获取地图对象
        map = mapView.getMap();
        //获取地图编号
        TextView tv = findViewById(R.id.text_number);
        // Shows the satellite image approval number reported by the map, next to the map.
        tv.setText("审图号：" + map.getSatelliteImageApprovalNumber());
        //地图设置
        UiSettings mapSettings = map.getUiSettings();
        mapSettings.setMyLocationButtonEnabled(false);//不显示默认的定位按钮
        mapSettings.setZoomControlsEnabled(false);//不显示地图上默认的缩放控件
        mapSettings.setCompassEnabled(false);//不显示指南针
        mapSettings.setRotateGesturesEnabled(false); //禁用地图旋转功能
        mapSettings.setTiltGesturesEnabled(false); //禁用地图倾斜功能

        //----------初始底图----------
        // 更新定位信息
        if (currentLocation == null) {
            // Cached coordinates are stored as strings and parsed here; the fixed fallback strings
            // are used when no location has been cached.
            double lat = Double.parseDouble(cache.decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(cache.decodeString("current_lng", "116.397026"));
            currentLocation = new LatLng(lat, lng);
        }

        // 设置底图
        if (baseOverlay == null) {
            // Built only once, centred on currentLocation, and kept in baseOverlay so that
            // coordType can switch it on or off.
            baseOverlay = TileOverlayHelper.createTileOverlay(
                    this,
                    map,
                    currentLocation.latitude,
                    currentLocation.longitude);
        }

        // 地图显示状态
        if (coordType == 1) {
            // coordType 1 shows the base overlay and 2 hides it; any other value leaves the
            // overlay as it was created.
            baseOverlay.setVisible(true);
        } else if (coordType == 2){
            baseOverlay.setVisible(false);
        }
    }



        // 向地图添加点位
        private void drawData(List<PointsDataBean> pointsList,
                              List<Double> areaList,
                              List<List<FarmDataBean>> farmList,
                              List<List<InFarmDataBean>> inFarmList,
                              List<List<HeatmapDataBean>> heatmapList,
                              int type) {
        // Hides the loading overlay on every call, including a cache hit or an empty list that
        // draws nothing.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (type == 1) {
            // 轨迹
            if (pointsList != null && pointsList.size() > 0) {
                // The old line and markers are removed first, so redrawing the same day or a new
                // day never leaves two trajectories on the map.
                List<LatLng> trajectoryPoints = new ArrayList<>();
                if (trajectoryLine != null) {
                    trajectoryLine.remove();
                    trajectoryLine = null;
                }
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }
                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }

                for (int i = 0; i < pointsList.size(); i++) {
                    // Each point is built from the bean's latitude and longitude and converted
                    // only when coordType is 3, so the list keeps one entry per input point.
                    LatLng point = new LatLng(pointsList.get(i).latitude, pointsList.get(i).longitude);
                    if (coordType == 3) {
                        point = convertCoordinate(point);
                    }
                    trajectoryPoints.add(point);
                }
                if (pointsList.size() == trajectoryPoints.size()) {
                    // The inflated view becomes the line's texture; gradient, width 10 and z-index
                    // 30 apply to the whole line.
                    View trajectoryView = LayoutInflater.from(this).inflate(R.layout.component_map_custom_trajectory, null, false);

                    trajectoryLine = map.addPolyline(new PolylineOptions()
                            .setCustomTexture(BitmapDescriptorFactory.fromView(trajectoryView))
                            .addAll(trajectoryPoints).useGradient(true)
                            .width(10f)
                            .zIndex(30f));

                    // 自适应轨迹点
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (int i= 0; i < trajectoryPoints.size(); i++){
                        builder.include(trajectoryPoints.get(i));
                    }
                    // The bounds cover every trajectory point. autoFit or fitPending can each move
                    // the camera with a 100-pixel padding, and both clear themselves after one
                    // use.
                    LatLngBounds bounds = builder.build();
                    if (autoFit) {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));//同时设置缩放级别
                        autoFit = false;
                    }
                    if (fitPending == 1) {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        fitPending = 0;
                    }
                }

                // 作业轨迹起点和终点
                View startView = LayoutInflater.from(this).inflate(R.layout.component_map_custom_trajectory_start_point, null, false);
                // The start marker sits on the first point and the end marker on the last, so a
                // one-point trajectory puts both in the same place. Anchor (0.5, 1) puts the
                // icon's bottom centre on the point.
                MarkerOptions startMarkerOption = new MarkerOptions()
                        .anchor(0.5f, 1)
                        .zIndex(30f)
                        .icon(BitmapDescriptorFactory.fromView(startView))
                        .position(trajectoryPoints.get(0))
                        .setFlat(true);
                startMarker = map.addMarker(startMarkerOption);

                View endView = LayoutInflater.from(this).inflate(R.layout.component_map_custom_trajectory_end_point, null, false);
                MarkerOptions endMarkerOption = new MarkerOptions()
                        .anchor(0.5f, 1)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(endView))
                        .position(trajectoryPoints.get(trajectoryPoints.size() - 1))
                        .setFlat(true);
                endMarker = map.addMarker(endMarkerOption);
            }
        } else if (type == 2) {
            // Farm layer: an empty or null list returns without removing the farms already drawn.
            if (farmList != null && farmList.size() > 0) {
                if (farmPolygons.size() > 0) {
                    for (int i = 0; i < farmPolygons.size(); i++) {
                        farmPolygons.get(i).remove();
                    }
                    farmPolygons.clear();
                }
                if (farmMarkers.size() >0) {
                    for (int i = 0; i < farmMarkers.size(); i++) {
                        farmMarkers.get(i).remove();
                    }
                    farmMarkers.clear();
                }
                // Each inner list is one farm outline, turned into a filled green polygon and a
                // number marker at z-index 30.
                for (int i = 0 ; i < farmList.size(); i++) {
                    List<LatLng> farmPoints = new ArrayList<>();
                    for (int j = 0; j < farmList.get(i).size(); j++) {
                        LatLng farmPoint = new LatLng(farmList.get(i).get(j).latitude, farmList.get(i).get(j).longitude);
                        if (coordType == 3) {
                            farmPoint = convertCoordinate(farmPoint);
                        }
                        farmPoints.add(farmPoint);
                    }
                    if (farmList.get(i).size() == farmPoints.size()) {
                        Polygon farmPolygon = map.addPolygon(new PolygonOptions()
                                .addAll(farmPoints)
                                .fillColor(Color.argb(120, 93, 245, 96))
                                .strokeColor(Color.argb(255, 93, 250, 96))
                                .strokeWidth(10f)
                                .zIndex(30f));

                        // 计算多边形的中心点
                        double latitude = 0;
                        double longitude = 0;
                        // The marker goes at the mean of the vertices, which is not the area
                        // centroid. For example, the square (0,0), (0,2), (2,2), (2,0) gives
                        // (1,1).
                        int size = farmPoints.size();
                        for (LatLng latLng : farmPoints) {
                            longitude += latLng.longitude;
                            latitude += latLng.latitude;
                        }
                        double centerLat = latitude / size;
                        double centerLng = longitude / size;

                        // 添加标记并显示编号
                        View farmView = LayoutInflater.from(this).inflate(R.layout.component_custom_farm_number, null, false);
                        TextView farmNumberText = farmView.findViewById(R.id.text_farm_number);//设置内容
                        // The label i+1 matches index i in farmPolygons, the index an area list
                        // row click uses to pick a farm.
                        farmNumberText.setText(i+1 + "");
                        MarkerOptions farmMarkerOption = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .zIndex(30)
                                .icon(BitmapDescriptorFactory.fromView(farmView))
                                .position(new LatLng(centerLat, centerLng))
                                .setFlat(true);
                        Marker farmMarker = map.addMarker(farmMarkerOption);

                        farmMarkers.add(farmMarker);
                        farmPolygons.add(farmPolygon);
                    }
                }
                // 自适应地块
                LatLngBounds.Builder builder = LatLngBounds.builder();
                // The bounds include every vertex of every farm polygon and are fitted with a
                // 200-pixel padding only while autoFit is set.
                for (int i = 0; i < farmPolygons.size(); i++) {
                    for (LatLng farmPoint : farmPolygons.get(i).getPoints()) {
                        builder.include(farmPoint);
                    }
                }
                LatLngBounds bounds = builder.build();
                if (autoFit) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));//同时设置缩放级别
                    autoFit = false;
                }
            }
        } else if (type == 3) {
            // Area layer: the total and the list are rebuilt only when at least one area value
            // exists.
            if (areaList != null && areaList.size() > 0) {
                double areaNumber = 0.00;
                for (int i = 0; i < areaList.size(); i++) {
                    // Each area is rounded to two decimals before summing; Locale.ROOT keeps a dot
                    // separator so parseDouble accepts it. For example, 1.234 and 2.341 become
                    // 1.23 + 2.34, giving a total of 3.57.
                    areaNumber += Double.parseDouble(String.format(Locale.ROOT, "%.2f", areaList.get(i)));
                }
                String strAreaNumber = String.format("%.2f", areaNumber);
                totalAreaText.setText(strAreaNumber);

                // 作业区域
                for (int i = 0; i < areaPolygons.size(); i++) {
                    areaPolygons.get(i).remove();
                }
                areaPolygons.clear();
                // The null test is part of the loop condition, so a null inFarmList draws no
                // polygons while the list and the total are still shown.
                for (int i = 0; inFarmList != null && i < inFarmList.size(); i++) {
                    List<LatLng> inFarmPoints = new ArrayList<>();
                    for (int j = 0; j < inFarmList.get(i).size(); j++) {
                        LatLng inFarmPoint = new LatLng(inFarmList.get(i).get(j).latitude, inFarmList.get(i).get(j).longitude);
                        if (coordType == 3) {
                            inFarmPoint = convertCoordinate(inFarmPoint);
                        }
                        inFarmPoints.add(inFarmPoint);
                    }
                    areaPolygons.add(map.addPolygon(new PolygonOptions()
                            .addAll(inFarmPoints)
                            .fillColor(Color.argb(120, 255, 193, 7))
                            .strokeColor(Color.argb(255, 255, 193, 7))
                            .strokeWidth(10f)
                            .zIndex(30f)));
                }

                // 地块列表
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                // A new adapter is made for each draw from the area values together with the
                // distances and hours fields, which fetchData fills before calling drawData.
                MachineTrajectoryAdapter adapter = new MachineTrajectoryAdapter(this, areaList, distances, hours);

                this.areaList.setLayoutManager(layoutManager);
                this.areaList.setAdapter(adapter);
                adapter.setListener(new MachineTrajectoryAdapter.OnTrajectoryItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A row click zooms to the farm polygon at the same index, but only when
                        // the farm layer has drawn at least that many polygons; otherwise nothing
                        // happens.
                        if (farmPolygons != null && position < farmPolygons.size()) {
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            for (int i = 0; i < farmPolygons.get(position).getPoints().size(); i++) {
                                LatLng farmPoint = new LatLng(farmPolygons.get(position).getPoints().get(i).latitude, farmPolygons.get(position).getPoints().get(i).longitude);
                                builder.include(farmPoint);
                            }
                            LatLngBounds bounds = builder.build();
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
                        }
                    }
                });
            }
        } else if (type == 4) {
            // Heatmap layer: all old overlays and their stored point lists are cleared before the
            // new ones are built.
            if (heatmapList != null && heatmapList.size() > 0) {
                if (heatmapOverlays.size() > 0) {
                    for (int i = 0; i <heatmapOverlays.size(); i++) {
                        heatmapOverlays.get(i).remove();
                    }
                    heatmapOverlays.clear();
                }
                this.heatmapPoints.clear();
                for (int i = 0; i < heatmapList.size(); i++) {
                    // This local list shadows the heatmapPoints field. The bounds loop below reads
                    // the field, which this method clears and then refills.
                    List<LatLng> heatmapPoints = new ArrayList<>();
                    for (int j = 0; j < heatmapList.get(i).size(); j++) {
                        LatLng heatmapPoint = new LatLng(heatmapList.get(i).get(j).latitude, heatmapList.get(i).get(j).longitude);
                        if (coordType == 3) {
                            heatmapPoint = convertCoordinate(heatmapPoint);
                        }
                        heatmapPoints.add(heatmapPoint);
                    }
                    // Each inner list gets its own HeatmapTileProvider and tile overlay at z-index
                    // 31, above the other layers at 30, and its points are stored in the
                    // heatmapPoints field in the same order.
                    if (heatmapList.get(i).size() == heatmapPoints.size()) {
                        HeatmapTileProvider.Builder builder = new HeatmapTileProvider.Builder();
                        // 设置 HeatmapTileProvider 的数据
                        builder.data(heatmapPoints);

                        // 构建 HeatmapTileProvider 对象
                        HeatmapTileProvider provider = builder.build();

                        // 构建 TileOverlayOptions 对象
                        TileOverlayOptions overlayOptions = new TileOverlayOptions();
                        overlayOptions.zIndex(31);
                        overlayOptions.tileProvider(provider);

                        // 在地图上添加 TileOverlay
                        TileOverlay tileOverlay = map.addTileOverlay(overlayOptions);
                        tileOverlay.setVisible(true);

                        heatmapOverlays.add(tileOverlay);
                        this.heatmapPoints.add(heatmapPoints);
                    }
                }
                // 自适应热力图
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int i = 0; i < heatmapPoints.size(); i++) {
                    for (LatLng heatmapPoint : heatmapPoints.get(i)) {
                        builder.include(heatmapPoint);
                    }
                }
                LatLngBounds bounds = builder.build();
                // The bounds come from every stored heatmap point; the camera moves with a
                // 100-pixel padding only while autoFit is still set.
                if (autoFit) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));//同时设置缩放级别
                    autoFit = false;
                }
            }
        }
    }

    // 坐标转换
    public static LatLng convertCoordinate(LatLng gcjLatLng) {
        // Static helper that passes the point through Gcj02ToWgs84Converter and rounds both
        // results to ten decimal places with HALF_UP. For example, a latitude of 31.123456789012
        // comes back as 31.1234567890. drawData calls it for each point only when coordType is 3.
        BigDecimal lat = new BigDecimal(gcjLatLng.latitude);
        BigDecimal lng = new BigDecimal(gcjLatLng.longitude);
        Gcj02ToWgs84Converter converter = new Gcj02ToWgs84Converter(lat.doubleValue(), lng.doubleValue());
        ConvertedCoordinate bdLatLng = converter.convert();
        lat = new BigDecimal(bdLatLng.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        lng = new BigDecimal(bdLatLng.getLongitude()).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(lat.doubleValue(), lng.doubleValue());
    }
}
