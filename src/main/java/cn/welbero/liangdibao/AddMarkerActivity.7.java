package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import k.b.a.c_2;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddMarkerActivity extends AppCompatActivity{
    public TileOverlay plotTileOverlay;    // 约束区域图层
    public TileOverlay defaultTileOverlay;    // 默认显示区域图层

    public TextView acreValueView;

    public Context context=this;
    public MapView mapView;
    public AMap aMap;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers=new ArrayList<>();
    public Polyline polyline;
    public int strokeWidth=6;
    public double centerLat=0;
    public LatLng centerLatLng;
    public double area=0;
    public Marker centerMarker2;
    public String areaName="";
    public String areaInput="0";
    public String blockName;
    public String blockArea;
    public String cropName;
    public String currentArea;
    public LinearLayout bottomLayout;
    public LinearLayout topPanel;
    public Activity activity=this;
    public FarmMapController clusterManager;
    public String crop="";
    public String ownerMobile="";
    public YieldAdapter yieldAdapter;
    public List<ClusterItem> clusterItems;
    public MMKV kvStore;
    public int mapMode;

    // 触摸判定范围：较大范围的左上角 / 右下角
    public List<LatLng> topLeftPoints = new ArrayList<>();
    public List<LatLng> bottomRightPoints = new ArrayList<>();
    // 触摸判定范围：较小范围的左上角 / 右下角
    public List<LatLng> smallTopLeftPoints = new ArrayList<>();
    public List<LatLng> smallBottomRightPoints = new ArrayList<>();

    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> polygonGroups;
    public List<LatLng> bottomRightBounds;
    public List<LatLng> areaPoints;

    public AMap.OnMapTouchListener mapTouchListener;

    public int clusterRadius;
    public String searchKeyword="";
    public ConstraintLayout bottomBar;
    public DialogHelper dialog;
    public String apiToken="";
    public String defaultZoom="85";

    public Map<Integer, Drawable> drawableCache;
    public String farmCode;
    public String selectedFarmId;

    public final void moveCameraToArea() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < areaPoints.size(); i++) {
            builder.include(areaPoints.get(i));
        }
        LatLngBounds bounds = builder.build();
        // The camera targets the north-east corner of the bounds at a fixed zoom of 17. It does
        // not fit the whole area.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
    }

    public final void redrawPolyline() {
        // 更新覆盖图层
        updateTileOverlay(areaPoints.get(areaPoints.size()-1).latitude,areaPoints.get(areaPoints.size()-1).longitude);

        // The old line is removed first, so at most one area polyline is on the map at a time.
        if (polyline != null) polyline.remove();

        polyline = aMap.addPolyline(new PolylineOptions()
                .addAll(areaPoints)
                .width(30)
                .setDottedLine(false)
                .color(Color.argb(255, 36, 193, 49))
                .zIndex(30));
    }

    public final void submitFarm(File f, MultipartBody.Part fileimage, MultipartBody.Part part1,
                            MultipartBody.Part part2, MultipartBody.Part part3,
                            MultipartBody.Part part4, MultipartBody.Part part5,
                            MultipartBody.Part part6, MultipartBody.Part part7,
                            MultipartBody.Part part8, MultipartBody.Part part9,
                            MultipartBody.Part part10, MultipartBody.Part part11,
                            MultipartBody.Part part12, MultipartBody.Part part13,
                            MultipartBody.Part part14, MultipartBody.Part part15,
                            MultipartBody.Part part16, MultipartBody.Part part17,
                            MultipartBody.Part part18, FarmApi farm){
        // The arguments are positional. fileimage sits between part5 and part6 to match the
        // saveFarmV2 parameter order, so any reordering sends fields to the wrong slots.
        Call<ApiSaveFarm> call = farm.saveFarmV2(part1, part2, part3, part4, part5, fileimage, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17, part18);
        call.enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                if(response.body() != null && response.body().getCode()==1){
                    String area_id = response.body().getData().getId();

                    Intent intent2 = getIntent();
                    String LIST_JUMP = "" + intent2.getStringExtra("intent_class");
                    String mainAddress=getKvStore(AddMarkerActivity.this).decodeString("competition_main_address_substring","");
                    if(mainAddress.equals("1")){
                        String huNanPlots_Data=getKvStore(AddMarkerActivity.this).decodeString("hunan_addplot_record","");
                        List<HuNanJingSai> huNanJingSaiList=new ArrayList<>();
                        Gson gson=new Gson();
                        // An empty stored string starts a fresh list. Otherwise the new record is
                        // appended to the saved JSON array, and the whole array is written back.
                        if(!huNanPlots_Data.equals("")){
                            Type type = new TypeToken<List<HuNanJingSai>>() {}.getType();
                            huNanJingSaiList=gson.fromJson(huNanPlots_Data,type);
                        }
                        HuNanJingSai  h=new HuNanJingSai(String.valueOf(getTotalLength(AddMarkerActivity.this)),String.valueOf(getCropType(AddMarkerActivity.this)),"");
                        huNanJingSaiList.add(h);
                        String jsonString=gson.toJson(huNanJingSaiList);
                        getKvStore(AddMarkerActivity.this).encode("hunan_addplot_record",jsonString);
                    }
                    getBottomSheet(AddMarkerActivity.this).setVisibility(View.GONE);

                    // This branch runs before the "jump" check and returns early. When the region
                    // code is "3", the jump and zoom-level handling below never run.
                    if(getRegionCode(AddMarkerActivity.this).equals("3")){

                        Intent intent=new Intent();
                        intent.putExtra("area", getPerimeterView(AddMarkerActivity.this).getText().toString().trim());
                        intent.putExtra("area_id",area_id);
                        intent.putExtra("mode", getRegionCode(AddMarkerActivity.this));
                        intent.putExtra("owner_name",getUnitName(AddMarkerActivity.this));
                        intent.putExtra("owner_mobile", getRegionName(AddMarkerActivity.this));
                        setResult(getPrecision(AddMarkerActivity.this),intent);
                        finish();
                        return;
                    }

                    if (intent2.getStringExtra("jump")!= null){

                        if (intent2.getStringExtra("jump").equals("3")){
                            Intent intent4 = AddMarkerActivity.this.getIntent();
                            // Result code 13 carries back the incoming intent unchanged, not the
                            // new area id.
                            AddMarkerActivity.this.setResult(13, intent4);
                            finish();
                            return;
                        }
                    }

                    // For zoom levels other than 1 or 2, success only hides the bottom sheet and
                    // the activity stays open. A body that is null or has a code other than 1 also
                    // does nothing visible.
                    if (getZoomLevel(AddMarkerActivity.this) == 1){
                        showSuccessDialog(response.body().getData().getId());

                    }else if (getZoomLevel(AddMarkerActivity.this) == 2){
                        Intent intent0 = new Intent(getActivityContext(AddMarkerActivity.this), ParcelsEditingActivity.class);
                        intent0.putExtra("id",response.body().getData().getId());
                        intent0.putExtra("name","AddPlotNewActivity");
                        startActivity(intent0);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                handleImageFile(AddMarkerActivity.this ,f);
            }
        });

    }

    public final void submitServiceFarm(File f, MultipartBody.Part fileimage, MultipartBody.Part part1,
                                   MultipartBody.Part part2, MultipartBody.Part part3,
                                   MultipartBody.Part part4, MultipartBody.Part part5,
                                   MultipartBody.Part part6, MultipartBody.Part part7,
                                   MultipartBody.Part part8, MultipartBody.Part part9,
                                   MultipartBody.Part part10, MultipartBody.Part part11,
                                   MultipartBody.Part part12, MultipartBody.Part part13,
                                   MultipartBody.Part part14, MultipartBody.Part part15,
                                   MultipartBody.Part part16, MultipartBody.Part part17,
                                   FarmApi farm){
        // This call takes 17 parts, one fewer than saveFarmV2. fileimage again sits between part5
        // and part6.
        Call<ApiServiceSaveFarm> call = farm.setServiceFarm(part1, part2, part3, part4, part5, fileimage, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16, part17);
        call.enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {

                if(response.body() != null && response.body().code==1){
                    Toast.makeText(AddMarkerActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean=new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    // The message is the "update_add_plot" prefix directly followed by the farm
                    // JSON, with no separator. A receiver must strip the prefix before parsing.
                    c_2.c().i("update_add_plot"+getGson(AddMarkerActivity.this).toJson(dataBean));
                    AddMarkerActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                handleImageFile(AddMarkerActivity.this,f);
            }
        });

    }

    public final void updateTileOverlay(double lat,double lng) {


        Log.e("tile,add,11","start");
        // 根据mapMode控制图层显示（显隐，不重新加载）
        // mode=3: 只显示约束区域图层(plotTileOverlay)，默认图层(defaultTileOverlay)关闭
        // mode=1: 显示默认图层(defaultTileOverlay)，约束区域图层(plotTileOverlay)关闭
        // mode=2: 都关闭
        if (mapMode == 3) {
            // 约束区域图层显示
            if (defaultTileOverlay != null) {
                defaultTileOverlay.setVisible(false);
            }
            if(plotTileOverlay!=null){
                plotTileOverlay.setVisible(true);
            }

        } else {
            // 其他模式，约束区域图层关闭
            if (plotTileOverlay != null) {
                plotTileOverlay.setVisible(false);
            }
            if (defaultTileOverlay != null) {
                if(mapMode==1){
                    defaultTileOverlay.setVisible(true);
                }else if(mapMode==2){
                    defaultTileOverlay.setVisible(false);

                }

            }

        }
    }

    public final void saveFarmToDb(File f) {
        String name = f.getPath();
        String midArea = String.valueOf(area);
        String points_jsonStr=new Gson().toJson(points);
        String centerLat_str=String.valueOf(centerLat);
        String areaName_String=areaName;
        String bottomTextBlockArea_Str=blockArea;
        String areaInput_String=areaInput;
        String blockName_String=blockName;
        String cropName_String=cropName;
        String currentArea_String=currentArea;
        String crop_String=crop;
        String ownerMobile_String=ownerMobile;
        String searchKeyword_String = searchKeyword;
        String zoom_String = defaultZoom;
        FarmDbHelper farmDbHelper = new FarmDbHelper(context,"DataAutoFarm.db3",null,1);
        SQLiteDatabase db = farmDbHelper.getReadableDatabase();
        // The values must follow the farm table's column order. The leading null fills the first
        // column, and the 15 placeholders take the rest in this exact sequence. The points are
        // stored as a Gson JSON array of LatLng.
        db.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",new String[]{name, farmCode, midArea, points_jsonStr, centerLat_str, areaName_String, bottomTextBlockArea_Str,areaInput_String,blockName_String,cropName_String,currentArea_String,crop_String,ownerMobile_String,searchKeyword_String,zoom_String});
        // goHome is posted to the UI thread, so saveFarmToDb may be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                goHome();
            }
        });
    }

    public void showSuccessDialog(String farmId) {
        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(2131493269, 2131886873, 17, 2131820881, false);
        ImageView adView = (ImageView) dialogView.findViewById(2131297644);
        adView.setVisibility(View.GONE);
        TextView laterView = (TextView) dialogView.findViewById(2131297643);
        laterView.setText("以后再说");
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(AddMarkerActivity.this).dismissDialog();
                Intent intent = new Intent(getActivityContext(AddMarkerActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                AddMarkerActivity.this.overridePendingTransition(0, 0);
                AddMarkerActivity.this.startActivity(intent);
                AddMarkerActivity.this.finish();
            }
        });
        TextView editView = (TextView) dialogView.findViewById(2131297646);
        editView.setText("编辑信息");
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(AddMarkerActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", farmId);
                intent.putExtra("name", "AddPlotNewActivity");
                AddMarkerActivity.this.startActivity(intent);
                AddMarkerActivity.this.finish();
                getDialog(AddMarkerActivity.this).dismissDialog();
            }
        });
        TextView accountView = (TextView) dialogView.findViewById(2131297645);
        accountView.setText("记账保存");
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(AddMarkerActivity.this), DealListMenuActivity.class);
                // 平方米换算为亩
                float mu = (float) (getTotalLength(AddMarkerActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(AddMarkerActivity.this).format(mu));
                intent.putExtra("area_id", farmId);
                // Mode "3" is sent together with the "DK" class and the new farm id as area_id.
                intent.putExtra("mode", "3");
                AddMarkerActivity.this.startActivity(intent);
                AddMarkerActivity.this.finish();
                getDialog(AddMarkerActivity.this).dismissDialog();
            }
        });
        String adPayJson = kvStore.decodeString("getAdPay", "");
        if (!adPayJson.equals("")) {
            List<ApiGetAdPay.DataBean> adList = new Gson().fromJson(adPayJson, new TypeToken<List<ApiGetAdPay.DataBean>>() {}.getType());
            for (int i = 0; i < adList.size(); i++) {
                String province = kvStore.decodeString("core_province", "中国");
                ApiGetAdPay.DataBean ad = adList.get(i);
                // 只取本省（或全国）且位置为 3 的第一条广告
                if (!ad.getRegion().contains(province) && !province.contains("中国")
                        || !ad.getPosition().equals("3")) {
                    continue;
                }
                String adId = ad.getId();
                // The ad is reported as soon as it matches, before the no-ad status is read. So it
                // is still reported when the status then hides it.
                AdPayReporter.report(activity, apiToken, "3", adId);
                String adValue = ad.getValue();
                String noAdStatus = kvStore.decodeString("getNoAd_status", "");
                // The ad is shown only when the status is "1" or empty. Any other stored value
                // hides the ad view and ends the method.
                if (!noAdStatus.equals("1") && !noAdStatus.equals("")) {
                    adView.setVisibility(View.GONE);
                    return;
                }
                adView.setVisibility(View.VISIBLE);
                ((ImageLoaderUtil) null).loadImage(context, adView,
                        "http://images.measure.example" + ad.getImage(), true, "/take_photo/", null);
                int adIndex = i;
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAdDetail(adList, adIndex, adId, adValue, getDialog(AddMarkerActivity.this));
                    }
                });
                return;
            }
            // If stored ad data exists but no entry matches, the method ends here. The ad view
            // stays GONE and showNoAdDialog is never reached. That dialog only opens when no ad
            // data is stored at all.
            return;
        }
        showNoAdDialog(farmId);
    }

    public void saveWithName(String name, String first, String second) {
        areaName = name;
        savePlot(first, second);
    }

    /**
     * 以屏幕坐标为中心计算点位的触摸范围（左上角、右下角），type 为 1 时使用较小范围
     */
    public final void updateTouchBounds(LatLng latLng, int type, int index, int insert) {
        // The box is built in screen pixels around the point, then mapped back to LatLng. It
        // therefore matches the camera zoom at the moment of the call and goes stale after the
        // zoom changes.
        Point point = aMap.getProjection().toScreenLocation(latLng);
        int halfSize;
        // Type 1 uses an 18dp half-size, giving a 36dp square. Other types use 23dp, giving a 46dp
        // square.
        if (type == 1) {
            halfSize = MeasureUtils.dp2px(18, context);
        } else {
            halfSize = MeasureUtils.dp2px(23, context);
        }
        int x = point.x;
        int y = point.y;
        // Screen y grows downward, so the top-left corner is at (x - halfSize, y - halfSize).
        LatLng topLeft = aMap.getProjection().fromScreenLocation(new Point(x - halfSize, y - halfSize));
        LatLng bottomRight = aMap.getProjection().fromScreenLocation(new Point(x + halfSize, y + halfSize));
        if (type == 1) {
            // An index of -1 appends. insert == 1 inserts at index and shifts later entries.
            // Otherwise the entry at index is replaced, which needs an existing index. Each
            // top-left list and its bottom-right list always change together, so they stay aligned
            // by index.
            if (index == -1) {
                smallTopLeftPoints.add(topLeft);
                smallBottomRightPoints.add(bottomRight);
            } else if (insert == 1) {
                smallTopLeftPoints.add(index, topLeft);
                smallBottomRightPoints.add(index, bottomRight);
            } else {
                smallTopLeftPoints.set(index, topLeft);
                smallBottomRightPoints.set(index, bottomRight);
            }
        } else if (index == -1) {
            topLeftPoints.add(topLeft);
            bottomRightPoints.add(bottomRight);
        } else if (insert == 1) {
            topLeftPoints.add(index, topLeft);
            bottomRightPoints.add(index, bottomRight);
        } else {
            topLeftPoints.set(index, topLeft);
            bottomRightPoints.set(index, bottomRight);
        }
    }

    public void refreshBottomPanel() {
        // The panel needs more than two points, i.e. at least a triangle, before it can appear.
        if (points.size() > 2) {
            // When a farm is selected, the panel is only hidden, and only if a "list_jump" extra
            // exists. Otherwise its visibility is left unchanged.
            if (!TextUtils.isEmpty(selectedFarmId)) {
                if (getIntent().getStringExtra("list_jump") != null) {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // The adapter gets the current acreage text only while the top panel is visible.
            if (yieldAdapter != null && topPanel.getVisibility() == View.VISIBLE) {
                yieldAdapter.setAcreage(acreValueView.getText().toString().trim());
                yieldAdapter.notifyDataSetChanged();
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

}
