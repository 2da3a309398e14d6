package cn.welbero.liangdibao.webviewjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for picking the plots of a farm service task on an AMap map. It shows the cached farms as
 * clustered markers, marks those already tied to the task, and sums their area and perimeter.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    public ImageView farmIconView;
    public LinearLayout machineListLayout;
    public String selectedDateValue;
    public TextView workerTotal;
    public ImageView placeIcon;
    public TextView placeLabelText;
    public LinearLayout rangeSelectLayout;
    public TextView harvestSummary;
    public ImageView cropIcon;
    public ImageView contentTabIcon;
    public EditText descriptionInput;
    public ImageView fourthPhotoView;
    public TextView selectedDateText;
    public LinearLayout cityPanel;
    public String selectedTagText;
    public RecyclerView cityRecycler;
    public String farmIds;
    public MMKV kvStore;
    public SlsLogger locationHelper;
    public LinearLayout detailInfoLayout;
    public LinearLayout bottomLayout;
    public FarmMapController mapHelper;
    public TextView farmCountText;
    public TextView placeValueText;
    public ImageView harvestToggle;
    public RecyclerView cityList;
    public TextView cityValueText;
    public RecyclerView cityRecyclerView;
    public ImageView cityArrowImage;
    public TextView cityLabelText;
    public MyFarmChooseCityAdapter cityAdapter;
    public ImageView dropdownIcon;
    public EditText searchEditText;
    public String cityCode;
    public TextView areaNameText;
    public MyFarmChooseQuAdapter chooseQuAdapter;
    public TextView cityName;
    public LinearLayout cityContainer;
    public RecyclerView chooseRecyclerView;
    public AMap aMap;
    public TextView harvestDuration;
    public ConstraintLayout loadingLayout;
    public DatePicker datePicker;
    public LinearLayout farmListLayout;
    public ImageView backIcon;
    public String machineIds;
    public int mapType;
    public TextView confirmText;
    public RelativeLayout datePickerLayout;
    public ImageView clearIcon;
    public TextView placeName;
    public TileOverlay tileLayer;
    public LinearLayout filterPanel;
    public ApiTaskList.DataDataBean currentTask;
    public TextView areaPerAcreText;
    public LinearLayout groupContentLayout;
    public TextView groupNameText;
    public List<ClusterItem> materialItems;//地块标记点
    public TextView descText;
    public TextView plotOwnerView;
    public RecyclerView choiceList;
    public TextView totalText;
    public TextView areaTextView2;
    public LinearLayout contentLayout;
    public TextView infoView;
    public TextView allTabText;
    public TextView areaText3;
    public TextView placeTabText;
    public TextView countText;
    public TextView cropTabText;
    public RadioButton allGroupsRadio;
    public TextView placeTabText2;
    public String taskType;
    public TextView endText;
    public RecyclerView groupRecyclerView;
    public RelativeLayout managerLayout;
    public List<LatLng> latLngList = new ArrayList<>();
    public List<LatLng> plotPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    public DecimalFormat df = new DecimalFormat("0.00");
    public Gson gson = new Gson();
    public List<List<LatLng>> pointGroups = new ArrayList<>();
    public boolean isEditing = false;
    public int selectedGroupIndex = -1;
    public String cityCodeValue = "";
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataList = new ArrayList<>();//地块信息
    public int requestCode;
    public Map<Integer, Drawable> drawableCache;

    /**
     * Rebuilds the plot list, outlines and totals from the farm JSON cached in MMKV under
     * "getMapFarms". If the cache is empty, loadMapFarms is called, unless isCallBack is true;
     * then only the loading overlay is hidden.
     */
    public void refreshMapFarms(boolean isCallBack) {
        String localMapFarms = kvStore.decodeString("getMapFarms", "");
        loadingLayout.setVisibility(View.VISIBLE);
        if (!localMapFarms.equals("")) {
            List<ApiGetMapFarms.DataBean> dataBeans = gson.fromJson(localMapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            // selectedTagText holds farms already chosen, as JSON. Every cached farm whose name
            // equals one of them is marked, so duplicate names are all marked.
            if (!TextUtils.isEmpty(selectedTagText)) {
                List<ApiTaskInfo.DataDataBean.FarmDataDataBean> farmDataDataBeans = gson.fromJson(selectedTagText, new TypeToken<List<ApiTaskInfo.DataDataBean.FarmDataDataBean>>() {
                }.getType());
                if (farmDataDataBeans.size() > 0) {
                    for (int i = 0; i < farmDataDataBeans.size(); i++) {
                        for (int j = 0; j < dataBeans.size(); j++) {
                            if (farmDataDataBeans.get(i).name.equals(dataBeans.get(j).getName())) {
                                dataBeans.get(j).setClickContain(true);
                            }
                        }
                    }
                }
            }
            farmList.clear();
            polygons.clear();
            pointGroups.clear();
            plotPoints.clear();
            // materialItems is reassigned to a new list on each refresh, while the other lists are
            // cleared and refilled in place.
            materialItems = new ArrayList<>();
            double doubleArea = 0.00;
            double doubleCirc = 0.00;
            for (int i = 0; i < dataBeans.size(); i++) {
                // Cleared per farm, so after the loop latLngList holds only the last farm's
                // points. plotPoints keeps every farm's points.
                latLngList.clear();
                if (currentTask != null) {
                    for (int j = 0; j < farmDataList.size(); j++) {
                        if (dataBeans.get(i).getName().equals(farmDataList.get(j).getName())) {
                            // Concatenating with "" turns a null farm_color into the string
                            // "null", which is why "null" is checked next to the empty string.
                            String farmColor = dataBeans.get(i).getFarm_color() + "";
                            if (farmColor.equals("null") || farmColor.equals("")) {
                                farmColor = "#5DFA60";//定义默认颜色
                            }
                            // Colours are split on "#", and index 1 is the hex part. A "#AARRGGBB"
                            // value drops its own alpha before the 4c prefix is added, e.g.
                            // "#805DFA60" gives "#4c5DFA60". A "#RRGGBB" value just gets the
                            // prefix. Any other length keeps the default "#4c5DFA60". 0x4c is 76
                            // of 255, about 30% opacity.
                            String[] splitFcolor = farmColor.split("#");
                            String oldStrokeColor = "#4c5DFA60";
                            if (splitFcolor[1].length() == 8) {
                                oldStrokeColor = "#4c" + splitFcolor[1].substring(2, splitFcolor[1].length());
                            } else if (splitFcolor[1].length() == 6) {
                                oldStrokeColor = "#4c" + splitFcolor[1];
                            }
                            dataBeans.get(i).setChoose(true);
                            dataBeans.get(i).setStrokeColor(Color.parseColor(oldStrokeColor));
                            dataBeans.get(i).setFillColor(Color.parseColor(farmColor));
                            dataBeans.get(i).setOldStrokeColor(farmColor);
                            dataBeans.get(i).setOldFillColor(oldStrokeColor);
                        }
                    }
                }
                // farmIds is a comma-separated id list. Each entry is compared to getId() exactly,
                // with no trimming, so " 12" never matches "12".
                if (!TextUtils.isEmpty(farmIds)) {
                    List<String> list = new ArrayList<>();
                    if (farmIds.contains(",")) {
                        String[] split = farmIds.split(",");
                        for (int j = 0; j < split.length; j++) {
                            list.add(split[j]);
                        }
                    } else {
                        list.add(farmIds);
                    }
                    if (list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).equals(dataBeans.get(i).getId())) {
                                String farmColor = dataBeans.get(i).getFarm_color() + "";
                                if (farmColor.equals("null") || farmColor.equals("")) {
                                    farmColor = "#5DFA60";//定义默认颜色
                                }
                                // Same colour derivation as the task branch above, applied to
                                // farms whose id is listed in farmIds.
                                String[] splitFcolor = farmColor.split("#");
                                String oldStrokeColor = "#4c5DFA60";
                                if (splitFcolor[1].length() == 8) {
                                    oldStrokeColor = "#4c" + splitFcolor[1].substring(2, splitFcolor[1].length());
                                } else if (splitFcolor[1].length() == 6) {
                                    oldStrokeColor = "#4c" + splitFcolor[1];
                                }
                                dataBeans.get(i).setChoose(true);
                                dataBeans.get(i).setStrokeColor(Color.parseColor(oldStrokeColor));
                                dataBeans.get(i).setFillColor(Color.parseColor(farmColor));
                                dataBeans.get(i).setOldStrokeColor(farmColor);
                                dataBeans.get(i).setOldFillColor(oldStrokeColor);

                            }
                        }
                    }
                }
                farmList.add(dataBeans.get(i));
                // mapType is reused as the current farm's point count. A farm with no points is
                // still added to farmList and counted, but gets no polygon group, marker or area.
                // farmList and pointGroups therefore only share indexes when every farm has
                // points.
                mapType = dataBeans.get(i).getPoints().size();
                List<LatLng> myLatLngs = new ArrayList<>();
                if (mapType != 0) {
                    // The tile overlay is created once, from the first farm's first vertex, and
                    // only shown again on later refreshes. If the first farm has no points, no
                    // overlay is created in this pass.
                    if (i == 0) {
                        if (tileLayer == null) {
                            if (dataBeans.get(i).getPoints().size() > 0) {
                                double startLatitude = dataBeans.get(i).getPoints().get(0).getLatitude();
                                double startLongitude = dataBeans.get(i).getPoints().get(0).getLongitude();
                                tileLayer = TileOverlayHelper.createTileOverlay(context, aMap, startLatitude, startLongitude);
                            }
                        } else {
                            tileLayer.setVisible(true);
                        }
                    }
                    for (int j = 0; j < mapType; j++) {
                        double latitude = dataBeans.get(i).getPoints().get(j).getLatitude();
                        double longitude = dataBeans.get(i).getPoints().get(j).getLongitude();
                        myLatLngs.add(new LatLng(latitude, longitude));
                        latLngList.add(new LatLng(latitude, longitude));
                        plotPoints.add(new LatLng(latitude, longitude));

                        LatLng markerLatlng = new LatLng(latitude, longitude, false);
                        // One cluster marker per farm, placed at its first vertex.
                        if (j == 0) {
                            PoiMarkerData item = new PoiMarkerData(markerLatlng, "test" + i);
                            materialItems.add(item);
                        }
                    }
                    //计算亩数和周长
                    String areaNum = dataBeans.get(i).getArea_num();
                    String areacircumference = dataBeans.get(i).getPerimeter();
                    // Double.valueOf throws on a null or non-numeric area_num or perimeter, which
                    // aborts the refresh with the loading overlay still shown.
                    doubleArea += Double.valueOf(areaNum);
                    doubleCirc += Double.valueOf(areacircumference);
                    pointGroups.add(myLatLngs);
                }
            }

            DecimalFormat df1 = new DecimalFormat("0.00");
            DecimalFormat df0 = new DecimalFormat("0");

            farmCountText.setText(farmList.size() + "");
            if (isEditing) {
                bottomLayout.setVisibility(View.GONE);
                detailInfoLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                detailInfoLayout.setVisibility(View.GONE);
            }
            // Derived totals from the summed area. For 2000 the views show "2000", "2.00", "0.20"
            // and "3.00". DecimalFormat rounds half-even, so 1234.5 shows as "1234" here.
            totalText.setText(df0.format(doubleArea));
            areaTextView2.setText(df1.format(doubleArea / 1000));
            infoView.setText(df1.format(doubleArea * 0.0001));
            areaText3.setText(df1.format(doubleArea * 0.0015));
            countText.setText(df1.format(doubleCirc));
            zoomToPlots();
            // The controller is built only on the first refresh. Later refreshes reuse it with the
            // lists it was given then.
            if (mapHelper == null) {
                mapHelper = new FarmMapController(aMap, materialItems, dpToPx(getApplicationContext(), requestCode),
                        getApplicationContext(), farmList, pointGroups);
                mapHelper.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int count) {
                        FarmServiceAddTaskPlotActivity owner = FarmServiceAddTaskPlotActivity.this;
                        int size = owner.dpToPx(owner.getApplicationContext(), 80.0F);
                        Drawable incon = null;
                        // Icons are cached by bucket: 1 for under 10, 2 for under 100, 3 for under
                        // 1000, and 4 otherwise. A count of 150 uses key 3. Each bitmap is drawn
                        // once, at 80dp. Buckets 1 and 2 use the same colour.
                        if (count < 10) {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(1);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, FarmServiceAddTaskPlotActivity.createClusterBitmap(owner, size, Color.argb(0x9f, 0xd2, 0x9a, 0x6)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(1, incon);
                            }
                        } else if (count < 100) {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(2);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, FarmServiceAddTaskPlotActivity.createClusterBitmap(owner, size, Color.argb(0x9f, 0xd2, 0x9a, 0x6)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(2, incon);
                            }
                        } else if (count < 1000) {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(3);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, FarmServiceAddTaskPlotActivity.createClusterBitmap(owner, size, Color.argb(0xc7, 0xd9, 0x72, 0x00)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(3, incon);
                            }
                        } else {
                            incon = FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).get(4);
                            if (incon == null) {
                                incon = new BitmapDrawable(null, FarmServiceAddTaskPlotActivity.createClusterBitmap(owner, size, Color.argb(0xeb, 0xd7, 0x42, 0x02)));
                                FarmServiceAddTaskPlotActivity.getClusterIconCache(owner).put(4, incon);
                            }
                        }
                        return incon;
                    }
                });

            }
            // 设置点击
            mapHelper.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker cluster, List<ClusterItem> clusterItems) {
                    // 自动缩放
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (ClusterItem clusterItem : clusterItems) {
                        boundsBuilder.include(clusterItem.getPosition());
                    }
                    final LatLngBounds bounds = boundsBuilder.build();
                    FarmServiceAddTaskPlotActivity.getAMap(FarmServiceAddTaskPlotActivity.this)
                            .animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                }
            });

            //获取上一个页面的地块数据
            Intent intent = getIntent();
            String farmNum1 = intent.getStringExtra("massif");
            String areaHectare = intent.getStringExtra("area");
            String farmNum2 = farmCountText.getText().toString();

            // Compares what the previous screen passed in with the current result. The area is
            // compared as doubleArea + "", so 2000 must be passed as "2000.0" to match. A mismatch
            // switches to the changed icon and red confirm text.
            if (!TextUtils.isEmpty(farmNum1) || !TextUtils.isEmpty(areaHectare)) {
                if (farmNum1.equals(farmNum2) && areaHectare.equals(doubleArea + "")) {
                    backIcon.setImageResource(2131231924);
                    confirmText.setTextColor(Color.parseColor("#ff333333"));
                } else {
                    backIcon.setImageResource(2131231925);
                    confirmText.setTextColor(Color.parseColor("#E43635"));
                }
            }
            // The farm list only becomes clickable after a cached load has filled it.
            farmListLayout.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
        } else {
            if (isCallBack) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadMapFarms();
            }
        }
    }

    /**
     * True only when all four location and Wi-Fi permissions are granted.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_WIFI_STATE")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.CHANGE_WIFI_STATE");
    }

    /**
     * Hides the system header of the date picker so that only the date selection part is shown.
     */
    public final void hideDatePickerHeader(DatePicker picker) {
        // Walks the platform's own picker views by framework id name. getIdentifier returns 0 for
        // a missing name, and a view without an id reports -1, so neither can match by accident.
        // If neither id matches, the picker is left as it is.
        ViewGroup container = (ViewGroup) picker.getChildAt(0);
        if (container == null) {
            return;
        }
        View firstChild = container.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        // For this layout, the header is hidden and three nested levels are shrunk to wrap
        // content, so the remaining calendar does not keep the header's full width. Child 1 of the
        // container is taken to be a ViewGroup.
        if (context.getResources().getIdentifier("day_picker_selector_layout", "id", "android") == firstChild.getId()) {
            firstChild.setVisibility(View.GONE);
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(containerParams);
            ViewGroup pickerGroup = (ViewGroup) container.getChildAt(1);
            ViewGroup.LayoutParams groupParams = pickerGroup.getLayoutParams();
            groupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            pickerGroup.setLayoutParams(groupParams);
            View pickerView = pickerGroup.getChildAt(0);
            ViewGroup.LayoutParams pickerParams = pickerView.getLayoutParams();
            pickerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            pickerView.setLayoutParams(pickerParams);
            return;
        }
        if (context.getResources().getIdentifier("date_picker_header", "id", "android") == firstChild.getId()) {
            firstChild.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the content view is set and after taskType is assigned, because the manager
     * layout's visibility is decided here.
     */
    public final void initViews() {
        allTabText = (TextView) findViewById(2131302036);
        placeTabText = (TextView) findViewById(2131302273);
        cropTabText = (TextView) findViewById(2131302100);
        placeTabText2 = (TextView) findViewById(2131302299);
        endText = (TextView) findViewById(2131302179);
        farmIconView = (ImageView) findViewById(2131298698);
        placeIcon = (ImageView) findViewById(2131298661);
        cropIcon = (ImageView) findViewById(2131298704);
        fourthPhotoView = (ImageView) findViewById(2131298682);
        cityPanel = (LinearLayout) findViewById(2131301316);
        cityRecycler = (RecyclerView) findViewById(2131301368);
        cityList = (RecyclerView) findViewById(2131301369);
        cityRecyclerView = (RecyclerView) findViewById(2131301370);
        groupContentLayout = (LinearLayout) findViewById(2131297987);
        filterPanel = (LinearLayout) findViewById(2131300455);
        groupNameText = (TextView) findViewById(2131302085);
        descText = (TextView) findViewById(2131302074);
        plotOwnerView = (TextView) findViewById(2131302073);
        choiceList = (RecyclerView) findViewById(2131301385);
        contentLayout = (LinearLayout) findViewById(2131300454);
        allGroupsRadio = (RadioButton) findViewById(2131298033);
        managerLayout = (RelativeLayout) findViewById(2131301305);
        // The layout is shown for an empty or "1" task type and hidden for "2"
        if (TextUtils.isEmpty(taskType)) {
            managerLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(taskType)) {
            managerLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(taskType)) {
            managerLayout.setVisibility(View.GONE);
        }
        machineListLayout = (LinearLayout) findViewById(2131300462);
        groupRecyclerView = (RecyclerView) findViewById(2131301421);
        placeLabelText = (TextView) findViewById(2131302322);
        contentTabIcon = (ImageView) findViewById(2131298714);
        placeValueText = (TextView) findViewById(2131302320);
        harvestToggle = (ImageView) findViewById(2131298712);
        cityValueText = (TextView) findViewById(2131302321);
        cityArrowImage = (ImageView) findViewById(2131298713);
        cityLabelText = (TextView) findViewById(2131302317);
        dropdownIcon = (ImageView) findViewById(2131298710);
        searchEditText = (EditText) findViewById(2131297914);
        areaNameText = (TextView) findViewById(2131302324);
        cityName = (TextView) findViewById(2131302319);
        placeName = (TextView) findViewById(2131302323);
        clearIcon = (ImageView) findViewById(2131298715);
        cityContainer = (LinearLayout) findViewById(2131300351);
        chooseRecyclerView = (RecyclerView) findViewById(2131301379);
        harvestDuration = (TextView) findViewById(2131302088);
        rangeSelectLayout = (LinearLayout) findViewById(2131300360);
        descriptionInput = (EditText) findViewById(2131297898);
        selectedDateText = (TextView) findViewById(2131302103);
        datePickerLayout = (RelativeLayout) findViewById(2131301312);
        // The picker field is assigned before its header is hidden, so datePicker is set even if
        // the header lookup returns early.
        hideDatePickerHeader(datePicker = (DatePicker) findViewById(2131297858));
    }
}
