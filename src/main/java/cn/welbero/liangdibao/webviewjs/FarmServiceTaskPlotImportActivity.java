package cn.welbero.liangdibao.webviewjs;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AddPlotNewActivity;
import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.LocationPermissionGuideActivity;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.adapter.MyFarmSaveChooseAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiMyFarmSaveChoose;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.Crop;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.helper.WeChatShare;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceTaskPlotImportActivity extends AppCompatActivity {
    /**
     * Four runtime permissions requested together by requestLocationPermissions.
     * hasLocationPermission checks the same four one by one, so location counts as granted only
     * when every entry here is granted.
     */
    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};
    public TextView plotCountText;
    public TextView uploadedPhotoText, selectedPlotText, photoCountText;
    /**
     * Host used by fetchMapFarms and handed to ParcelsEditingAdapter for photo paths. The other
     * requests in this class build their Retrofit instance from the same literal host instead of
     * reading this field.
     */
    public String baseUrl = "https://measure.example";
    public TextView cropYearText, groupNameText, plotNameText;
    public SlsLogger appContext;
    /**
     * Group filter sent to getMapFarmsList. It is a comma-joined list of group ids built by
     * groupChooseGroup, or empty when every group is chosen or farmAll resets the filters.
     * onCreate overwrites the initial empty value with the intent extra, which may be null.
     */
    public String farmGroupId = "";
    public AMap aMap;
    public MapView mapView;
    public TextView areaSquareMeterText, areaThousandText, areaHectareText, perimeterText, areaMuText;
    /**
     * Scratch vertex list. showPlotDetail refills it with the tapped plot's vertices, and
     * loadMapFarms clears and refills it for each farm in turn, so after a load it holds only the
     * last farm's vertices.
     */
    public List<LatLng> latLngList = new ArrayList<>();
    public TextView addressText, ownerNameText, ownerMobileText, remarksText, photoTitleText;
    public RecyclerView photoListView;
    public ParcelsEditingAdapter photoAdapter;
    /**
     * Filled by loadMapFarms with the vertices of every farm and read by zoomToFitPlots. When it
     * is empty, the camera falls back to the cached device position or to a fresh location fix.
     */
    public List<LatLng> boundsLatLngList = new ArrayList<>();   //  所有点集合用于计算范围
    public LinearLayout plotDetailLayout, statsLayout, selectedLayout;
    /**
     * Rebound to the controller's polygons on every map tap. The tap handler assumes polygon i
     * belongs to farm i of the controller's farm list.
     */
    public List<Polygon> polygonList = new ArrayList<>();
    /**
     * Farms from the last load in cache order, including farms without points. setupPhotoList
     * writes photo lists back into the entry at selectedIndex, and confirmChosenPlots serialises
     * the whole list into the result Intent.
     */
    public List<ApiGetMapFarms.DataBean> mapFarmList = new ArrayList<>();
    public String apiToken;
    public FarmMapController mapOverlayController;
    public Context context = this;
    public Activity activityRef = this;
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public ImageView addPhotoButton, photoRemoveButton;
    /**
     * Index of the last tapped plot in the controller's farm list. The map click handler sets it,
     * and the deal, navigation and photo code read it.
     */
    public int selectedIndex;
    public TileOverlay tileOverlay;
    public DialogHelper dialog;
    /**
     * Photo slots left for the album picker. It is 9 when the plot has no photos, and otherwise 9
     * minus the plot's photo count, as set by setupPhotoList.
     */
    public int maxPhotoCount = 9;
    public boolean showLabels;
    /**
     * Photo entries of the plot in the detail panel. Server paths and local file paths can sit
     * side by side here; uploadPhoto swaps each local path for its server path once that upload
     * succeeds.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Number of local files queued in the current upload batch. It is compared with uploadedCount
     * to detect when the batch is finished.
     */
    public int uploadTotal = 0;
    public int uploadedCount = 0;
    /**
     * Comma-joined photo paths sent by saveGroupChoice. Entries are appended as "," plus the path,
     * so the string starts with a comma until saveGroupChoice strips it.
     */
    public String chosenPhotoPaths = "";
    /**
     * Used both as the request code when opening ImageEnlargeActivity and as the result code it
     * returns for deletions. onActivityResult tells the cases apart by the pair of codes.
     */
    public int deleteRequestCode = 36;
    /**
     * Raw data from the last successful getMapFarmsList response. It is only serialised into the
     * MMKV cache; the map reads the cache back rather than this list.
     */
    public List<ApiGetMapFarms.DataBean> mapFarmDataList = new ArrayList<>();
    public Gson gson = new Gson();
    public MMKV kvStore;
    /**
     * One vertex list per farm that has points, in farm order, passed to FarmMapController when it
     * is created. Farms with no points add no entry, so this list can be shorter than mapFarmList.
     */
    public List<List<LatLng>> polygonPointsGroups = new ArrayList<>();
    public String selectedFarmId;
    /**
     * 17 is the request-code extra sent to ImageEnlargeActivity from the upload dialog; it comes
     * back as the result code that reopens that dialog. photoDialogMode remembers whether the last
     * photo dialog uploads (1) or deletes (2).
     */
    public int photoRequestCode = 17, photoDialogMode;
    public boolean mapLabelsVisible;
    /**
     * Turns true at the first map tap and stays true. loadMapFarms uses it to choose which bottom
     * panel to hide.
     */
    public boolean mapClicked = false;
    public int pointsCount;
    public PhotoPickerHelper imageDialogHolder;
    public ImageView massifIcon;
    public TextView massifText;
    public ImageView modeArrow, cropArrow, placeArrow, groupArrow;
    /**
     * Which filter tab is open: 1 all, 2 mode, 3 crop, 4 place, 5 group. hideChoose uses it to
     * pick the arrow to flip, and the group adapter's listener edits chosenGroupList only while it
     * is 5.
     */
    public int filterType = 1;
    public ConstraintLayout loadingLayout;
    public LinearLayout filterPanel;
    public LinearLayout groupChooseLayout, placeFilterLayout;
    public RecyclerView filterList, cityList, districtList, selectedPlaceList;
    public MyFarmChooseAdapter modeAdapter;
    /**
     * Mode choices parsed by loadFarmModes from the "config_farm_mode" setting and shown by
     * setupModeList with type 2.
     */
    public List<ApiMyFarmChoose> modeList = new ArrayList<>();
    /**
     * Crop filter choices built by fetchCrops. The item whose name equals selectedCrop starts out
     * chosen.
     */
    public List<ApiMyFarmChoose> cropList = new ArrayList<>();
    /**
     * Crop choices for the save-side dropdown opened by farmSaveCrop, rebuilt by fetchCrops from
     * the same crop data as cropList.
     */
    public List<ApiMyFarmSaveChoose> saveCropList = new ArrayList<>();
    public List<ApiMyFarmChoose> unusedChooseList = new ArrayList<>();
    public MyFarmChooseGroupAdapter groupAdapter;
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public LinearLayoutManager groupLayoutManager;
    /**
     * Mode and crop items are added when chosen and removed when unchosen in setupModeList;
     * farmAll clears both lists.
     */
    public List<ApiMyFarmChoose> selectedModeList = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedCropList = new ArrayList<>();
    public List<ApiMyFarmChoose> selectedPlaceChooseList = new ArrayList<>();
    /**
     * Groups currently ticked in the group filter. farmGroup fills it with every group on the
     * first open when it is empty, and groupChooseGroup turns it into farmGroupId.
     */
    public List<ApiGetFarmGroupList.DataBean> chosenGroupList = new ArrayList<>();
    public TextView modeLabel, cropLabel, placeLabel, groupLabel;
    public TextView allTabText;
    public LinearLayout placeChooseLayout;
    public DialogHelper permissionDialog;
    public LinearLayout filterButton;
    public TextView shareText;
    public TextView dealListText;
    public TextView navigateText;
    public LinearLayoutManager placeLayoutManager;
    /**
     * Filter values passed to getMapFarmsList, first taken from intent extras in onCreate.
     * selectedMode holds a mode id, selectedCrop holds a crop name, and selectedAddress holds the
     * province, city and district texts joined without separators by choosePlaceFast.
     */
    public String selectedMode, selectedCrop, selectedAddress, selectedName, listJump;
    public String selectedModeName = "";
    public String selectedCropId;
    public String groupColor;
    public String homeGroupId;
    public RadioButton selectAllRadio;
    /**
     * Positions picked at each level of the place picker, -1 until a level is picked. They index
     * chinaAreaList and its nested area lists, so a city index only means something for the
     * province picked with it.
     */
    public int selectedProvinceIndex = -1, selectedCityIndex = -1, selectedDistrictIndex = -1;
    /**
     * Committed place filter. choosePlaceFast copies it from the picker labels, and farmPlace
     * shows it again when the panel is closed.
     */
    public String provinceName = "", cityName = "", districtCode = "";
    /**
     * Names of the province, city and district being picked, before choosePlaceFast commits them.
     */
    public String placeProvince = "", placeCity = "", placeDistrict = "";
    public List<ApiFarmPlaceArea> placeProvinceItems = new ArrayList<>();
    public List<ApiFarmPlaceArea> placeCityItems = new ArrayList<>();
    public List<ApiFarmPlaceArea> placeDistrictItems = new ArrayList<>();
    /**
     * Province-city-district triples picked so far, shown as chips in a three-column grid. Tapping
     * a chip removes it.
     */
    public List<ApiFarmPlaceArea> placeAreaItems = new ArrayList<>();
    /**
     * City name kept out of the address when it contains "城区" or "郊县". farmPlace shows it again
     * when cityName is empty.
     */
    public String cityFilter;
    public MyFarmChooseCityAdapter cityAdapter;
    public MyFarmChooseQuAdapter districtAdapter;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public LinearLayout saveCropLayout;
    public RecyclerView saveCropList2;
    public TextView saveCropText;
    public ImageView saveCropArrow;
    public LinearLayout cropLayout;
    /**
     * Select-all state of the group filter. groupChooseAll flips it, and farmGroup sets it when it
     * preselects every group.
     */
    public boolean allSelected = false;
    public List<ApiGetChinaArea.DataBean> chinaAreaList = new ArrayList<>();
    /**
     * Created with the activity and bound to the main thread's looper. It answers only message 1,
     * posted by the map click handler, by redrawing the summary of chosenPlots.
     */
    public Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Shows the count, the comma-joined names and the total mu of the chosen plots.
                // For two plots of 1000 and 3000 square meters the texts become 2, both names
                // joined by a comma, and 6.00, since 4000 × 0.0015 = 6.00.
                if (chosenPlots.size() > 0) {
                    StringBuilder strBuilder = new StringBuilder();
                    double areaTotal = 0;
                    for (int i = 0; i < chosenPlots.size(); i++) {
                        strBuilder.append(chosenPlots.get(i).getName()).append(",");
                        // area_num must parse as a double, or parseDouble throws before any
                        // summary text is set.
                        areaTotal += Double.parseDouble(chosenPlots.get(i).getArea_num());
                    }
                    uploadedPhotoText.setText("" + chosenPlots.size());
                    // Drops the trailing comma added after the last name.
                    selectedPlotText.setText(strBuilder.substring(0, strBuilder.length() - 1).toString());
                    DecimalFormat df = new DecimalFormat("0.00");
                    double mu = areaTotal * 0.0015;
                    photoCountText.setText(df.format(mu));
                } else {
                    // With no chosen plots, the three summary texts are reset to zero and empty.
                    uploadedPhotoText.setText("0");
                    photoCountText.setText("0");
                    selectedPlotText.setText("");
                }
            }
        }
    };
    /**
     * Plots chosen by map taps, in tap order. A tap adds the DataBean when its choose flag turns
     * on and removes it when the flag turns off; mapHandler reads this list.
     */
    public List<ApiGetMapFarms.DataBean> chosenPlots = new ArrayList<>();
    /**
     * One PoiMarkerData per farm with points, placed at that farm's first vertex. The list is
     * created on the first load and cleared and refilled on later ones.
     */
    public List<ClusterItem> clusterItems;
    public LinearLayout ownerNameLayout, ownerMobileLayout, remarksLayout;
    public TextView totalAreaText, totalAreaThousandText, totalAreaHectareText, totalAreaMuText, totalPerimeterText;
    /**
     * 100 dp, converted with dpToPx and passed as the third argument of the FarmMapController
     * constructor.
     */
    public int photoLimit = 100;
    /**
     * Cluster icon drawables keyed 1 to 4 by count bucket, so each bucket's circle bitmap is drawn
     * once.
     */
    public Map<Integer, Drawable> drawableCache = new HashMap<>();
    /**
     * Set after permissions are granted. The next location callback then moves the camera to the
     * fix at zoom 17 and clears the flag.
     */
    public boolean locationCentered = false;
    /**
     * Created by the first startLocation call and reused afterwards; onDestroy stops and destroys
     * it.
     */
    public AMapLocationClient mLocationClient;

    /**
     * Fills the plot detail panel for one tapped plot and hides the selection summary. It also
     * replaces photoPaths with the plot's photos and refills latLngList with the plot's vertices.
     * Areas are shown in square meters, thousands of square meters, hectares and mu.
     */
    public void showPlotDetail(ApiGetMapFarms.DataBean buildingBean) {
        plotDetailLayout.setVisibility(View.VISIBLE);
        selectedLayout.setVisibility(View.GONE);
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");
        String area_num = buildingBean.getArea_num();
        // area_num is taken as square meters. For "2000" the panel shows 2000, 2.00 (÷1000), 0.20
        // (×0.0001) and 3.00 mu (×0.0015). A non-numeric value makes Double.valueOf throw.
        double idArea = Double.valueOf(area_num);
        areaSquareMeterText.setText(df2.format(idArea));
        areaThousandText.setText(df.format(idArea / 1000));
        areaHectareText.setText(df.format(idArea * 0.0001));
        double mu = idArea * 0.0015;
        areaMuText.setText(df.format(mu));
        addressText.setText(buildingBean.getAddress());
        // Remarks of "无" or empty hide the remarks row. Null remarks fail the first test, so
        // the row is shown.
        if (buildingBean.getRemarks() != null && (buildingBean.getRemarks().equals("无") || buildingBean.getRemarks().equals(""))) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            String remarks = buildingBean.getRemarks();
            remarksText.setText(remarks);
        }
        String perimeter = buildingBean.getPerimeter();
        // perimeter must also be numeric; it is shown with two decimals.
        double idPerimeter = Double.valueOf(perimeter);
        perimeterText.setText(df.format(idPerimeter));
        plotNameText.setText(buildingBean.getName());
        // Same rule as the remarks: "无" or an empty group name shows "无分组", while any other value,
        // null included, is passed to setText as it is.
        if (buildingBean.getFarm_group_name() != null && (buildingBean.getFarm_group_name().equals("无") || buildingBean.getFarm_group_name().equals(""))) {
            groupNameText.setText("无分组");
        } else {
            groupNameText.setText(buildingBean.getFarm_group_name());
        }
        // A null color, the text "null" and an empty string all fall back to the resource color.
        // Anything else must be a format Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if (buildingBean.getFarm_color() == null || buildingBean.getFarm_color().equals("null") || buildingBean.getFarm_color().equals("")) {
            groupNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.palette_color_03));
        } else {
            groupNameText.setBackgroundColor(Color.parseColor(buildingBean.getFarm_color()));
        }
        // The owner mobile and owner name rows follow the remarks rule. They are hidden for "无" or
        // empty and shown otherwise, including for null.
        if (buildingBean.getOwner_mobile() != null && (buildingBean.getOwner_mobile().equals("无") || buildingBean.getOwner_mobile().equals(""))) {
            ownerMobileLayout.setVisibility(View.GONE);
        } else {
            ownerMobileLayout.setVisibility(View.VISIBLE);
            ownerMobileText.setText(buildingBean.getOwner_mobile());
        }
        if (buildingBean.getOwner_name() != null && (buildingBean.getOwner_name().equals("无") || buildingBean.getOwner_name().equals(""))) {
            ownerNameLayout.setVisibility(View.GONE);
        } else {
            ownerNameLayout.setVisibility(View.VISIBLE);
            ownerNameText.setText(buildingBean.getOwner_name());
        }
        selectedFarmId = buildingBean.getId();
        // Concatenating with "" turns a null crop or year into the text "null". The checks below
        // map that to "无" for the crop and to empty for the year.
        String crop = "" + buildingBean.getCrop();
        String year0 = "" + buildingBean.getYear();
        if (crop.equals("null") || crop.equals("")) {
            crop = "无";
        }
        if (year0.equals("null") || year0.equals("")) {
            year0 = "";
        }
        // The crop row is hidden only when both values are missing. A year with no crop shows "无",
        // four spaces and the year.
        if (crop.equals("无") && year0.equals("")) {
            cropLayout.setVisibility(View.GONE);
        } else {
            cropLayout.setVisibility(View.VISIBLE);
            cropYearText.setText(crop + "    " + year0);
        }
        // getPhoto() must not be null. With no photos the picker limit returns to 9 and the
        // previous plot's photoPaths are dropped. Otherwise photoPaths is replaced by the plot's
        // server paths, and setupPhotoList sets the limit to 9 minus their count.
        int picListSize = buildingBean.getPhoto().size();
        if (picListSize == 0) {
            maxPhotoCount = 9;
            photoPaths.clear();
            photoListView.setVisibility(View.GONE);
            photoTitleText.setVisibility(View.GONE);
        } else {
            photoListView.setVisibility(View.VISIBLE);
            photoTitleText.setVisibility(View.VISIBLE);
            photoPaths.clear();
            for (int i = 0; i < picListSize; i++) {
                photoPaths.add(buildingBean.getPhoto().get(i));
            }
            // With isShow false, setupPhotoList also copies the paths into mapFarmList at
            // selectedIndex. The map click handler sets selectedIndex before calling this method,
            // so the copy lands on this plot's index.
            setupPhotoList(photoPaths, photoListView, false);
        }
        // Each vertex becomes an invisible flat marker at zIndex 30, anchored at its center.
        // getPoints() must not be null.
        int pointsSize = buildingBean.getPoints().size();
        latLngList.clear();
        for (int j = 0; j < pointsSize; j++) {
            LayoutInflater.from(context).inflate(R.layout.layout_point_marker, null, false);
            latLngList.add(new LatLng(buildingBean.getPoints().get(j).getLatitude(), buildingBean.getPoints().get(j).getLongitude()));
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).visible(false).zIndex(30f).position(latLngList.get(latLngList.size() - 1)).setFlat(true));
            MeasureUtils.boundsCenter(latLngList);
        }
    }

    /**
     * Requests the plot list for the current filter fields and shows the loading overlay. A code
     * of 1 or 2 replaces mapFarmDataList, caches it as JSON under "getMapFarms" and calls
     * loadMapFarms(true), which renders from that cache and hides the overlay. On failure the
     * overlay is hidden and filterButton, which its click handler disabled, is enabled again.
     */
    public final void fetchMapFarms() {
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getMapFarmsList(apiToken, selectedMode, selectedCrop, selectedAddress, farmGroupId, selectedName, "", "").enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                // The response body must be non-null here, since it is read without a check.
                if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                    mapFarmDataList.clear();
                    if (response.body().getData().size() > 0) {
                        for (int k = 0; k < response.body().getData().size(); k++) {
                            mapFarmDataList.add(response.body().getData().get(k));
                        }
                    }
                    // An empty result is still cached, as "[]". That is not the empty string, so
                    // loadMapFarms clears the map and shows zero totals instead of fetching again.
                    String jsonEncode = gson.toJson(mapFarmDataList);
                    kvStore.encode("getMapFarms", jsonEncode);
                    // isBack true stops loadMapFarms from calling fetchMapFarms again if the cache
                    // string is empty.
                    loadMapFarms(true);
                }
            }

            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                filterButton.setClickable(true);
            }
        });
    }

    /**
     * Binds the filter bar and place picker views used by the filter methods. onCreate calls it
     * before starting the requests whose callbacks use these views.
     */
    public final void initView() {
        allTabText = (TextView) findViewById(R.id.all_tab_text);
        modeLabel = (TextView) findViewById(R.id.all_text);
        cropLabel = (TextView) findViewById(R.id.content_text_2);
        placeLabel = (TextView) findViewById(R.id.crop_text);
        groupLabel = (TextView) findViewById(R.id.area_unit_text);
        modeArrow = (ImageView) findViewById(R.id.edit_icon);
        cropArrow = (ImageView) findViewById(R.id.clear_icon);
        placeArrow = (ImageView) findViewById(R.id.crop_icon);
        groupArrow = (ImageView) findViewById(R.id.delete_icon);
        filterPanel = (LinearLayout) findViewById(R.id.city_panel);
        filterList = (RecyclerView) findViewById(R.id.choose_list);
        cityList = (RecyclerView) findViewById(R.id.city_list);
        districtList = (RecyclerView) findViewById(R.id.choose_list_county);
        groupChooseLayout = (LinearLayout) findViewById(R.id.bottom_layout_2);
        placeFilterLayout = (LinearLayout) findViewById(R.id.ll_place_result);
        provinceLabel = (TextView) findViewById(R.id.group_name_text);
        cityText = (TextView) findViewById(R.id.city_text);
        districtText = (TextView) findViewById(R.id.area_text2);
        selectedPlaceList = (RecyclerView) findViewById(R.id.choice_list);
        placeChooseLayout = (LinearLayout) findViewById(R.id.ll_place_choose_result);
        selectAllRadio = (RadioButton) findViewById(R.id.all_check_box);
        saveCropLayout = (LinearLayout) findViewById(R.id.ll_save_choose_crop);
        saveCropList2 = (RecyclerView) findViewById(R.id.save_crop_list2);
        saveCropText = (TextView) findViewById(R.id.save_crop_text);
        saveCropArrow = (ImageView) findViewById(R.id.save_crop_arrow);
    }

    public TextView provinceLabel, cityText, districtText;
    public MyFarmChoosePlaceAdapter placeAdapter;

    /**
     * Runs when the locate button is tapped. With all permissions granted it clears the deferral
     * date and starts locating; otherwise it shows the dialog that leads to the runtime permission
     * request.
     */
    public final void checkLocationPermission() {
        if (hasLocationPermission()) {
            kvStore.encode("deniedDate", "");
            kvStore.encode("isHavePermissions", true);
            startLocation();
        } else {
            kvStore.encode("isHavePermissions", false);
            showLocationSettingsDialog();
        }
    }

    /**
     * Runs on every resume and decides whether to show the permission rationale. An empty
     * "deniedDate" means no deferral, so missing permissions bring up the rationale at once. A
     * stored date defers the prompt until that day, that is, until the stored date minus today's
     * midnight is zero or less.
     */
    public void checkDeniedDate() {
        String deniedDate = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(deniedDate)) {
            if (hasLocationPermission()) {
                kvStore.encode("deniedDate", "");
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                showPermissionRationale();
            }
        } else {
            try {
                Date d = format.parse(deniedDate);
                // Formatting today and parsing it back drops the time of day, so both dates
                // compare as midnights. With a stored date three days ahead, diff is positive on
                // the next two days and zero on the third, when the prompt returns.
                Date cur = format.parse(format.format(calendar.getTime()));
                long diff = d.getTime() - cur.getTime();
                if (diff <= 0) {
                    if (hasLocationPermission()) {
                        kvStore.encode("deniedDate", "");
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        // The date is cleared before the rationale shows, so a new refusal can
                        // store a new date.
                        showPermissionRationale();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a phone number and shares the record named by share with that number. When the
     * server answers, this dialog closes and a second dialog shows the outcome.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showSharePhoneDialog(String share, String txt) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_share_plot, null, false);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
        TextView share_text_10 = (TextView) v.findViewById(R.id.dialog_title);
        EditText share_edit_text = (EditText) v.findViewById(R.id.edi_mobile);
        TextView share_save = (TextView) v.findViewById(R.id.queding_2);
        TextView cancel_save = (TextView) v.findViewById(R.id.cancel_btn);
        TextView share_result_text = (TextView) v.findViewById(R.id.share_result_text);
        share_text_10.setText(txt);
        share_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = share_edit_text.getText().toString();
                // Only emptiness and a length of 11 are checked. A 10-character entry shows the
                // error line under the field and sends nothing.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    // The token is read again from MMKV here rather than from apiToken.
                    String old_api_token = kvStore.decodeString("api_token", "");
                    RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).saveOtherShare(old_api_token, share, phone).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            dialog.dismiss();
                            DialogHelper submitSuccess = new DialogHelper(context);
                            // In the result dialog, codes 1, 2, 4, 5 and 6 each set their own
                            // message, and any other code keeps the layout's text. The body must
                            // be non-null.
                            View submitView = submitSuccess.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                            TextView msgTxt = (TextView) submitView.findViewById(R.id.chosen_title);
                            if (response.body().getCode() == 1) {
                                msgTxt.setText("分享成功!!!");
                            } else if (response.body().getCode() == 2) {
                                msgTxt.setText("分享失败!!!");
                            } else if (response.body().getCode() == 4) {
                                msgTxt.setText("不存在这个分享!!!");
                            } else if (response.body().getCode() == 5) {
                                msgTxt.setText("已分享过!!!");
                            } else if (response.body().getCode() == 6) {
                                msgTxt.setText("分享失败,手机号错误!!!");
                            }
                            // The result dialog keeps only the confirm button, which closes it.
                            TextView cancelTxt = (TextView) submitView.findViewById(R.id.cancel_button_2);
                            cancelTxt.setVisibility(View.GONE);
                            submitView.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
                            TextView sureTxt = (TextView) submitView.findViewById(R.id.queding);
                            sureTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitSuccess.dismissDialog();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                        }
                    });
                } else {
                    share_result_text.setVisibility(View.VISIBLE);
                    share_result_text.setText("手机号有误，请重新输入！");
                }
            }
        });
        cancel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for a share record of farmId. On code 1, the share value becomes the query
     * of the share URL and the share options dialog opens. A null body or any other code does
     * nothing.
     */
    public void shareFarm(String farmId) {
        String oldToken = kvStore.decodeString("api_token", "");
        RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class).saveShare(oldToken, farmId).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        String share = response.body().getData().getShare();
                        String shareUrl = "https://measure.example/wechat/share?share=" + share;
                        String title = response.body().getData().getTitle();
                        showShareOptions(share, title, response.body().getData(), shareUrl);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {

            }
        });
    }

    /**
     * Offers sharing by phone number or to WeChat. Every button dismisses this dialog first. The
     * WeChat route fetches a thumbnail in the background before calling WeChatShare.shareWebpage.
     */
    public final void showShareOptions(String share, String title, ApiSaveShare.DataBean shareData, String shareUrl) {
        DialogHelper shareDialog = new DialogHelper(context);
        View shareView = shareDialog.showMessageDialog(R.layout.dialog_share_plot, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView phoneShare = (TextView) shareView.findViewById(R.id.cancel_button_2);
        TextView wechatShare = (TextView) shareView.findViewById(R.id.queding);
        shareView.findViewById(R.id.plot_details_view_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismissDialog();
            }
        });
        phoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismissDialog();
                showSharePhoneDialog(share, title);
            }
        });
        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismissDialog();
                // Glide's submit().get() blocks until the image is ready. So the load runs in
                // doInBackground, and the share runs in onPostExecute on the main thread.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        Bitmap thumb = null;
                        try {
                            // The thumbnail is requested at 360 by 480 pixels and then
                            // recompressed to about 50 KB. If either step throws, the share still
                            // goes ahead with whatever thumb holds, which is null if the load
                            // itself failed.
                            thumb = Glide.with(context).asBitmap().load("https://measure.example/" + shareData.getBitmap()).submit(360, 480).get();
                            thumb = compressBitmap(thumb, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return thumb;
                    }

                    @Override
                    public void onPostExecute(Bitmap thumb) {
                        // Both analytics events are sent before the share call.
                        reportEvent("SHARE_EVENT", "MapPage");
                        reportShareEvent("MAP_SHARE");
                        String shareTitle = shareData.getTitle();
                        String shareContent = shareData.getContent();
                        WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", shareUrl, shareTitle, shareContent, thumb);
                    }
                }.execute();
            }
        });
    }

    /**
     * Builds the three-level province, city and district picker from chinaAreaList. fetchChinaArea
     * fills that list asynchronously, so it is empty if the request has not returned. Picking at a
     * level marks only that row, clears the lower levels' labels and rebuilds the next level's
     * list in place; picking a district also adds the full triple to placeAreaItems.
     */
    public final void setupPlaceFilter() {
        // The three item lists are cleared and refilled in place, so city and district adapters
        // created on an earlier call keep working through notifyDataSetChanged.
        placeProvinceItems.clear();
        placeCityItems.clear();
        placeDistrictItems.clear();
        for (int i = 0; i < chinaAreaList.size(); i++) {
            placeProvinceItems.add(new ApiFarmPlaceArea(chinaAreaList.get(i).getName(), false));
        }
        placeLayoutManager = new LinearLayoutManager(this);
        filterList.setLayoutManager(placeLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter(placeProvinceItems, this);
        filterList.setAdapter(placeAdapter);
        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int position) {
                // position indexes both placeProvinceItems and chinaAreaList, which are built in
                // the same order.
                selectedProvinceIndex = position;
                placeProvince = chinaAreaList.get(selectedProvinceIndex).getName();
                provinceLabel.setText(placeProvince);
                cityText.setText("");
                districtText.setText("");
                placeChooseLayout.setVisibility(View.VISIBLE);
                cityList.setVisibility(View.VISIBLE);
                // The district list stays hidden until a city is picked.
                districtList.setVisibility(View.INVISIBLE);
                for (int i = 0; i < placeProvinceItems.size(); i++) {
                    if (i == selectedProvinceIndex) {
                        placeProvinceItems.get(i).isSelect = true;
                    } else {
                        placeProvinceItems.get(i).isSelect = false;
                    }
                }
                placeAdapter.notifyDataSetChanged();
                placeCityItems.clear();
                for (int i = 0; i < chinaAreaList.get(selectedProvinceIndex).getArea().size(); i++) {
                    placeCityItems.add(new ApiFarmPlaceArea(chinaAreaList.get(selectedProvinceIndex).getArea().get(i).getName(), false));
                }
                // The city adapter is created once and reused, while its listener is set again on
                // every province pick.
                if (cityAdapter == null) {
                    LinearLayoutManager cityLayoutManager = new LinearLayoutManager(FarmServiceTaskPlotImportActivity.this);
                    cityList.setLayoutManager(cityLayoutManager);
                    cityAdapter = new MyFarmChooseCityAdapter(placeCityItems, FarmServiceTaskPlotImportActivity.this);
                    cityList.setAdapter(cityAdapter);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
                cityAdapter.setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        selectedCityIndex = position;
                        placeCity = chinaAreaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getName();
                        cityText.setText(placeCity);
                        districtText.setText("");
                        districtList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < placeCityItems.size(); i++) {
                            if (i == selectedCityIndex) {
                                placeCityItems.get(i).isSelect = true;
                            } else {
                                placeCityItems.get(i).isSelect = false;
                            }
                        }
                        cityAdapter.notifyDataSetChanged();
                        placeDistrictItems.clear();
                        for (int i = 0; i < chinaAreaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().size(); i++) {
                            // District entries are plain names taken straight from the city's area
                            // list.
                            placeDistrictItems.add(new ApiFarmPlaceArea(chinaAreaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().get(i), false));
                        }
                        if (districtAdapter == null) {
                            LinearLayoutManager quLayoutManager = new LinearLayoutManager(FarmServiceTaskPlotImportActivity.this);
                            districtList.setLayoutManager(quLayoutManager);
                            districtAdapter = new MyFarmChooseQuAdapter(placeDistrictItems, FarmServiceTaskPlotImportActivity.this);
                            districtList.setAdapter(districtAdapter);
                        } else {
                            districtAdapter.notifyDataSetChanged();
                        }
                        districtAdapter.setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int position) {
                                selectedDistrictIndex = position;
                                placeDistrict = chinaAreaList.get(selectedProvinceIndex).getArea().get(selectedCityIndex).getArea().get(selectedDistrictIndex);
                                districtText.setText("");
                                districtText.setText(placeDistrict);
                                for (int i = 0; i < placeDistrictItems.size(); i++) {
                                    if (i == selectedDistrictIndex) {
                                        placeDistrictItems.get(i).isSelect = true;
                                    } else {
                                        placeDistrictItems.get(i).isSelect = false;
                                    }
                                }
                                districtAdapter.notifyDataSetChanged();
                                ApiFarmPlaceArea placeArea = new ApiFarmPlaceArea(placeProvince, placeCity, placeDistrict);
                                // contains uses ApiFarmPlaceArea's equals to skip a triple that is
                                // already listed.
                                if (placeAreaItems.size() == 0) {
                                    placeAreaItems.add(placeArea);
                                } else {
                                    if (!placeAreaItems.contains(placeArea)) {
                                        placeAreaItems.add(placeArea);
                                    }
                                }
                                if (placeListAdapter == null) {
                                    GridLayoutManager placeListLayoutManager = new GridLayoutManager(FarmServiceTaskPlotImportActivity.this, 3);
                                    selectedPlaceList.setLayoutManager(placeListLayoutManager);
                                    placeListAdapter = new MyFarmChoosePlaceListAdapter(placeAreaItems, FarmServiceTaskPlotImportActivity.this);
                                    selectedPlaceList.setAdapter(placeListAdapter);
                                } else {
                                    placeListAdapter.notifyDataSetChanged();
                                }
                                placeListAdapter.setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int position) {
                                        // Removes the chip at the tapped position. The committed
                                        // filter in choosePlaceFast comes from the label texts,
                                        // not from this list.
                                        placeAreaItems.remove(position);
                                        placeListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows list in the shared filterList with a new group adapter, whatever tab is open. Each
     * row's isChoose is copied from the chosenGroupList entry with the same id, so ticks survive a
     * reload of the groups.
     */
    public final void setupGroupList(List<ApiGetFarmGroupList.DataBean> list) {
        groupLayoutManager = new LinearLayoutManager(this);
        filterList.setLayoutManager(groupLayoutManager);
        groupAdapter = new MyFarmChooseGroupAdapter(list, this);
        filterList.setAdapter(groupAdapter);
        if (chosenGroupList != null && chosenGroupList.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < chosenGroupList.size(); j++) {
                    if (list.get(i).getId().equals(chosenGroupList.get(j).getId()) || Objects.equals(list.get(i).getId(), chosenGroupList.get(j).getId())) {
                        list.get(i).isChoose = chosenGroupList.get(j).isChoose;
                    }
                }
            }
        }
        groupAdapter.notifyDataSetChanged();
        groupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isChoose) {
                // Within this listener, only the group tab (filterType 5) edits chosenGroupList.
                // The row's own flag is updated in every case.
                if (isChoose) {
                    if (filterType == 5) {
                        chosenGroupList.add(list.get(position));
                    }
                } else {
                    if (filterType == 5) {
                        // remove drops the first entry that equals the row's DataBean.
                        chosenGroupList.remove(list.get(position));
                    }
                }
                list.get(position).isChoose = isChoose;
                // The select-all radio is ticked only when the counts match, for example 3 ticked
                // out of 3 groups including the "无分组" entry.
                if (chosenGroupList.size() == groupList.size()) {
                    selectAllRadio.setChecked(true);
                } else {
                    selectAllRadio.setChecked(false);
                }
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                // Deletion and editing read groupList at position. That matches list, because
                // every caller passes groupList.
                showDeleteConfirm(position);
            }

            @Override
            public void onEdit(int position) {
                showGroupEditDialog("分组编辑", groupList.get(position).getName(), groupList.get(position).getId(), false, groupList.get(position).getColor());
            }
        });
    }

    /**
     * Opens the name dialog used both to create a group (isAdd true, empty id) and to rename one.
     * The counter under the field shows the trimmed length over 10; this method does not itself
     * cap the text.
     */
    public void showGroupEditDialog(String title, String content, String id, boolean isAdd, String color) {
        DialogHelper editFarmName = new DialogHelper(context);
        View editView = editFarmName.showMessageDialog(R.layout.dialog_edit_name, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView editTitle = (TextView) editView.findViewById(R.id.edit_title);
        editTitle.setText(title);
        EditText editText = (EditText) editView.findViewById(R.id.mass_group_name);
        TextView limitText = (TextView) editView.findViewById(R.id.mass_group_name_size);
        editText.setText(content);
        limitText.setText(content.length() + "/10");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                limitText.setText(s.toString().trim().length() + "/10");
            }
        });
        List<Integer> colorListData = new ArrayList<>();
        colorListData.add(R.color.palette_color_11);
        colorListData.add(R.color.palette_color_01);
        colorListData.add(R.color.palette_color_04);
        colorListData.add(R.color.palette_color_05);
        colorListData.add(R.color.palette_color_06);
        colorListData.add(R.color.palette_color_07);
        colorListData.add(R.color.palette_color_08);
        colorListData.add(R.color.palette_color_09);
        colorListData.add(R.color.palette_color_10);
        colorListData.add(R.color.palette_color_02);
        // An empty color resets groupColor to null.
        if (!color.equals("")) {
            groupColor = color;
        } else {
            groupColor = null;
        }
        TextView cancelEdit = (TextView) editView.findViewById(R.id.mass_group_quxiao);
        cancelEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFarmName.dismissDialog();
            }
        });
        TextView saveEdit = (TextView) editView.findViewById(R.id.mass_group_chuangjian);
        if (isAdd == true) {
            saveEdit.setText("创建");
        } else if (isAdd == false) {
            saveEdit.setText("保存");
        }
        saveEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "无分组" is the name of the placeholder group with id "0" that fetchFarmGroups
                // adds, so a group with that name is refused. A blank name is refused too.
                if (!editText.getText().toString().trim().equals("无分组")) {
                    if (editText.getText().toString().trim().length() > 0) {
                        // The save button is disabled so a second request cannot start while one
                        // is pending. saveGroup enables it again on failure or on a code other
                        // than 1, and closes the dialog on success.
                        saveEdit.setClickable(false);
                        saveGroup(editText.getText().toString().trim(), editFarmName, saveEdit, id, groupColor);
                    } else {
                        Toast.makeText(context, "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "不可创建无分组", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the user's groups and rebuilds groupList with a placeholder "无分组" entry of id "0"
     * first. It then caches the list as JSON under "group_getFarmGroupList" and shows it through
     * setupGroupList. With two server groups, groupList ends with three entries; with none, it
     * holds only the placeholder.
     */
    public final void fetchFarmGroups() {
        RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).getFarmGroupList(apiToken).enqueue(new Callback<ApiGetFarmGroupList>() {
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        groupList.clear();
                        groupList.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        for (int k = 0; k < response.body().getData().size(); k++) {
                            groupList.add(response.body().getData().get(k));
                        }
                        String jsonEncode = gson.toJson(groupList);
                        kvStore.encode("group_getFarmGroupList", jsonEncode);
                        // setupGroupList installs the group adapter on filterList, whatever tab is
                        // showing.
                        setupGroupList(groupList);
                    } else if (groupList != null && groupList.size() > 0) {
                        groupList.clear();
                        groupList.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String jsonEncode = gson.toJson(groupList);
                        setupGroupList(groupList);
                        kvStore.encode("group_getFarmGroupList", jsonEncode);
                    } else {
                        groupList.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String jsonEncode = gson.toJson(groupList);
                        setupGroupList(groupList);
                        kvStore.encode("group_getFarmGroupList", jsonEncode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes one group by id and, on code 1, reloads the group list so the filter shows the
     * change.
     */
    public void deleteGroup(String groupId) {
        RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).deleteFarmGroup(apiToken, groupId).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if (response.body().getCode() == 1) {
                    fetchFarmGroups();
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

            }
        });
    }

    /**
     * Creates or updates a group. groupADD passes an empty groupId, and the edit action passes the
     * existing id. On code 1 the dialog closes and the groups are reloaded; otherwise v, the save
     * button the caller disabled, is enabled again.
     */
    public void saveGroup(String name, DialogHelper dialog, View v, String groupId, String color) {
        RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).setFarmGroup(apiToken, name, groupId, color).enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                if (response.body().getCode() == 1) {
                    dialog.dismissDialog();
                    fetchFarmGroups();
                } else {
                    v.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                v.setClickable(true);
            }
        });
    }

    /**
     * Stores the user's group id from the home info as text. The concatenation turns a null id
     * into "null".
     */
    public final void fetchUserFarmGroup() {
        RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).getServiceHomeInfo(apiToken).enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body().code == 1) {
                    homeGroupId = "" + response.body().data.group_id;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }
        });
    }

    /**
     * Sends chosenPhotoPaths as the photo list of selectedFarmId. It runs after an upload batch
     * finishes or after a deletion. On code 1 it closes the photo dialog held in dialog and
     * redraws the plot's photo row from photoPaths.
     */
    public void saveGroupChoice() {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
        // Strips one leading comma, so ",a.jpg,b.jpg" becomes "a.jpg,b.jpg". An empty string is
        // sent as it is.
        if (chosenPhotoPaths.length() > 0) {
            if (chosenPhotoPaths.substring(0, 1).equals(",")) {
                chosenPhotoPaths = chosenPhotoPaths.substring(1, chosenPhotoPaths.length());
            }
        }
        apiService.setFarmImage(apiToken, selectedFarmId, chosenPhotoPaths).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                if (response.body().getCode() == 1) {
                    dialog.dismissDialog();
                    mapLabelsVisible = true;
                    // isShow false also resets maxPhotoCount and copies photoPaths into the
                    // selected plot's entry in mapFarmList.
                    setupPhotoList(photoPaths, photoListView, false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the administrative area tree used by the place picker and caches it under
     * "getChinaArea". Entries are appended, not replaced, and onCreate is the only caller.
     */
    public final void fetchChinaArea() {
        RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body().getCode() == 1) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreaList.add(response.body().getData().get(i));
                    }
                    String jsonEncode = new Gson().toJson(chinaAreaList);
                    kvStore.encode("getChinaArea", jsonEncode);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the crop list, caches it as Crop objects under "getCrops", and builds both cropList
     * for the filter and saveCropList for the save dropdown. An empty server list leaves both
     * lists as they were.
     */
    public final void fetchCrops() {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
        List<Crop> crops = new ArrayList<>();
        apiService.getCropList(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData().size() != 0) {
                        crops.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            crops.add(new Crop(response.body().getData().get(i).getName(), response.body().getData().get(i).getId()));
                        }
                        String jsonEncode = gson.toJson(crops);
                        kvStore.encode("getCrops", jsonEncode);
                        cropList.clear();
                        saveCropList.clear();
                        for (int i = 0; i < crops.size(); i++) {
                            ApiMyFarmChoose cropBean = new ApiMyFarmChoose();
                            cropBean.id = crops.get(i).getId();
                            cropBean.name = crops.get(i).getName();
                            // selectedCrop holds a crop name, so items are matched by name. With
                            // no crop filter, every item starts unchosen.
                            if (!TextUtils.isEmpty(selectedCrop)) {
                                if (cropBean.name.equals(selectedCrop)) {
                                    cropBean.isChoose = true;
                                } else {
                                    cropBean.isChoose = false;
                                }
                            } else {
                                cropBean.isChoose = false;
                            }
                            cropList.add(cropBean);
                        }
                        for (int i = 0; i < crops.size(); i++) {
                            ApiMyFarmSaveChoose cropBean = new ApiMyFarmSaveChoose();
                            cropBean.id = crops.get(i).getId();
                            cropBean.name = crops.get(i).getName();
                            saveCropList.add(cropBean);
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
     * True only when all four permissions of locationPermissions are granted.
     */
    public final boolean hasLocationPermission() {
        return PermissionChecker.checkSelfPermission(activityRef, "android.permission.ACCESS_FINE_LOCATION") && PermissionChecker.checkSelfPermission(activityRef, "android.permission.ACCESS_COARSE_LOCATION") && PermissionChecker.checkSelfPermission(activityRef, "android.permission.ACCESS_WIFI_STATE") && PermissionChecker.checkSelfPermission(activityRef, "android.permission.CHANGE_WIFI_STATE");
    }

    /**
     * Full-width card asking the user to turn location on. Its open button starts the runtime
     * request; its close button only dismisses the card and leaves "deniedDate" untouched.
     */
    public final void showLocationSettingsDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        DialogHelper goToOpen = new DialogHelper(context);
        View submitView = goToOpen.showCardDialog(R.layout.dialog_location_switch, width, true);
        View openLoc = submitView.findViewById(R.id.open_loc);
        openLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOpen.dismissDialog();
                requestLocationPermissions();
            }
        });
        View closeLoc = submitView.findViewById(R.id.close_loc);
        closeLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOpen.dismissDialog();
            }
        });
    }

    /**
     * Explains why location is needed, with refuse and allow buttons. The dialog is kept in
     * permissionDialog so the buttons can dismiss it.
     */
    public final void showPermissionRationale() {
        permissionDialog = new DialogHelper(context);
        View rationaleView = permissionDialog.showPopupDialog(R.layout.dialog_permission_request, Gravity.CENTER, true, true);
        TextView titleText = (TextView) rationaleView.findViewById(R.id.btn_ok);
        Button refuseButton = (Button) rationaleView.findViewById(R.id.btn_cancel);
        Button allowButton = (Button) rationaleView.findViewById(R.id.btn_commit);
        titleText.setText(getString(R.string.permission_request_title));
        ((TextView) rationaleView.findViewById(R.id.message_2)).setText(getString(R.string.location_permission_request_message));
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                // Refusing stores a date three days after today's midnight, formatted as
                // yyyy-MM-dd, in "deniedDate". checkDeniedDate shows this dialog again once that
                // day arrives.
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                // 三天后再次提示
                Calendar calendar = (Calendar) today.clone();
                calendar.add(Calendar.DAY_OF_YEAR, 3);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // A date is written only when none is stored, so refusing again before it passes
                // does not push it later.
                if (TextUtils.isEmpty(kvStore.decodeString("deniedDate"))) {
                    kvStore.encode("deniedDate", format.format(calendar.getTime()));
                }
            }
        });
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                requestLocationPermissions();
            }
        });
    }

    /**
     * Parses the "config_farm_mode" setting, a list of id,name pairs joined by |. For example
     * "1,A|2,B" gives two items with ids 1 and 2. Each pair needs at least one comma, or reading
     * mode[1] throws.
     */
    public final void loadFarmModes() {
        modeList.clear();
        ApiMyFarmChoose modeBean;
        String default_mode = kvStore.decodeString("config_farm_mode", "");
        if (!default_mode.equals("")) {
            String[] modes = default_mode.split("\\|");
            for (int i = 0; i < modes.length; i++) {
                modeBean = new ApiMyFarmChoose();
                String[] mode = modes[i].split(",");
                // The inner loop writes the same two values on every pass, so only mode[0] and
                // mode[1] matter and extra fields are ignored.
                for (int m = 0; m < mode.length; m++) {
                    modeBean.id = mode[0];
                    modeBean.name = mode[1];
                }
                modeBean.isChoose = false;
                modeList.add(modeBean);
            }
            // selectedModeName is still empty when onCreate calls this method, so the first build
            // leaves every mode unchosen.
            for (int i = 0; i < modeList.size(); i++) {
                if (!TextUtils.isEmpty(selectedModeName) && modeList.get(i).name.equals(selectedModeName)) {
                    modeList.get(i).isChoose = true;
                } else {
                    modeList.get(i).isChoose = false;
                }
            }
        }
    }

    /**
     * Starts high-accuracy location updates at one-second intervals. The AMap location client
     * needs the privacy flags before it is created, so they are set first, and its constructor can
     * throw, so it sits in the try. The first successful fix moves the camera there and stops the
     * updates.
     */
    public final void startLocation() {
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);//设置隐私合规
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);//设置用户是否同意
        try {
            //定位发起端
            if (mLocationClient == null) {
                // The client is created once and kept for later calls and for onDestroy.
                mLocationClient = new AMapLocationClient(context);
            }
            mLocationClient.startLocation();//定位发起
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();//用来设置发起定位的模式和相关参数
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A one-point bounds with 100 px padding centers the camera on the fix.
                    // Stopping right after ends the updates started by this call.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {//定位完成的回调
                        aMapLocation.getSatellites();
                        LatLng currentLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(currentLatlng);
                        LatLngBounds currentBounds = builder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(currentBounds, 100));
                        mLocationClient.stopLocation();
                    }
                    // The tile overlay is built at the reported position on the first callback,
                    // whatever the error code, and is then kept visible.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(true);
                    }
                    // After a permission grant, the camera also jumps to the fix at zoom 17, once.
                    if (locationCentered == true) {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        LatLngBounds currentBounds = builder.build();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentBounds.northeast, 17));
                        locationCentered = false;
                    }
                }
            });
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
            mLocationOption.setOnceLocation(false);//持续定位
            mLocationOption.setInterval(1000);// 定位间隔,单位毫秒
            mLocationOption.setNeedAddress(false);//不返回逆地理地址信息
            mLocationOption.setSensorEnable(true);//使用传感器
            mLocationOption.setLocationCacheEnable(false);//关闭缓存机制
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            mLocationClient.setLocationOption(mLocationOption);//给定位客户端对象设置定位参数
            mLocationClient.startLocation();//启动定位
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes image as JPEG, lowering quality by 5 while the size in whole kilobytes exceeds
     * maxSize and quality is still 10 or more, then decodes the last bytes into a new Bitmap. The
     * lowest quality reached is 5. With maxSize 50, a 51,000-byte encoding counts as 49 KB, since
     * 51000 / 1024 = 49 in integer division, so the loop stops there.
     */
    public static Bitmap compressBitmap(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 首次压缩
        // 如果质量没有达到要求，则继续压缩
        while (baos.toByteArray().length / 1024 > maxSize && quality >= 10) {
            baos.reset(); // 重置baos即清空baos
            quality -= 5; // 每次减少5的质量
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            int length = baos.toByteArray().length;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
        return bitmap;
    }

    /**
     * Converts dp to pixels using the screen density, rounded to nearest. For example, 33 dp at
     * density 1.5 is 49.5, and adding 0.5 before the int cast gives 50.
     */
    public int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);

    }

    /**
     * Draws a filled disc of the given color on a transparent square bitmap whose side is twice
     * the radius. A 360-degree arc with useCenter true covers the whole circle.
     */
    public final Bitmap createCircleBitmap(int radius, int color) {
        int diameter = radius * 2;
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, diameter, diameter);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    /**
     * Asks AndPermission for all four location permissions; the callbacks go to
     * onPermissionGranted or onPermissionDenied.
     */
    public final void requestLocationPermissions() {
        PermissionRequest request = AndPermission.with(context).runtime().permission(locationPermissions);
        request.onGranted(permissions -> onPermissionGranted(permissions));
        request.onDenied(permissions -> onPermissionDenied(permissions));
        request.start();
    }

    /**
     * Clears the deferral date, resets the always-denied counter to -1, and asks startLocation to
     * center the camera on the next fix.
     */
    private void onPermissionGranted(List<String> permissions) {
        kvStore.encode("deniedDate", "");
        kvStore.encode("hasAlways", -1);
        kvStore.encode("isHavePermissions", true);
        locationCentered = true;
        startLocation();
    }

    /**
     * Tracks permanent denials in "hasAlways". The first one only records 1; a later one, while
     * the value is not -1, sends the user to the permission guide screen. A grant resets the
     * counter.
     */
    private void onPermissionDenied(List<String> permissions) {
        kvStore.encode("isHavePermissions", false);
        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
            int hasAlways = kvStore.decodeInt("hasAlways", -1);
            if (hasAlways == -1) {
                kvStore.encode("hasAlways", 1);
            } else {
                jumpToLocationGuide();
            }
        }
    }

    /**
     * Opens the guide screen with jump_where 20, forwards this screen's list_jump and area_id
     * extras, and finishes this activity.
     */
    public final void jumpToLocationGuide() {
        Intent perIntent = new Intent(this, LocationPermissionGuideActivity.class);
        perIntent.putExtra("jump_where", 20);
        perIntent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
        perIntent.putExtra("area_id", getIntent().getStringExtra("area_id"));
        startActivity(perIntent);
        finish();
    }

    /**
     * Asks for confirmation, then deletes the group at position in groupList by its id.
     */
    public final void showDeleteConfirm(int position) {
        DialogHelper doYou = new DialogHelper(context);
        View doYouView = doYou.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView doYouTxt = (TextView) doYouView.findViewById(R.id.chosen_title);
        doYouTxt.setText("是否确认删除");
        TextView can = (TextView) doYouView.findViewById(R.id.cancel_button_2);
        doYouView.findViewById(R.id.btn_neutral);
        TextView sure = (TextView) doYouView.findViewById(R.id.queding);
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doYou.dismissDialog();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGroup(groupList.get(position).getId());
                doYou.dismissDialog();
            }
        });
    }

    /**
     * Routes four kinds of result, each ending in showPhotoDialog. They are album picks (mode 1),
     * deletions from ImageEnlargeActivity (mode 2), a return from the dialog's own preview (the
     * mode it had), and a camera shot from request 11 with result 99 (mode 1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            if (localMediaList.size() > 0) {
                ArrayList<String> tmpPaths = new ArrayList<>();
                tmpPaths.clear();
                for (int i = 0; i < localMediaList.size(); i++) {
                    // Above Android 9 the picker's copied path from getAndroidQToPath is used; at
                    // or below it, the plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        tmpPaths.add(localMediaList.get(i).getAndroidQToPath());
                    } else {
                        tmpPaths.add(localMediaList.get(i).getPath());
                    }
                }
                showPhotoDialog("上传图片时间较长", tmpPaths, 1);
            }
        } else if (resultCode == deleteRequestCode && requestCode == deleteRequestCode) {
            // data and its delete list must be present. An empty list opens no dialog.
            ArrayList<String> pathListDelete = data.getStringArrayListExtra("pathList_delete_image");
            if (pathListDelete.size() > 0) {
                showPhotoDialog("是否删除这些图片", pathListDelete, 2);
            }
        } else if (resultCode == photoRequestCode && requestCode == deleteRequestCode) {
            data.getStringArrayListExtra("pathList_delete_image");
            // The preview opened from the photo dialog returns its list under "list", and the
            // dialog is rebuilt with the title of its stored mode.
            ArrayList<String> pathList = data.getStringArrayListExtra("list");
            String text = "";
            if (photoDialogMode == 1) {
                text = "上传图片时间较长";
            } else if (photoDialogMode == 2) {
                text = "是否删除这些图片";
            }
            showPhotoDialog(text, pathList, photoDialogMode);
        } else if (resultCode == 99 && requestCode == 11) {
            // The camera screen returns one file name, which is uploaded like a single album pick.
            String fileName = data.getStringExtra("fileName");
            ArrayList<String> paths = new ArrayList<>();
            paths.clear();
            paths.add(fileName);
            showPhotoDialog("上传图片时间较长", paths, 1);
        }
    }

    /**
     * Sends the back key to goToFarmAddTask and reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToFarmAddTask();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToFarmAddTask();
    }

    /**
     * Returns to FarmServiceAddTaskNewActivity with the list_jump extra and finishes. Unlike
     * confirmChosenPlots, this path sets no result.
     */
    public final void goToFarmAddTask() {
        Intent listIntent = new Intent(context, FarmServiceAddTaskNewActivity.class);
        listIntent.putExtra("list_jump", listJump);
        startActivity(listIntent);
        finish();
    }

    /**
     * Reads the filter extras, opens the "measurement" MMKV store and binds views before the first
     * requests, since their callbacks use kvStore and the filter views. The map is set up before
     * the closing fetchMapFarms call, because loadMapFarms draws on aMap.
     */
    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_task_plot_import);
        imageDialogHolder = new PhotoPickerHelper(activityRef);
        Intent intent = getIntent();
        // Any of these extras may be absent, which leaves the field null until a filter action
        // sets it.
        farmGroupId = intent.getStringExtra("farm_group_id");
        selectedMode = intent.getStringExtra("choose_mode");
        selectedCrop = intent.getStringExtra("choose_crop");
        selectedAddress = intent.getStringExtra("choose_address");
        selectedName = intent.getStringExtra("choose_name");
        listJump = intent.getStringExtra("list_jump");
        new StatusBarHelper(this).setStatusBar();
        kvStore = MMKV.mmkvWithID("measurement");
        // This token is sent with the farm, group, crop and photo requests of this screen.
        apiToken = kvStore.decodeString("api_token", "");
        initView();
        fetchUserFarmGroup();
        fetchCrops();
        fetchFarmGroups();
        fetchChinaArea();
        loadFarmModes();
        TextView farmListText = (TextView) findViewById(R.id.map_page_list);
        farmListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent listIntent = new Intent(context, FarmServiceListPageActivity.class);
                listIntent.putExtra("farm_group_id", farmGroupId);
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(listIntent);
            }
        });
        filterButton = (LinearLayout) findViewById(R.id.map_page_progress_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the fetch ends; loadMapFarms or the failure
                // callback enables it again.
                filterButton.setClickable(false);
                fetchMapFarms();
            }
        });
        massifIcon = (ImageView) findViewById(R.id.map_page_progress_button_image);
        massifText = (TextView) findViewById(R.id.map_page_progress_button_text);
        loadingLayout = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        cropYearText = (TextView) findViewById(R.id.map_page_crop_year);
        groupNameText = (TextView) findViewById(R.id.map_page_farm_group_name);
        plotNameText = (TextView) findViewById(R.id.map_page_name);
        ImageView plotImage = (ImageView) findViewById(R.id.iv_detail_help);
        dealListText = (TextView) findViewById(R.id.map_page_transaction);
        dealListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the plot last tapped on the map. The area passed on is in mu with two
                // decimals, so area_num "2000" becomes "3.00".
                ApiGetMapFarms.DataBean bean = mapOverlayController.getFarmList().get(selectedIndex);
                Intent dealIntent = new Intent(context, DealListMenuActivity.class);
                dealIntent.putExtra("area_id", bean.getId());
                dealIntent.putExtra("name", bean.getOwner_name());
                dealIntent.putExtra("mobile", bean.getOwner_mobile());
                double parseDouble = Double.parseDouble(bean.getArea_num());
                dealIntent.putExtra("area", decimalFormat.format(parseDouble * 0.0015));
                dealIntent.putExtra("mode", "5");
                dealIntent.putExtra("intent", "MapPageActivity");
                startActivity(dealIntent);
                finish();
            }
        });
        navigateText = (TextView) findViewById(R.id.map_page_Navigation);
        navigateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiGetMapFarms.DataBean bean = mapOverlayController.getFarmList().get(selectedIndex);
                // Navigation targets the plot's first vertex; a plot without points does nothing.
                if (bean.getPoints().size() > 0) {
                    double longitude = bean.getPoints().get(0).getLongitude();
                    double latitude = bean.getPoints().get(0).getLatitude();
                    new MapNavigator(context, activityRef, longitude, latitude, addressText.getText().toString());
                }
            }
        });
        shareText = (TextView) findViewById(R.id.map_page_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes ahead when HomeMenuActivity.isDateAfterTodayOrLowCount accepts the
                // stored share count and end date; otherwise NoAd7Activity opens. The count is
                // stored as text and must parse as an integer.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(kvStore.decodeString("getFarmsInfo_share_count", "0")), kvStore.decodeString("getNoAd_end", ""))) {
                    shareFarm(selectedFarmId);
                } else {
                    Intent noAdIntent = new Intent(context, NoAd7Activity.class);
                    noAdIntent.putExtra("intent", "MyFarm");
                    startActivity(noAdIntent);
                }
            }
        });
        addPhotoButton = (ImageView) findViewById(R.id.map_page_album_image);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen answers request 11 with result 99 and a file name, which
                // onActivityResult handles.
                Intent photoIntent = new Intent(activityRef, CompetitionPhotoActivity.class);
                photoIntent.putExtra("Rotation_angle", 0);
                startActivityForResult(photoIntent, 11);
            }
        });
        photoRemoveButton = (ImageView) findViewById(R.id.map_page_image);
        photoRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album picks are capped at the free slots in maxPhotoCount.
                imageDialogHolder.openAlbum(maxPhotoCount);
            }
        });
        ImageView labelToggle = (ImageView) findViewById(R.id.group_tab_icon);
        // Label visibility is saved under "MapPageWenzi" and is on by default.
        boolean decodeBool = kvStore.decodeBool("MapPageWenzi", true);
        showLabels = decodeBool;
        if (decodeBool) {
            labelToggle.setImageResource(R.drawable.ic_map_text_on);
        } else if (!decodeBool) {
            labelToggle.setImageResource(R.drawable.ic_map_text_off);
        }
        labelToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showLabels) {
                    labelToggle.setImageResource(R.drawable.ic_map_text_off);
                    showLabels = false;
                } else if (!showLabels) {
                    labelToggle.setImageResource(R.drawable.ic_map_text_on);
                    showLabels = true;
                }
                // mapOverlayController must exist here, so the toggle needs a completed first
                // load.
                mapOverlayController.setLabelsVisible(showLabels);
                kvStore.encode("MapPageWenzi", showLabels);
            }
        });
        ((ConstraintLayout) findViewById(R.id.change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });
        totalAreaText = (TextView) findViewById(R.id.map_page_total_square_meter);
        totalAreaThousandText = (TextView) findViewById(R.id.map_page_total_large_acre);
        totalAreaHectareText = (TextView) findViewById(R.id.map_page_total_hectare);
        totalAreaMuText = (TextView) findViewById(R.id.map_page_total_mianji);
        totalPerimeterText = (TextView) findViewById(R.id.map_page_total_zhouchang);
        areaMuText = (TextView) findViewById(R.id.map_page_mianji);
        areaSquareMeterText = (TextView) findViewById(R.id.map_page_square_meter);
        areaThousandText = (TextView) findViewById(R.id.map_page_large_acre);
        areaHectareText = (TextView) findViewById(R.id.map_page_hectare);
        perimeterText = (TextView) findViewById(R.id.map_page_zhouchang);
        addressText = (TextView) findViewById(R.id.map_page_address);
        ownerNameText = (TextView) findViewById(R.id.map_page_owner_name);
        ownerMobileText = (TextView) findViewById(R.id.map_page_owner_mobile);
        remarksText = (TextView) findViewById(R.id.map_page_remarks);
        photoTitleText = (TextView) findViewById(R.id.map_page_image_text);
        photoListView = (RecyclerView) findViewById(R.id.map_page_recyclerview);
        selectedLayout = (LinearLayout) findViewById(R.id.map_page_total_bottom_message);
        selectedLayout.setVisibility(View.GONE);
        statsLayout = (LinearLayout) findViewById(R.id.map_page_bottom_message);
        statsLayout.setVisibility(View.GONE);
        plotDetailLayout = (LinearLayout) findViewById(R.id.map_page_bottom_message_new);
        uploadedPhotoText = (TextView) findViewById(R.id.uploaded_photo_text);
        selectedPlotText = (TextView) findViewById(R.id.selected_plot_text);
        photoCountText = (TextView) findViewById(R.id.photo_count_text);
        plotDetailLayout.setVisibility(View.GONE);
        plotCountText = (TextView) findViewById(R.id.map_page_total_land);
        LinearLayout ownerLayout = (LinearLayout) findViewById(R.id.map_page_name_layout);
        LinearLayout addressLayout = (LinearLayout) findViewById(R.id.map_page_address_layout);
        ownerNameLayout = (LinearLayout) findViewById(R.id.map_page_owner_name_layout);
        ownerMobileLayout = (LinearLayout) findViewById(R.id.map_page_owner_mobile_layout);
        remarksLayout = (LinearLayout) findViewById(R.id.map_page_remarks_layout);
        cropLayout = (LinearLayout) findViewById(R.id.map_page_crop_year_layout);
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this);
        photoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoListView.setLayoutManager(photoLayoutManager);
        ((ConstraintLayout) findViewById(R.id.map_page_fanhui)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFarmAddTask();
            }
        });
        // The map SDK gets privacy consent before the MapView is created.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = (MapView) findViewById(R.id.map_page_mapview);
        // The MapView receives the activity's lifecycle calls here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The satellite imagery approval number comes from the map object and is shown on screen.
        String satelliteImageApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        ((TextView) findViewById(R.id.map_page_shentuhao)).setText(satelliteImageApprovalNumber);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000);
        myLocationStyle.showMyLocation(true);
        // A fully transparent stroke and fill hide the accuracy circle around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // For the first polygon that contains the tap, in farm order, the handler flips its plot's
        // choose flag, swaps its colors and refreshes the summary. Taps before the first load do
        // nothing.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapOverlayController == null) {
                    return;
                }
                boolean noneChosen = true;
                mapClicked = true;
                polygonList = mapOverlayController.getPolygons();
                List<ApiGetMapFarms.DataBean> farmList = mapOverlayController.getFarmList();
                if (polygonList.size() > 0) {
                    for (int i = 0; i < farmList.size(); i++) {
                        // polygonList and farmList are walked with the same index, so polygon i
                        // must belong to farm i.
                        if (polygonList.get(i).contains(latLng)) {
                            selectedIndex = i;
                            ApiGetMapFarms.DataBean farm = farmList.get(selectedIndex);
                            // A missing color falls back to "#5DFA60".
                            String farmColor = "" + farm.getFarm_color();
                            if (farmColor.equals("null") || farmColor.equals("")) {
                                farmColor = "#5DFA60";
                            }
                            // 生成带透明度的颜色
                            String[] colorParts = farmColor.split("#");
                            // The light color replaces the alpha with 4c, so "#FF112233" gives
                            // "#4c112233" and the six-digit "#5DFA60" gives "#4c5DFA60". Other
                            // lengths fall back to "#4c5DFA60". The color must contain "#", or
                            // colorParts[1] does not exist.
                            String lightColor;
                            if (colorParts[1].length() == 8) {
                                lightColor = "#4c" + colorParts[1].substring(2, colorParts[1].length());
                            } else if (colorParts[1].length() == 6) {
                                lightColor = "#4c" + colorParts[1];
                            } else {
                                lightColor = "#4c5DFA60";
                            }
                            farm.setOldFillColor(farmColor);
                            farm.setOldStrokeColor(lightColor);
                            // A chosen plot is drawn with its solid color as fill and the light
                            // color as stroke; unchoosing swaps them back.
                            farm.setChoose(!farm.isChoose());
                            if (farm.isChoose()) {
                                polygonList.get(selectedIndex).setFillColor(Color.parseColor(farmColor));
                                polygonList.get(selectedIndex).setStrokeColor(Color.parseColor(lightColor));
                                farm.setFillColor(Color.parseColor(farmColor));
                                farm.setStrokeColor(Color.parseColor(lightColor));
                                // showPlotDetail runs only when a plot becomes chosen, and it
                                // replaces the detail panel and photoPaths.
                                showPlotDetail(farm);
                                chosenPlots.add(farm);
                            } else {
                                polygonList.get(selectedIndex).setFillColor(Color.parseColor(lightColor));
                                polygonList.get(selectedIndex).setStrokeColor(Color.parseColor(farmColor));
                                farm.setFillColor(Color.parseColor(lightColor));
                                farm.setStrokeColor(Color.parseColor(farmColor));
                                statsLayout.setVisibility(View.GONE);
                                chosenPlots.remove(farm);
                            }
                            // Message 1 makes mapHandler redraw the count, names and mu total from
                            // chosenPlots.
                            mapHandler.sendEmptyMessage(1);
                            // The chosen polygons are saved as JSON under "choosePolygon" only
                            // when at least one is chosen, so unchoosing the last one keeps the
                            // earlier value. onDestroy clears the key.
                            List<Polygon> chosenPolygons = new ArrayList<>();
                            for (int j = 0; j < farmList.size(); j++) {
                                if (farmList.get(j).isChoose()) {
                                    chosenPolygons.add(polygonList.get(j));
                                }
                            }
                            if (chosenPolygons.size() > 0) {
                                kvStore.encode("choosePolygon", gson.toJson(chosenPolygons));
                            }
                            // Stopping at the first hit means overlapping plots resolve to the one
                            // with the lower index.
                            break;
                        }
                        statsLayout.setVisibility(View.GONE);
                    }
                }
                // With no plot chosen the summary panel shows; with any plot chosen the detail
                // panel shows.
                if (mapOverlayController != null) {
                    for (int i = 0; i < farmList.size(); i++) {
                        if (farmList.get(i).isChoose()) {
                            noneChosen = false;
                        }
                    }
                    if (noneChosen) {
                        selectedLayout.setVisibility(View.VISIBLE);
                        plotDetailLayout.setVisibility(View.GONE);
                    } else {
                        selectedLayout.setVisibility(View.GONE);
                        plotDetailLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedLayout.setVisibility(View.VISIBLE);
                    plotDetailLayout.setVisibility(View.GONE);
                }
            }
        });
        // First load, using the filters from the intent.
        fetchMapFarms();
        ActivityReporter.add(activityRef);
    }

    /**
     * Shows the upload or delete dialog for pathList. The paths are previewed with isShow true, so
     * the plot's own state is untouched until confirm. Confirm in mode 1 uploads the local files,
     * and in mode 2 removes the paths from photoPaths; both end in saveGroupChoice, which
     * dismisses this dialog.
     */
    public final void showPhotoDialog(String text, ArrayList<String> pathList, int photoDialogMode) {
        // The mode is stored so a return from the preview can reopen the dialog in the same mode.
        this.photoDialogMode = photoDialogMode;
        if (dialog != null || pathList.size() == 0) {
            dialog.dismissDialog();
            dialog = null;
        }
        dialog = new DialogHelper(context);
        View submitView = dialog.showMessageDialog(R.layout.dialog_upload_photo, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        RelativeLayout uploadPBLayout = (RelativeLayout) submitView.findViewById(R.id.progress_layout);
        TextView uploadTitleText = (TextView) submitView.findViewById(R.id.upload_title_text);
        uploadTitleText.setText(text);
        RecyclerView uploadPhotoList = (RecyclerView) submitView.findViewById(R.id.photo_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        uploadPhotoList.setLayoutManager(layoutManager);
        // Preview rows open ImageEnlargeActivity with request code 36 and a requestCode extra of
        // 17, which brings the edited list back to this dialog.
        setupPhotoList(pathList, uploadPhotoList, true);
        TextView photoPArrowText = (TextView) submitView.findViewById(R.id.progress_text_2);
        TextView cancelText = (TextView) submitView.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapLabelsVisible = true;
                dialog.dismissDialog();
            }
        });
        TextView sureText = (TextView) submitView.findViewById(R.id.confirm_button_2);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapLabelsVisible = true;
                if (photoDialogMode == 1) {
                    // Path merging, counting and the upload calls run off the main thread; the
                    // Retrofit callbacks still arrive on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            chosenPhotoPaths = "";
                            uploadTotal = 0;
                            uploadedCount = 0;
                            // New paths are appended after the plot's existing entries.
                            for (int i = 0; i < pathList.size(); i++) {
                                photoPaths.add(pathList.get(i));
                            }
                            // All local files are counted before any upload starts, so uploadTotal
                            // is final by the time an upload callback compares it with
                            // uploadedCount. Entries that are not local files, such as server
                            // paths already saved, go straight into chosenPhotoPaths.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                File f = new File(photoPaths.get(i));
                                if (f.isFile()) {
                                    uploadTotal++;
                                } else {
                                    chosenPhotoPaths = chosenPhotoPaths + "," + photoPaths.get(i);
                                }
                            }
                            for (int i = 0; i < photoPaths.size(); i++) {
                                File f = new File(photoPaths.get(i));
                                if (f.isFile()) {
                                    uploadPhoto(f);
                                }
                            }
                        }
                    }).start();
                    // Confirm is disabled and the progress row shown while the batch runs.
                    sureText.setClickable(false);
                    uploadPBLayout.setVisibility(View.VISIBLE);
                } else if (photoDialogMode == 2) {
                    sureText.setClickable(false);
                    uploadPBLayout.setVisibility(View.VISIBLE);
                    chosenPhotoPaths = "";
                    // After a removal at j, stepping j back keeps the scan on the element that
                    // moved into slot j, so every copy of a deleted path goes. Deleting "a" from
                    // [a, a, b] leaves [b].
                    for (int i = 0; i < pathList.size(); i++) {
                        for (int j = 0; j < photoPaths.size(); j++) {
                            if (photoPaths.get(j).equals(pathList.get(i))) {
                                photoPaths.remove(j);
                                j--;
                            }
                        }
                    }
                    // The remaining paths are joined, each behind a comma, for saveGroupChoice.
                    for (int i = 0; i < photoPaths.size(); i++) {
                        chosenPhotoPaths = chosenPhotoPaths + "," + photoPaths.get(i);
                    }
                    photoPArrowText.setText("正在删除");
                    saveGroupChoice();
                }
            }
        });
    }

    /**
     * Binds a new photo adapter for pathListOver to recyclerView and hides the view when the list
     * is empty. With isShow false the list is the selected plot's own: the method sets the free
     * slots, hides both add buttons at 9 or more photos, and copies the paths into mapFarmList at
     * selectedIndex. With 3 photos, 6 slots remain.
     */
    public void setupPhotoList(ArrayList<String> pathListOver, RecyclerView recyclerView, boolean isShow) {
        if (pathListOver.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        photoAdapter = new ParcelsEditingAdapter(activityRef, pathListOver, context, baseUrl, true);
        recyclerView.setAdapter(photoAdapter);
        if (isShow == false) {
            maxPhotoCount = 9 - pathListOver.size();
            if (pathListOver.size() >= 9) {
                addPhotoButton.setVisibility(View.GONE);
                photoRemoveButton.setVisibility(View.GONE);
            } else {
                addPhotoButton.setVisibility(View.VISIBLE);
                photoRemoveButton.setVisibility(View.VISIBLE);
            }
            mapFarmList.get(selectedIndex).getPhoto().clear();
            for (int i = 0; i < pathListOver.size(); i++) {
                mapFarmList.get(selectedIndex).getPhoto().add(pathListOver.get(i));
            }
        }
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int positionO) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", pathListOver);
                intent.putExtra("position", positionO);
                intent.putExtra("boolean", true);
                // The extra tells ImageEnlargeActivity which result code to return: 17 from the
                // dialog preview, 36 from the plot's photo row.
                if (isShow) {
                    intent.putExtra("requestCode", photoRequestCode);
                } else {
                    intent.putExtra("requestCode", deleteRequestCode);
                }
                startActivityForResult(intent, deleteRequestCode);
            }
        });
    }

    /**
     * Clears every filter, resets the tab labels and colors, stores an empty filter under
     * "filter_choose", and reloads all plots.
     */
    public void farmAll(View view) {
        filterType = 1;
        allSelected = false;
        selectedModeList.clear();
        selectedCropList.clear();
        placeAreaItems.clear();
        placeProvinceItems.clear();
        placeCityItems.clear();
        placeDistrictItems.clear();
        provinceName = "";
        cityName = "";
        districtCode = "";
        provinceLabel.setText("");
        cityText.setText("");
        districtText.setText("");
        modeLabel.setText("模式");
        cropLabel.setText("作物");
        placeLabel.setText("位置");
        chosenGroupList.clear();
        placeChooseLayout.setVisibility(View.GONE);
        selectedPlaceList.setVisibility(View.GONE);
        for (int i = 0; i < modeList.size(); i++) {
            modeList.get(i).isChoose = false;
        }
        for (int i = 0; i < cropList.size(); i++) {
            cropList.get(i).isChoose = false;
        }
        for (int i = 0; i < unusedChooseList.size(); i++) {
            unusedChooseList.get(i).isChoose = false;
        }
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).isChoose = false;
        }
        if (modeAdapter != null) {
            modeAdapter.notifyDataSetChanged();
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        allTabText.setTextColor(Color.parseColor("#333333"));
        modeLabel.setTextColor(Color.parseColor("#999999"));
        cropLabel.setTextColor(Color.parseColor("#999999"));
        placeLabel.setTextColor(Color.parseColor("#999999"));
        groupLabel.setTextColor(Color.parseColor("#999999"));
        modeArrow.setSelected(false);
        cropArrow.setSelected(false);
        placeArrow.setSelected(false);
        groupArrow.setSelected(false);
        filterPanel.setVisibility(View.GONE);
        groupChooseLayout.setVisibility(View.GONE);
        cityList.setVisibility(View.GONE);
        districtList.setVisibility(View.GONE);
        placeFilterLayout.setVisibility(View.GONE);
        selectedMode = "";
        selectedModeName = "";
        selectedCrop = "";
        selectedAddress = "";
        selectedName = "";
        farmGroupId = "";
        ApiFarmFilterChoose choose = new ApiFarmFilterChoose();
        choose.aModeName = "";
        choose.aModeId = "";
        choose.aCropName = "";
        choose.aCropId = "";
        choose.aPlaceProvince = "";
        choose.aPlaceCity = "";
        choose.aPlaceArea = "";
        choose.aPlaceAddress = "";
        choose.aGroupId = "";
        choose.aSearchName = "";
        choose.aPlaceOldCity = "";
        String jsonDecode = new Gson().toJson(choose);
        kvStore.encode("filter_choose", jsonDecode);
        fetchMapFarms();
    }

    /**
     * Tapping the mode tab while its panel is open closes the panel; otherwise the mode list opens
     * in the shared panel.
     */
    public void farmMode(View v) {
        if (filterType == 2 && modeArrow.isSelected()) {
            modeArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
        } else {
            filterType = 2;
            placeChooseLayout.setVisibility(View.GONE);
            setupModeList(modeList, filterType);
            allTabText.setTextColor(Color.parseColor("#999999"));
            modeLabel.setTextColor(Color.parseColor("#333333"));
            cropLabel.setTextColor(Color.parseColor("#999999"));
            placeLabel.setTextColor(Color.parseColor("#999999"));
            groupLabel.setTextColor(Color.parseColor("#999999"));
            modeArrow.setSelected(true);
            cropArrow.setSelected(false);
            placeArrow.setSelected(false);
            groupArrow.setSelected(false);
            filterPanel.setVisibility(View.VISIBLE);
            groupChooseLayout.setVisibility(View.GONE);
            cityList.setVisibility(View.GONE);
            districtList.setVisibility(View.GONE);
            placeFilterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows list in filterList as a single-choice list for mode (type 2), crop (type 3) or type 4.
     * A pick or unpick updates the matching label and filter value, leaves at most one item
     * chosen, closes the panel and reloads the plots.
     */
    public final void setupModeList(List<ApiMyFarmChoose> list, int type) {
        placeLayoutManager = new LinearLayoutManager(this);
        filterList.setLayoutManager(placeLayoutManager);
        modeAdapter = new MyFarmChooseAdapter(list, this);
        filterList.setAdapter(modeAdapter);
        modeAdapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position, boolean isChoose) {
                if (isChoose) {
                    if (type == 2) {
                        selectedModeList.add(list.get(position));
                        modeLabel.setText(list.get(position).name);
                        // Mode filters by id and crop by name. Picking the crop item with id "3"
                        // and name "N" sets selectedCrop to "N" and selectedCropId to "3".
                        selectedMode = list.get(position).id;
                        selectedModeName = list.get(position).name;
                    } else if (type == 3) {
                        selectedCropList.add(list.get(position));
                        cropLabel.setText(list.get(position).name);
                        selectedCrop = list.get(position).name;
                        selectedCropId = list.get(position).id;
                    } else if (type == 4) {
                        selectedPlaceChooseList.add(list.get(position));
                    }
                } else {
                    if (type == 2) {
                        selectedModeList.remove(list.get(position));
                        modeLabel.setText("模式");
                        selectedMode = "";
                        selectedModeName = "";
                    } else if (type == 3) {
                        selectedCropList.remove(list.get(position));
                        cropLabel.setText("作物");
                        selectedCrop = "";
                        selectedCropId = "";
                    } else if (type == 4) {
                        selectedPlaceChooseList.remove(list.get(position));
                    }
                }
                // Only the tapped item can stay chosen; unpicking it leaves none chosen.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position && isChoose == true) {
                        list.get(i).isChoose = true;
                    } else {
                        list.get(i).isChoose = false;
                    }
                }
                modeAdapter.notifyDataSetChanged();
                modeArrow.setSelected(false);
                cropArrow.setSelected(false);
                filterPanel.setVisibility(View.GONE);
                fetchMapFarms();
            }
        });
    }

    /**
     * Same toggle as farmMode, applied to the crop list.
     */
    public void farmCrop(View v) {
        if (filterType == 3 && cropArrow.isSelected()) {
            cropArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
        } else {
            filterType = 3;
            placeChooseLayout.setVisibility(View.GONE);
            setupModeList(cropList, filterType);
            allTabText.setTextColor(Color.parseColor("#999999"));
            modeLabel.setTextColor(Color.parseColor("#999999"));
            cropLabel.setTextColor(Color.parseColor("#333333"));
            placeLabel.setTextColor(Color.parseColor("#999999"));
            groupLabel.setTextColor(Color.parseColor("#999999"));
            modeArrow.setSelected(false);
            cropArrow.setSelected(true);
            placeArrow.setSelected(false);
            groupArrow.setSelected(false);
            filterPanel.setVisibility(View.VISIBLE);
            groupChooseLayout.setVisibility(View.GONE);
            cityList.setVisibility(View.GONE);
            districtList.setVisibility(View.GONE);
            placeFilterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the place tab while it is open restores the labels from the committed place values
     * and closes everything. Otherwise it rebuilds the picker, which clears earlier picks, and
     * shows the committed-place row only when a province is committed.
     */
    public void farmPlace(View v) {
        cityList.setVisibility(View.INVISIBLE);
        districtList.setVisibility(View.INVISIBLE);
        if (filterType == 4 && placeArrow.isSelected()) {
            provinceLabel.setText(provinceName);
            if (TextUtils.isEmpty(cityName)) {
                // A city kept out of the address by choosePlaceFast is shown again from
                // cityFilter.
                cityName = cityFilter;
            }
            cityText.setText(cityName);
            districtText.setText(districtCode);
            placeArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
            placeChooseLayout.setVisibility(View.GONE);
            cityList.setVisibility(View.GONE);
            districtList.setVisibility(View.GONE);
        } else {
            filterType = 4;
            setupPlaceFilter();
            allTabText.setTextColor(Color.parseColor("#999999"));
            modeLabel.setTextColor(Color.parseColor("#999999"));
            cropLabel.setTextColor(Color.parseColor("#999999"));
            placeLabel.setTextColor(Color.parseColor("#333333"));
            groupLabel.setTextColor(Color.parseColor("#999999"));
            modeArrow.setSelected(false);
            cropArrow.setSelected(false);
            placeArrow.setSelected(true);
            groupArrow.setSelected(false);
            filterPanel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(provinceName)) {
                placeChooseLayout.setVisibility(View.VISIBLE);
            } else {
                placeChooseLayout.setVisibility(View.GONE);
            }
            groupChooseLayout.setVisibility(View.GONE);
            placeFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the group list. On the first open with nothing ticked, every group is ticked and
     * copied into chosenGroupList, so the default selection is all groups.
     */
    public void farmGroup(View v) {
        if (filterType == 5 && groupArrow.isSelected()) {
            groupArrow.setSelected(false);
            filterPanel.setVisibility(View.GONE);
        } else {
            filterType = 5;
            placeChooseLayout.setVisibility(View.GONE);
            if (allSelected != true && chosenGroupList.size() == 0) {
                for (int i = 0; i < groupList.size(); i++) {
                    groupList.get(i).isChoose = true;
                }
                allSelected = true;
                chosenGroupList.addAll(groupList);
            }
            if (chosenGroupList.size() == groupList.size()) {
                selectAllRadio.setChecked(true);
            } else {
                selectAllRadio.setChecked(false);
            }
            setupGroupList(groupList);
            allTabText.setTextColor(Color.parseColor("#999999"));
            modeLabel.setTextColor(Color.parseColor("#999999"));
            cropLabel.setTextColor(Color.parseColor("#999999"));
            placeLabel.setTextColor(Color.parseColor("#999999"));
            groupLabel.setTextColor(Color.parseColor("#333333"));
            modeArrow.setSelected(false);
            cropArrow.setSelected(false);
            placeArrow.setSelected(false);
            groupArrow.setSelected(true);
            filterPanel.setVisibility(View.VISIBLE);
            groupChooseLayout.setVisibility(View.VISIBLE);
            cityList.setVisibility(View.GONE);
            districtList.setVisibility(View.GONE);
            placeFilterLayout.setVisibility(View.GONE);
        }
    }

    // 切换全选状态
    public void groupChooseAll(View v) {
        // chosenGroupList is cleared first so select-all can add every group without duplicates.
        chosenGroupList.clear();
        if (allSelected) {
            // 取消全选
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = false; // 重置为false，表示未选中
            }
            allSelected = false; // 更新全选状态
            selectAllRadio.setChecked(false);
        } else {
            // 全选
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).isChoose = true; // 设置为true，表示选中
            }
            allSelected = true; // 更新全选状态
            selectAllRadio.setChecked(true);
            chosenGroupList.addAll(groupList);
        }
        groupAdapter.notifyDataSetChanged();
    }

    //确定选择分组地块并刷新
    public void groupChooseGroup(View v) {
        // Turns the ticked groups into farmGroupId. All groups ticked means no group filter and an
        // empty id; ticking ids "0", "5" and "7" out of four groups gives "0,5,7". With none
        // ticked, a toast shows and nothing reloads.
        if (chosenGroupList.size() == 0) {
            Toast.makeText(FarmServiceTaskPlotImportActivity.this, "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (groupList.size() == chosenGroupList.size()) {
                farmGroupId = "";
            } else {
                StringBuffer farmGroupIdBfr = new StringBuffer();
                for (int i = 0; i < chosenGroupList.size(); i++) {
                    farmGroupIdBfr.append(chosenGroupList.get(i).getId());
                    farmGroupIdBfr.append(",");
                }
                farmGroupId = farmGroupIdBfr.substring(0, farmGroupIdBfr.length() - 1).toString();
            }
        }
        filterPanel.setVisibility(View.GONE);
        groupArrow.setSelected(false);
        fetchMapFarms();
    }

    /**
     * Closes the panel and flips the arrow of the open tab; filterType 1 has no arrow to flip.
     */
    public void hideChoose(View v) {
        filterPanel.setVisibility(View.GONE);
        switch (filterType) {
            case 2:
                modeArrow.setSelected(!modeArrow.isSelected());
                break;
            case 3:
                cropArrow.setSelected(!cropArrow.isSelected());
                break;
            case 4:
                placeArrow.setSelected(!placeArrow.isSelected());
                break;
            case 5:
                groupArrow.setSelected(!groupArrow.isSelected());
                break;
        }
    }

    /**
     * Collects the ids of chosen plots from the controller's list in list order, joined by commas
     * such as "12,15", and asks for confirmation. The crop passed on is the filter crop in
     * selectedCrop.
     */
    public void farmSave(View v) {
        List<ApiGetMapFarms.DataBean> listData = mapOverlayController.getFarmList();
        StringBuilder areaIdBuilder = new StringBuilder();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isChoose()) {
                areaIdBuilder.append(listData.get(i).getId()).append(",");
            }
        }
        String areaId = "";
        if (areaIdBuilder.length() > 0) {
            areaId = areaIdBuilder.substring(0, areaIdBuilder.length() - 1).toString();
        }
        confirmChosenPlots(selectedCrop, areaId);
    }

    /**
     * Opens or closes the crop dropdown of the save bar and disables the map while it is open.
     * Picking a crop shows its name in saveCropText and closes the dropdown; the pick is kept only
     * in saveCropList's flags.
     */
    public void farmSaveCrop(View v) {
        if (saveCropLayout.getVisibility() == View.VISIBLE) {
            saveCropLayout.setVisibility(View.GONE);
            mapView.setEnabled(true);
            saveCropArrow.setSelected(false);
        } else {
            saveCropLayout.setVisibility(View.VISIBLE);
            mapView.setEnabled(false);
            saveCropArrow.setSelected(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        saveCropList2.setLayoutManager(layoutManager);
        MyFarmSaveChooseAdapter saveChooseAdapter = new MyFarmSaveChooseAdapter(saveCropList, this);
        saveCropList2.setAdapter(saveChooseAdapter);
        saveChooseAdapter.setListener(new MyFarmSaveChooseAdapter.SaveChooseListener() {
            @Override
            public void onChooseChanged(int position, boolean isChoose) {
                if (isChoose) {
                    saveCropText.setText(saveCropList.get(position).name);
                } else {
                    saveCropText.setText("作物");
                }
                for (int i = 0; i < saveCropList.size(); i++) {
                    if (i == position && isChoose == true) {
                        saveCropList.get(i).isChoose = true;
                    } else {
                        saveCropList.get(i).isChoose = false;
                    }
                }
                saveChooseAdapter.notifyDataSetChanged();
                saveCropLayout.setVisibility(View.GONE);
                mapView.setEnabled(true);
                saveCropArrow.setSelected(false);
            }
        });
    }

    /**
     * Opens the group dialog in create mode with an empty name, id and color.
     */
    public void groupADD(View v) {
        showGroupEditDialog("创建新分组", "", "", true, "");
    }

    /**
     * Commits the picker. The labels become provinceName, cityName and districtCode, which are
     * joined without separators into selectedAddress before the reload. A city containing "城区" or
     * "郊县" moves to cityFilter and is left out, so province X, city Y城区 and district Z give "XZ".
     */
    public void choosePlaceFast(View v) {
        if (TextUtils.isEmpty(placeProvince)) {
            placeLabel.setText("位置");
        } else {
            placeLabel.setText(placeProvince);
        }
        provinceName = provinceLabel.getText().toString();
        cityName = cityText.getText().toString();
        districtCode = districtText.getText().toString();
        if (!TextUtils.isEmpty(cityName)) {
            if (cityName.contains("城区") || cityName.contains("郊县")) {
                cityFilter = cityName;
                cityName = "";
            }
        }
        selectedAddress = provinceName + cityName + districtCode;
        placeArrow.setSelected(false);
        filterPanel.setVisibility(View.GONE);
        fetchMapFarms();
    }

    /**
     * Clears the picker and its labels without reloading. placeAdapter must already exist.
     */
    public void choosePlaceReset(View v) {
        placeLabel.setText("位置");
        provinceLabel.setText("");
        cityText.setText("");
        districtText.setText("");
        placeProvince = "";
        placeCity = "";
        placeDistrict = "";
        provinceName = "";
        cityName = "";
        districtCode = "";
        for (int i = 0; i < placeProvinceItems.size(); i++) {
            placeProvinceItems.get(i).isSelect = false;
        }
        placeAdapter.notifyDataSetChanged();
        cityList.setVisibility(View.INVISIBLE);
        districtList.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty areaId shows a toast. On confirm, the result carries area_id and the JSON of the
     * whole mapFarmList, chosen or not, with result code 6, and the activity finishes.
     */
    public final void confirmChosenPlots(String cropName, String areaId) {
        if (TextUtils.isEmpty(areaId)) {
            Toast.makeText(FarmServiceTaskPlotImportActivity.this, "请先选择地块！！！", Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper chosenConfirm = new DialogHelper(context);
            View chosenConfirmView = chosenConfirm.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
            TextView chosenTitle = (TextView) chosenConfirmView.findViewById(R.id.chosen_title);
            chosenTitle.setText("是否确认选择这些地块");
            TextView cancelChoose = (TextView) chosenConfirmView.findViewById(R.id.cancel_button_2);
            chosenConfirmView.findViewById(R.id.btn_neutral);
            TextView sureChoose = (TextView) chosenConfirmView.findViewById(R.id.queding);
            cancelChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosenConfirm.dismissDialog();
                }
            });
            sureChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("area_id", areaId);
                    String jsonEncode = new Gson().toJson(mapFarmList);
                    intent.putExtra("plot_data", jsonEncode);
                    setResult(6, intent);
                    Toast.makeText(FarmServiceTaskPlotImportActivity.this, "选择成功！！！", Toast.LENGTH_SHORT).show();
                    chosenConfirm.dismissDialog();
                    finish();
                }
            });
        }
    }

    /**
     * Logs an event with the user id, registration id and channel read from MMKV. The logger is
     * created and initialised on first use; an initialisation failure is only printed, and the
     * logger is used anyway.
     */
    public void reportEvent(String value, String name) {
        String userId = kvStore.decodeString("user_id", "0");
        if (appContext == null) {
            appContext = new SlsLogger();
            try {
                appContext.initProducer(context);
            } catch (LogProducerException e1) {
                e1.printStackTrace();
            }
        }
        String channelName = kvStore.decodeString("channel_name", "normal");
        String regId = kvStore.decodeString("registrationId_not", "0");
        appContext.sendMethodLog(regId, userId, value, name, channelName);
    }

    /**
     * Same as reportEvent, but the event is fixed to SHARE_EVENT and value is used as its name.
     */
    public void reportShareEvent(String value) {
        if (appContext == null) {
            appContext = new SlsLogger();
            try {
                appContext.initProducer(context);
            } catch (LogProducerException e1) {
                e1.printStackTrace();
            }
        }
        String userId = kvStore.decodeString("user_id", "0");
        String channelName = kvStore.decodeString("channel_name", "normal");
        String regId = kvStore.decodeString("registrationId_not", "0");
        appContext.sendMethodLog(regId, userId, "SHARE_EVENT", value, channelName);
    }

    /**
     * Opens AddPlotNewActivity, forwarding list_jump, and finishes.
     */
    public void farmAdd(View view) {
        Intent intent = new Intent(context, AddPlotNewActivity.class);
        intent.putExtra("fromJs", "nongfu");
        intent.putExtra("list_jump", listJump);
        startActivity(intent);
        finish();
    }

    /**
     * Zooms in one level around the current camera center.
     */
    public void plotDetailsFangda(View v) {
        if (aMap != null) {
            // 获取当前地图的缩放级别和中心点坐标
            CameraPosition cameraPosition = aMap.getCameraPosition();
            float zoomLevel = cameraPosition.zoom;
            LatLng center = cameraPosition.target;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel + 1));
        }
    }

    /**
     * Zooms out one level around the current camera center.
     */
    public void plotDetailsSuoxiao(View v) {
        if (aMap != null) {
            // 获取当前地图的缩放级别和中心点坐标
            CameraPosition cameraPosition = aMap.getCameraPosition();
            float zoomLevel = cameraPosition.zoom;
            LatLng center = cameraPosition.target;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel - 1));
        }
    }

    /**
     * Renders the plot list cached under "getMapFarms". A non-empty cache rebuilds mapFarmList,
     * the per-farm point groups, the bounds points and the cluster items, sums area and perimeter,
     * fits the camera, and attaches the controller. An empty cache string either ends the loading
     * state (isBack true) or starts a fetch.
     */
    public void loadMapFarms(boolean isBack) {
        String api_farms = kvStore.decodeString("getMapFarms", "");
        loadingLayout.setVisibility(View.VISIBLE);
        if (!api_farms.equals("")) {
            List<ApiGetMapFarms.DataBean> farmLists = gson.fromJson(api_farms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            mapFarmList.clear();
            polygonList.clear();
            polygonPointsGroups.clear();
            boundsLatLngList.clear();
            if (clusterItems == null) {
                clusterItems = new ArrayList<>();
            }
            clusterItems.clear();
            double areaTotal = 0, perimeterTotal = 0;
            // Farms without points still enter mapFarmList and the plot count, but add no polygon
            // group, no cluster item and nothing to the totals.
            for (int k = 0; k < farmLists.size(); k++) {
                latLngList.clear();
                mapFarmList.add(farmLists.get(k));
                pointsCount = farmLists.get(k).getPoints().size();
                List<LatLng> pointsList = new ArrayList<>();
                if (pointsCount != 0) {
                    // Only the first farm, when it has points, is used for the tile overlay: the
                    // overlay is created at its first vertex if missing, or made visible again.
                    if (k == 0) {
                        if (tileOverlay == null) {
                            if (farmLists.get(k).getPoints().size() > 0) {
                                double pointsLat = farmLists.get(k).getPoints().get(0).getLatitude();
                                double pointsLng = farmLists.get(k).getPoints().get(0).getLongitude();
                                tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, pointsLat, pointsLng);
                            }
                        } else {
                            tileOverlay.setVisible(true);
                        }
                    }
                    for (int j = 0; j < pointsCount; j++) {
                        double pointsLat = farmLists.get(k).getPoints().get(j).getLatitude();
                        double pointsLng = farmLists.get(k).getPoints().get(j).getLongitude();
                        pointsList.add(new LatLng(pointsLat, pointsLng));
                        latLngList.add(new LatLng(pointsLat, pointsLng));
                        boundsLatLngList.add(new LatLng(pointsLat, pointsLng));
                        LatLng latLng = new LatLng(pointsLat, pointsLng, false);
                        if (j == 0) {
                            // Each farm with points contributes one cluster item, at its first
                            // vertex.
                            PoiMarkerData poiMarkerData = new PoiMarkerData(latLng, "test" + k);
                            clusterItems.add(poiMarkerData);
                        }
                    }
                    String areaNumTxt = farmLists.get(k).getArea_num();
                    String perimeterTxt = farmLists.get(k).getPerimeter();
                    // Farms of 1000 and 2000 square meters with perimeters 150.5 and 200 give
                    // totals of 3000, 3.00, 0.30, 4.50 mu and 350.50. Both fields must parse as
                    // doubles.
                    areaTotal += Double.valueOf(areaNumTxt);
                    perimeterTotal += Double.valueOf(perimeterTxt);
                    polygonPointsGroups.add(pointsList);
                }
            }
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat df2 = new DecimalFormat("0");
            plotCountText.setText("" + mapFarmList.size());
            // Before any map tap the stats panel is hidden; after one, the selection summary is
            // hidden.
            if (mapClicked) {
                selectedLayout.setVisibility(View.GONE);
            } else {
                statsLayout.setVisibility(View.GONE);
            }
            totalAreaText.setText(df2.format(areaTotal));
            totalAreaThousandText.setText(df.format(areaTotal / 1000));
            totalAreaHectareText.setText(df.format(areaTotal * 0.0001));
            totalAreaMuText.setText(df.format(areaTotal * 0.0015));
            totalPerimeterText.setText(df.format(perimeterTotal));
            zoomToFitPlots();
            // The controller is built only on the first load. Later loads refill the same list
            // objects it was given rather than building a new controller.
            if (mapOverlayController == null) {
                mapOverlayController = new FarmMapController(aMap, clusterItems, dpToPx(getApplicationContext(), photoLimit), getApplicationContext(), mapFarmList, polygonPointsGroups);
                mapOverlayController.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int count) {
                        // Cluster icons are circles with a radius of 80 dp in four count buckets:
                        // under 10, under 100, under 1000, and 1000 or more. A cluster of 250 gets
                        // bucket 3. The first two buckets share a color.
                        int i = dpToPx(getApplicationContext(), 80);
                        if (count < 10) {
                            Drawable drawable = drawableCache.get(1);
                            if (drawable == null) {
                                Bitmap circleBitmap = createCircleBitmap(i, Color.argb(159, 210, 154, 6));
                                drawable = new BitmapDrawable(null, circleBitmap);
                                drawableCache.put(1, drawable);
                            }
                            return drawable;
                        } else if (count < 100) {
                            Drawable drawable = drawableCache.get(2);
                            if (drawable == null) {
                                Bitmap circleBitmap = createCircleBitmap(i, Color.argb(159, 210, 154, 6));
                                drawable = new BitmapDrawable(null, circleBitmap);
                                drawableCache.put(2, drawable);
                            }
                            return drawable;
                        } else if (count < 1000) {
                            Drawable drawable = drawableCache.get(3);
                            if (drawable == null) {
                                Bitmap circleBitmap = createCircleBitmap(i, Color.argb(199, 217, 114, 0));
                                drawable = new BitmapDrawable(null, circleBitmap);
                                drawableCache.put(3, drawable);
                            }
                            return drawable;
                        } else {
                            Drawable drawable = drawableCache.get(4);
                            if (drawable == null) {
                                Bitmap circleBitmap = createCircleBitmap(i, Color.argb(235, 215, 66, 2));
                                drawable = new BitmapDrawable(null, circleBitmap);
                                drawableCache.put(4, drawable);
                            }
                            return drawable;
                        }
                    }
                });
            }
            // Tapping a cluster zooms to fit all its members with 100 px padding.
            mapOverlayController.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ClusterItem clusterItem : clusterItems) {
                        builder.include(clusterItem.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }
            });
            Intent intent = getIntent();
            String massif = intent.getStringExtra("massif");
            String area = intent.getStringExtra("area");
            String massifArea = plotCountText.getText().toString();
            // When the caller passes massif or area, the icon shows a match only if massif equals
            // the plot count and area equals the area total as Java prints a double. So "3000.0"
            // matches a total of 3000, but "3000" does not. Once either extra is present, both
            // must be, since each is dereferenced.
            if (!TextUtils.isEmpty(massif) || !TextUtils.isEmpty(area)) {
                if (massif.equals(massifArea) && area.equals("" + areaTotal)) {
                    massifIcon.setImageResource(R.drawable.ic_area_match);
                    massifText.setTextColor(Color.parseColor("#ff333333"));
                } else {
                    massifIcon.setImageResource(R.drawable.ic_area_mismatch);
                    massifText.setTextColor(Color.parseColor("#E43635"));
                }
            }
            filterButton.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
        } else {
            if (isBack == true) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                fetchMapFarms();
            }
        }
    }

    /**
     * Compresses one local image, copies fourteen EXIF tags from the original onto the compressed
     * file, and uploads it with the token as multipart form data. A code "1" appends the server
     * path to chosenPhotoPaths, swaps the local path for it in photoPaths, and saves a local copy
     * under the server file name. Code "1" responses and failed calls both count toward
     * uploadedCount; the one that reaches uploadTotal dismisses the dialog and calls
     * saveGroupChoice.
     */
    public void uploadPhoto(File imageFile) {
        if (imageFile.isFile()) {
            File compressedImage = imageFile;
            try {
                // If this first EXIF read throws, compressedImage is still the original file,
                // which is then uploaded unchanged.
                ExifInterface imgExif = new ExifInterface(imageFile.toString());
                String imgExifData = imgExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String imgExifD = imgExif.getAttribute(ExifInterface.TAG_DATETIME);
                String imgExifDa = imgExif.getAttribute(ExifInterface.TAG_MAKE);
                String imgExifDat = imgExif.getAttribute(ExifInterface.TAG_MODEL);
                String imgExifDate = imgExif.getAttribute(ExifInterface.TAG_FLASH);
                String imgExifImageWidth = imgExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String imgExifImageLength = imgExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String imgExifExposureTime = imgExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String imgExifFNumber = imgExif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String imgExifISOSpeedRatings = imgExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String imgExifGPSLatitude = imgExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String imgExifGPSLongitude = imgExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String imgExifGPSLatitudeRef = imgExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String imgExifGPSLongitudeRef = imgExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // 压缩后保留原图的 EXIF 信息
                compressedImage = ImageLoaderUtil.compressImageFile(context, imageFile, 1000);
                ExifInterface imgExif2 = new ExifInterface(compressedImage.toString());
                imgExif2.setAttribute(ExifInterface.TAG_ORIENTATION, imgExifData);
                imgExif2.setAttribute(ExifInterface.TAG_DATETIME, imgExifD);
                imgExif2.setAttribute(ExifInterface.TAG_MAKE, imgExifDa);
                imgExif2.setAttribute(ExifInterface.TAG_MODEL, imgExifDat);
                imgExif2.setAttribute(ExifInterface.TAG_FLASH, imgExifDate);
                imgExif2.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imgExifImageWidth);
                imgExif2.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imgExifImageLength);
                imgExif2.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, imgExifExposureTime);
                imgExif2.setAttribute(ExifInterface.TAG_F_NUMBER, imgExifFNumber);
                imgExif2.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, imgExifISOSpeedRatings);
                imgExif2.setAttribute(ExifInterface.TAG_GPS_LATITUDE, imgExifGPSLatitude);
                imgExif2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, imgExifGPSLongitude);
                imgExif2.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, imgExifGPSLatitudeRef);
                imgExif2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, imgExifGPSLongitudeRef);
                imgExif2.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImage);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", compressedImage.getName(), requestFile);
            // Final copy of compressedImage for use inside the callback.
            File finalCompressedImage = compressedImage;
            RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class).uploadImage(api_token, body).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    if (response.body().getCode().equals("1")) {
                        chosenPhotoPaths = chosenPhotoPaths + "," + response.body().getData().getImage();
                        // Looks up the entry by the path it was created from; if the path is not
                        // found, the list is left unchanged.
                        int localIndex = photoPaths.indexOf(imageFile.getPath());
                        if (localIndex >= 0) {
                            photoPaths.set(localIndex, response.body().getData().getImage());
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(finalCompressedImage.toString());
                        String[] imgData = response.body().getData().getImage().split("/");
                        // The saved copy is named after the last segment of the server path, so
                        // "a/b/c.jpg" gives "c.jpg".
                        ImageLoaderUtil.saveBitmap(context, bitmap, imgData[imgData.length - 1], "/take_photo/");
                        uploadedCount++;
                        if (uploadTotal == uploadedCount) {
                            if (dialog != null) {
                                dialog.dismissDialog();
                                saveGroupChoice();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    uploadedCount++;
                    if (uploadTotal == uploadedCount && dialog != null) {
                        dialog.dismissDialog();
                        saveGroupChoice();
                    }
                }
            });
        }
    }

    /**
     * Fits the camera to every plot vertex with 50 px padding. With no vertices, it centers on the
     * position cached under current_lat and current_lng, or starts location when either value is
     * missing. The cached values must parse as doubles.
     */
    public final void zoomToFitPlots() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (boundsLatLngList.size() == 0) {
            String currentLat = kvStore.decodeString("current_lat", "");
            String currentLng = kvStore.decodeString("current_lng", "");
            if (TextUtils.isEmpty(currentLat) || TextUtils.isEmpty(currentLng)) {
                startLocation();
            } else {
                builder.include(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLng)));
                LatLngBounds bounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        } else {
            for (int n = 0; n < boundsLatLngList.size(); n++) {
                builder.include(new LatLng(boundsLatLngList.get(n).latitude, boundsLatLngList.get(n).longitude));
            }
            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * checkDeniedDate runs on every resume, so the permission check repeats each time the screen
     * comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        checkDeniedDate();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Besides forwarding to the map and releasing the location client, clears the stored chosen
     * polygons and sets changeStrokeColor and changeFillColor to -1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        kvStore.encode("choosePolygon", "");
        kvStore.encode("changeStrokeColor", -1);
        kvStore.encode("changeFillColor", -1);
    }
}
