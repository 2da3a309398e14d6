/*
 * Shows one farm plot on an AMap map with detail panels, and lets the user manage the plot's
 * photos, share it and open related screens. loadFarmDetails fetches the plot by plotId, fills the
 * text views, caches the raw data in MMKV and redraws the outline, edge-length labels and area
 * label. onResume and navigatePlot call it again after removing the old overlays. Photo edits
 * collect paths in chosenPhotos or selectedImages and join them into selectedPaths; local files
 * first go through uploadPhoto, then updateFarmGroup sends the list and reloads. onActivityResult
 * uses the request-code fields to route picker, camera and image-viewer results back into these
 * flows.
 */
package cn.welbero.liangdibao.webviewjs;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.ModifyPlotActivity;
import cn.welbero.liangdibao.ParcelsEditingActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.WeatherActivity;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.farmService.FarmServicePlotTaskListActivity;
import cn.welbero.liangdibao.noAd.NoAd5Activity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiFarmDetails;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.StatusIconHelper;
import app.helper.TileOverlayHelper;
import app.helper.WeChatShare;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServicePlotDetailsActivity extends AppCompatActivity {
    /**
     * Confirmation dialog built by showPhotoSelectDialog for uploading or deleting photos.
     * loadFarmDetails closes it on a reload only while needRefresh is true.
     */
    public DialogHelper dialog;
    public Context context = this;
    public Activity activity = this;
    public ConstraintLayout layoutError;
    public ConstraintLayout layoutProgress;
    public TextView tvProgress;
    public TextView tvName;
    public TextView tvGroupName;
    public TextView tvOwnerName;
    public TextView tvOwnerMobile;//手机号
    public LinearLayout layoutOwnerName;
    public LinearLayout layoutOwnerMobile;
    public TextView tvPhotoTitle;
    public ImageView ivAddPhoto;
    public ImageView ivTakePhoto;
    public RecyclerView photoList;
    /**
     * Sent as the "requestCode" extra when the edit dialog opens the image viewer.
     * onActivityResult treats a result code equal to this value, on imageEnlargeRequestCode, as
     * deletions made from the edit dialog.
     */
    public int photoRequestCode = 72;
    /**
     * Holds the plot ids received as the "ids" extra, not photo paths. navigatePlot steps through
     * this list, and the previous/next buttons appear only when it contains plotId.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Largest number of images the picker may return. setupPhotoList sets it to 9 minus the
     * current photo count, so 4 photos leave 5.
     */
    public int pickLimit = 9;

    public MapView mapView;
    public AMap aMap;
    public String address;
    /**
     * Id that the server returns in loadFarmDetails. The share, boundary-edit and operation
     * screens use it, while the details request itself uses plotId.
     */
    public String areaId = "";
    public Text centerLabel;
    public Polygon polygon;
    public Marker adMarker;
    public Marker centerMarker;
    public boolean fullScreen = false;
    /**
     * Photo paths of the plot as shown on the page. loadFarmDetails rebuilds the list from the
     * server, and the edit button copies it into selectedImages.
     */
    public ArrayList<String> chosenPhotos = new ArrayList<>();
    public SlsLogger analyticsHelper;
    /**
     * Outline points of the current plot, in server order. The weather and navigation buttons read
     * the first entry, so they need loadFarmDetails to have filled the list.
     */
    public List<LatLng> latLngs = new ArrayList<>();
    public double userLatitude;
    public double userLongitude;
    public String latitudeString;
    public String longitudeString;
    public String currentCity;//当前定位地址
    public PhotoPickerHelper photoMenu;
    public String plotId = "";
    public TextView tvAddress;//详细地址
    public TextView tvTemperature;//气温
    public ImageView ivWeatherIcon;//天气图标
    public String temperatureRange;
    public TextView tvCropYear;
    public LinearLayout layoutCropYear;
    /**
     * Color int 0 has zero alpha, so map text labels are drawn without a visible background.
     */
    public int labelBackgroundColor = 0;
    public TextView tvPerimeter;
    public LinearLayout layoutRemarks;
    public TextView tvRemarks;
    public TextView tvAreaSquareMeters;
    public TextView tvAreaHectare;
    public TextView tvAreaAcre;
    public TextView tvAreaMu;
    public DialogHelper dialogPicker;
    /**
     * Used in two ways: as the "requestCode" extra for photo lists inside dialogs, and as a result
     * code that onActivityResult matches against both itself and imageEnlargeRequestCode.
     */
    public int listRequestCode = 17;
    public LinearLayout layoutYieldDetail;
    public LinearLayout layoutYieldHeader;
    public YieldAdapter yieldAdapter;
    /**
     * Every image-viewer launch uses this request code. onActivityResult tells the cases apart by
     * the result code that comes back.
     */
    public int imageEnlargeRequestCode = 36;
    /**
     * Working photo list of the edit dialog. It starts as a copy of chosenPhotos, grows with
     * picked or camera images, and shrinks when the viewer reports deletions.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();
    public String pureDetails = "";

    public Polyline polyline;
    /**
     * Stops a reload from closing a dialog that was just opened. Photo-result branches set it to
     * false before onResume triggers loadFarmDetails, and loadFarmDetails sets it back to true
     * after checking it.
     */
    public boolean needRefresh = true;
    /**
     * Task of the last showPhotoSelectDialog call: 1 means upload, 2 means delete.
     * onActivityResult reuses it to reopen the dialog in the same mode when the viewer returns
     * listRequestCode.
     */
    public int pendingAction;
    public ImageView ivFarmMode;
    public Gson gson;
    public List<ApiGetYield.DataBean> yieldList;
    public int strokeWidth = 6;
    /**
     * onResume reloads the plot only while this is true, then sets it to true again.
     */
    public boolean shouldReload = true;
    public String weatherText;
    public String windPower;
    public String windDirection;
    /**
     * Base address for every API call and for share thumbnails.
     */
    public static String baseUrl = "https://api.farmland.example";
    public String requestBaseUrl = baseUrl;
    /**
     * Number of upload responses received, counting both successes and failures. When it equals
     * uploadedTotal, uploadPhoto calls updateFarmGroup.
     */
    public int uploadCount = 0;
    /**
     * Comma-joined photo paths that updateFarmGroup sends to the server. Builders prepend a comma
     * to each entry and updateFarmGroup strips the first one, so ",a.jpg,b.jpg" is sent as
     * "a.jpg,b.jpg".
     */
    public String selectedPaths = "";
    /**
     * Number of local files queued for upload. Compared with uploadCount to detect the end of a
     * batch.
     */
    public int uploadedTotal = 0;
    /**
     * Sent to the image viewer as the "boolean" extra when a photo is tapped in a list built by
     * setupPhotoList.
     */
    public boolean imageEnlargeEnabled = true;

    /**
     * MMKV store with id "measurement". It holds the token, last location, cached farm data, ad
     * settings, no-ad state and the geocode cache.
     */
    public MMKV kv;
    /**
     * The viewer-deletion branch clears this so the edit dialog it reopens skips the upload thread
     * when confirmed. onActivityResult sets it to true again at the start of every result.
     */
    public boolean shouldUploadPhotos = true;
    public String apiToken;
    /**
     * Maps a "lat,lng" key to a "province,city" value. It is saved as JSON under the MMKV key
     * getYield_address.
     */
    public Map<String, String> addressCache;
    /**
     * One map text per outline edge. These must be removed from the map before a redraw, or the
     * old labels stay visible.
     */
    public List<Text> labelTexts = new ArrayList<>();//边长标注

    /**
     * Receives the province and city that reverseGeocode resolves. It has no body here, so the
     * result has no visible effect in this class.
     */
    public void onAddressResolved(String province, String district) {
    }

    /**
     * On each non-null fix, stores the coordinates in fields and in MMKV as user_lat and user_lng,
     * which initLocation reads on the next start. It also reverse-geocodes the fix and saves the
     * city under "address".
     */
    public AMap.OnMyLocationChangeListener myLocationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                userLatitude = location.getLatitude();
                userLongitude = location.getLongitude();
                latitudeString = String.valueOf(userLatitude);
                longitudeString = String.valueOf(userLongitude);
                currentCity = location.getExtras().getString("Address");
                // Records privacy consent for the search SDK before a GeocodeSearch is
                // constructed.
                ServiceSettings.updatePrivacyShow(context, true, true);
                ServiceSettings.updatePrivacyAgree(context, true);
                try {
                    GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
                    LatLonPoint mLatLonPoint = new LatLonPoint(userLatitude, userLongitude);
                    // Looks up the address within a 200 metre radius, treating the point as AMap
                    // coordinates.
                    RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200F, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int code) {
                            if (code == AMapException.CODE_AMAP_SUCCESS) {
                                String city = result.getRegeocodeAddress().getCity();
                                // Only a successful lookup overwrites the stored city; failures
                                // leave the previous value.
                                kv.encode("address", city);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int code) {

                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                kv.encode("user_lat", String.valueOf(userLatitude));
                kv.encode("user_lng", String.valueOf(userLongitude));
            }
        }
    };


    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is created and initialized once. An init failure is only printed, and the
        // helper object is still used by the tracking methods.
        if (analyticsHelper==null){
            analyticsHelper = new SlsLogger();
            try {
                analyticsHelper.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_plot_details);
        photoMenu = new PhotoPickerHelper(activity);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());

        // 状态栏
        StatusBarHelper statusBar = new StatusBarHelper(activity);
        statusBar.setWhiteStatusBar();
        // Map privacy consent is set before the MapView is created and asked for its map.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        // 地图
        mapView = findViewById(R.id.map_view);
        // The MapView gets the lifecycle calls: onCreate here, and onResume, onPause, onDestroy
        // and onSaveInstanceState in the matching overrides below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        String satelliteImageApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        TextView approvalTextView = findViewById(R.id.tv_approval);
        // Shows the map's satellite-imagery approval number in its own text view.
        approvalTextView.setText(satelliteImageApprovalNumber);
        aMap.setOnMyLocationChangeListener(myLocationListener);

        // kv must be set before initLocation and before the location listener can fire, because
        // both read or write it.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        gson = new Gson();
        // 获取传递参数
        Intent intent = getIntent();
        plotId = intent.getStringExtra("id");
        // List of plot ids used for previous/next navigation. It is null when the caller passes no
        // "ids" extra.
        photoPaths = intent.getStringArrayListExtra("ids");
        String js_intent = intent.getStringExtra("intent");
        // The string "true" means view-only mode, which hides the editing and photo controls here
        // and in setupPhotoList.
        pureDetails = intent.getStringExtra("pure_details");
        imageEnlargeEnabled = intent.getBooleanExtra("intent_image_enlarge_bool", true);
        // 定位
        initLocation();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false); // 旋转手势
        uiSettings.setTiltGesturesEnabled(false); // 倾斜手势
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle gps1 = new MyLocationStyle();
        // Shows the location dot. The transparent stroke and fill hide the accuracy circle.
        gps1.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        gps1.showMyLocation(true);
        gps1.strokeColor(Color.argb(0, 0, 0, 0));
        gps1.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(gps1);

        layoutProgress = findViewById(R.id.layout_progress);
        tvProgress = findViewById(R.id.tv_progress);
        // Back navigation opens the plot list page instead of returning to the previous screen.
        ConstraintLayout layoutBack = findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToList();
            }
        });
        layoutError = findViewById(R.id.layout_reload);


        tvName = findViewById(R.id.tv_name);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvAreaMu = findViewById(R.id.tv_area_mu);
        tvPerimeter = findViewById(R.id.tv_perimeter);
        tvCropYear = findViewById(R.id.tv_crop_year);
        layoutCropYear = findViewById(R.id.layout_crop_year);
        tvAreaSquareMeters = findViewById(R.id.tv_area_square_meters);
        tvAreaHectare = findViewById(R.id.tv_area_hectare);
        tvAreaAcre = findViewById(R.id.tv_area_acre);
        tvAddress = findViewById(R.id.tv_address);
        tvRemarks = findViewById(R.id.tv_remarks);
        layoutRemarks = findViewById(R.id.layout_remarks);

        tvTemperature = findViewById(R.id.tv_temperature);
        ivWeatherIcon = findViewById(R.id.iv_weather_icon);
        LinearLayout layoutWeather = findViewById(R.id.layout_weather);
        // The weather panel starts hidden. Its handler reads latLngs.get(0), so it works only
        // after a plot has loaded.
        layoutWeather.setVisibility(GONE);
        layoutWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeatherActivity.class);
                intent.putExtra("latitude", String.valueOf(latLngs.get(0).latitude));
                intent.putExtra("longitude", String.valueOf(latLngs.get(0).longitude));
                intent.putExtra("wind_power", windPower);
                intent.putExtra("wind_direction", windDirection);
                intent.putExtra("temperature", temperatureRange);
                intent.putExtra("phenomena_cn", weatherText);
                intent.putExtra("address", tvAddress.getText().toString());
                startActivity(intent);
            }
        });


        tvOwnerName = findViewById(R.id.tv_owner_name);
        layoutOwnerName = findViewById(R.id.layout_owner_name);
        tvOwnerMobile = findViewById(R.id.tv_mobile);
        layoutOwnerMobile = findViewById(R.id.layout_owner_mobile);
        ivFarmMode = findViewById(R.id.iv_farm_mode);
        TextView tvTask = findViewById(R.id.tv_task);
        tvTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FarmServicePlotTaskListActivity.class);
                startActivity(intent);
            }
        });

        tvPhotoTitle = findViewById(R.id.tv_photo_title);
        photoList = findViewById(R.id.photo_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        photoList.setLayoutManager(layoutManager);


        ivTakePhoto = findViewById(R.id.iv_take_photo);
        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera screen with request code 11. Result code 99 with a "fileName"
                // extra is handled in onActivityResult.
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent, 11);
            }
        });



        ivAddPhoto = findViewById(R.id.iv_photo);
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isAddingPhoto false, the picker result goes to the upload dialog instead of
                // the edit dialog.
                isAddingPhoto = false;
                photoMenu.openPictureSelector(pickLimit);
            }
        });
        TextView tvOperateOrPlotDetail = findViewById(R.id.tv_operate_or_plot_detail);
        tvOperateOrPlotDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the owner's name, mobile number and mu area as currently shown, plus the
                // server areaId and the list plotId.
                Intent intent = new Intent(context, DealListMenuActivity.class);
                intent.putExtra("area_id", areaId);
                intent.putExtra("name", tvOwnerName.getText().toString());
                intent.putExtra("mobile", tvOwnerMobile.getText().toString());
                intent.putExtra("area", tvAreaMu.getText().toString());
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "PlotDetailsActivity");
                intent.putExtra("id", plotId);
                startActivity(intent);
            }
        });
        TextView tvAddPlan = findViewById(R.id.tv_add_plan);
        tvAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation target defaults to the first outline point and uses
                // centerMarker's position only when that marker exists.
                double latitude = latLngs.get(0).latitude;
                double longitude = latLngs.get(0).longitude;
                if (centerMarker != null) {
                    latitude = centerMarker.getPosition().latitude;
                    longitude = centerMarker.getPosition().longitude;
                }
                // Note the argument order: longitude comes before latitude.
                MapNavigator mapNavigator = new MapNavigator(context, activity,
                        longitude, latitude, tvAddress.getText().toString());
            }
        });
        TextView tvAddGroupandTask = findViewById(R.id.tv_add_group_and_task);
        tvAddGroupandTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the farm_info_data JSON that loadFarmDetails cached, along with the
                // plot id list, then closes this screen.
                Intent intent = new Intent(FarmServicePlotDetailsActivity.this, FarmServiceAddTaskNewActivity.class);
                intent.putExtra("list_jump", "add_task");
                intent.putExtra("update_farm_data", kv.decodeString("farm_info_data"));
                intent.putExtra("id_plot_details", plotId);
                intent.putStringArrayListExtra("ids_plot_details", photoPaths);
                startActivity(intent);
                finish();
            }
        });

        TextView tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("share,click", "start");
                //判断免广告
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(kv.decodeString("getFarmsInfo_share_count", "0")), kv.decodeString("getNoAd_end", ""))) {
                    Log.e("share,noad", "start");
                    shareFarm(areaId);

                } else {
                    Intent intent = new Intent(context, NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }

            }
        });
        // View-only mode hides the mode icon, the operation entry and both photo buttons, and
        // shows the navigation entry.
        if (pureDetails != null && pureDetails.equals("true")) {//纯查看
            ivFarmMode.setVisibility(GONE);
            tvOperateOrPlotDetail.setVisibility(GONE);
            tvAddPlan.setVisibility(View.VISIBLE);
            ivTakePhoto.setVisibility(GONE);
            ivAddPhoto.setVisibility(GONE);
        }
        layoutYieldDetail = findViewById(R.id.layout_yield_detail);
        layoutYieldDetail.setVisibility(GONE);
        layoutYieldHeader = findViewById(R.id.layout_yield_header);
        layoutYieldHeader.setVisibility(GONE);
        ImageView ivArrow = findViewById(R.id.iv_arrow);
        LinearLayout layoutYieldList = findViewById(R.id.layout_yield_list);
        RecyclerView yieldRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        yieldRecyclerView.setLayoutManager(layoutManager1);
        layoutYieldHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the yield list logs a tracking event each time. The adapter is created
                // once, on the first open that has data, and later opens only refresh it.
                if (layoutYieldList.getVisibility() == GONE) {
                    //点击查看产量，统计该功能使用次数
                    trackUmengEvent("YIELD_EVENT", "CLICK");
                    layoutYieldList.setVisibility(VISIBLE);
                    ivArrow.setImageResource(R.drawable.ic_arrow_up);
                    if (yieldList != null && yieldList.size() > 0) {
                        if (yieldAdapter == null) {
                            yieldAdapter = new YieldAdapter(context, yieldList);
                        } else {
                            yieldAdapter.notifyDataSetChanged();
                        }
                        //传递亩数面积
                        yieldAdapter.setMuArea(tvAreaMu.getText().toString().trim());
                        yieldRecyclerView.setAdapter(yieldAdapter);
                    }
                } else {
                    layoutYieldList.setVisibility(GONE);
                    ivArrow.setImageResource(R.drawable.ic_arrow_down);
                }

            }
        });
        TextView tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the photos so edits in the dialog change only selectedImages until the
                // user confirms.
                selectedImages.clear();
                for (int i = 0; i < chosenPhotos.size(); i++) {
                    selectedImages.add(chosenPhotos.get(i));
                }
                showPhotoDialog();
            }
        });
        TextView tvEditPlot = findViewById(R.id.tv_edit_plot);
        tvEditPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes sure that returning from the edit screen reloads the plot.
                shouldReload = true;
                Intent intent = new Intent(context, ParcelsEditingActivity.class);
                // When no location has been received, the stored core_lat, core_lng and
                // current_city values are used instead.
                if (latitudeString == null && longitudeString == null || latitudeString.equals("") && longitudeString.equals("")) {
                    latitudeString = kv.decodeString("core_lat", "");
                    longitudeString = kv.decodeString("core_lng", "");
                    address = kv.decodeString("current_city", "");
                }
                intent.putExtra("lat", latitudeString);
                intent.putExtra("lng", longitudeString);
                intent.putExtra("address", address);
                intent.putExtra("id", plotId);
                intent.putExtra("fromJs", "plot_detail_info");
                startActivity(intent);
            }
        });
        TextView tvModifyBoundary = findViewById(R.id.tv_modify_boundary);
        tvModifyBoundary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReload = true;
                Intent intent = new Intent(context, ModifyPlotActivity.class);
                intent.putExtra("id", areaId);
                intent.putExtra("fromJs", "plot_detail");
                startActivity(intent);
            }
        });
        TextView tvModifyPlot = findViewById(R.id.tv_modify_plot);
        tvModifyPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReload = true;
                Intent intent = new Intent(context, ModifyPlotActivity.class);
                intent.putExtra("id", areaId);
                intent.putExtra("fromJs", "plot_detail");
                startActivity(intent);
            }
        });
        TextView pre = findViewById(R.id.tv_pre);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigatePlot("pre");
            }
        });
        TextView next = findViewById(R.id.tv_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigatePlot("next");
            }
        });
        // Previous/next buttons appear only when plotId is one of the ids passed in.
        if (photoPaths != null && photoPaths.contains(plotId)) {
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        } else {
            pre.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        }
        TextView tvNoad = findViewById(R.id.tv_noad);
        String getNoAd_status = kv.decodeString("getNoAd_status", "");
        // A no-ad status of "2" hides the no-ad entry.
        if (getNoAd_status.equals("2")) {
            tvNoad.setVisibility(View.GONE);
        }
        tvNoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, NoAd5Activity.class);
                intent1.putExtra("intent", "PlotDetailsActivity");
                startActivity(intent1);
            }
        });


        TextView tvFullscreen = findViewById(R.id.tv_fullscreen);
        ConstraintLayout clTop = findViewById(R.id.cl_top);
        LinearLayout ll_bottom = findViewById(R.id.ll_bottom);
        tvFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between showing the map alone, with the top and bottom panels hidden and
                // a transparent status bar, and the normal layout.
                if (fullScreen) {
                    clTop.setVisibility(VISIBLE);
                    ll_bottom.setVisibility(VISIBLE);
                    tvFullscreen.setText("开启\n全屏");
                    StatusBarHelper bar = new StatusBarHelper(activity);
                    bar.setWhiteStatusBar();
                    fullScreen = false;
                } else {
                    clTop.setVisibility(GONE);
                    ll_bottom.setVisibility(GONE);
                    tvFullscreen.setText("关闭\n全屏");
                    StatusBarHelper bar = new StatusBarHelper(activity);
                    bar.setTransparentStatusBar();
                    fullScreen = true;
                }
            }
        });

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it opens the list page and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToList();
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
        // Area label, outline line and polygon are removed on every resume. Edge labels are
        // removed only when a reload follows, since loadFarmDetails redraws all of them.
        if (centerLabel != null) {
            centerLabel.remove();
        }
        if (polyline != null) {
            polyline.remove();
        }
        if (polygon != null) {
            polygon.remove();
        }
        if (shouldReload) {
            if (labelTexts != null && labelTexts.size() > 0) {
                for (int i = 0; i < labelTexts.size(); i++) {
                    labelTexts.get(i).remove();
                }
            }
            loadFarmDetails();
        }
        shouldReload = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public boolean isAddingPhoto = false;

    public void showPhotoDialog() {
        // Only one edit dialog exists at a time; an open one is closed before the new one is
        // built.
        if (dialogPicker != null) {
            dialogPicker.dismissDialog();
        }
        dialogPicker = new DialogHelper(context);
        View contentView = dialogPicker.showMessageDialog(R.layout.dialog_picture, R.style.Dialog, Gravity.CENTER, R.style.custom_dialog2_animation, false);
        TextView tvTitle = contentView.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = contentView.findViewById(R.id.tv_dialog_message);
        EditText etMessage = contentView.findViewById(R.id.et_dialog_message);
        tvTitle.setVisibility(GONE);
        tvMessage.setVisibility(GONE);
        etMessage.setVisibility(GONE);

        RecyclerView recyclerView = contentView.findViewById(R.id.picture_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given selectedImages itself, so images added before the dialog is
        // reopened appear in it.
        ParcelsEditingAdapter adapter = new ParcelsEditingAdapter(activity, selectedImages, context, requestBaseUrl, true);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the viewer with photoRequestCode as its "requestCode" extra. The returned
                // deletions are applied to selectedImages, sent to the server, and the dialog is
                // reopened.
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", selectedImages);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", photoRequestCode);
                startActivityForResult(intent, imageEnlargeRequestCode);
            }
        });
        ImageView ivAdd = contentView.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera request 121 adds the returned file to selectedImages and reopens this
                // dialog.
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent, 121);
            }
        });
        ImageView ivPick = contentView.findViewById(R.id.iv_pick);
        ivPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isAddingPhoto true, picked images are appended to selectedImages instead of
                // opening the upload dialog.
                isAddingPhoto = true;
                photoMenu.openPictureSelector(pickLimit);
            }
        });

        TextView tvLeft = contentView.findViewById(R.id.cancel_btn);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPicker.dismissDialog();
            }
        });
        TextView tvRight = contentView.findViewById(R.id.ok_btn);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the dialog, shows progress and resets the flags. It stops
                // there when a deletion result has just cleared shouldUploadPhotos.
                dialogPicker.dismissDialog();
                selectedPaths = "";
                Log.e("sssssssssssssss", "ssssssssssss");
                FarmServicePlotDetailsActivity.this.layoutProgress.setVisibility(View.VISIBLE);
                needRefresh = true;
                shouldReload = true;
                imageEnlargeEnabled = true;
                if (!shouldUploadPhotos) {
                    return;
                }

                // Runs on a background thread. Entries that are existing files are counted into
                // uploadedTotal and posted to the UI thread for uploadPhoto; other entries go into
                // selectedPaths as they are. uploadPhoto calls updateFarmGroup once every upload
                // has reported back. For [local a, remote b], one upload starts and selectedPaths
                // becomes ",b" followed by a's server path. When no entry is a local file, only
                // the progress bar is hidden.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        selectedPaths = "";
                        int sum = 0;
                        for (int i = 0; i < selectedImages.size(); i++) {
                            File file = new File(selectedImages.get(i));
                            if (file.isFile()) {
                                uploadedTotal += 1;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadPhoto(file);
                                    }
                                });
                            } else {
                                sum += 1;
                                selectedPaths += "," + selectedImages.get(i);
                                if (sum == selectedImages.size()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutProgress.setVisibility(GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }).start();

            }
        });

        ConstraintLayout layout = contentView.findViewById(R.id.layout_dialog_bottom);
        // The dialog's bottom area is hidden.
        layout.setVisibility(GONE);
    }

    /**
     * Moves the camera so the bounding box of all outline points fits, with 100 pixels of padding.
     */
    public final void zoomToPolygon() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = new LatLng(latLngs.get(i).latitude, latLngs.get(i).longitude);
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        aMap.animateCamera(cameraUpdate);
    }

    //根据坐标解析省市，优先读取缓存
    public void reverseGeocode(double lat, double lng) {
        // The cache is re-read from MMKV on each call. addressCache may be null when nothing is
        // stored, which the null checks below handle.
        String getYield_address = kv.decodeString("getYield_address", "");

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        addressCache = gson.fromJson(getYield_address, type);
        String address = "";
        // The key is built by concatenating the doubles, so 30.5 and 120.25 give "30.5,120.25". It
        // must match the key written in the callback below.
        if (addressCache != null && addressCache.containsKey(lat + "," + lng)) {
            address = addressCache.get(lat + "," + lng);
        }
        if (!address.equals("")) {
            String[] split = address.split(",");
            // A cached value is used only if it splits into exactly two parts.
            if (split.length == 2) {
                onAddressResolved(split[0], split[1]);
            }

        } else {
            ServiceSettings.updatePrivacyShow(context, true, true);
            ServiceSettings.updatePrivacyAgree(context, true);
            try {
                GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
                LatLonPoint mLatLonPoint = new LatLonPoint(lat, lng);
                RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200F, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int code) {
                        if (code == AMapException.CODE_AMAP_SUCCESS) {
                            String province = result.getRegeocodeAddress().getProvince();
                            String city = result.getRegeocodeAddress().getCity();
                            // When the SDK gives an empty city, the district is used in its place.
                            if (city.equals("")) {
                                city = result.getRegeocodeAddress().getDistrict();
                            }
                            if (addressCache == null) {
                                addressCache = new HashMap<>();
                            }
                            // The whole map is written back to MMKV after each new lookup, so
                            // later calls for the same point skip the network.
                            addressCache.put(lat + "," + lng, province + "," + city);
                            kv.encode("getYield_address", gson.toJson(addressCache));
                            onAddressResolved(province, city);
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int code) {

                    }
                });
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    public void goBackToList() {
        // Starts the plot list page and finishes this screen instead of returning through the back
        // stack.
        Intent intent = new Intent(context, FarmServiceListPageActivity.class);
        startActivity(intent);
        finish();
    }

    public void loadFarmDetails() {
        // Builds a new Retrofit client for each request and asks for the plot by apiToken and
        // plotId.
        Retrofit retrofitFactory = RetrofitFactory.createRetrofit(requestBaseUrl, true);
        FarmApi request = retrofitFactory.create(FarmApi.class);
        Call<ApiFarmDetails> call = request.getFarmInfo(apiToken, plotId);
        call.enqueue(new Callback<ApiFarmDetails>() {
            @Override
            public void onResponse(Call<ApiFarmDetails> call, Response<ApiFarmDetails> response) {
                // Progress is hidden on any response. Only code 1 updates the page; other codes
                // leave the current contents unchanged.
                layoutProgress.setVisibility(GONE);
                if (response.body().getCode() == 1) {
                    if (response.body().getData() != null) {
                        // The raw data is cached as JSON for the add-task screen opened from this
                        // page.
                        kv.encode("farm_info_data", gson.toJson(response.body().getData()));
                    }
                    //刷新地块，清除该页面所有弹出框（如：地块编辑弹出框）
                    if (dialog != null && needRefresh) {
                        dialog.dismissDialog();
                        dialog = null;
                    }
                    needRefresh = true;
                    //天气图标
                    new StatusIconHelper().setStatusIcon(response.body().getData().getPhenomena_sn(), ivWeatherIcon);
                    //气温
                    temperatureRange = response.body().getData().getMax_temperature() + "~" + response.body().getData().getMin_temperature();
                    tvTemperature.setText(temperatureRange);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    DecimalFormat decimalFormat1 = new DecimalFormat("0");
                    //地块id，面积
                    areaId = response.body().getData().getId();
                    // The server area value is shown raw as square metres and converted for the
                    // other fields. For 2000, the views show "2000", "2.00" (divided by 1000),
                    // "0.20" (times 0.0001) and "3.00" mu (times 0.0015).
                    double areaMu = Double.parseDouble(response.body().getData().getArea_num());
                    String mode = response.body().getData().getMode();
                    // Modes 3 and 4 get their own icon; any other mode keeps the layout's icon.
                    if (mode.equals("3")) {
                        ivFarmMode.setImageResource(R.drawable.image_cooperate);
                    } else if (mode.equals("4")) {
                        ivFarmMode.setImageResource(R.drawable.image_platform);
                    }
                    tvAreaSquareMeters.setText(decimalFormat1.format(areaMu));

                    tvAreaHectare.setText(decimalFormat.format(areaMu / 1000.0));
                    tvAreaAcre.setText(decimalFormat.format(areaMu * 0.0001));
                    tvAreaMu.setText(decimalFormat.format(areaMu * 0.0015));

                    //详细地址
                    tvAddress.setText(response.body().getData().getAddress());
                    // Remarks are hidden when they equal "无" or are empty; a null value goes to
                    // the shown branch.
                    if (response.body().getData().getRemarks() != null && (response.body().getData().getRemarks().equals("无") || response.body().getData().getRemarks().equals(""))) {
                        layoutRemarks.setVisibility(View.GONE);
                    } else {
                        layoutRemarks.setVisibility(View.VISIBLE);
                        //地块备注
                        tvRemarks.setText(response.body().getData().getRemarks());
                    }
                    //周长
                    String perimeter = response.body().getData().getPerimeter();
                    double v = Double.parseDouble(perimeter);
                    tvPerimeter.setText(decimalFormat.format(v));
                    //地块名称
                    tvName.setText(response.body().getData().getName());
                    // A group named "无" is shown as "无分组".
                    if (response.body().getData().getFarm_group_name() != null && response.body().getData().getFarm_group_name().equals("无")) {
                        tvGroupName.setText("无分组");
                    } else {
                        tvGroupName.setText(response.body().getData().getFarm_group_name());
                    }

                    // Adding "" turns a null color into the text "null", which is checked here
                    // along with the empty string. In either case the tag uses the default blue
                    // background.
                    String farm_color = response.body().getData().getFarm_color() + "";
                    if (farm_color.equals("null") || farm_color.equals("")) {
                        tvGroupName.setBackgroundColor(context.getColor(R.color.color_0277BD));
                    } else {
                        tvGroupName.setBackgroundColor(Color.parseColor(farm_color));
                    }
                    String crop = response.body().getData().getCrop() + "";
                    String year = response.body().getData().getYear() + "";
                    if (crop.equals("null") || crop.equals("")) {
                        crop = "无";
                    }
                    if (year.equals("null") || year.equals("")) {
                        year = "";
                    }
                    // The crop/year row is hidden only when both are missing. A crop with no year
                    // shows the crop name followed by four spaces.
                    if (year.equals("") && crop.equals("无")) {
                        layoutCropYear.setVisibility(View.GONE);
                    } else {
                        layoutCropYear.setVisibility(View.VISIBLE);
                        tvCropYear.setText(crop + "    " + year);
                    }
                    if (response.body().getData().getOwner_mobile() != null && (response.body().getData().getOwner_mobile().equals("无") || response.body().getData().getOwner_mobile().equals(""))) {
                        layoutOwnerMobile.setVisibility(View.GONE);
                    } else {
                        layoutOwnerMobile.setVisibility(View.VISIBLE);
                        //手机号
                        tvOwnerMobile.setText(response.body().getData().getOwner_mobile());
                    }
                    if (response.body().getData().getOwner_name() != null && (response.body().getData().getOwner_name().equals("无") || response.body().getData().getOwner_name().equals(""))) {
                        layoutOwnerName.setVisibility(View.GONE);
                    } else {
                        layoutOwnerName.setVisibility(View.VISIBLE);
                        //地主姓名
                        tvOwnerName.setText(response.body().getData().getOwner_name());
                    }
                    //图片处理
                    int size = response.body().getData().getPhoto().size();
                    if (size == 0) {
                        tvPhotoTitle.setVisibility(View.GONE);
                        photoList.setVisibility(View.GONE);
                        chosenPhotos.clear();
                        setupPhotoList(chosenPhotos, photoList, false);

                    } else {
                        tvPhotoTitle.setVisibility(View.VISIBLE);
                        photoList.setVisibility(View.VISIBLE);
                        chosenPhotos.clear();
                        for (int i = 0; i < size; i++) {
                            chosenPhotos.add(response.body().getData().getPhoto().get(i));
                            selectedPaths += "," + response.body().getData().getPhoto().get(i);
                        }
                        selectedPaths = selectedPaths.substring(1, selectedPaths.length());
                        setupPhotoList(chosenPhotos, photoList, false);

                    }
                    if (response.body().getData().getPhenomena_cn() != null) {
                        //气象
                        weatherText = response.body().getData().getPhenomena_cn();
                        windPower = response.body().getData().getWind_power();
                        windDirection = response.body().getData().getWind_direction();
                    } else {
                        weatherText = "";
                        windPower = "";
                        windDirection = "";
                    }
                    //坐标点
                    int size1 = response.body().getData().getPoints().size();
                    // The old points and edge labels are cleared before the new outline is read.
                    latLngs.clear();
                    //先清除
                    for (int i = 0; i < labelTexts.size(); i++) {
                        labelTexts.get(i).remove();
                    }
                    labelTexts.clear();
                    for (int i = 0; i < size1; i++) {
                        // Only the first point is reverse-geocoded to find the plot's province and
                        // city.
                        if (i == 0) {
                            //计算行政区划
                            String laString = String.valueOf(response.body().getData().getPoints().get(i).getLatitude());
                            String loString = String.valueOf(response.body().getData().getPoints().get(i).getLongitude());

                            reverseGeocode(Double.valueOf(laString), Double.valueOf(loString));
                        }
                        latLngs.add(new LatLng(response.body().getData().getPoints().get(i).getLatitude(), response.body().getData().getPoints().get(i).getLongitude()));
                        // For every point after the first, a label with the length of the edge to
                        // the previous point is placed at that edge's midpoint.
                        if (i > 0 && i < size1) {
                            double distance = AMapUtils.calculateLineDistance(latLngs.get(i), latLngs.get(i - 1));
                            double[] latLng = MeasureUtils.centerOf(latLngs.get(i), latLngs.get(i - 1));
                            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(labelBackgroundColor).fontSize(35).text(decimalFormat.format(distance) + "米").position(new LatLng(latLng[0], latLng[1])).zIndex(29).fontColor(Color.WHITE)));
                        }
                        // The closing edge from the last point back to the first gets a label too,
                        // so 4 points give 4 labels. A plot with a single point gets one "0.00米"
                        // label.
                        if (i == size1 - 1) {
                            double distance = AMapUtils.calculateLineDistance(latLngs.get(i), latLngs.get(0));
                            double[] latLng = MeasureUtils.centerOf(latLngs.get(i), latLngs.get(0));
                            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(labelBackgroundColor).fontSize(35).text(decimalFormat.format(distance) + "米").position(new LatLng(latLng[0], latLng[1])).zIndex(29).fontColor(Color.WHITE)));
                        }
                    }
                    // The area label is placed at the center of the outline's bounds.
                    LatLng latLng2 = MeasureUtils.boundsCenter(latLngs);
                    String getNoAd_status = kv.decodeString("getNoAd_status", "");
                    // The ad threshold from MMKV (default 1332) is compared with the raw area
                    // value. Area 2000 without no-ad status takes the ad branch and gets no area
                    // label. Area 1000 gets a "1.50亩" label when the outline has more than 2
                    // points.
                    int mu = Integer.parseInt(kv.decodeString("config_ad_area", "1332"));
                    if (areaMu > mu & !getNoAd_status.equals("2")) {
                        // Any ad marker from the previous load is destroyed before this branch
                        // runs.
                        if (adMarker != null) {
                            adMarker.destroy();
                            adMarker = null;
                        }
                        String farm_ad_data = kv.decodeString("farm_ad_data", "");
                        if (farm_ad_data != null || !farm_ad_data.equals("")) {
                            View adContentView = LayoutInflater.from(context).inflate(R.layout.marker_ad, null, false);
                            ImageView ivAdPoint = adContentView.findViewById(R.id.iv_ad_point);

                        }
                        //不显示面积提示
                    } else {

                        if (latLngs.size() > 2) {
                            centerLabel = aMap.addText(
                                    new TextOptions()
                                            .backgroundColor(labelBackgroundColor)
                                            .fontSize(35)
                                            .text(decimalFormat.format(areaMu * 0.0015) + "亩").position(latLng2)
                                            .zIndex(29)
                                            .fontColor(Color.WHITE)
                            );
                        }

                    }
                    // The fill color is the stroke color with the transparency value as alpha.
                    // "#5DFA60" with the default "85" gives "#855DFA60"; a 9-character color has
                    // its own alpha pair replaced.
                    String color = response.body().getData().getFarm_color() + "";
                    if (color.equals("null") || color.equals("")) {
                        color = "#5DFA60";
                    }
                    String farm_trans = response.body().getData().getFarm_trans();
                    if (farm_trans == null || farm_trans.equals("")) {
                        farm_trans = "85";
                    }
                    String colorHex = "";
                    //普通显示
                    if (color.length() == 7) {
                        colorHex = "#" + farm_trans + color.substring(1);
                    } else if (color.length() == 9) {
                        colorHex = "#" + farm_trans + color.substring(3);
                    }
                    // The previous outline is removed so only the current plot is drawn.
                    if (polygon != null) {
                        polygon.remove();
                    }
                    if (polyline != null) {
                        polyline.remove();
                    }
                    // Three or more points are drawn as a filled polygon; fewer are drawn as a
                    // line.
                    if (latLngs.size() > 2) {
                        polygon = aMap.addPolygon(new PolygonOptions()
                                .addAll(latLngs)
                                .fillColor(Color.parseColor(colorHex)).strokeColor(Color.parseColor(color))
                                .strokeWidth(strokeWidth)
                                .zIndex(29));
                    } else {
                        polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(strokeWidth).color(Color.parseColor(color)).zIndex(29));
                    }
                    if (centerMarker != null) {
                        centerMarker.destroy();
                        centerMarker = null;
                    }
                    String rukou = response.body().getData().getRukou();
                    if (rukou.equals("")) {
                    } else {
                    }
                    // Fits the camera to the new outline once it has been drawn.
                    zoomToPolygon();
                }
            }

            @Override
            public void onFailure(Call<ApiFarmDetails> call, Throwable t) {
                // A failed request shows the reload layout.
                layoutError.setVisibility(VISIBLE);
                layoutProgress.setVisibility(GONE);
            }
        });

    }

    public final void showPhotoSelectDialog(String title, ArrayList<String> pathList, int task) {
        // Shows progress and records the task as soon as it is called, before any check on the
        // list. onActivityResult later reuses the recorded task.
        layoutProgress.setVisibility(VISIBLE);
        pendingAction = task;
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
        // The dialog is built only for a non-empty list.
        if (pathList.size() > 0) {
            dialog = new DialogHelper(context);
            View contentView = dialog.showMessageDialog(R.layout.dialog_picture2, R.style.Dialog, Gravity.CENTER, R.style.custom_dialog2_animation, false);
            RelativeLayout layoutLoading = contentView.findViewById(R.id.layout_dialog_progress);

            TextView tvTitle = contentView.findViewById(R.id.tv_dialog_delete_title);
            tvTitle.setText(title);
            RecyclerView recyclerView = contentView.findViewById(R.id.dialog_photo_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // A picture_flag of true makes image taps send listRequestCode, which brings the
            // viewer's result back to the dialog-reopen branch.
            setupPhotoList(pathList, recyclerView, true);
            TextView tvProgress1 = contentView.findViewById(R.id.tv_progress1);
            TextView tvLeft = contentView.findViewById(R.id.confirm_btn_yes);
            // The button with id confirm_btn_yes only closes the dialog and resets the flags.
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needRefresh = true;
                    shouldReload = true;
                    imageEnlargeEnabled = true;
                    dialog.dismissDialog();
                    dialog = null;
                }
            });
            TextView tvRight = contentView.findViewById(R.id.confirm_btn_no);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needRefresh = true;
                    shouldReload = true;
                    imageEnlargeEnabled = true;
                    // Task 1 appends the new paths to chosenPhotos, then walks the whole list on a
                    // background thread. Local files are uploaded and all other entries are kept
                    // in selectedPaths, so updateFarmGroup sends old and new photos together.
                    if (task == 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                selectedPaths = "";
                                for (int i = 0; i < pathList.size(); i++) {
                                    chosenPhotos.add(pathList.get(i));
                                }
                                for (int i = 0; i < chosenPhotos.size(); i++) {
                                    File file = new File(chosenPhotos.get(i));
                                    if (file.isFile()) {
                                        uploadedTotal += 1;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadPhoto(file);
                                            }
                                        });
                                    } else {
                                        selectedPaths += "," + chosenPhotos.get(i);
                                    }
                                }
                            }
                        }).start();
                        // The action button is disabled and the dialog shows its loading view
                        // while the work runs.
                        tvRight.setClickable(false);
                        layoutLoading.setVisibility(VISIBLE);

                    } else if (task == 2) {
                        tvRight.setClickable(false);
                        layoutLoading.setVisibility(VISIBLE);

                        selectedPaths = "";
                        // Removes every copy of each deleted path. Stepping j back after a removal
                        // rechecks the shifted element: [a,b,b] minus b becomes [a].
                        for (int i = 0; i < pathList.size(); i++) {
                            for (int j = 0; j < chosenPhotos.size(); j++) {
                                if (chosenPhotos.get(j).equals(pathList.get(i))) {
                                    chosenPhotos.remove(j);
                                    j--;
                                }
                            }
                        }
                        // The remaining photos are joined and sent, which replaces the plot's
                        // photo list on the server.
                        for (int i = 0; i < chosenPhotos.size(); i++) {
                            selectedPaths += "," + chosenPhotos.get(i);
                        }
                        tvProgress1.setText("正在删除");
                        updateFarmGroup();
                    }

                }
            });
        }
    }

    public void initLocation() {

        // Hides the map's default zoom buttons.
        aMap.getUiSettings().setZoomControlsEnabled(false); // 取消默认的缩放按钮
        // Uses the last location saved by myLocationListener; on first use both default to "0",
        // giving (0, 0).
        String lat = kv.decodeString("user_lat", "0");
        String lng = kv.decodeString("user_lng", "0");

        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        // Passes the current tileOverlay field together with the saved position.
        TileOverlayHelper.refreshTileOverlay(context, tileOverlay, aMap, latLng.latitude, latLng.longitude);
    }

    public TileOverlay tileOverlay;


    /**
     * 实例化照片列表
     */
    public void setupPhotoList(ArrayList<String> pathList, RecyclerView recyclerView, boolean picture_flag) {
        // Each call builds a new adapter for the given list and recyclerView.
        ParcelsEditingAdapter adapter = new ParcelsEditingAdapter(activity, pathList, context, requestBaseUrl, true);
        recyclerView.setAdapter(adapter);
        // The photo limit is checked against chosenPhotos whatever list is passed in. At 9 or more
        // photos both add buttons are hidden.
        if (chosenPhotos.size() >= 9) {
            ivAddPhoto.setVisibility(GONE);
            ivTakePhoto.setVisibility(GONE);
        } else {
            if (pureDetails != null && pureDetails.equals("true")) {//纯查看
                ivTakePhoto.setVisibility(GONE);
                ivAddPhoto.setVisibility(GONE);
            } else {
                ivAddPhoto.setVisibility(VISIBLE);
                ivTakePhoto.setVisibility(VISIBLE);
            }
            // The picker allows only as many images as are still free, for example 9 − 6 = 3.
            pickLimit = 9 - chosenPhotos.size();
        }

        adapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", pathList);
                intent.putExtra("position", position);
                intent.putExtra("boolean", imageEnlargeEnabled);
                // The viewer always starts with imageEnlargeRequestCode. Only the "requestCode"
                // extra differs, telling dialog lists apart from the page list in the returned
                // result.
                if (picture_flag) {
                    intent.putExtra("requestCode", listRequestCode);
                } else {
                    intent.putExtra("requestCode", imageEnlargeRequestCode);
                }
                startActivityForResult(intent, imageEnlargeRequestCode);
            }
        });
    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showPhoneShareDialogImpl(String share, String title) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null, false);
        Dialog dialog1 = new Dialog(context);
        dialog1.setContentView(contentView);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.setCancelable(false);
        Window window = dialog1.getWindow();
        // The window is made full width and content height before the dialog is shown.
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置Dialog的位置和大小
        params.gravity = Gravity.CENTER;  // 设置为居中
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 宽为全屏
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // 高度自适应内容
        window.setAttributes(params);
        dialog1.show();

        TextView tvPhoneNumber = contentView.findViewById(R.id.tv_phone_number);
        EditText etPhoneSearch = contentView.findViewById(R.id.et_phone);
        TextView tvRight = contentView.findViewById(R.id.tv_share_ok);
        TextView tvLeft = contentView.findViewById(R.id.tv_share_cancel);
        TextView tvMobileErrorNotify = contentView.findViewById(R.id.tv_error_notify);

        tvPhoneNumber.setText(title);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = etPhoneSearch.getText().toString();
                // The phone number must be exactly 11 characters; anything else shows the error
                // text and sends nothing.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    tvMobileErrorNotify.setVisibility(VISIBLE);
                    tvMobileErrorNotify.setText("手机号有误，请重新输入！");
                } else {
                    String url = baseUrl;
                    String apiToken = kv.decodeString("api_token", "");
                    Retrofit retrofitFactory = RetrofitFactory.createRetrofit(url, true);
                    FarmApi request = retrofitFactory.create(FarmApi.class);
                    // Sends the share code together with the entered phone number.
                    Call<ApiSaveOtherShare> call = request.saveOtherShare(apiToken, share, phoneNumber);
                    call.enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            dialog1.dismiss();
                            DialogHelper dialog2 = new DialogHelper(context);
                            View contentView2 = dialog2.showMessageDialog(R.layout.base_dialog_reload, R.style.Dialog, Gravity.CENTER, R.style.custom_dialog_animation, false);
                            TextView textView = contentView2.findViewById(R.id.tv_title);
                            //不同的结果有不同的提示
                            if (response.body().getCode() == 1) {
                                textView.setText("分享成功!!!");
                            } else if (response.body().getCode() == 2) {
                                textView.setText("分享失败!!!");
                            } else if (response.body().getCode() == 4) {
                                textView.setText("不存在这个分享!!!");

                            } else if (response.body().getCode() == 5) {
                                textView.setText("已分享过!!!");

                            } else if (response.body().getCode() == 6) {
                                textView.setText("分享失败,手机号错误!!!");
                            }
                            TextView content = contentView2.findViewById(R.id.tv_message);
                            content.setVisibility(GONE);
                            contentView2.findViewById(R.id.view_line).setVisibility(GONE);
                            TextView tvRight2 = contentView2.findViewById(R.id.tv_operation);
                            tvRight2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog2.dismissDialog();
                                }
                            });

                        }

                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {

                        }
                    });
                }
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    public void navigatePlot(String target) {
        //检查当前索引，根据目标操作，更新对应索引的值
        int currentIndex = photoPaths.indexOf(plotId);
        // Stepping past either end shows a toast and changes nothing. With ids [a,b,c] and plotId
        // c, "next" shows the toast, while "pre" moves to b.
        if (currentIndex == 0 && target.equals("pre") || currentIndex == photoPaths.size() - 1 && target.equals("next")) {
            Toast.makeText(context, "没有地块了", Toast.LENGTH_LONG).show();
        } else {
            switch (target) {
                case "pre":
                    currentIndex -= 1;
                    break;
                case "next":
                    currentIndex += 1;
                    break;
            }
            // Sets the new plotId before the overlays are cleared and the plot is reloaded.
            plotId = photoPaths.get(currentIndex);
            if (centerMarker != null) {
                centerMarker.remove();
            }
            if (adMarker != null) {
                adMarker.remove();
            }
            if (centerLabel != null) {
                centerLabel.remove();
            }
            if (polyline != null) {
                polyline.remove();
            }
            if (polygon != null) {
                polygon.remove();
            }
            // Edge labels are removed here as well, since loadFarmDetails redraws all of them for
            // the new plot.
            if (labelTexts != null && labelTexts.size() > 0) {
                for (int i = 0; i < labelTexts.size(); i++) {
                    labelTexts.get(i).remove();
                }
            }
            loadFarmDetails();
        }

    }

    public void shareFarm(String farmId) {
        layoutProgress.setVisibility(VISIBLE);
        // Progress stays visible until the share request answers.
        tvProgress.setText("正在跳转");
        String url = baseUrl;
        String apiToken = kv.decodeString("api_token", "");
        Retrofit retrofitFactory = RetrofitFactory.createRetrofit(url, true);
        FarmApi request = retrofitFactory.create(FarmApi.class);
        Call<ApiSaveShare> call = request.saveShare(apiToken, farmId);
        call.enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        layoutProgress.setVisibility(GONE);
                        String share = response.body().getData().getShare();
                        // The share link carries the share code returned by the server as its
                        // query value.
                        String url = "https://api.farmland.example/wechat/share?share=" + share;
                        String title = response.body().getData().getTitle();
                        showWechatShareDialog(share, title, response.body().getData(), url);
                    } else {
                        layoutProgress.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
                layoutProgress.setVisibility(GONE);
            }
        });
    }

    public final void showWechatShareDialog(String share, String title, ApiSaveShare.DataBean dataBean, String shareUrl) {
        DialogHelper dialog;
        dialog = new DialogHelper(context);
        View contentView = dialog.showMessageDialog(R.layout.dialog_share0, R.style.Dialog, Gravity.CENTER, R.style.custom_dialog2_animation, false);
        TextView tvLeft = contentView.findViewById(R.id.tv_message);
        TextView tvRight = contentView.findViewById(R.id.tv_operation);
        View imageViewClose = contentView.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone-number share dialog with the same share code and title.
                dialog.dismissDialog();
                showPhoneShareDialogImpl(share, title);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Loads the thumbnail off the main thread, because Glide's FutureTarget.get
                // blocks. Any failure leaves the bitmap null, and the share still goes ahead.
                AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap bitmap = null;
                        try {
                            FutureTarget<Bitmap> futureTarget = Glide.with(context)
                                    .asBitmap()
                                    .load(baseUrl + "/" + dataBean.getBitmap())
                                    .submit(360, 480);
                            // Asks for a 360 by 480 bitmap, then compresses it toward 50 KB.
                            bitmap = futureTarget.get();
                            bitmap = compressBitmap(bitmap, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        //统计点击量
                        trackUmengEvent("SHARE_EVENT", "MyFarm");
                        trackShareEvent("MY_FARM_SHARE");
                        String title2 = dataBean.getTitle();
                        String contentDate = dataBean.getContent();
                        WeChatShare.shareWebpage(
                                context, //上下文
                                "YOUR_WECHAT_APP_ID", // appId
                                shareUrl,  //链接
                                title2, //标题
                                contentDate,//内容
                                bitmap); //缩略图

                    }
                };
                task.execute();
            }
        });
    }

    /**
     * Re-encodes the image as JPEG, lowering quality by 5 until the size in whole KB is at most
     * maxSizeInKB. The loop stops once quality is below 10, so the lowest quality tried is 5. KB
     * is rounded down by integer division, so 51.9 KB counts as 51.
     */
    public static Bitmap compressBitmap(Bitmap image, int maxSizeInKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100; // 从最高质量开始
        while (baos.toByteArray().length / 1024 > maxSizeInKB && quality >= 10) {
            baos.reset(); // 重置输出流
            quality -= 5; // 每次压缩降低质量，直到达到所需大小
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos); //压缩bitmap
            int length = baos.toByteArray().length;
        }
        // Returns a bitmap decoded from the last compressed bytes, not the original bitmap.
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
    }


    //更新地块图片
    public void updateFarmGroup() {
        layoutProgress.setVisibility(VISIBLE);
        FarmApi request = RetrofitFactory.createRetrofit(baseUrl, true)
                .create(FarmApi.class);
        // Strips one leading comma, so ",a,b" becomes "a,b". An empty string is sent as it is.
        if (selectedPaths.length() > 0 && selectedPaths.substring(0, 1).equals(",")) {
            selectedPaths = selectedPaths.substring(1, selectedPaths.length());
        }
        // Sends the full photo list for plotId, which replaces what the server stores.
        Call<ApiSetGroupByFarm> call = request.setServiceFarmImage(apiToken, plotId, selectedPaths);
        call.enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {

                layoutProgress.setVisibility(GONE);
                // On success, the edge labels are removed and the plot is reloaded so the photo
                // list matches the server.
                if (response.body().getCode() == 1) {
                    //清除边长标注
                    if (labelTexts != null && labelTexts.size() > 0) {
                        for (int i = 0; i < labelTexts.size(); i++) {
                            labelTexts.get(i).remove();
                        }
                    }
                    loadFarmDetails();
                } else {
                    layoutProgress.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
                layoutProgress.setVisibility(GONE);
            }
        });
    }

    //上传图片
    public void uploadPhoto(File file) {
        layoutProgress.setVisibility(VISIBLE);
        if (file.isFile()) {
            try {
                // The EXIF tags are read before compressImageFile replaces the file, then written
                // onto the file it returns.
                ExifInterface sourceExif = new ExifInterface(file.toString());

                String orientation = sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String datetime = sourceExif.getAttribute(ExifInterface.TAG_DATETIME);         // 创建时间
                String make = sourceExif.getAttribute(ExifInterface.TAG_MAKE);
                String model = sourceExif.getAttribute(ExifInterface.TAG_MODEL);
                String flash = sourceExif.getAttribute(ExifInterface.TAG_FLASH);

                String imageWidth = sourceExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String imageLength = sourceExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String exposureTime = sourceExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber = sourceExif.getAttribute(ExifInterface.TAG_F_NUMBER);

                String iSOSpeedRatings = sourceExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String gpsLatitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String gpsLongitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String gpsLatitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String gpsLongitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                file = ImageLoaderUtil.compressImageFile(context, file, 1000);

                ExifInterface newExif = new ExifInterface(file.toString());
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                newExif.setAttribute(ExifInterface.TAG_DATETIME, datetime);
                newExif.setAttribute(ExifInterface.TAG_MAKE, make);
                newExif.setAttribute(ExifInterface.TAG_MODEL, model);
                newExif.setAttribute(ExifInterface.TAG_FLASH, flash);

                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);

                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iSOSpeedRatings);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);

                // An IOException while copying tags is only printed; the upload continues with
                // whatever file the variable holds.
                newExif.saveAttributes();

            } catch (IOException e) {
                e.printStackTrace();
            }
            MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            FarmApi request = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            // The anonymous callback can capture only an effectively final variable, and file is
            // reassigned above, hence this copy.
            File finalFile = file;
            Call<ApiSetImage> call = request.uploadImage(api_token, body);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    Log.e("ssssssssssssssssss", "response.body().getCode():" + response.body().getCode());
                    // This endpoint's code is compared as the string "1", unlike the integer
                    // checks used elsewhere.
                    if (response.body().getCode().equals("1")) {
                        // Appends the stored server path to selectedPaths for the final
                        // updateFarmGroup call.
                        selectedPaths += "," + response.body().getData().getImage();

                        Bitmap originalBitmap = BitmapFactory.decodeFile(finalFile.toString());

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                        String[] pieces = response.body().getData().getImage().split("/");                    //分割字符串
                        // Saves a JPEG copy under take_photo, named after the last segment of the
                        // server path. A server path of "up/x/abc.jpg" gives "abc.jpg".
                        File dest1 = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", pieces[pieces.length - 1]);

                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(dest1);

                            outputStream.write(bos.toByteArray());
                            outputStream.flush();
                            outputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Once the last upload of the batch has answered, the collected list is
                        // sent.
                        uploadCount += 1;
                        if (uploadedTotal == uploadCount) {
                            updateFarmGroup();
                        }
                    } else {
                        layoutProgress.setVisibility(GONE);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    layoutProgress.setVisibility(GONE);
                    // Failures are counted too, so a failed upload does not stop the batch from
                    // finishing.
                    uploadCount += 1;
                    if (uploadedTotal == uploadCount) {
                        updateFarmGroup();
                    }
                }
            });
        }

    }


    public void trackUmengEvent(String l1, String l2) {
        // Sends a tracking event with the stored user id, channel and registration id, or their
        // defaults when missing.
        String user_id = kv.decodeString("user_id", "0");
        String channel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        analyticsHelper.sendMethodLog(registrationId, user_id, l1, l2, channel);
    }

    public void trackShareEvent(String l2) {
        String user_id = kv.decodeString("user_id", "0");
        String channel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        // Same as trackUmengEvent, with the first label fixed to "SHARE_EVENT".
        analyticsHelper.sendMethodLog(registrationId, user_id, "SHARE_EVENT", l2, channel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //默认想要上传图片
        shouldUploadPhotos = true;

        if (resultCode == Activity.RESULT_OK && requestCode == com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            ArrayList<String> list = new ArrayList<>();
            list.clear();
            for (int i = 0; i < selectList.size(); i++) {
                // On Android 10 and later, the Android Q path is used instead of the plain path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                    list.add(selectList.get(i).getAndroidQToPath());
                } else {
                    list.add(selectList.get(i).getPath());
                }
            }

            // A picker opened from the edit dialog adds its images to selectedImages and reopens
            // that dialog.
            if (isAddingPhoto) {

                for (int i = 0; i < list.size(); i++) {
                    selectedImages.add(list.get(i));

                }
                //添加成功，需要展示
                showPhotoDialog();
            } else {
                // Keeps the reload that follows this result from closing the upload dialog about
                // to open.
                needRefresh = false;

                if (selectList.size() > 0) {
                    showPhotoSelectDialog("上传图片时间较长", list, 1);
                }
            }
        } else if (resultCode == listRequestCode && requestCode == listRequestCode) {
            chosenPhotos.clear();
            chosenPhotos = data.getStringArrayListExtra("list");
            setupPhotoList(chosenPhotos, photoList, false);

        } else if (resultCode == photoRequestCode && requestCode == imageEnlargeRequestCode) {
            shouldUploadPhotos = false;
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("list");
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            needRefresh = true;
            shouldReload = true;
            imageEnlargeEnabled = true;
            selectedPaths = "";
            //删除网络请求服务器的信息，传递需要删除的本地信息
            for (int i = 0; i < pathList_delete_image.size(); i++) {
                for (int j = 0; j < selectedImages.size(); j++) {
                    if (selectedImages.get(j).equals(pathList_delete_image.get(i))) {
                        selectedImages.remove(j);
                        j--;
                    }
                }
            }
            for (int i = 0; i < selectedImages.size(); i++) {
                selectedPaths += "," + selectedImages.get(i);
            }
            Log.e("sssssssssssssssssssss", "image_uri:" + selectedPaths);
            updateFarmGroup();
            showPhotoDialog();
        } else if (resultCode == imageEnlargeRequestCode && requestCode == imageEnlargeRequestCode) {
            needRefresh = false;
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            if (pathList_delete_image.size() > 0) {
                showPhotoSelectDialog("是否删除这些图片", pathList_delete_image, 2);

            }
        } else if (resultCode == listRequestCode && requestCode == imageEnlargeRequestCode) {
            needRefresh = false;
            ArrayList<String> pathList_delete_image = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("list");

            String action = "";
            switch (pendingAction) {
                case 1:
                    action = "上传图片时间较长";
                    break;
                case 2:
                    action = "是否删除这些图片";
                    break;

            }

            showPhotoSelectDialog(action, stringArrayListExtra, pendingAction);
        } else if (resultCode == 99) {
            needRefresh = false;
            String fileName = data.getStringExtra("fileName");
            if (requestCode == 11) {
                ArrayList<String> list = new ArrayList<>();
                list.clear();
                list.add(fileName);
                showPhotoSelectDialog("上传图片时间较长", list, 1);
            } else if (requestCode == 121) {
                selectedImages.add(fileName);
                //添加成功，需要展示
                showPhotoDialog();

            }

        }
    }
}
