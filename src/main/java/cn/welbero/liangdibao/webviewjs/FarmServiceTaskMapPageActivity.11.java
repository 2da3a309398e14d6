package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.Crop;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.google.gson.Gson;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.map.cluster.FarmMapController;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceTaskMapPageActivity extends AppCompatActivity {

    public LinearLayout filterPanel;//筛选面板
    public RecyclerView recyclerView;
    public FarmMapController mapController;
    public AMapLocationClient locationClient;
    public int currentIndex;
    public String selectedIds;
    public String apiToken;
    public ImageView compassIcon;
    public MapView mapView;
    public AMap aMap;
    public LinearLayout bottomPanel;
    //底部日期筛选
    public DatePicker datePicker;
    public String groupId;
    public LinearLayout layoutBack;
    public RelativeLayout bottomBar;
    public boolean isMapReady;
    public ApiTaskList.DataDataBean currentTask;
    public String farmId;
    public TextView cityText;
    public String areaCode;
    public String cropType;
    public String statusName;

    public Context context = this;

    public int chosenFarmId = -1;

    public String farmName = "";
    public String cropName = "";

    public int currentCropId = -1;

    public String groupName = "";
    public String cityName = "";
    public String choosePolygon = "";

    public List<ApiFarmPlaceArea> placeAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> areaOptions = new ArrayList<>();

    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();

    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList = new ArrayList<>();

    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materials = new ArrayList<>();

    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The MapView lifecycle must be forwarded from each activity callback, otherwise the
        // native map resources are not released.
        mapView.onDestroy();

        // 页面销毁时清空所有选区状态
        SharedPreferences prefs = getSharedPreferences("measurement", MODE_PRIVATE);
        // The "measurement" selection state is reset here so the next page that reads it starts
        // without a chosen polygon. The two colors are reset to -1. commit writes synchronously,
        // so the values are on disk before destruction continues.
        prefs.edit()
                .putString("choosePolygon", "")
                .putInt("changeStrokeColor", -1)
                .putInt("changeFillColor", -1)
                .commit();
    }

    /*判断是否是手机自带的返回按钮*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent;
                // The "list_jump" extra decides where back leads. With no extra, the home menu
                // opens as the only activity in a fresh task. With "jsWeb", the web page opens and
                // this page finishes. With any other value, nothing is launched. Back is consumed
                // in every case, so the default back handling never runs.
                String start = getIntent().getStringExtra("list_jump");
                if (start == null){
                    intent = new Intent(context, HomeMenuActivity.class);
                    overridePendingTransition(0, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    if (start.equals("jsWeb")){
                        intent = new Intent(context, MyJsWebViewActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
        // The map is paused together with the activity.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map resumes first, then the permission dialog check runs on every return to the
        // page.
        mapView.onResume();
        showPermissionDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state is saved into the same bundle as the activity's.
        mapView.onSaveInstanceState(outState);
    }

    /*dp转px*/
    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 is 27.5, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void plotDetailsFangda(View view) {
        // aMap stays null until the map is obtained, so clicks before that are ignored.
        if (aMap != null) {
            CameraPosition cp = aMap.getCameraPosition();
            float currentZoom = cp.zoom;

            // Zooming keeps the current center and steps one level in.
            float newZoom = currentZoom + 1;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cp.target, newZoom);
            aMap.animateCamera(cameraUpdate);
        }
    }

    public void plotDetailsSuoxiao(View view) {
        if (aMap != null) {
            CameraPosition cp = aMap.getCameraPosition();
            float currentZoom = cp.zoom;

            // Zooming keeps the current center and steps one level out.
            float newZoom = currentZoom - 1;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cp.target, newZoom);
            aMap.animateCamera(cameraUpdate);
        }
    }

    //绘制实心圆点图片，边长为半径的两倍
    public final Bitmap createCircleBitmap(int px, int color) {
        // The bitmap side is twice the radius; px = 8 gives a 16×16 bitmap. px must be positive,
        // since createBitmap rejects a zero or negative size. drawArc over 360° with useCenter
        // true fills the whole disc.
        Bitmap bmp = Bitmap.createBitmap(px * 2, px * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, px * 2, px * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bmp;
    }

    /* 获取地区数据 */
    public final void loadChinaAreas() {
        FarmApi apiList = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiGetChinaArea> call = apiList.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body().getCode() == 1){
                    // The fetched areas are appended without clearing first, so a repeated call
                    // adds them again. The whole accumulated list is then saved as JSON under
                    // "getChinaArea".
                    for (int i=0;i<response.body().getData().size();i++){
                        getChinaAreas(FarmServiceTaskMapPageActivity.this).add(response.body().getData().get(i));
                    }
                    //保存地区
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(getChinaAreas(FarmServiceTaskMapPageActivity.this));
                    getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("getChinaArea", jsonString);
                    getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();

                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });

    }

    /* 获取任务内容列表 */
    public final void loadTaskMapContent() {
        FarmApi apiTaskContent = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiTaskMapContent> call = apiTaskContent.getTaskContent(apiToken);
        call.enqueue(new Callback<ApiTaskMapContent>() {
            @Override
            public void onResponse(Call<ApiTaskMapContent> call, Response<ApiTaskMapContent> response) {
                // Only code 1 updates the list, and failures are ignored. The items are replaced
                // wholesale. When a current task exists, an item is marked chosen only if its name
                // exactly equals the status filter, so each name must be non-null.
                if (response.body().code==1){
                    getContentItems(FarmServiceTaskMapPageActivity.this).clear();
                    getContentItems(FarmServiceTaskMapPageActivity.this).addAll(response.body().data);
                    if (getCurrentTask(FarmServiceTaskMapPageActivity.this) != null){
                        for (int i=0;i<getContentItems(FarmServiceTaskMapPageActivity.this).size();i++){
                            if (((ApiTaskMapContent.DataDataBean) getContentItems(FarmServiceTaskMapPageActivity.this).get(i)).name.equals(getStatusFilter(FarmServiceTaskMapPageActivity.this))){
                                ((ApiTaskMapContent.DataDataBean) getContentItems(FarmServiceTaskMapPageActivity.this).get(i)).isChoose = true;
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
    /*底部日期布局和筛选数据*/
    public void startDateClick(View view) {
        //关闭筛选面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            // The filter panel is closed before the date bar is toggled, so the two panels are
            // never shown together.
            filterPanel.setVisibility(View.GONE);
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        // The picker is reset to today on every click. monthOfYear is zero-based, hence the +1
        // below: picking March 5 gives monthOfYear 2 and the text "year-3-5", with no zero
        // padding. Choosing a date also hides the bottom bar.
        datePicker.init(year, month, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int years, int monthOfYear,
                                      int dayOfMonth) {
                //更新日期
                getMachineCountText(FarmServiceTaskMapPageActivity.this).setText(years + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getBottomBar(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);

            }
        });


    }

    /* 获取所有作物 */
    public final void loadCrops() {
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", false).create(FarmApi.class);
        // The list is local and captured by the callback. An empty data array leaves the saved
        // crops and the options untouched, rather than clearing them.
        List<Crop> list = new ArrayList<>();
        Call<ApiGetCrops> call = api.getCropList(apiToken);
        call.enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() != 0) {
                        list.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            list.add(new Crop(response.body().getData().get(i).getName(),response.body().getData().get(i).getId()));
                        }

                        //保存获取的作物数据
                        Gson gson = getGson(FarmServiceTaskMapPageActivity.this);
                        String jsonString = gson.toJson(list);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("getCrops", jsonString);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();

                        // The crop options are rebuilt from the fetched crops, carrying each
                        // crop's id and name. Only an exact name match with a non-empty type
                        // filter is marked chosen. With no filter, every option starts unchosen.
                        getChosenFarmOptions(FarmServiceTaskMapPageActivity.this).clear();
                        for (int i = 0; i < list.size(); i++) {
                            ApiMyFarmChoose chooseFarm = new ApiMyFarmChoose();
                            chooseFarm.id = list.get(i).getId();
                            chooseFarm.name = list.get(i).getName();
                            if (!TextUtils.isEmpty(getTypeFilter(FarmServiceTaskMapPageActivity.this))) {//有筛选值时，名称相同的选中
                                if (chooseFarm.name.equals(getTypeFilter(FarmServiceTaskMapPageActivity.this))) {
                                    chooseFarm.isChoose = true;
                                } else {
                                    chooseFarm.isChoose = false;
                                }
                            } else {
                                chooseFarm.isChoose = false;
                            }

                            getChosenFarmOptions(FarmServiceTaskMapPageActivity.this).add(chooseFarm);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    public final void startLocation() {
        layoutBack.setClickable(true);

        //隐私合规
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        //启动定位
        try {
            // The existing client is reused, so repeated calls do not create a second listener
            // source.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            locationClient.startLocation();

            //初始化定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位监听的回调接口
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    //定位成功
                    if (amapLocation.getErrorCode() == 0) {
                        amapLocation.getSatellites();//获取卫星数量
                        double currentLatitude = amapLocation.getLatitude();//获取纬度
                        double currentLongitude = amapLocation.getLongitude();//获取经度
                        LatLng latLng = new LatLng(currentLatitude, currentLongitude);
                        // 构建地图显示区域
                        // 创建一个LatLngBounds.Builder实例
                        LatLngBounds.Builder builder = LatLngBounds.builder();

                        // 将当前定位点加入边界
                        builder.include(latLng);

                        // 创建一个LatLngBounds，包含了所有点的边界
                        LatLngBounds bounds = builder.build();

                        // 设置地图视野为包含所有点的矩形区域
                        getAMap(FarmServiceTaskMapPageActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

                        getLocationClient(FarmServiceTaskMapPageActivity.this).stopLocation();
                    }

                    //判断瓦片图层是否已创建
                    if (getTileOverlay(FarmServiceTaskMapPageActivity.this) == null) {
                        //设置瓦片图层
                        setTileOverlay(FarmServiceTaskMapPageActivity.this, TileOverlayHelper.createTileOverlay(getAppContext(FarmServiceTaskMapPageActivity.this), getAMap(FarmServiceTaskMapPageActivity.this), amapLocation.getLatitude(), amapLocation.getLongitude()));
                    }
                    if (getTileOverlay(FarmServiceTaskMapPageActivity.this) != null) {
                        getTileOverlay(FarmServiceTaskMapPageActivity.this).setVisible(true);
                    }


                }
            });

            //设置定位模式为（高精度模式）
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            option.setOnceLocation(false);//可选，设置为单次定位：true，false为连续定位
            option.setInterval(1000);//可选，设置定位间隔
            // 设置是否返回地址信息
            option.setNeedAddress(false);
            // 设置是否使用传感器
            option.setSensorEnable(true);
            //关闭缓存机制
            option.setLocationCacheEnable(false);
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);//运动场景

            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(option);
            // The client is started a second time, now with the option applied. The earlier start
            // on this client ran before the listener and option were set.
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //获取农场群组数据
    public final void loadFarmGroups() {
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiGetFarmGroupList> call = api.getFarmGroupList(apiToken);
        call.enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {//数据大于0
                        getFarmGroups(FarmServiceTaskMapPageActivity.this).clear();
                        // The list always starts with the "无分组" entry with id "0", at index 0,
                        // followed by the server groups in order. Both branches insert it, so the
                        // cache and the UI keep that entry even when the server returns no groups.
                        getFarmGroups(FarmServiceTaskMapPageActivity.this).add(0, new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            getFarmGroups(FarmServiceTaskMapPageActivity.this).add(response.body().getData().get(i));
                        }
                        //保存获取的群组数据
                        Gson gson = getGson(FarmServiceTaskMapPageActivity.this);
                        String jsonString = gson.toJson(getFarmGroups(FarmServiceTaskMapPageActivity.this));
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("group_getFarmGroupList", jsonString);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                        //更新界面
                        refreshFarmGroups(FarmServiceTaskMapPageActivity.this, getFarmGroups(FarmServiceTaskMapPageActivity.this));

                    } else {
                        if (getFarmGroups(FarmServiceTaskMapPageActivity.this) != null && getFarmGroups(FarmServiceTaskMapPageActivity.this).size() > 0) {
                            getFarmGroups(FarmServiceTaskMapPageActivity.this).clear();
                        }

                        getFarmGroups(FarmServiceTaskMapPageActivity.this).add(0, new ApiGetFarmGroupList.DataBean("0", "无分组", ""));

                        Gson gson = getGson(FarmServiceTaskMapPageActivity.this);
                        String jsonString = gson.toJson(getFarmGroups(FarmServiceTaskMapPageActivity.this));
                        refreshFarmGroups(FarmServiceTaskMapPageActivity.this, getFarmGroups(FarmServiceTaskMapPageActivity.this));
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).putString("group_getFarmGroupList", jsonString);
                        getPrefsEditor(FarmServiceTaskMapPageActivity.this).commit();
                    }
                }


            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {

            }
        });

    }

    public final void loadHomeGroup() {
        FarmApi apiTaskInfoList = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class);
        Call<ApiGetHome> call = apiTaskInfoList.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body().code==1){
                    // The group id is turned into a String by concatenation before it is passed
                    // on.
                    setPendingTitle(FarmServiceTaskMapPageActivity.this, response.body().data.group_id+"");
                }

            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }
        });
    }

}
