package cn.welbero.liangdibao.webviewjs;
import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.Crop;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for choosing plots for a farm service task. It shows a map centred on the device location
 * and loads areas, crops, groups and task map content, caching several of these in MMKV.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {
    /**
     * Permissions covering location and Wi-Fi state, exposed for callers that request them before
     * location starts.
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE};

    public LinearLayout bottomBar;
    public MMKV kvStore;
    public MyFarmChooseAdapter farmChooseAdapter;
    public AMapLocationClient mLocationClient; // Location Client
    public int dataID;
    public ImageView cacheStoreHolder;
    public String apiToken;
    public MapView mapView;
    public AMap aMap;
    public RecyclerView recyclerView;
    public DatePicker datePicker;
    public LinearLayout locationLayout;
    public String taskId;
    public RelativeLayout bottomBar2;
    public LinearLayout chooseLayout;
    public TextView areaText2;
    public String companyId;
    public String jsonStr;
    public TextView allText;
    public String addressDetail;
    public String pageState;
    /**
     * Holds the activity itself. It is set when the activity is created and used where a Context
     * is needed, such as building the location client.
     */
    public Context context = this;
    public int deleteRequestCode = 36;
    public int mapZoomLevel = 17;
    public String cityName = "";
    public String cityName2 = "";
    public String areaName = "";
    public String areaFilter = "";
    public String areaCode = "";
    public String areaCode2 = "";
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<ApiFarmPlaceArea>();
    public List<ApiFarmPlaceArea> allPlaceAreas = new ArrayList<ApiFarmPlaceArea>();
    public List<ApiFarmPlaceArea> groupAreas = new ArrayList<ApiFarmPlaceArea>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberList2 = new ArrayList<ApiTaskInfo.DataDataBean.MemberDataDataBean>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList2 = new ArrayList<ApiTaskInfo.DataDataBean.MachineDataDataBean>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList2 = new ArrayList<ApiTaskInfo.DataDataBean.MaterialDataDataBean>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmList2 = new ArrayList<ApiTaskInfo.DataDataBean.FarmDataDataBean>();

    /**
     * Resets the stored polygon and the stroke and fill colours, so a later screen reading these
     * keys does not pick up this screen's selection. commit() writes the changes before the
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Clear the placement data
        kvStore.encode("choosePolygon", "");
        // Clear the stroke color
        kvStore.encode("changeStrokeColor", -1);
        // Clear the polygon fill color
        kvStore.encode("changeFillColor", -1);
        kvStore.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after redirectByJump(), so the default back handling (finishing
        // the activity) does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            redirectByJump();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Runs on every resume, including the return from another activity, not just the first
        // start.
        showPlotDialog();
    }

    // The method must be implemented to save the map data
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // MapView keeps its own state and needs the activity's lifecycle calls forwarded. This one
        // and the calls in onPause, onResume and onDestroy belong together.
        mapView.onSaveInstanceState(outState);
    }

    // Zoom the map in by one level
    public void plotDetailsFangda(View view) {
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            float nowLevel = cameraPosition.zoom;
            LatLng nowLat = cameraPosition.target;
            // Keeps the current centre and adds one zoom level, for example 17 to 18.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nowLat, nowLevel + 1));
        }
    }
    // Zoom the map out by one level
    public void plotDetailsSuoxiao(View view) {
        if (aMap != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            float nowLevel = cameraPosition.zoom;
            LatLng nowLat = cameraPosition.target;
            // Keeps the current centre and removes one zoom level, for example 17 to 16.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nowLat, nowLevel - 1));
        }
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. The rounding only holds for
        // non-negative dp, because the cast truncates toward zero.
        return (int) (dp * density + 0.5f); // +0.5 是为了确保四舍五入
    }

    /**
     * Generates a round icon
     *
     * @param radius Radius
     * @param color  Colour of the circle
     * @return The generated circular Bitmap
     */
    public final Bitmap createCircleBitmap(int radius, int color) {

        // Circular bitmaps were created as bitmaps
        Bitmap bitmap = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        // The bitmap is 2 × radius pixels square; radius 12 gives 24 × 24. A radius of 0 or less
        // makes createBitmap throw.
        Canvas canvas = new Canvas(bitmap);

        // Circle Brush
        Paint paint = new Paint();

        RectF rectF = new RectF(0f, 0f, radius * 2f, radius * 2f);
        paint.setColor(color);
        // Draw a solid circle
        canvas.drawArc(rectF, 0, 360, true, paint);

        return bitmap;
    }
    /**
     * Load the China area list and cache it
     */

    public final void loadChinaAreas() {
        RetrofitFactory.createRetrofit("https://api.plotservice.example", true)
                .create(FarmApi.class)
                .getChinaArea()
                .enqueue(new Callback<ApiGetChinaArea>() {
                    @Override
                    public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                        // Only a code of 1 is handled. The entries are appended to whatever the
                        // list already holds, and the whole list is then cached under
                        // "getChinaArea".
                        if (response.body().getCode() == 1) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getChinaAreaList(FarmServiceTaskChoosePlotActivity.this).add(response.body().getData().get(i));
                            }
                            Gson farmGson = new Gson();
                            String getChinaAreaStr = farmGson.toJson(getChinaAreaList(FarmServiceTaskChoosePlotActivity.this));
                            getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("getChinaArea", getChinaAreaStr);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

                    }
                });
    }

    /**
     * Click on Date Picker
     *
     * @param view
     */

    public void startDateClick(View view) {
        // bottomBar is always hidden here, while bottomBar2 toggles: a second click hides it
        // again.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        if (bottomBar2.getVisibility() == View.VISIBLE) {
            bottomBar2.setVisibility(View.GONE);
        } else {
            bottomBar2.setVisibility(View.VISIBLE);

        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); // Months are 0-based
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Start the picker at today's date and listen for changes
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1. No zero padding is added, so March 5 shows
                // as "<year>-3-5".
                getBottomText(FarmServiceTaskChoosePlotActivity.this).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getHeaderLayout(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Load the task map content and mark the entry matching the selected plot
     */

    public final void loadTaskContent() {
        RetrofitFactory.createRetrofit("https://api.plotservice.example", true)
                .create(FarmApi.class)
                .getTaskContent(apiToken)
                .enqueue(new Callback<ApiTaskMapContent>() {
                    @Override
                    public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                        // A code of 1 is treated as success; other codes and network failures
                        // leave the list as it was. Otherwise the list is replaced, not appended
                        // to. Every entry whose name equals the selected plot name is marked, so
                        // duplicate names are all marked.
                        if (response.body().code == 1 ) {
                            getMapContents(FarmServiceTaskChoosePlotActivity.this).clear();
                            getMapContents(FarmServiceTaskChoosePlotActivity.this).addAll(response.body().data);
                            // Verify that the task matches
                            if(getSelectedTask(FarmServiceTaskChoosePlotActivity.this) != null){
                                for(int i = 0;i<getMapContents(FarmServiceTaskChoosePlotActivity.this).size();i++){
                                    if(((ApiTaskMapContent.DataDataBean) getMapContents(FarmServiceTaskChoosePlotActivity.this).get(i)).name
                                            .equals(getSelectedPlotName(FarmServiceTaskChoosePlotActivity.this))){
                                        ((ApiTaskMapContent.DataDataBean) getMapContents(FarmServiceTaskChoosePlotActivity.this).get(i)).isChoose = true;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiTaskMapContent> call, Throwable t) {
                    }
                });
    }

    /**
     * Obtaining Crop Data
     */

    public final void loadCrops() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.plotservice.example", false).create(FarmApi.class);
        List<Crop> cropList = new ArrayList<>();
        farmApi.getCropList(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body().getCode() == 1) {
                    // An empty crop list leaves both the cached "getCrops" value and the current
                    // choices untouched.
                    if (response.body().getData().size() != 0) {
                        ApiGetCrops data = response.body();
                        cropList.clear();
                        for (int i = 0; i < data.getData().size(); i++) {
                            cropList.add(new Crop(data.getData().get(i).getName(), data.getData().get(i).getId()));
                        }
                        Gson farmGson = getGson(FarmServiceTaskChoosePlotActivity.this);
                        String cropListStr = farmGson.toJson(cropList);
                        getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("getCrops", cropListStr);
                        getCropChoices(FarmServiceTaskChoosePlotActivity.this).clear();
                        for (int i = 0; i < cropList.size(); i++) {
                            ApiMyFarmChoose farmChoose = new ApiMyFarmChoose();
                            farmChoose.id = cropList.get(i).getId();
                            farmChoose.name = cropList.get(i).getName();

                            // An entry is preselected only when a crop filter is set and the crop
                            // name equals it exactly. With no filter, every entry is unselected.
                            if (!TextUtils.isEmpty(getCropFilterValue(FarmServiceTaskChoosePlotActivity.this))) {
                                if (farmChoose.name.equals(getCropFilterValue(FarmServiceTaskChoosePlotActivity.this))) {
                                    farmChoose.isChoose = true;

                                } else {
                                    farmChoose.isChoose = false;
                                }
                            } else {
                                farmChoose.isChoose = false;
                            }
                            getCropChoices(FarmServiceTaskChoosePlotActivity.this).add(farmChoose);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {
            }
        });
    }

    /**
     * Start positioning
     */

    public final void startLocationTracking() {
        // Enabled here, once tracking is being started from this method.
        locationLayout.setClickable(true);
        // The AMap privacy consent must be recorded before an AMapLocationClient is constructed,
        // so these two calls have to stay ahead of the constructor. The constructor declares a
        // checked Exception, which is why the whole setup sits in a try block.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(context);

            }
            mLocationClient.startLocation();
            AMapLocationClientOption mLocationOption = null;
            //Initialize AMapLocationClientOption objects
            mLocationOption = new AMapLocationClientOption();

            mLocationClient.setLocationListener(new AMapLocationListener() {
                // Called with each location result
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // An error code of 0 marks a successful fix. A bounds built from a single
                    // point with 200 px padding centres the camera on that point.
                    if (location.getErrorCode() == 0) {
                        //If the positioning is successful,
                        location.getSatellites();
                        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // Create a LatLngBounds object containing the point's boundary
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(newLatLng);
                        LatLngBounds bounds = builder.build();
                        getAMap(FarmServiceTaskChoosePlotActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200)); // Zooming and moving the map center in one go
                        // The first successful fix stops location updates. The continuous mode and
                        // 1000 ms interval set below therefore only last until one good position
                        // arrives.
                        getLocationClient(FarmServiceTaskChoosePlotActivity.this).stopLocation();

                    }

                    // This runs for failed fixes too, not only when the error code is 0. The tile
                    // overlay is created only once, at the coordinates of whichever callback
                    // reaches this point first.
                    if (getTileOverlay(FarmServiceTaskChoosePlotActivity.this) == null) {
                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        setTileOverlay(activity, TileOverlayHelper.createTileOverlay(getContext(activity),
                                getAMap(FarmServiceTaskChoosePlotActivity.this), location.getLatitude(), location.getLongitude()));
                    }

                    if (getTileOverlay(FarmServiceTaskChoosePlotActivity.this) != null) {
                        getTileOverlay(FarmServiceTaskChoosePlotActivity.this).setVisible(true);
                    }
                }
            });
            // Set the positioning mode to - high precision mode
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Keep locating continuously
            mLocationOption.setOnceLocation(false);
            //Set positioning interval
            mLocationOption.setInterval(1000);
            //Getting Address Information
            mLocationOption.setNeedAddress(false);
            // Use the device sensors
            mLocationOption.setSensorEnable(true);
            //Set whether to enable caching strategy
            mLocationOption.setLocationCacheEnable(false);
            //Set location scenes, currently there are three: StartUP Quick Location, Sport Sport/Walking, Transport Driver navigation
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            //Give the positioning parameters to the client
            mLocationClient.setLocationOption(mLocationOption);
            // Start the location.
            mLocationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Get the farmland grouping list
     */

    public final void loadFarmGroups() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.plotservice.example", true).create(FarmApi.class);
        farmApi.getFarmGroupList(apiToken).enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body().getCode() == 1) {
                    // Groups exist on the server
                    if (response.body().getData().size() > 0) {
                        getGroupList(FarmServiceTaskChoosePlotActivity.this).clear();
                        // The entry with id "0" is always added first, so the group list is never
                        // empty and the default group sits at index 0. The same holds in the else
                        // branch below.
                        getGroupList(FarmServiceTaskChoosePlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            getGroupList(FarmServiceTaskChoosePlotActivity.this).add(response.body().getData().get(i));
                        }
                        String getGroupListStr = getGson(FarmServiceTaskChoosePlotActivity.this).toJson(getGroupList(FarmServiceTaskChoosePlotActivity.this));
                        // Cached under "group_getFarmGroupList" so the list, default entry
                        // included, can be read back without a request.
                        getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("group_getFarmGroupList", getGroupListStr);
                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        setGroupList(activity, getGroupList(activity));
                    } else {
                        // Fall back to the default group only
                        if (getGroupList(FarmServiceTaskChoosePlotActivity.this) != null && getGroupList(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
                            getGroupList(FarmServiceTaskChoosePlotActivity.this).clear();
                        }
                        getGroupList(FarmServiceTaskChoosePlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String getGroupListStr = getGson(FarmServiceTaskChoosePlotActivity.this).toJson(getGroupList(FarmServiceTaskChoosePlotActivity.this));
                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        setGroupList(activity, getGroupList(activity));
                        getKvStore(FarmServiceTaskChoosePlotActivity.this).encode("group_getFarmGroupList", getGroupListStr);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {

            }
        });
    }

    /**
     * Load the home information and keep its group id
     */

    public final void loadGroupInfo() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.plotservice.example", true).create(FarmApi.class);
        farmApi.getServiceHomeInfo(apiToken).enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body().code == 1) {
                    // String concatenation turns a null group_id into the text "null" rather than
                    // an empty string.
                    setExtraName(FarmServiceTaskChoosePlotActivity.this, "" + response.body().data.group_id);
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {
            }
        });

    }

}
