package cn.welbero.liangdibao.webviewjs;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;
import app.ui.DialogHelper;
import app.core.common.map.MapManager;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for picking farm plots on the map. Plots come from the "getMapFarms" JSON cached in
 * kvStore and are drawn as polygons with clustered markers. A plot is marked chosen when it
 * matches the task's farms, a stored plot id, or the farmFilter JSON.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {

    public String apiToken;
    public ConstraintLayout layoutLoading;
    public Context context = this;
    public Activity activity = this;
    public Gson gson = new Gson();


    public int currentPage;
    public List<ClusterItem> farmItems;
    //存放地块多边形数据
    public List<List<LatLng>> farmPolygonPoints = new ArrayList<>();
    public boolean editMode = false;
    //聚合
    public FarmMapController layerHelper;
    public ImageView closeIcon;//关闭图标
    public TextView pointsLabel;
    public int markerSizeDp;
    public Map<Integer, Drawable> drawableCache;


    public LinearLayout cityContainer;
    public MyFarmChooseQuAdapter districtAdapter;
    public int selectedCity = -1;
    public String cityName = "";
    public String dateText3;
    public String areaCode = "";
    public String districtName = "";
    public LinearLayout layoutConfirm;
    public String farmFilter;

    public TextView titleText;
    public TextView subtitleText;
    public LinearLayout optionLayout;
    public String selectedValue;
    public MapManager mapManager;
    public AMap aMap;
    public TileOverlay tileOverlay;
    public ApiTaskList.DataDataBean taskData;
    public TextView statusPieChart;
    public LinearLayout hiddenLayoutLeft;
    public LinearLayout hiddenLayoutRight;
    public TextView landLabel;
    public TextView cropLabel;
    public TextView peopleNamesView;
    public TextView extentText;
    public TextView machineLabelView;
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> polygonPoints2 = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiFarmPlaceArea> placeAreas = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmList2 = new ArrayList<>();


    //
    //隐藏日期选择器内部的部分布局
    //
    public final void hideDatePickerParts(DatePicker datePicker) {
        // 获取DatePicker内部的根布局
        ViewGroup internalContainer = (ViewGroup) datePicker.getChildAt(0);
        if (internalContainer == null) return;

        // 获取第一个子布局
        View firstChild = internalContainer.getChildAt(0);
        if (firstChild == null) return;

        // getIdentifier returns 0 when the platform has no such id. In that case neither branch
        // matches and the picker is left unchanged.
        int monthPickerId = context.getResources().getIdentifier("day_picker_selector_layout", "id", "android");

        // 如果是day_picker_selector_layout布局
        if (monthPickerId == firstChild.getId()) {
            // 隐藏该布局
            firstChild.setVisibility(View.GONE);

            // 调整内部根布局宽度
            ViewGroup.LayoutParams params = internalContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            internalContainer.setLayoutParams(params);

            // 调整第二个子布局宽度
            ViewGroup yearPickerLayout = (ViewGroup) internalContainer.getChildAt(1);
            params = yearPickerLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            yearPickerLayout.setLayoutParams(params);

            // 调整第二个子布局内容的宽度
            View yearContent = yearPickerLayout.getChildAt(0);
            params = yearContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            yearContent.setLayoutParams(params);
        }
        // 如果是顶部日期布局
        else if (context.getResources().getIdentifier("date_picker_header", "id", "android") == firstChild.getId()) {
            // 隐藏顶部的日期布局
            firstChild.setVisibility(View.GONE);
        }
    }




    public final void showDeleteConfirmDialog(int index) {
        // 加载自定义布局
        DialogHelper dialog = new DialogHelper(context);
        View rootView = dialog.showMessageDialog(R.layout.dialog_delete_confirm, 2131886873, Gravity.CENTER, 2131821097, false);
        // 设置提示内容
        TextView tv_content = rootView.findViewById(R.id.tv_dialog_content);
        tv_content.setText("是否确认删除");

        TextView tv_cancel = rootView.findViewById(R.id.tv_dialog_cancel);//取消按钮
        View comfirmline = rootView.findViewById(R.id.view_dialog_line);
        TextView tv_comfirm = rootView.findViewById(R.id.tv_dialog_comfirm);//删除按钮

        // 设置按钮点击监听
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除地块分组
                deleteGroup(((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskChoosePlotActivity.this).get(index)).getId());
                //关闭弹窗
                dialog.dismissDialog();
            }
        });

    }



    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public MMKV kvStore;
    public void drawFarms(boolean isAdd) {
        // An empty string means nothing is cached. The else branch at the end then either only
        // hides the loader or fetches the plots.
        String jsonArrayStr = kvStore.decodeString("getMapFarms", "");
        layoutLoading.setVisibility(View.VISIBLE);
        if (!jsonArrayStr.equals("")) {
            List<ApiGetMapFarms.DataBean> datas = gson.fromJson(jsonArrayStr, new TypeToken<List<ApiGetMapFarms.DataBean>>() {}.getType());
            // farms and farmPolygonPoints are cleared and refilled in place. A controller built on
            // an earlier call keeps the same list objects and so sees the new contents. farmItems,
            // by contrast, is a new list on every call.
            farms.clear();//每次都清空
            polygons.clear();
            farmPolygonPoints.clear();
            polygonPoints2.clear();


            farmItems = new ArrayList<>();

            double areaShun = 0, perimeterShun = 0;
            for (int q = 0; q < datas.size(); q++) {
                // Cleared for each plot, so after the loop this holds only the last plot's points.
                // polygonPoints2 collects the points of all plots.
                polygonPoints.clear();
                //判断是否有地块布置
                if (taskData != null) {
                    // Matching is by plot name and only runs when taskData is set. If several
                    // entries share a name, the same plot is simply marked again.
                    for (int qt = 0; qt < farmList2.size(); qt++) {
                        if (datas.get(q).getName().equals(farmList2.get(qt).getName())) {
                            String oldFillColor = "" + datas.get(q).getFarm_color();
                            String oldStrokeColor = "";
                            if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                oldFillColor = "#5DFA60";
                                oldStrokeColor = "#4c5DFA60";
                            } else {
                                // A non-empty color must contain '#'. For "#FF5DFA60" the split
                                // gives "FF5DFA60" (8 characters), the first two are dropped, and
                                // the stroke becomes "#4c5DFA60". "#5DFA60" (6 characters) gives
                                // the same result. Any other length falls back to the default
                                // stroke.
                                String[] sll = oldFillColor.split("#");
                                if (sll[1].length() == 8) {
                                    oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                } else if (sll[1].length() == 6) {
                                    oldStrokeColor = "#4c" + sll[1];
                                } else {
                                    oldStrokeColor = "#4c5DFA60";
                                }
                            }

                            datas.get(q).setChoose(true);
                            datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                            datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                            datas.get(q).setOldStrokeColor(oldFillColor);
                            datas.get(q).setOldFillColor(oldStrokeColor);
                        }
                    }
                }

                // Holds either one id or several joined by commas, e.g. "12,15". A plot matched by
                // more than one source adds its points to boundaryPoints once per match.
                String plotId = kvStore.decodeString("plot_id_choose", "");
                if (!TextUtils.isEmpty(plotId)) {
                    if (plotId.contains(",")) {
                        for (int kdf = 0; kdf < plotId.split(",").length; kdf++) {
                            if (datas.get(q).getId().equals(plotId.split(",")[kdf])) {
                                for (int o = 0; o < datas.get(q).getPoints().size(); o++) {
                                    LatLng m = new LatLng(datas.get(q).getPoints().get(o).getLatitude(), datas.get(q).getPoints().get(o).getLongitude());
                                    boundaryPoints.add(m);
                                }

                                String oldFillColor = "" + datas.get(q).getFarm_color();
                                String oldStrokeColor = "";
                                if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                    oldFillColor = "#5DFA60";
                                    oldStrokeColor = "#4c5DFA60";
                                } else {
                                    String[] sll = oldFillColor.split("#");
                                    if (sll[1].length() == 8) {
                                        oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                    } else if (sll[1].length() == 6) {
                                        oldStrokeColor = "#4c" + sll[1];
                                    } else {
                                        oldStrokeColor = "#4c5DFA60";
                                    }
                                }

                                datas.get(q).setChoose(true);
                                datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                                datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                                datas.get(q).setOldStrokeColor(oldFillColor);
                                datas.get(q).setOldFillColor(oldStrokeColor);

                            }
                        }
                    } else {
                        if (datas.get(q).getId().equals(plotId)) {
                            for (int o = 0; o < datas.get(q).getPoints().size(); o++) {
                                LatLng m = new LatLng(datas.get(q).getPoints().get(o).getLatitude(), datas.get(q).getPoints().get(o).getLongitude());
                                boundaryPoints.add(m);
                            }
                            String oldFillColor = "" + datas.get(q).getFarm_color();
                            String oldStrokeColor = "";
                            if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                oldFillColor = "#5DFA60";
                                oldStrokeColor = "#4c5DFA60";
                            } else {
                                String[] sll = oldFillColor.split("#");
                                if (sll[1].length() == 8) {
                                    oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                } else if (sll[1].length() == 6) {
                                    oldStrokeColor = "#4c" + sll[1];
                                } else {
                                    oldStrokeColor = "#4c5DFA60";
                                }
                            }
                            datas.get(q).setChoose(true);
                            datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                            datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                            datas.get(q).setOldStrokeColor(oldFillColor);
                            datas.get(q).setOldFillColor(oldStrokeColor);
                        }
                    }
                }


                //根据传入的地块数据标记选中的地块
                if (!TextUtils.isEmpty(farmFilter)) {
                    // The same filter JSON is parsed again for every plot, and the result is
                    // identical each time. Matching is by name.
                    List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmH = gson.fromJson(farmFilter, new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>() {
                    }.getType());
                    if (farmH.size() > 0) {
                        for (int bf = 0; bf < farmH.size(); bf++) {
                            if (farmH.get(bf).name.equals(datas.get(q).getName())) {
                                for (int o = 0; o < datas.get(q).getPoints().size(); o++) {
                                    LatLng m = new LatLng(datas.get(q).getPoints().get(o).getLatitude(), datas.get(q).getPoints().get(o).getLongitude());
                                    boundaryPoints.add(m);
                                }
                                String oldFillColor = "" + datas.get(q).getFarm_color();
                                String oldStrokeColor = "";
                                if (oldFillColor.equals("null") || oldFillColor.equals("")) {
                                    oldFillColor = "#5DFA60";
                                    oldStrokeColor = "#4c5DFA60";
                                } else {
                                    String[] sll = oldFillColor.split("#");
                                    if (sll[1].length() == 8) {
                                        oldStrokeColor = "#4c" + sll[1].substring(2, sll[1].length());
                                    } else if (sll[1].length() == 6) {
                                        oldStrokeColor = "#4c" + sll[1];
                                    } else {
                                        oldStrokeColor = "#4c5DFA60";
                                    }
                                }
                                datas.get(q).setChoose(true);
                                datas.get(q).setStrokeColor(android.graphics.Color.parseColor(oldStrokeColor));
                                datas.get(q).setFillColor(android.graphics.Color.parseColor(oldFillColor));
                                datas.get(q).setOldStrokeColor(oldFillColor);
                                datas.get(q).setOldFillColor(oldStrokeColor);
                            }
                        }
                    }
                }
                ApiGetMapFarms.DataBean g = datas.get(q);
                farms.add(g);

                // Number of boundary points of this plot.
                currentPage = datas.get(q).getPoints().size();

                List<LatLng> poly = new ArrayList<>();
                // A plot with no points is still added to farms and counted in the plot total. It
                // gets no polygon, cluster marker, area or perimeter. Once that happens, positions
                // in farms and farmPolygonPoints no longer line up.
                if (currentPage != 0) {
                    // The tile overlay is created from the first point of the first plot only. If
                    // the first plot has no points, this call neither creates nor shows it.
                    if (q == 0) {
                        //第一次瓦片图层
                        if (tileOverlay == null) {
                            if (datas.get(q).getPoints().size() > 0) {
                                double latitude = datas.get(q).getPoints().get(0).getLatitude();
                                double longitude = datas.get(q).getPoints().get(0).getLongitude();
                                tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, latitude, longitude);
                            }
                        } else {
                            tileOverlay.setVisible(true);
                        }
                    }


                    for (int k = 0 ; k < currentPage; k++) {
                        double latitude = datas.get(q).getPoints().get(k).getLatitude();
                        double longitude = datas.get(q).getPoints().get(k).getLongitude();

                        poly.add(new LatLng(latitude, longitude));

                        polygonPoints.add(new LatLng(latitude, longitude));
                        polygonPoints2.add(new LatLng(latitude, longitude));
                        LatLng cor = new LatLng(latitude, longitude, false);
                        //每个地块只取第一个点作为聚合点
                        if (k==0){
                            farmItems.add(new PoiMarkerData(cor, "test"+q));
                        }
                    }
                    //地块面积和周长
                    String area = datas.get(q).getArea_num();
                    String perimeter = datas.get(q).getPerimeter();
                    // area_num and perimeter must be numeric strings. Double.valueOf throws on
                    // null or on any other text.
                    areaShun += Double.valueOf(area);
                    perimeterShun += Double.valueOf(perimeter);
                    farmPolygonPoints.add(poly);

                }
            }

            DecimalFormat dft = new DecimalFormat("0.00");//格式保留两位小数  //	使用 DecimalFormat 的 format 方法将数字转换为格式化后的字符串。
            DecimalFormat df = new DecimalFormat("0");//不保留小数点
            // Counts every parsed plot, including plots that have no points.
            statusPieChart.setText(""+farms.size());
            if (editMode){
                hiddenLayoutRight.setVisibility(View.GONE);
                hiddenLayoutLeft.setVisibility(View.VISIBLE);
            }else {
                hiddenLayoutRight.setVisibility(View.VISIBLE);
                hiddenLayoutLeft.setVisibility(View.GONE);
            }
            // Worked example for areaShun = 20000: landLabel shows "20000", cropLabel "20.00",
            // peopleNamesView "2.00" and extentText "30.00".
            landLabel.setText(df.format(areaShun));
            cropLabel.setText(dft.format(areaShun/1000));
            peopleNamesView.setText(dft.format(areaShun*0.0001));
            extentText.setText(dft.format(areaShun*0.0015));
            machineLabelView.setText(dft.format(perimeterShun));

            refreshMapBounds();



            // The controller and its icon provider are built only on the first call. Later calls
            // reuse them.
            if (layerHelper == null) {
                layerHelper = new FarmMapController(aMap, farmItems, dpToPx(getApplicationContext(), markerSizeDp),getApplicationContext(),farms,farmPolygonPoints);
                layerHelper.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int markerCount) {
                        //根据聚合数量选择缓存的聚合图标
                        int tileSize = dpToPx(getApplicationContext(), 80);
                        Drawable drawable;
                        // Clusters fall into buckets by marker count: under 10, under 100, under
                        // 1000, and the rest. Each bucket's bitmap is built once and cached under
                        // keys 1 to 4. The first two buckets use the same color but are cached
                        // separately.
                        if (markerCount < 10) {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(1);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, getTileBitmap(FarmServiceTaskChoosePlotActivity.this, tileSize, Color.argb(159, 210, 154, 6)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(1, drawable);
                            }
                            return drawable;
                        } else if (markerCount < 100) {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(2);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, getTileBitmap(FarmServiceTaskChoosePlotActivity.this, tileSize, Color.argb(159, 210, 154, 6)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(2, drawable);
                            }
                            return drawable;
                        } else if (markerCount < 1000) {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(3);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, getTileBitmap(FarmServiceTaskChoosePlotActivity.this, tileSize, Color.argb(199, 217, 114, 0)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(3, drawable);
                            }
                            return drawable;
                        } else {
                            drawable = (Drawable) getDrawableCache(FarmServiceTaskChoosePlotActivity.this).get(4);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, getTileBitmap(FarmServiceTaskChoosePlotActivity.this, tileSize, Color.argb(235, 215, 66, 2)));
                                getDrawableCache(FarmServiceTaskChoosePlotActivity.this).put(4, drawable);
                            }
                            return drawable;
                        }
                    }
                });
            }

            // Set again on every call. Tapping a cluster zooms the camera to fit all of its items,
            // with 200 px of padding.
            layerHelper.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ClusterItem clusterItem : clusterItems) {
                        builder.include(clusterItem.getPosition());
                    }
                    LatLngBounds latLngBounds = builder.build();
                    getAMap(FarmServiceTaskChoosePlotActivity.this).animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));
                }
            });





            //对比传入的地块数量和面积
            Intent i = getIntent();
            // The plot count and area passed in by the caller are compared with what was drawn.
            // The icon and the label color show whether they agree.
            String m = i.getStringExtra("massif");
            String a = i.getStringExtra("area");
            String b = statusPieChart.getText().toString();  //地块数量
            if (!TextUtils.isEmpty(m) || !TextUtils.isEmpty(a)){
                // areaShun is turned into text with Double.toString, so 1500 becomes "1500.0". A
                // passed area of "1500" does not count as a match.
                if (m.equals(b) && a.equals("" + areaShun)){
                    closeIcon.setImageResource(2131231924);
                    pointsLabel.setTextColor(Color.parseColor("#ff333333"));
                }else {
                    closeIcon.setImageResource(2131231925);
                    pointsLabel.setTextColor(Color.parseColor("#E43635"));
                }
            }

            // The confirm button only becomes clickable once the plots have been drawn from cached
            // data.
            layoutConfirm.setClickable(true);

            layoutLoading.setVisibility(View.GONE);
        } else {
            // With no cached data, isAdd only hides the loader. Otherwise the plots are loaded,
            // which is expected to fill the cache.
            if (isAdd) {
                layoutLoading.setVisibility(View.GONE);
            } else {
                loadFarms();
            }
        }



    }



    /**
     *检测是否同意了定位权限
     */
    public final boolean checkLocationPermission() {
        // Returns true only when all four permissions are granted. Either location grant alone is
        // not enough.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)//精确定位
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)//模糊定位
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }








}
