package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Text;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for drawing a plot on the map. showSaveDialog offers four choices after a plot is saved:
 * leave, edit its details, draw another, or record it in the ledger.
 */
public class AddPlotNewActivity extends AppCompatActivity {

    public Context context = this;
    public static String baseUrl = "https://service.example";
    public MMKV kvStore;
    public AMap aMap;
    public MapView mapView;
    public TextView areaTextView;
    public TextView perimeterText;
    public TextView infoText;
    public ImageView backImage;
    public DialogHelper dialog;
    public DialogHelper confirmDialog;
    public int pointCount;
    public Point secondPoint;
    public CountDownTimer countDownTimer;
    public Marker currentMarker;
    public boolean firstZoomIn;
    public DecimalFormat squareMeterFormat;
    public List<Marker> markers = new ArrayList<>();
    public int polygonStrokeWidth = 6;
    public boolean isDrawing;
    public boolean areaEmpty = true;
    public int dragOffsetX;
    public Activity activity = this;
    public long lastClickTime;
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> edgeHitMin = new ArrayList<>();
    public List<LatLng> edgeHitMax = new ArrayList<>();
    public List<Marker> midMarkers = new ArrayList<>();
    public int tempCount = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String defaultColor;
    public String apiKey = "";
    public String fillColor = "#185A1A";
    public int colorIndex;
    public String cropName = "";
    public boolean firstZoomOut;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> textMarkers;
    public List<LatLng> linePoints;

    /**
     * 显示保存确认对话框，允许用户继续画地、编辑信息或结算保存。
     *
     * @param plotCode 地块编码
     */
    public void showSaveDialog(String plotCode) {
        confirmDialog = new DialogHelper(context);
        final View mView = confirmDialog.showMessageDialog(2131493269, 2131886873, Gravity.CENTER, 2131820881, false);
        //        设置广告的显示
        ImageView layout_ad = mView.findViewById(R.id.iv_ad);
        // The ad image starts hidden. It is shown only when a cached ad with position "3" matches
        // the region and the no-ad status allows it.
        layout_ad.setVisibility(View.GONE);
        TextView reAddPlot = mView.findViewById(R.id.cancel);
        reAddPlot.setText("以后再说");
        reAddPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
                Intent i = new Intent(getHostContext(AddPlotNewActivity.this), MyFarmActivity.class);
                i.putExtra("shenfenpanduan", true);
                overridePendingTransition(0, 0);
                startActivity(i);
                finish();
            }
        });

        TextView reEditPlot = mView.findViewById(R.id.submit);
        reEditPlot.setText("编辑信息");
        reEditPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getHostContext(AddPlotNewActivity.this), ParcelsEditingActivity.class);
                i.putExtra("id", plotCode);
                String name = "AddPlotNewActivity";
                i.putExtra("name", name);
                startActivity(i);

                finish();
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });

        View line = mView.findViewById(R.id.line);
        TextView continueDraw = mView.findViewById(R.id.submit_1);
        line.setVisibility(View.VISIBLE);
        continueDraw.setVisibility(View.VISIBLE);
        continueDraw.setText("继续画地");
        continueDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
                if (getHeadMarker(AddPlotNewActivity.this) != null) {
                    getHeadMarker(AddPlotNewActivity.this).destroy();
                    setHeadMarker(AddPlotNewActivity.this, null);
                    // Runs only when a head marker existed. The point count is then set to 99999,
                    // not reset to zero.
                    setPointCount(AddPlotNewActivity.this, 99999);
                }

                if (getMarkerListB(AddPlotNewActivity.this) != null && getMarkerListB(AddPlotNewActivity.this).size() > 0) {
                    getMarkerListB(AddPlotNewActivity.this).clear();
                }

                if (getPathPoints(AddPlotNewActivity.this) != null && getPathPoints(AddPlotNewActivity.this).size() > 0) {
                    getPathPoints(AddPlotNewActivity.this).clear();
                }

                if (getSegmentLengths(AddPlotNewActivity.this) != null && getSegmentLengths(AddPlotNewActivity.this).size() > 0) {
                    getSegmentLengths(AddPlotNewActivity.this).clear();
                }
                getAreaValue(AddPlotNewActivity.this).setText("操作提示：请在地图上打点");
                // The path points were cleared above, so their size is 0 here. The count becomes
                // -1 only when it was already 0.
                if (getPathPoints(AddPlotNewActivity.this).size() == getPointCount(AddPlotNewActivity.this)) {
                    setPointCount(AddPlotNewActivity.this, -1);
                }
                float totalYield = 0;
                float mu = 0;
                float area = 0;
                // 由平方米面积换算亩与公顷
                if (getPathPoints(AddPlotNewActivity.this).size() > 2) {
                    area = AMapUtils.calculateArea(getPolygon(AddPlotNewActivity.this).getPoints());
                    // One square metre is 0.0015 mu and 0.0001 hectare. For example, 10000 m²
                    // gives 15 mu and 1 hectare.
                    mu = (float) (area * 0.0015);
                    totalYield = (float) (area * 0.0001);
                }

                // A zero or negative area counts as no plot: the submit text shows "0" and
                // areaEmpty stays true.
                if (area == 0 || area < 0) {
                    getSubmitButton(AddPlotNewActivity.this).setText("0");
                    areaEmpty = true;
                    updateSegmentLengths(AddPlotNewActivity.this, getSegmentLengths(AddPlotNewActivity.this));
                } else {
                    getSubmitButton(AddPlotNewActivity.this).setText(getAreaFormat(AddPlotNewActivity.this).format(mu));
                    areaEmpty = false;
                    updateSegmentLengths(AddPlotNewActivity.this, getSegmentLengths(AddPlotNewActivity.this));
                    getYieldLabel(AddPlotNewActivity.this).setText(getAreaFormat(AddPlotNewActivity.this).format(totalYield) + "公顷");
                    getTotalLabel(AddPlotNewActivity.this).setText("长度 " + getPlotCode(AddPlotNewActivity.this) + "米");
                    getAreaView(AddPlotNewActivity.this).setText(getDecimalFormat(AddPlotNewActivity.this).format(area) + "平方米");
                    // This divides square metres by 1000, so 10000 m² shows as 10.
                    getPerimeterView(AddPlotNewActivity.this).setText(getAreaFormat(AddPlotNewActivity.this).format(area / 1000) + "大亩");
                    // Stores the area in square metres. The ledger button turns it back into mu.
                    setPlotArea(AddPlotNewActivity.this, Double.valueOf(area));
                }
                refreshYieldList();
                removeEntrance();
                // The cached farm list is emptied here, before loadFarmsFromCache runs at the end
                // of this handler.
                getKvStore(AddPlotNewActivity.this).encode("getMapFarms", "");
                if (getPolygon(AddPlotNewActivity.this) != null) {
                    getPolygon(AddPlotNewActivity.this).remove();
                    setPolygon(AddPlotNewActivity.this, null);
                }
                if (getSelectedPoints(AddPlotNewActivity.this) != null && getSelectedPoints(AddPlotNewActivity.this).size() > 0) {
                    getSelectedPoints(AddPlotNewActivity.this).clear();
                }
                if (getMapHelper(AddPlotNewActivity.this) != null) {
                    getMapHelper(AddPlotNewActivity.this).clear();
                    setMapHelper(AddPlotNewActivity.this, null);
                }

                if (getMarkerListC(AddPlotNewActivity.this) != null && getMarkerListC(AddPlotNewActivity.this).size() > 0) {
                    getMarkerListC(AddPlotNewActivity.this).clear();
                }

                if (getTextList(AddPlotNewActivity.this) != null && getTextList(AddPlotNewActivity.this).size() > 0) {
                    getTextList(AddPlotNewActivity.this).clear();
                }

                if (getPointsB(AddPlotNewActivity.this) != null && getPointsB(AddPlotNewActivity.this).size() > 0) {
                    getPointsB(AddPlotNewActivity.this).clear();
                }

                if (getPointsD(AddPlotNewActivity.this) != null && getPointsD(AddPlotNewActivity.this).size() > 0) {
                    getPointsD(AddPlotNewActivity.this).clear();
                }

                if (getPointsA(AddPlotNewActivity.this) != null && getPointsA(AddPlotNewActivity.this).size() > 0) {
                    getPointsA(AddPlotNewActivity.this).clear();
                }

                if (getPointsC(AddPlotNewActivity.this) != null && getPointsC(AddPlotNewActivity.this).size() > 0) {
                    getPointsC(AddPlotNewActivity.this).clear();
                }

                getAreaLabel(AddPlotNewActivity.this).setEnabled(true);
                setFullscreen(AddPlotNewActivity.this, true);
                loadFarmsFromCache();
                // 微移镜头以触发地图刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The camera moves by 0.0000001 degrees in each axis and zooms out by
                        // 0.0001, so the view barely changes. Each tap moves it from the current
                        // target, so the small shifts add up. The 300 ms delay lets this handler
                        // finish before the move.
                        LatLng latLng = new LatLng(getAMap(AddPlotNewActivity.this).getCameraPosition().target.latitude + 0.0000001, getAMap(AddPlotNewActivity.this).getCameraPosition().target.longitude + 0.0000001);
                        getAMap(AddPlotNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getAMap(AddPlotNewActivity.this).getCameraPosition().zoom - 0.0001f));
                    }
                }, 300L);
            }
        });

        TextView submitButton = mView.findViewById(R.id.submit_2);
        submitButton.setText("记账保存");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostContext(AddPlotNewActivity.this), DealListMenuActivity.class);
                // 获取当前计算的面积（单位：亩）
                final float mianji = (float) (getPlotArea(AddPlotNewActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(AddPlotNewActivity.this).format(mianji));
                intent.putExtra("area_id", plotCode);
                intent.putExtra("mode", "3");
                startActivity(intent);
                finish();
                getLabelLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });

        // An empty string means no ad list is cached, and onAddressSelected runs instead. If a
        // list exists but nothing matches, neither the ad nor onAddressSelected is used.
        String str = kvStore.decodeString("getAdPay", "");
        if (!str.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> adPayList = gson.fromJson(str, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < adPayList.size(); i++) {
                // The province defaults to "中国" when none is stored.
                String defaultProvince = kvStore.decodeString("core_province", "中国");
                // An ad matches when its region contains the stored province. It also matches when
                // the province contains "中国", so the default matches every ad.
                if (adPayList.get(i).getRegion().contains(defaultProvince) || defaultProvince.contains("中国")) {
                    if (adPayList.get(i).getPosition().equals("3")) {
                        final String id = adPayList.get(i).getId();
                        // The payment is reported before the no-ad status is read, so it is
                        // reported even when the image stays hidden.
                        AdPayReporter.reportAdPayment(activity, apiKey, "3", id);
                        final String adValue = adPayList.get(i).getValue();
                        //                       检测是否有广告显示权限
                        String noAd_status = kvStore.decodeString("getNoAd_status", "");
                        // Status "1", or no stored status, allows the ad. Any other value hides
                        // it.
                        if (noAd_status.equals("1") || noAd_status.equals("")) {
                            layout_ad.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.loadImageWithProgress(context, layout_ad, "http://images.service.example" + adPayList.get(i).getImage(), true, "/take_photo/", null);
                            // The loop index changes on each pass, so a final copy is taken for
                            // the click listener.
                            final int adIndex = i;
                            layout_ad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onAdClick(adPayList, adIndex, id, adValue, getLabelLayer(AddPlotNewActivity.this));
                                }
                            });
                        } else {
                            layout_ad.setVisibility(View.GONE);
                        }
                        // Only the first matching position-"3" ad is used. The return also skips
                        // onAddressSelected.
                        return;
                    }
                }
            }
        } else {
            onAddressSelected(plotCode);
        }
    }

}
