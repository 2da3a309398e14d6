package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.helper.AdPayReporter;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import k.b.a.c_2;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccuratePlotActivity extends AppCompatActivity{
    public static String baseUrl="https://plots.example";
    public TextView hintText;
    public Intent intent;
    public ConstraintLayout centerLayout;  //中心点布局
    public String strRemarks;
    public String farmName;
    public Polyline currentPolyline;  //当前轨迹
    public String strJsonObject;
    public TextView clearText; //清除按钮
    public String plotLabel;
    public LatLng centerPoint;
    public String plotMobile;
    public String mode;  //精准打地模式
    public String strValueLabel;
    public SlsLogger manager;//sls日志采集管理器
    public String strValueMobile;
    public TextView titleText;  //返回标题，为了控制是否可用点击
    public int mapShowType;  //地图显示类型
    public TileOverlay mapOverlay;  //星图图层
    public AMap aMap;
    public MMKV mmkv;
    public TileOverlay satelliteOverlay;  //卫星图层
    public LinearLayout locationPermission;
    public TextView areaText;
    public LinearLayout bottomContent;
    public TextView targetText;
    public YieldAdapter adapter;
    public LinearLayout yieldLayout;
    public Context context=this;
    public List<LatLng> plotVertices=new ArrayList<>();  //打下的点
    public List<Polygon> plots=new ArrayList<>();
    public List<Polyline> polylines=new ArrayList<>();
    public List<Marker> addMarkers =new ArrayList<>();
    public List<Marker> pointMarkers=new ArrayList<>();
    public double total=0.0;
    public double allArea=0.0;
    public String aaddress ="";//地图显示地址
    public String farmGroup="0";  //地块组 ,默认0
    public Activity activity=this;
    public String strCrop="";
    public String strPlantYear="";
    public List<LatLng> areaPoints=new ArrayList<>();
    public List<LatLng> markPositions=new ArrayList<>();
    public List<LatLng> vertexPoints=new ArrayList<>();
    public List<LatLng> vertexUpperPoints=new ArrayList<>();
    public List<Marker> areaMarkers=new ArrayList<>();
    public int plotNum=0;
    public int plotNum2=0;
    public List<Text> areaTexts=new ArrayList<>();
    public String colorStr="";
    public String adPositionName="";
    public String plotFillColor="#ffffff";
    public String plotFillAlpha="85";
    public String strImageUrl;
    public boolean isShowCenterPoint;
    public AMap.OnMapTouchListener touchListener;
    public AMap.OnCameraChangeListener changListener;
    public AMap.OnMapScreenShotListener shotListener;
    public List<Text> texts;
    public List<LatLng> drawnPoints;

    /*
       广告跳转
     */
    public void adJump(ApiGetAdPay.DataBean dataBean, String adImage,String class_name) {
        String strImage = dataBean.getValue();
        String strImageKey = dataBean.getId();
        Log.e("add,jump,type", dataBean.getType() + "");
        // Only types 1, 2, 4, 5, 6 and 12 act. Type 3 and any other value do nothing.
        if (dataBean.getType() == 1) {
            // A web ad with no target value opens nothing.
            if (dataBean.getValue()!=null && !dataBean.getValue().equals(""))
            {
                //  进入web浏览界面
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", strImageKey);
                intent.putExtra("value",adImage);
                intent.putExtra("value_image",strImage);
                intent.putExtra("intent_class",class_name);
                startActivity(intent);
            }
        } else if (dataBean.getType() == 2) {
            //  进入广告详情界面
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", strImageKey);
            intent.putExtra("value",adImage);
            intent.putExtra("value_image",strImage);
            intent.putExtra("intent_class",class_name);
            startActivity(intent);
        } else if (dataBean.getType() == 3) {
            //  类型3不做处理
        } else if (dataBean.getType() == 4) {
            //  跳转到value指定的类
            try {
                // The payment is reported before the class name is resolved, so it is recorded
                // even when the class is not found.
                AdPayReporter.reportAdPayment(activity, adPositionName,"15", strImageKey);
                // The ad value must be a fully qualified activity class name. An unknown name only
                // prints a stack trace.
                Intent intent = new Intent(context, Class.forName(dataBean.getValue()));
                intent.putExtra("intent","MAP_CLICK");
                intent.putExtra("from","PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (dataBean.getType() == 5) {
            //  进入广告详情界面
            Intent intent = new Intent(context, AdDetailActivity.class);
            // Same as type 2, but with value_bool set to false.
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", strImageKey);
            intent.putExtra("value",adImage);
            intent.putExtra("value_image",strImage);
            intent.putExtra("intent_class",class_name);
            startActivity(intent);
        } else if (dataBean.getType() == 6) {
            // A value of "0" skips the report. The value must be non-null for this type.
            if (!strImage.equals("0")) {
                new YoumeiReporter(context).reportYoumeiClick(strImage,6);
            }
        } else if (dataBean.getType()==12) {
            // The click is logged before the mini program is started with the ad value.
            trackXcxEvent("XCX_ACCURATE_IMAGE_CLICK");
            startMiniPro(dataBean.getValue());
        }
    }
    public final void uploadFarm(File tmpFile, MultipartBody.Part part0, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, FarmApi farmApi) {
        // The parts go to setServiceFarm in the order part1 to part5, then part0, then part6 to
        // part17. The parameter order of that call, not the numbering here, decides which form
        // field each part fills, so keep the two in step.
        farmApi.setServiceFarm(part1,part2,part3,part4,part5,part0,part6,part7,part8,part9,part10,part11,part12,part13,part14,part15,part16,part17).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                ApiServiceSaveFarm apiServiceSaveFarm = response.body();
                // Only a non-null body with code 1 counts as success. Any other code does nothing:
                // no toast, no local save, and the activity stays open.
                if (apiServiceSaveFarm != null && apiServiceSaveFarm.code == 1) {
                    Toast.makeText(AccuratePlotActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(apiServiceSaveFarm.data.area_num);
                    dataBean.setPerimeter(apiServiceSaveFarm.data.perimeter);
                    dataBean.setAddress(apiServiceSaveFarm.data.address);
                    dataBean.setName(apiServiceSaveFarm.data.name);
                    dataBean.setImage(apiServiceSaveFarm.data.image);
                    dataBean.setId(apiServiceSaveFarm.data.id);
                    dataBean.setDate(apiServiceSaveFarm.data.date);

                    // The posted message is the literal prefix "update_add_plot" followed directly
                    // by the plot JSON, with no separator, so receivers must strip exactly that
                    // prefix before parsing.
                    c_2.c().i("update_add_plot"+AccuratePlotActivity.getGson(AccuratePlotActivity.this).toJson(dataBean));
                    AccuratePlotActivity.this.finish();

                }

            }

            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                //上传失败保存本地
                AccuratePlotActivity.save(AccuratePlotActivity.this,tmpFile);

            }
        });


    }
    /*
    结束打点，延迟后截屏
  */
    public void getMapScreenShot(){
    /*
       1.判断画图点是否少于2个点就
     */
        if (plotVertices.size() < 2) {
            Toast.makeText(this, "至少需要打两个点", Toast.LENGTH_SHORT).show();
            return;
        }
        //关闭方式菜单功能
        titleText.setEnabled(false);
        // mode must be non-null here. Mode "3" starts the plot with empty remarks and name, group
        // "0", and label and mobile copied from plotLabel and plotMobile.
        if (mode.equals("3")){
            redLine();
            strRemarks="";
            farmName="";
            farmGroup="0";
            strValueLabel=plotLabel;
            strValueMobile=plotMobile;
            centerLayout.setVisibility(View.VISIBLE);
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        // The 2-second wait lets the red line and centre layout render before the
                        // capture. The bitmap arrives later through shotListener, not here.
                        Thread.sleep(2000);
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).getMapScreenShot(AccuratePlotActivity.this.shotListener);//设置截屏的监听事件回调。
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }else {
            redLine();
            // A blank group falls back to the default group "0".
            if (farmGroup.trim().equals("")){
                farmGroup="0";
            }
            centerLayout.setVisibility(View.VISIBLE);
            //获取子线程延迟线程
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).getMapScreenShot(AccuratePlotActivity.this.shotListener);//设置截屏的监听事件回调。
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }
    //保存打的点信息
    public final void saveFarm(File file) {
        String path=file.getPath();
        String area=String.valueOf(allArea);
        // Vertices are stored as a Gson JSON array of LatLng objects, and area and perimeter as
        // String.valueOf of the doubles, e.g. 12.5 becomes "12.5".
        String vertices=new Gson().toJson(plotVertices);
        String areaPerimeter=String.valueOf(total);
        String address = aaddress;
        String name=farmName;
        String groupId=farmGroup;
        String strRemarks=this.strRemarks;
        String strValueLabel=this.strValueLabel;
        String strValueMobile=this.strValueMobile;
        String strCrop=this.strCrop;
        String strPlantYear=this.strPlantYear;
        String farmColorByAlpha=this.colorStr;
        String fillAlpha=plotFillAlpha;
        FarmDbHelper farmDbHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        // 通过getReadableDatabase()方法获取SQLiteDatabase对象
        SQLiteDatabase sqLiteDatabase = farmDbHelper.getReadableDatabase();
        // The first column gets null and the fifteen values follow in table column order.
        // Reordering the array silently shifts data into the wrong columns.
        sqLiteDatabase.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,new String[]{path,strImageUrl,area,vertices,areaPerimeter,address,name,groupId,strRemarks,strValueLabel,strValueMobile,strCrop,strPlantYear,farmColorByAlpha,fillAlpha});
        // Navigation touches views, so it is posted to the UI thread in case the save runs on a
        // worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccuratePlotActivity.this.handleBackNavigation();

            }
        });

    }

    public void setMapData(String address, String farmName, String farmType){
        // The address is kept for saveFarm, which stores aaddress with the plot.
        aaddress =address;
        setFarmName(farmName, farmType);
    }

    /*
        多于两个点时显示底部面板并刷新产量列表
     */
    public void refreshBottomPanel() {
        // The panel shows only from three points up, the least that encloses an area. The yield
        // list is refreshed with the shown area text only while it is visible.
        if (plotVertices.size() > 2) {
            this.bottomContent.setVisibility(View.VISIBLE);
            if (adapter != null && yieldLayout.getVisibility() == View.VISIBLE) {
                adapter.setArea(areaText.getText().toString().trim());
                adapter.notifyDataSetChanged();
            }
        } else {
            this.bottomContent.setVisibility(View.GONE);
        }
    }

    public final void showNetworkErrorDialog(File imageFile) {
        DialogHelper mDialogHelper = new DialogHelper(context);
        View view = mDialogHelper.showDialog(
                2131493298,
                2131886873, Gravity.CENTER,
                2131820881, false);
        TextView title= (TextView) view.findViewById(R.id.tv_title);
        String message="网络不好，地块列表更新会不及时，请在有网络的情况下查看。";
        title.setText(message);
        title.setGravity(Gravity.LEFT);
        TextView btn_cancel= (TextView) view.findViewById(R.id.btn_cancel);
        // Both the cancel and confirm buttons are hidden, so the neutral button, which exports
        // imageFile, is the only way out.
        btn_cancel.setVisibility(View.GONE);
        View btn_sure = view.findViewById(R.id.btn_sure);
        btn_sure.setVisibility(View.GONE);
        TextView btn_neutral=view.findViewById(R.id.btn_neutral);
        btn_neutral.setOnClickListener(new ExportClickListener(this,imageFile,mDialogHelper));
    }

    public void trackUserEvent(String eventName, String pageUrl) {
        String user_id = mmkv.decodeString("user_id", "0");
        // The logger is created on first use. An init failure is only printed, and the logger is
        // still used to send.
        if (manager == null) {
            manager = new SlsLogger();
            try {
                manager.init(context);
            } catch (LogProducerException e1) {
                e1.printStackTrace();
            }
        }
        // Missing keys fall back to "0" for ids and "normal" for the channel.
        String channel = mmkv.decodeString("channel_name", "normal");
        String registrationId = mmkv.decodeString("registrationId_not", "0");

        manager.sendLog(registrationId, user_id, eventName, pageUrl, channel);
    }
    public void trackXcxEvent(String s){
        if (manager == null) {
            manager = new SlsLogger();
            try {
                manager.init(context);
            } catch (LogProducerException e1) {
                e1.printStackTrace();
            }
        }
        String user_id = mmkv.decodeString("user_id", "0");
        String channel = mmkv.decodeString("channel_name", "normal");
        String registrationId = mmkv.decodeString("registrationId_not", "0");
        // Every mini program event goes out under the fixed name XIAOCHENGXU_EVENT, with the
        // specific event passed in the page field.
        manager.sendLog(registrationId, user_id, "XIAOCHENGXU_EVENT", s, channel);
    }
    public final void rebuildListPoint() {
        int pointNum = pointMarkers.size();
        areaPoints.clear();
        vertexPoints.clear();
        markPositions.clear();
        vertexUpperPoints.clear();
        // pointNum and areaNum are read before their loops, so markers added by addPointMarker
        // during a loop are not revisited.
        for (int i = 0; i < pointNum; i++) {
            Marker marker = pointMarkers.get(i);
            LatLng position = marker.getPosition();
            // Vertex markers are re-added first with their index i, and midpoint markers after
            // them with index -1. This runs after the four position lists were emptied, so they
            // are rebuilt from the markers.
            addPointMarker(position,2,i,1);
        }
        int areaNum = areaMarkers.size();
        for (int i = 0; i < areaNum; i++) {
            Marker marker = areaMarkers.get(i);
            LatLng position = marker.getPosition();
            addPointMarker(position,1,-1,1);
        }
    }
    /*
    清除按钮按钮禁用
     */
    public final void setNoClickClear() {
        clearText.setClickable(false);
        clearText.setBackgroundResource(2131231114);
        clearText.setTextColor(Color.parseColor("#9A9A9A"));
    }
    /*
    两点连线的中点
     */
    public final double[] initAreaPointMarker( LatLng pointLatLng, LatLng upperPointLatLng) {
        // Takes the smaller coordinate plus half the gap on each axis, which equals the average.
        // For example, latitudes 30.0 and 30.2 give 30.1. The result is {latitude, longitude}.
        double midPointz = Math.abs(pointLatLng.latitude - upperPointLatLng.latitude) / 2;
        double midPointd = Math.abs(pointLatLng.longitude - upperPointLatLng.longitude) / 2;
        double[] doubles=new double[2];
        if (pointLatLng.latitude>upperPointLatLng.latitude){
            doubles[0]=upperPointLatLng.latitude+midPointz;
        }else {
            doubles[0]=pointLatLng.latitude+midPointz;
        }
        if (pointLatLng.longitude>upperPointLatLng.longitude){
            doubles[1]=upperPointLatLng.longitude+midPointd;
        }else {
            doubles[1]=pointLatLng.longitude+midPointd;
        }
        return doubles;
    }
    /*
    清除按钮按钮可点击
     */
    public final void SetClickClear() {
        clearText.setClickable(true);
        clearText.setBackgroundResource(2131231219);
        clearText.setTextColor(getResources().getColor(2131099722,  null));
    }
    /*
        //切换地图图层
     */
    public final void changeMapLayerMode() {
        // clear() removes every overlay, including the centre marker, so the marker flag is reset
        // before redrawing it.
        aMap.clear();
        isShowCenterPoint=false;
        showMarkerCenter(centerPoint);
        int plotIsShow=mmkv.decodeInt("plot_is_show",0);
        String search_lat=mmkv.decodeString("search_lat","");
        String search_lng=mmkv.decodeString("search_lng","");
        // A plot_is_show of 0 hands loading to checkAutoPlants. Any other value locates and then
        // uses the stored search position or the delayed fallback.
        if (plotIsShow==0){
            checkAutoPlants();
        }else {
            startLocation(false);
            if (!TextUtils.isEmpty(search_lat)&&!TextUtils.isEmpty(search_lng)){
                //搜索完地块后的地图加载
                LatLng searchPoint=new LatLng( Float.parseFloat(search_lat), Float.parseFloat(search_lng));
                // Type 3 shows the star-map tiles and hides the satellite tiles. Both overlays are
                // created once and then only toggled.
                if (mapShowType==3){
                    if (satelliteOverlay!=null)satelliteOverlay.setVisible(false);
                    if (mapOverlay==null){
                        String appId = mmkv.decodeString("xingtu_app_id", "");
                        // A stored xingtu_app_id means a token is refreshed. Without one, a token
                        // is fetched first.
                        if (!TextUtils.isEmpty(appId)) {
                            refreshXingtuToken();
                        } else {
                            fetchXingtuToken(adPositionName);
                        }
                        mapOverlay= TileOverlayHelper.createXingtuTileOverlay(context,aMap);
                        mapOverlay.setVisible(true);
                    }else {
                        mapOverlay.setVisible(true);
                    }
                }else {
                    if (mapOverlay!=null)mapOverlay.setVisible(false);
                    if (satelliteOverlay==null){
                        satelliteOverlay=TileOverlayHelper.createTileOverlay(context,aMap,searchPoint.latitude,searchPoint.longitude);
                    }
                    // Type 1 shows the satellite tiles and type 2 hides them. Any other value
                    // leaves their visibility as it was.
                    if (mapShowType==1){
                        satelliteOverlay.setVisible(true);
                    }else if (mapShowType==2){
                        satelliteOverlay.setVisible(false);
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchPoint, 16f));
            }else {
                // The 500 ms delay gives startLocation a chance to set the centre before it is
                // read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no centre yet, the last stored position is used, and the string
                        // defaults apply when none was ever stored.
                        if (AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this) == null) {
                            String currentLat = AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).decodeString("current_lat", "39.918058");
                            String currentLng = AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).decodeString("current_lng", "116.397026");
                            double lat = Double.parseDouble(currentLat);
                            double lon = Double.parseDouble(currentLng);
                            LatLng latLng = new LatLng(lat, lon);
                            AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, latLng);
                        }
                        // In this branch the layer choice follows getMode, with values 3, 1 and 2,
                        // rather than mapShowType.
                        if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 3) {
                            //显示星图
                            if (AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this) != null) {
                                AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this).setVisible(false);
                            }
                            if (AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this) == null) {
                                String appId = AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).decodeString("xingtu_app_id", "");
                                if (!TextUtils.isEmpty(appId)) {
                                    AccuratePlotActivity.updateTrack(AccuratePlotActivity.this);
                                } else {
                                    AccuratePlotActivity.showMessage(AccuratePlotActivity.this, AccuratePlotActivity.getFarmName(AccuratePlotActivity.this));
                                }
                                AccuratePlotActivity.setMapOverlay(AccuratePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(AccuratePlotActivity.getContext(AccuratePlotActivity.this), AccuratePlotActivity.getAMap(AccuratePlotActivity.this)));
                                AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this).setVisible(true);
                            } else {
                                AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this).setVisible(true);
                            }

                        } else {
                            //切换为卫图
                            if (AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this) != null) {
                                AccuratePlotActivity.getMapOverlay(AccuratePlotActivity.this).setVisible(false);
                            }
                            if (AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this) == null) {
                                AccuratePlotActivity.setSatelliteOverlay(AccuratePlotActivity.this, TileOverlayHelper.createTileOverlay(AccuratePlotActivity.getContext(AccuratePlotActivity.this), AccuratePlotActivity.getAMap(AccuratePlotActivity.this), AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).latitude, AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).longitude));
                            }
                            if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 1) {
                                AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this).setVisible(true); // 显示当前图层
                            } else if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 2) {
                                AccuratePlotActivity.getSatelliteOverlay(AccuratePlotActivity.this).setVisible(false);
                            }
                        }
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this), 16f));


                    }
                },500);
            }
        }
    }
    /*
     隐藏文本和覆盖标注
     */
    public void setOverlayVisible(boolean isVisible) {
        // texts must be non-null before this runs. Only plots, texts, polylines and addMarkers are
        // toggled, and point and area markers keep their visibility.
        for (int i = 0; i < plots.size(); i++) {
            Polygon polygon = plots.get(i);
            polygon.setVisible(isVisible);
        }
        for (int i = 0; i < texts.size(); i++) {
            Text text = texts.get(i);
            text.setVisible(isVisible);
        }
        for (int i = 0; i < polylines.size(); i++) {
            Polyline polyline = polylines.get(i);
            polyline.setVisible(isVisible);
        }
        for (int i = 0; i < addMarkers.size(); i++) {
            Marker marker = addMarkers.get(i);
            marker.setVisible(isVisible);
        }
    }


    /*
        检查所需权限
     */
    public final void checkPermission() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If GPS is off, the location settings screen is opened with request code 200, and the
        // permission check does not run.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            int i = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (i != PackageManager.PERMISSION_GRANTED) {
                checkDeniedDate();
            } else {
                // Once permission is granted, the hint panel is hidden and the stored denial state
                // is reset, with deniedDate set to empty and hasAlways to -1.
                if (locationPermission.getVisibility() == View.VISIBLE) {
                    locationPermission.setVisibility(View.GONE);
                    mmkv.encode("deniedDate", "");
                    mmkv.encode("hasAlways", -1);
                }
            }
        } else {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }
    /*
    需要加载重新申请权限
     */
    public final void loadingStart() {
        // Loading asks for permissions again through recheckPermission.
        recheckPermission();
    }
}
