package cn.welbero.liangdibao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.webviewjs.FarmServicePlotMapPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskPlotImportActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Text;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.CoordPoint;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.helper.CoordinateConverter2;
import app.helper.ConvertedCoordinate;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPlotNoCutActivity extends AppCompatActivity {
    public List<LatLng> points = new ArrayList<>();
    public List<Text> labels = new ArrayList<>();
    public List<Text> labelTexts;
    public SpeechHelper cacheManager;
    public AMap aMap;
    public String apiToken = "";
    public String mode;
    public AMap.OnCameraChangeListener cameraListener;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public List<Marker> markers = new ArrayList<>();
    public List<LatLng> currentPoints;
    public List<ClusterItem> clusterItems;
    public FarmMapController clusterManager;
    public DialogHelper areaLayer, confirmDialog, boundaryLayer;
    public LinearLayout listLayout;
    public TextView areaTextView2, entranceLabel,hintText;
    public ConstraintLayout infoPanel;
    public double area = 0.0;
    /**
     * Result code that finishWithResult passes back when mode is "3".
     */
    public int mapModeCode = 3;
    public String crop = "";
    public String plotName;
    public View dialogView;
    public String fillColor = "#ffffff",currentLayerName="";
    public String fillColor2 = "#185A1A",labelColor="";
    public List<LatLng> boundaryPoints = new ArrayList<>(), altCornerPointsA = new ArrayList<>();
    public List<LatLng> boundsMaxA = new ArrayList<>(),altCornerPointsB = new ArrayList<>();
    public boolean isEditing;
    public String editId;
    /**
     * mapType 3 makes startLocation convert the last known location through toWgs84.
     */
    public int maxMinutes, mapType, drawState,activePointType,activeIndex,blinkCount,colorIndex;
    public Context context = this;
    public Marker areaMarker,centerMarker;
    public String activeColor;
    public static String baseUrl = "https://plots.example";
    public MMKV kvStore;
    public boolean isMeasuring;
    public LatLng centerLatLng;
    public ConstraintLayout panelLayout;

    public int markerMode = 0;
    public List<ApiGetYield.DataBean> yieldList;
    public String ownerLabel;
    public String serverUrl = "https://plots.example";
    public AMapLocationClient locationClient;
    public String sourceTag,lengthText,mapStyleName;

    public static void dispatchScaleChanged(AddPlotNoCutActivity activity, float scale) {
        activity.onScaleChanged(scale);
    }

    public static TextView getAreaTextView2(AddPlotNoCutActivity activity) {
        return activity.areaTextView2;
    }

    public static double getArea(AddPlotNoCutActivity activity) {
        return activity.area;
    }

    public static MMKV getKvStore(AddPlotNoCutActivity activity) {
        return activity.kvStore;
    }

    public static String getSourceTag(AddPlotNoCutActivity activity) {
        return activity.sourceTag;
    }

    public static DialogHelper getAreaLayer(AddPlotNoCutActivity activity) {
        return activity.areaLayer;
    }

    public static ConstraintLayout getPanelLayout(AddPlotNoCutActivity activity) {
        return activity.panelLayout;
    }

    public static DialogHelper setAreaLayer(AddPlotNoCutActivity activity, DialogHelper layer) {
        activity.areaLayer = layer;
        return layer;
    }

    public static String getMode(AddPlotNoCutActivity activity) {
        return activity.mode;
    }

    public static DialogHelper getConfirmDialog(AddPlotNoCutActivity activity) {
        return activity.confirmDialog;
    }

    public static String getLengthText(AddPlotNoCutActivity activity) {
        return activity.lengthText;
    }

    public static DialogHelper setConfirmDialog(AddPlotNoCutActivity activity, DialogHelper dialog) {
        activity.confirmDialog = dialog;
        return dialog;
    }

    public static void dispatchDeletePoint(AddPlotNoCutActivity activity) {
        activity.deletePoint();
    }

    /**
     * Runs the point through CoordinateConverter2 and rounds both results to 10 decimal places,
     * half up. BigDecimal(double) keeps the exact binary value, so 0.1 (really
     * 0.1000000000000000055...) becomes 0.1000000000.
     */
    public static LatLng toWgs84(LatLng mapLatLng) {
        BigDecimal lat = new BigDecimal(mapLatLng.latitude);
        BigDecimal lng = new BigDecimal(mapLatLng.longitude);

        ConvertedCoordinate c = new CoordinateConverter2(lat.doubleValue(),lng.doubleValue()).convert();

        // One step at 10 decimal places is 1e-10 degrees, about 0.01 mm of latitude, so the
        // rounding never moves a point visibly.
        BigDecimal dLat = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal dLng = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(dLat.doubleValue(), dLng.doubleValue());

    }

    /**
     * Same rounding as toWgs84, but through CoordPoint.transform().
     */
    public static LatLng toGcj02(LatLng mapLatLng) {

        BigDecimal lat = new BigDecimal(mapLatLng.latitude);
        BigDecimal lng = new BigDecimal(mapLatLng.longitude);
        ConvertedCoordinate c = new CoordPoint(lat.doubleValue(),lng.doubleValue()).transform();
        BigDecimal dLat = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal dLng = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);
        return new LatLng(dLat.doubleValue(), dLng.doubleValue());

    }

    public static String getOwnerLabel(AddPlotNoCutActivity activity) {
        return activity.ownerLabel;
    }

    public static String getMapStyleName(AddPlotNoCutActivity activity) {
        return activity.mapStyleName;
    }

    /**
     * Privacy show and agree are set before GeocodeSearch is built. The constructor is what throws
     * AMapException, which is only logged.
     */
    public void reverseGeocode(double lat, double lng) {

        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(context,true,true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(context,true);


        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(this.getApplicationContext());
            // Search radius of 200, with the input point given in the AMap coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // 1000 is the AMap success code. Any other code is dropped without notice and
                    // applyAddress never runs.
                    if (rCode == 1000) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        applyAddress(address,
                                result.getRegeocodeAddress().getProvince(),
                                result.getRegeocodeAddress().getCity());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }

            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    // Returns {type, index} of the box containing the screen point: type 2 for boundaryPoints,
    // type 1 for altCornerPointsA, 0 when none matches.
    public final int[] hitTestPoint(Point screenPoint) {

        // Left as {0, 0} when nothing matches. Check coord[0] before using the index, since index
        // 0 is also a real box.
        int[] coord = new int[2];

        LatLng latLng = aMap.getProjection().fromScreenLocation(screenPoint);

        int sizeB = boundaryPoints.size();
        for (int i = 0; i < sizeB; i++) {

            // A box matches when the point lies between boundaryPoints[i] (upper latitude, lower
            // longitude) and boundsMaxA[i] (lower latitude, upper longitude). boundsMaxA must hold
            // at least as many entries as boundaryPoints.
            if (latLng.latitude <= boundaryPoints.get(i).latitude
                    && latLng.latitude >= boundsMaxA.get(i).latitude
                    && latLng.longitude >= boundaryPoints.get(i).longitude
                    && latLng.longitude <= boundsMaxA.get(i).longitude) {
                coord[0] = 2;
                coord[1] = i;
            }
        }
        // This loop runs second and later matches overwrite earlier ones. So a type 1 box beats an
        // overlapping type 2 box, and within one list the highest index wins.
        int sizeA = altCornerPointsA.size();
        for (int i = 0; i < sizeA; i++) {
            if (latLng.latitude <= altCornerPointsA.get(i).latitude
                    && latLng.latitude >= altCornerPointsB.get(i).latitude
                    && latLng.longitude >= altCornerPointsA.get(i).longitude
                    && latLng.longitude <= altCornerPointsB.get(i).longitude) {
                coord[0] = 1;
                coord[1] = i;
            }
        }
        return coord;
    }

    public final void startLocation(boolean listener) {
        // Privacy consent is recorded before the client is built. Any failure in building or
        // starting it lands in the catch below, which only prints a trace.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            locationClient = new AMapLocationClient(context);
            // Seeds centerLatLng from the cached fix before any new fix arrives. When the client
            // has no cached fix this is null and centerLatLng is left as it was.
            AMapLocation location = locationClient.getLastKnownLocation();
            if (null != location) {
                centerLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                if (mapType == 3) {
                    centerLatLng = toWgs84(centerLatLng);
                }
            }
            //声明定位回调监听器
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    //解析定位结果
                    if (location.getErrorCode() == 0) {
                        // Every successful fix clears the stored point list under
                        // "add_plot_pointlist".
                        kvStore.encode("add_plot_pointlist", "");
                        setCameraCenter(AddPlotNoCutActivity.this,
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        // Tap count 3 runs the fix through toWgs84, matching the mapType 3
                        // conversion of the last known location.
                        if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                            setCameraCenter(AddPlotNoCutActivity.this,
                                    toWgs84(getCameraCenter(AddPlotNoCutActivity.this)));
                        }
                    } else {
                        // On any location error the center falls back to this fixed coordinate. It
                        // is the same one used below as the default for current_lat and
                        // current_lng.
                        setCameraCenter(AddPlotNoCutActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    if (getMarkerMode(AddPlotNoCutActivity.this) == 0) {
                        centerMapAt(AddPlotNoCutActivity.this, getCameraCenter(AddPlotNoCutActivity.this));
                    }

                    // Stored as strings so the pending-save branch can read them back with
                    // Double.parseDouble.
                    kvStore.encode("current_lat", "" + getCameraCenter(AddPlotNoCutActivity.this).latitude);
                    kvStore.encode("current_lng", "" + getCameraCenter(AddPlotNoCutActivity.this).longitude);
                    // The jump to zoom 17 happens once per pending save. Clearing the flag keeps
                    // later fixes, which arrive every 3000 ms, from moving the camera again.
                    if (isPendingSave(AddPlotNoCutActivity.this)) {
                        if (getCameraCenter(AddPlotNoCutActivity.this) == null) {
                            String latStr = kvStore.decodeString("current_lat", "39.918058");
                            String lngStr = kvStore.decodeString("current_lng", "116.397026");
                            double lat = Double.parseDouble(latStr);
                            double lng = Double.parseDouble(lngStr);
                            setCameraCenter(AddPlotNoCutActivity.this, new LatLng(lat, lng));
                        }
                        // Bounds built from a single point collapse to that point, so northeast is
                        // just the camera center.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(getCameraCenter(AddPlotNoCutActivity.this));
                        LatLngBounds bounds = builder.build();
                        getAMap(AddPlotNoCutActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        setPendingSave(AddPlotNoCutActivity.this, false);
                    }
                }
            });
            AMapLocationClientOption option = new AMapLocationClientOption();

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            // Continuous mode with a 3000 ms interval means the listener above runs on every fix,
            // so everything in it must be safe to repeat.
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * "Yes" releases the map controller before finishWithResult leaves the screen. "No" only
     * closes the dialog.
     */
    public void showGiveUpDialog() {
        boundaryLayer = new DialogHelper(context);
        View layerView = boundaryLayer.showDialog(2131493298, 2131886873, Gravity.CENTER, 2131820881, false);

        TextView name = layerView.findViewById(R.id.name);
        name.setText("是否放弃当前操作");
        TextView no = layerView.findViewById(R.id.no);
        no.setText("否");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBoundaryLayer(AddPlotNoCutActivity.this).dismiss();
            }
        });
        TextView yes = layerView.findViewById(R.id.yes);
        yes.setText("是");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBoundaryLayer(AddPlotNoCutActivity.this).dismiss();
                getMapController(AddPlotNoCutActivity.this).release();
                finishWithResult();
            }
        });
    }

    /**
     * The default-token flag is raised before the request and lowered only on a code 1 reply. A
     * failed or rejected request leaves it true.
     */
    public final void fetchXingtuToken(String deviceCode) {

        kvStore.encode("xingtu_token_isdefault", true);
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);

        Call<ApiGeovisToken> map = farmApi.getGeovisToken(deviceCode);
        map.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body().code == 1) {
                    String tile = kvStore.decodeString("config_tile_url_xingtu", "");
                    String url = tile + response.body().data.token;

                    kvStore.encode("xingtu_app_id", response.body().data.app_id);
                    kvStore.encode("xingtu_token", response.body().data.token);
                    kvStore.encode("xingtu_start_time", response.body().data.start_time);
                    kvStore.encode("xingtu_token_isdefault", false);
                    // Points are rebuilt only when isValidName accepts the new start time.
                    if (isValidName(AddPlotNoCutActivity.this, response.body().data.start_time)) {
                        resetPoints(AddPlotNoCutActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

            }
        });

    }

    /**
     * Does nothing unless isTokenExpired reports that the stored start time has lapsed. It also
     * does nothing when no app_id has been stored yet.
     */
    public final void refreshXingtuToken() {
        String start_time = kvStore.decodeString("xingtu_start_time", "");
        String app_id = kvStore.decodeString("xingtu_app_id", "");

        if (!isTokenExpired(start_time)) {
            return;
        }
        if (!TextUtils.isEmpty(app_id)) {
            // Same flag rule as fetchXingtuToken: true while the refresh is in flight, false only
            // after a code 1 reply.
            kvStore.encode("xingtu_token_isdefault", true);
            FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            Call<ApiGeovisToken> map = farmApi.refreshGeovisToken(apiToken, app_id);

            map.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body().code == 1) {

                        kvStore.encode("xingtu_app_id", response.body().data.app_id);
                        kvStore.encode("xingtu_token", response.body().data.token);
                        kvStore.encode("xingtu_start_time", response.body().data.start_time);
                        kvStore.encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

                }
            });

        }
    }

    public void loadSearchAddress() {
        String searchLongitude = kvStore.decodeString("search_lng", "");
        String searchLatitude = kvStore.decodeString("search_lat", "");
        plotName = kvStore.decodeString("search_addressName", "");
        if (!(plotName.equals("") | plotName.equals(" "))) {
            points.size();
        }
    }

    /**
     * Routes in this order: jump "jump" opens the home menu; jump "3" returns result 13; mode "3"
     * returns mapModeCode with empty area fields; a non-empty editId opens the plot import or plot
     * map page; anything else opens MyFarmActivity. mode must be non-null once the first two
     * checks fail.
     */
    public void finishWithResult() {
        Intent intent = getIntent();

        if(intent.getStringExtra("jump") != null &&
                intent.getStringExtra("jump").equals("jump")){
            startActivity(new Intent(context, HomeMenuActivity.class));
        }else if(intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")){
            setResult(13, getIntent());
        }else if(mode.equals("3")){
            Intent intent1 = new Intent(context,DealListMenuActivity.class);
            intent1.putExtra("area","");
            intent1.putExtra("area_id","");
            intent1.putExtra("mode","1");
            setResult(mapModeCode,intent1);
        }else if(!TextUtils.isEmpty(editId)){

            Intent intent1;
            if (intent.getStringExtra("list_jump") != null) {
                // Any list_jump other than "list_page" goes to the import page, and the value is
                // passed on unchanged.
                if (!"list_page".equals(intent.getStringExtra("list_jump"))) {
                    intent1 = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                }else{
                    intent1 = new Intent(context, FarmServicePlotMapPageActivity.class);
                }
                intent1.putExtra("list_jump",intent.getStringExtra("list_jump"));
            }else {
                intent1 = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                // When no list_jump is given, the import page receives "jsWeb".
                intent1.putExtra("list_jump","jsWeb");

            }
            startActivity(intent1);
            finish();
        }else{
            startActivity(new Intent(context, MyFarmActivity.class));
        }
        // Runs on every route, after the next screen or result has been set.
        cacheManager.release();
        finish();
    }

    /**
     * A non-empty editId loads service farms; otherwise farms are loaded by group. Both replies
     * are handled the same way.
     */
    public final void loadFarmPlots(boolean listener) {
        if (listener) {
            infoPanel.setVisibility(View.VISIBLE);
        }

        FarmApi farmApi = RetrofitFactory.createRetrofit("https://plots.example", true).create(FarmApi.class);

        if (!TextUtils.isEmpty(editId)) {
            Call<ApiGetMapFarms> map = farmApi.getServiceMapFarms(apiToken, "");
            map.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    // The loading panel is hidden on every reply, whatever the code, and on
                    // failure.
                    getInfoPanel(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    // Codes 1 and 2 are both handled as a usable list.
                    if (response.body().getCode() == 1 || (response.body().getCode() == 2)) {
                        List<ApiGetMapFarms.DataBean> farmList_tmp = getFarmList(AddPlotNoCutActivity.this);
                        // The shared farm list is cleared and refilled in place, so anything
                        // holding the same list sees the new contents.
                        farmList_tmp.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList_tmp.add(response.body().getData().get(i));
                            }
                        }
                        // The map is redrawn and the cache rewritten only when there is no cache
                        // or the server list differs from it. An unchanged list with tap count 3
                        // and visible road tiles only resets the points.
                        String store = kvStore.decodeString("getMapFarms", "");
                        if (!TextUtils.isEmpty(store)) {
                            List<ApiGetMapFarms.DataBean> saveFarmList = getGson(AddPlotNoCutActivity.this).fromJson(store, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            boolean isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNoCutActivity.this), saveFarmList);
                            if (!isSame) {
                                String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                                kvStore.encode("getMapFarms", infoString);
                                loadMapFarms();
                            } else if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                                if (getRoadTiles(AddPlotNoCutActivity.this) != null) {
                                    if (getRoadTiles(AddPlotNoCutActivity.this).isVisible()) {
                                        resetPoints(AddPlotNoCutActivity.this);
                                    }
                                }

                            }

                        } else {
                            String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                            kvStore.encode("getMapFarms", infoString);
                            loadMapFarms();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getInfoPanel(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                }
            });

        } else {
            Call<ApiGetMapFarms> map = farmApi.getMapFarmsByGroup(apiToken, "");
            map.enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getInfoPanel(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    if (response.body().getCode() == 1 || (response.body().getCode() == 2)) {
                        List<ApiGetMapFarms.DataBean> farmList_tmp = getFarmList(AddPlotNoCutActivity.this);
                        farmList_tmp.clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                farmList_tmp.add(response.body().getData().get(i));
                            }
                        }
                        String store = kvStore.decodeString("getMapFarms", "");

                        // Same cache rule as the editId branch: redraw on first load or when the
                        // list has changed.
                        if (!TextUtils.isEmpty(store)) {
                            List<ApiGetMapFarms.DataBean> saveFarmList = getGson(AddPlotNoCutActivity.this).fromJson(store, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            boolean isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNoCutActivity.this), saveFarmList);
                            if (!isSame) {
                                String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                                kvStore.encode("getMapFarms", infoString);
                                loadMapFarms();
                            } else if (getTapCount(AddPlotNoCutActivity.this) == 3) {
                                if (getRoadTiles(AddPlotNoCutActivity.this) != null) {
                                    if (getRoadTiles(AddPlotNoCutActivity.this).isVisible()) {
                                        resetPoints(AddPlotNoCutActivity.this);
                                    }
                                }
                            }
                        } else {
                            String infoString = getGson(AddPlotNoCutActivity.this).toJson(getFarmList(AddPlotNoCutActivity.this));
                            kvStore.encode("getMapFarms", infoString);
                            loadMapFarms();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getInfoPanel(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                }
            });
        }
    }

}
