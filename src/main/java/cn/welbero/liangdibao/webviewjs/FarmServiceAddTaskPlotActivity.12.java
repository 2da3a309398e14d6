package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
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
import app.map.cluster.FarmMapController;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.helper.PhotoPickerHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for choosing plots and task details when adding a farm service task, with a map, area and
 * crop lists, a date picker and cached lookups kept in MMKV.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    public Context context = this;
    public AMap aMap;
    public AMapLocationClient locationClient = null;
    public ImageView photoAddButton;
    public PhotoPickerHelper apiClient;
    public MMKV kvStore;

    public FarmMapController mapHelper;
    public int locationStatus = -1;

    public ImageView imageView;
    public ParcelsEditingAdapter parcelsAdapter;   //地块编辑地块列表的Adapter
    public int currentIndex;
    public LinearLayout cityPanel, farmListLayout;
    public RecyclerView recyclerView;
    public MyFarmChooseQuAdapter chooseQuAdapter;
    public String areaName2 = "";
    public String countyName = "";
    public String cityCode = "";
    public String cityName = "";
    public LinearLayoutManager farmLayoutManager;
    public RelativeLayout rl_datePicker;   //datePickerView的布局
    public DatePicker datePicker;          //日期选择控件
    public TextView tv_startTime;
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> chinaAreas = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();
    public String lastGroupName;
    public String lastFarmId, lastFarmName;

    public MapView mapView;
    public String plotName;
    public String areaName;
    public String plotName2;
    public String chooseName;


    @Override
    public void onDestroy() {

        super.onDestroy();
        mapView.onDestroy();
        // Clears the stored polygon selection and resets both colours to -1, so the next screen
        // that reads these keys does not pick up this screen's choice.
        kvStore.encode("choosePolygon", "");
        kvStore.encode("changeStrokeColor", -1);
        kvStore.encode("changeFillColor", -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // Back is always consumed. With no "list_jump" extra it restarts HomeMenuActivity in a
        // cleared task; with "jsWeb" it returns to MyJsWebViewActivity; with any other value
        // nothing starts and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String list_jump;
            list_jump = getIntent().getStringExtra("list_jump");
            if (list_jump == null) {
                Intent i = new Intent(context, HomeMenuActivity.class);//跳转的目的类
                overridePendingTransition(0, 0);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);//启动页面
                finish();    //销毁当前界面
            } else if (list_jump.equals("jsWeb")) {
                Intent i = new Intent(context, MyJsWebViewActivity.class);
                startActivity(i);//启动页面
                finish();    //销毁当前界面
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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

        // Runs on every resume, not only the first, so plot data is reloaded each time the user
        // returns to this screen.
        loadPlotData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5
     * = 28.
     */
    public int dpToPx(Context context, float dps) {

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    public void plotDetailsFangda(View view) {

        // aMap is null until the map is set up; the zoom buttons do nothing before then.
        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();
            float currentZoom = position.zoom;
            LatLng center = position.target;
            // Zooms one level in while keeping the current centre.
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(center, currentZoom + 1)
            );
        }
    }

    public void plotDetailsSuoxiao(View view) {

        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();
            float currentZoom = position.zoom;
            LatLng center = position.target;
            // Zooms one level out while keeping the current centre.
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(center, currentZoom - 1)
            );
        }
    }

    /**
     * Returns a square bitmap 2 * radius on a side holding a filled circle, e.g. radius 10 gives
     * 20 x 20. ARGB_8888 leaves the corners transparent. A radius of 0 or less makes createBitmap
     * throw.
     */
    public final Bitmap createCircleBitmap(int radius, int color) {   //produce the bitmap of location-circle

        int width = 2 * radius;
        int height = 2 * radius;
        // 创建一个 Bitmap 对象
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建一个 Canvas 对象
        Canvas canvas = new Canvas(bitmap);

        // 创建一个 Paint 对象
        Paint paint = new Paint();

        // 设置圆形区域
        RectF rectF = new RectF(0, 0, width, height);

        // 设置画笔颜色
        paint.setColor(color);

        // 绘制圆形
        canvas.drawArc(rectF, 0, 360, true, paint);

        return bitmap;
    }

    /**
     * 加载地区信息
     */
    public final void loadChinaArea() {

        FarmApi farmApi =  RetrofitFactory.createRetrofit("https://service.example", true)
                .create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {

                // Appends to the existing list without clearing it, then caches the whole list
                // under "getChinaArea". On failure the cached value is left as it was.
                if (response.body().getCode() == 1) {
                    for (int j = 0; j < response.body().getData().size(); j++) {
                        getChinaAreas(FarmServiceAddTaskPlotActivity.this).add(response.body().getData().get(j));
                    }
                    Gson gson = new Gson();
                    String result = gson.toJson(getChinaAreas(FarmServiceAddTaskPlotActivity.this));
                    getKvStore(FarmServiceAddTaskPlotActivity.this).encode("getChinaArea", result);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    //加载任务地图内容,并标记已选中的地块
    public final void loadTaskPlots() {

        FarmApi FarmDrawingService = RetrofitFactory.createRetrofit("https://service.example", true)
                .create(FarmApi.class);
        retrofit2.Call<ApiTaskMapContent> call = FarmDrawingService.getTaskContent(plotName);

        call.enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {

                // Replaces the plot list with the server's list, then marks as chosen each entry
                // whose name equals getEndTime(...). Marking only happens when getCurrentPlot(...)
                // is not null.
                if (response.body().code == 1) {
                    getPlotList(FarmServiceAddTaskPlotActivity.this).clear();
                    getPlotList(FarmServiceAddTaskPlotActivity.this).addAll(response.body().data);
                    if (getCurrentPlot(FarmServiceAddTaskPlotActivity.this) != null) {
                        for (int i = 0; i < getPlotList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            if (((ApiTaskMapContent.DataDataBean) getPlotList(FarmServiceAddTaskPlotActivity.this).get(i)).name
                                    .equals(getEndTime(FarmServiceAddTaskPlotActivity.this))) {
                                ((ApiTaskMapContent.DataDataBean) getPlotList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = true;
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

    public void startDateClick(View view) {

        // Opening the date picker always hides the city panel, so the two never show together.
        if (cityPanel.getVisibility() == View.VISIBLE) {
            cityPanel.setVisibility(View.GONE);
        }
        // The picker toggles on each tap.
        if (rl_datePicker.getVisibility() == View.VISIBLE) {
            rl_datePicker.setVisibility(View.GONE);
        } else {
            rl_datePicker.setVisibility(View.VISIBLE);
        }
        //初始化日期选择控件
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); //0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH); //1-31
        // The picker is reset to today every time, not to the date shown before.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {

                // DatePicker months run 0-11. The text has no zero padding: month 2, day 5 shows
                // as "-3-5".
                int newMonth = month + 1;  // 月份从0开始，因此需要加1
                getTvStartTime(FarmServiceAddTaskPlotActivity.this).setText(year + "-" + newMonth + "-" + day);
                // Picking a date closes the picker straight away.
                getRlDatePicker(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
            }
        });
    }

    //加载庄稼列表
    public final void loadCrops() {

        FarmApi FarmService2 = RetrofitFactory.createRetrofit("https://service.example", false)
                .create(FarmApi.class);
        List<Crop> copList = new ArrayList<>();
        retrofit2.Call<ApiGetCrops> call2 = FarmService2.getCropList(plotName);

        call2.enqueue(new Callback<ApiGetCrops>() {   //加载庄稼列表
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {

                // An empty crop list leaves both the "getCrops" cache and the chosen list
                // untouched.
                if (response.body().getCode() == 1 && response.body().getData().size() != 0) {
                    copList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        copList.add(new Crop(response.body().getData().get(i).getName(), response.body().getData().get(i).getId()));
                    }
                    String result = getGson(FarmServiceAddTaskPlotActivity.this).toJson(copList);
                    getKvStore(FarmServiceAddTaskPlotActivity.this).encode("getCrops", result);
                    getChosenFarms(FarmServiceAddTaskPlotActivity.this).clear();
                    for (int i = 0; i < copList.size(); i++) {
                        ApiMyFarmChoose apiMyFarmChoose = new ApiMyFarmChoose();
                        apiMyFarmChoose.id = copList.get(i).getId();
                        apiMyFarmChoose.name = copList.get(i).getName();
                        // A crop is pre-selected only when getProCode(...) is non-empty and equals
                        // the crop name exactly; all others are unselected.
                        if (!TextUtils.isEmpty(getProCode(FarmServiceAddTaskPlotActivity.this))
                                && apiMyFarmChoose.name.equals(getProCode(FarmServiceAddTaskPlotActivity.this))) {
                            apiMyFarmChoose.isChoose = true;
                        } else {
                            apiMyFarmChoose.isChoose = false;
                        }
                        getChosenFarms(FarmServiceAddTaskPlotActivity.this).add(apiMyFarmChoose);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    /**
     * 开启定位,定位成功后将地图移动到当前位置
     */
    public final void loadPlotList() {

        farmListLayout.setClickable(true);
        // The AMap location client throws on construction unless privacy display and consent are
        // recorded first, so these calls must stay before new AMapLocationClient. The catch below
        // handles that exception.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            // This start runs before any options are set; the start at the end of the try runs
            // again after setLocationOption.
            locationClient.startLocation();

            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    // An error code of 0 means a valid fix.
                    if (aMapLocation.getErrorCode() == 0) {
                        aMapLocation.getSatellites();
                        LatLng newLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(newLatlng);
                        // The bounds hold a single point, so the camera centres on the user with
                        // 200 px padding.
                        LatLngBounds bounds = builder.build();
                        getAMap(FarmServiceAddTaskPlotActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                        // Stops after the first good fix even though the options ask for
                        // continuous updates every 1000 ms.
                        getLocationClient(FarmServiceAddTaskPlotActivity.this).stopLocation();
                    }
                    // The tile overlay is created only once, from this callback's coordinates.
                    // This runs whether or not the fix succeeded.
                    if (getTileOverlay(FarmServiceAddTaskPlotActivity.this) == null) {
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        setTileOverlay(activity, TileOverlayHelper.createTileOverlay(getActivityContext(activity),
                                getAMap(FarmServiceAddTaskPlotActivity.this), aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    }
                    if (getTileOverlay(FarmServiceAddTaskPlotActivity.this) != null) {
                        getTileOverlay(FarmServiceAddTaskPlotActivity.this).setVisible(true);
                    }
                }
            });

            // 设置定位参数
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);    //设置定位模式为高精度
            // Continuous mode with a 1 s interval and the cache off, so each fix is fresh.
            locationOption.setOnceLocation(false); //设置是否单次定位
            locationOption.setInterval(1000);  //设置定位间隔
            locationOption.setNeedAddress(false);  //设置是否返回逆地理地址信息
            locationOption.setSensorEnable(true);               //设置是否使用传感器
            locationOption.setLocationCacheEnable(false);   //设置是否使用缓存定位
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport); //设置定位场景
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载庄稼组名称
    public final void loadFarmGroups() {

        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        Call<ApiGetFarmGroupList> call = farmApi.getFarmGroupList(plotName);
        call.enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {

                // Both branches put the "无分组" entry with id "0" first. With no groups from the
                // server it is the only entry, and the list is still cached and applied.
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        getFarmGroups(FarmServiceAddTaskPlotActivity.this).clear();
                        //添加“无分组”的item
                        getFarmGroups(FarmServiceAddTaskPlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int j = 0; j < response.body().getData().size(); j++) {
                            getFarmGroups(FarmServiceAddTaskPlotActivity.this).add(response.body().getData().get(j));
                        }
                        String farmGroupListJson = getGson(FarmServiceAddTaskPlotActivity.this)
                                .toJson(getFarmGroups(FarmServiceAddTaskPlotActivity.this));
                        getKvStore(FarmServiceAddTaskPlotActivity.this).encode("group_getFarmGroupList", farmGroupListJson);
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        applyFarmGroups(activity, getFarmGroups(activity));
                    } 
                    else {
                        // Clears any groups left from an earlier load, so an empty server reply
                        // does not keep stale groups.
                        if (getFarmGroups(FarmServiceAddTaskPlotActivity.this) != null
                                && getFarmGroups(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                            getFarmGroups(FarmServiceAddTaskPlotActivity.this).clear();
                        }
                        getFarmGroups(FarmServiceAddTaskPlotActivity.this).add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String farmGroupListJson = getGson(FarmServiceAddTaskPlotActivity.this)
                                .toJson(getFarmGroups(FarmServiceAddTaskPlotActivity.this));
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        applyFarmGroups(activity, getFarmGroups(activity));
                        getKvStore(FarmServiceAddTaskPlotActivity.this).encode("group_getFarmGroupList", farmGroupListJson);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
            }
        });
    }

    /**
     * 加载home中对应的groupId
     */
    public final void loadHomeGroupId() {

        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        Call<ApiGetHome> call = farmApi.getServiceHomeInfo(plotName);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {

                if (response.body().code == 1) {
                    // group_id is concatenated with "" to store it as a string.
                    setGroupId(FarmServiceAddTaskPlotActivity.this, "" + response.body().data.group_id);
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }

        });
    }
}
