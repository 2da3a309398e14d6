package cn.welbero.liangdibao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.webviewjs.FarmServicePlotMapPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskPlotImportActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddPlotNewActivity extends AppCompatActivity {
    public String label;
    public MMKV kvStore;
    public Context context = this;
    public LatLng centerLatLng;
    public String satelliteApprovalNumber;
    public String mapContentApprovalNumber;
    public SpeechHelper dataLoader;
    public static String baseUrl = "https://plot-api.example";
    public AMap aMap;
    public MapView mapView;
    public LinearLayout bottomBar;
    public TextView hintText;
    public TextView confirmButton;
    public TextView statusText;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public TileOverlay tileOverlay;
    public TileOverlay mainTileOverlay;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout bottomOverlay;

    public List<LatLng> pointList = new ArrayList<>();
    public MotionEvent lastTouchEvent;
    public String remarks;
    public String plotName;
    /**
     * Group id sent when the details form leaves it blank.
     */
    public String defaultValue = "0";
    public int defaultMode = 3;
    public String ownerName;
    public String ownerMobile;
    public String cropName = "";
    public String cropYear = "";
    public String farmColor = "";
    public boolean markersShown;
    public boolean isDrawing;
    public boolean firstLaunch = true;
    public String farmId;
    public String apiKey = "";
    public String defaultOpacity = "85";
    public String existingPlotId;
    public int mapMode;

    public final void requestXingtuToken(String apiKey) {
        // The token is flagged as default before the request. Only a response with code 1 clears
        // the flag, so a failure or another code leaves it set.
        kvStore.encode("xingtu_token_isdefault",true);
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi call = retrofit.create(FarmApi.class);
        call.getGeovisToken(apiKey).enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body().code.intValue() == 1) {
                    String url = getKvStore(AddPlotNewActivity.this).decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_token", response.body().data.token);
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                    getKvStore(AddPlotNewActivity.this).encode("xingtu_token_isdefault",false);
                    // The panels are refreshed only when checkName accepts the new start time. The
                    // stored token is kept either way.
                    boolean isName = checkName(AddPlotNewActivity.this, response.body().data.start_time);
                    if (isName) {
                        refreshPanels(AddPlotNewActivity.this);
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });

    }

    public final void refreshXingtuToken() {
        String startTime = kvStore.decodeString("xingtu_start_time", "");
        String xingtuToken = kvStore.decodeString("xingtu_app_id", "");
        // Nothing happens unless restoreCountdown returns true for the stored start time. A
        // refresh also needs an app id from an earlier request.
        boolean isName = restoreCountdown(startTime);
        if (isName == false) {
            return;
        }
        if (!TextUtils.isEmpty(xingtuToken)) {
            kvStore.encode("xingtu_token_isdefault",true);
            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
            FarmApi call = retrofit.create(FarmApi.class);
            call.refreshGeovisToken(apiKey, xingtuToken).enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body().code.intValue() == 1) {
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_token", response.body().data.token);
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                        getKvStore(AddPlotNewActivity.this).encode("xingtu_token_isdefault",false);
                    }

                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }


    public void loadSearchAddress() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        String addressName = kvStore.decodeString("search_addressName", "");
        // label takes the stored address name and is empty when none was saved.
        label = addressName;
        if (!(label.equals("") | label.equals(" "))) {
            pointList.size();
        }
    }

    public void jumpToTarget() {
        Intent intent = getIntent();
        // Branch order decides the exit. The "jump" extra wins first, then farmId "3", then an
        // existing plot id, and finally the farm list. farmId must be non-null when the first two
        // checks fail.
        if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("jump")) {
            Intent intent1 = new Intent(context,HomeMenuActivity.class);
            startActivity(intent1);
        } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
            setResult(13, getIntent());
        } else if (farmId.equals("3")) {
            Intent intent1 = new Intent(context, DealListMenuActivity.class);
            intent1.putExtra("area", "");
            intent1.putExtra("area_id", "");
            intent1.putExtra("mode", "1");
            // The result code comes from defaultMode, which starts at 3.
            setResult(defaultMode, intent1);
        }
        else if(!TextUtils.isEmpty(existingPlotId)){
            Intent nextIntent;
            // "list_page" opens the plot map page. Any other list_jump value, or none, opens the
            // import page, and a missing value is sent on as "jsWeb".
            if(getIntent().getStringExtra("list_jump") != null) {
                if ("list_page".equals(getIntent().getStringExtra("list_jump"))){
                    nextIntent = new Intent(context, FarmServicePlotMapPageActivity.class);
                } else {
                    nextIntent = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                }
                nextIntent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
            } else {
                nextIntent = new Intent(context, FarmServiceTaskPlotImportActivity.class);
                nextIntent.putExtra("list_jump", "jsWeb");
            }
            startActivity(nextIntent);
            finish();
        }else {
            Intent intent1 = new Intent(context, MyFarmActivity.class);
            startActivity(intent1);
        }
        // Every branch stops dataLoader and finishes this screen.
        dataLoader.stop();
        finish();
    }

    public final void loadMapFarms(boolean bool) {
        if (bool) {
            bottomOverlay.setVisibility(View.VISIBLE);
        }
        // This uses its own copy of the host rather than baseUrl, so changing baseUrl does not
        // move these farm requests.
        Retrofit setbaseUrl = RetrofitFactory.createRetrofit("https://plot-api.example", true);
        FarmApi farmApi = setbaseUrl.create(FarmApi.class);
        // With an existing plot id, the service farm list is used and locked_ids filtering is
        // skipped. Otherwise the group list is fetched and may be filtered.
        if(!TextUtils.isEmpty(existingPlotId)){
            farmApi.getServiceMapFarms(apiKey,"").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    // The toolbar is hidden whether the request succeeds or fails.
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                    // Codes 1 and 2 are both treated as a usable list. Any other code leaves the
                    // current farm list and the cache untouched.
                    if (response.body().getCode() == 1 || response.body().getCode() == 2 ) {
                        getFarmList(AddPlotNewActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getFarmList(AddPlotNewActivity.this).add(response.body().getData().get(i));
                            }
                        }
                        String jsonFarmlist = getKvStore(AddPlotNewActivity.this).decodeString("getMapFarms", "");
                        boolean isSame = false;
                        if (!TextUtils.isEmpty(jsonFarmlist)){
                            List<ApiGetMapFarms.DataBean> farmListCache = getGson(AddPlotNewActivity.this).fromJson(jsonFarmlist, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNewActivity.this), farmListCache);
                        }
                        // An unchanged list is not redrawn. The panels are refreshed only at zoom
                        // level 3 with a visible road overlay. Any change rewrites the
                        // "getMapFarms" cache before loadFarmsFromCache reads it.
                        if (!TextUtils.isEmpty(jsonFarmlist) && isSame) {
                            if (getZoomLevel(AddPlotNewActivity.this) == 3 && getRoadOverlay(AddPlotNewActivity.this) != null && getRoadOverlay(AddPlotNewActivity.this).isVisible()) {
                                refreshPanels(AddPlotNewActivity.this);
                            }
                        } else {
                            String jsonFarmList = getGson(AddPlotNewActivity.this).toJson(getFarmList(AddPlotNewActivity.this));
                            getKvStore(AddPlotNewActivity.this).encode("getMapFarms", jsonFarmList);//缓存已标注地块信息
                            loadFarmsFromCache();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                }
            });
        } else {
            farmApi.getMapFarmsByGroup(apiKey, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                    if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        getFarmList(AddPlotNewActivity.this).clear();
                        // locked_ids 非空且 getNoAd_status 为空或“1”时，只添加指定 id 的地块
                        String ids = getKvStore(AddPlotNewActivity.this).decodeString("locked_ids", "");
                        String[] sp = ids.split(",");
                        if (response.body().getData().size() > 0) {
                            String flag = getKvStore(AddPlotNewActivity.this).decodeString("getNoAd_status", "");
                            boolean isHide = false;
                            // Filtering applies only when locked_ids is non-empty and
                            // getNoAd_status is empty or "1". For example, ids "5,9" with an empty
                            // status keep only plots 5 and 9, in that order. A repeated id adds
                            // the same plot twice.
                            if (TextUtils.isEmpty(ids) || (!"".equals(flag) && !"1".equals(flag))){
                                isHide = false;
                            } else {
                                isHide = true;
                            }
                            if (isHide) {
                                for (int j=0;j<sp.length;j++) {
                                    for (int i = 0; i < response.body().getData().size(); i++) {
                                        if (sp[j].equals(response.body().getData().get(i).getId())) {
                                            getFarmList(AddPlotNewActivity.this).add(response.body().getData().get(i));
                                        }
                                    }
                                }
                            } else {
                                if (response.body().getData().size() > 0) {
                                    for (int i = 0; i < response.body().getData().size(); i++) {
                                        getFarmList(AddPlotNewActivity.this).add(response.body().getData().get(i));
                                    }
                                }
                            }
                        }
                        String jsonFarmlist = getKvStore(AddPlotNewActivity.this).decodeString("getMapFarms", "");
                        boolean isSame = false;
                        if (!TextUtils.isEmpty(jsonFarmlist)){
                            List<ApiGetMapFarms.DataBean> farmListCache = getGson(AddPlotNewActivity.this).fromJson(jsonFarmlist, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());
                            isSame = AccuratePlotActivity.isSameFarmList(getFarmList(AddPlotNewActivity.this), farmListCache);
                        }
                        if (!TextUtils.isEmpty(jsonFarmlist) && isSame) {
                            if (getZoomLevel(AddPlotNewActivity.this) == 3 && getRoadOverlay(AddPlotNewActivity.this) != null && getRoadOverlay(AddPlotNewActivity.this).isVisible()) {
                                refreshPanels(AddPlotNewActivity.this);
                            }
                        } else {
                            String jsonFarmList = getGson(AddPlotNewActivity.this).toJson(getFarmList(AddPlotNewActivity.this));
                            getKvStore(AddPlotNewActivity.this).encode("getMapFarms", jsonFarmList);//缓存已标注地块信息
                            loadFarmsFromCache();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getToolbarLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                }
            });
        }
    }

    public void initMap(Bundle savedInstanceState) {
        loadSearchAddress();
        // The AMap privacy calls come before the MapView is looked up and used. mapView.onCreate
        // must run before getMap.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        String satelliteImageApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        satelliteApprovalNumber = satelliteImageApprovalNumber;
        //构造mapContent内容审核号 String
        String mapContentApprovalNumber = aMap.getMapContentApprovalNumber();
        this.mapContentApprovalNumber = mapContentApprovalNumber;
        aMap.showMapText(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // The listeners are read from the fields at this moment. Assigning the fields later does
        // not register them with the map.
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        // This second call decides whether map text shows, overriding the false set above.
        aMap.showMapText(firstLaunch);
        aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
        // This overrides the earlier enable, so zoom controls end up hidden while pinch zoom stays
        // on.
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放控件
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏定位功能按钮

        UiSettings mapUiSettings = aMap.getUiSettings();
        mapUiSettings.setCompassEnabled(false); // 不显示指南针
        mapUiSettings.setRotateGesturesEnabled(false); // 禁止旋转
        mapUiSettings.setTiltGesturesEnabled(false); // 禁止倾斜
        setupMapControls();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result codes: 33 switches map style and recentres, 36 returns plot details, 39
        // re-enables the confirm button. Any other code is ignored.
        if (resultCode != 33) {
            if (resultCode != 36) {
                if (resultCode == 39) {
                    confirmButton.setEnabled(true);
                }
            } else {
                remarks = intent.getStringExtra("stringEdittextRemarks");
                plotName = intent.getStringExtra("stringEitetextName");
                defaultValue = intent.getStringExtra("stringGroupID");
                ownerName = intent.getStringExtra("owner_name");
                ownerMobile = intent.getStringExtra("owner_mobile");
                cropName = intent.getStringExtra("crop");
                cropYear = intent.getStringExtra("year");
                farmColor = intent.getStringExtra("farm_color");
                intent.getStringArrayListExtra("image_list");
                // drawPlotOverview runs before a blank group id is replaced with "0", so it sees
                // the value exactly as returned. The trim below needs stringGroupID to be present.
                drawPlotOverview();
                if (defaultValue.trim().equals("")) {
                    defaultValue = "0";
                }
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 切换风格控制
            if (mapMode == 3) {
                if (mainTileOverlay != null) {
                    mainTileOverlay.setVisible(false);
                }

                if (tileOverlay == null) {
                    //已经获取过token，刷新即可
                    String xingtuToken = kvStore.decodeString("xingtu_app_id", "");
                    if (TextUtils.isEmpty(xingtuToken)) {
                        requestXingtuToken(apiKey);
                    } else {
                        refreshXingtuToken();
                    }
                    // 获取兴图图层TileOverlay实例
                    tileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    tileOverlay.setVisible(true);
                } else {
                    tileOverlay.setVisible(true);
                }
            } else {
                if (tileOverlay != null) {
                    tileOverlay.setVisible(false);
                }
                if (mainTileOverlay == null) {
                    mainTileOverlay = TileOverlayHelper.createTileOverlay(
                            context, aMap,
                            Double.valueOf(intent.getStringExtra("search_lat")),
                            Double.valueOf(intent.getStringExtra("search_lng")));
                }

                // Mode 1 shows the main overlay and mode 2 hides it. For any other value its
                // visibility is left as it was.
                if (mapMode == 1) {
                    mainTileOverlay.setVisible(true);
                } else if (mapMode == 2) {
                    mainTileOverlay.setVisible(false);
                }

            }

            // Both search_lat and search_lng must be present and numeric in the result intent,
            // because Double.valueOf throws on null or non-numeric text. The same values are
            // parsed a second time at the tile overlay creation above.
            LatLng latLng =new LatLng(Double.valueOf(intent.getStringExtra("search_lat")),Double.valueOf(intent.getStringExtra("search_lng")));

            // Only mode 3 passes the searched coordinates through transformRounded. Modes 1 and 2
            // use them exactly as returned.
            if (mapMode == 3) {
                latLng = transformRounded(latLng);
            }
            LatLngBounds.Builder builder = LatLngBounds.builder();//创建一个LatLngBounds的构建对象
            builder.include(latLng); //传入中心点LatLng对象
            LatLngBounds latLngBounds = builder.build();//build()方法创建出LatLngBounds对象
            // The bounds hold a single point, so northeast equals that point. The camera centres
            // on the searched location at zoom 17. In mode 3 this is the point after
            // transformRounded.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast, 17.0F));


            // These values are stored after the camera moves, so later loads of search_addressName
            // see the latest search.
            kvStore.encode("fAddress", intent.getStringExtra("address"));
            kvStore.encode("search_addressName", intent.getStringExtra("search_addressName"));
            kvStore.encode("search_lat", intent.getStringExtra("search_lat"));
            kvStore.encode("search_lng", intent.getStringExtra("search_lng"));
        }
    }
}
