/*
 * Shows one saved plot on an AMap map with its details, photos, weather summary and share actions,
 * and lets the user step to the previous or next plot in the id list passed by the caller.
 * loadFarmDetails is the central path: it fetches the plot, fills the info rows, and redraws the
 * outline, edge-length labels, area label and rukou marker, passing every coordinate through
 * transformToGcj02 while base-map type 3 is active. Photo changes flow through uploadPhoto, which
 * counts finished uploads, into saveGroupAndRefresh, which stores the comma-joined image list and
 * reloads the details. Shared state lives in the "measurement" MMKV store: map type, stored
 * positions, permission flags and the type-3 tile token with its start time, whose 35-minute
 * lifetime is tracked by isTimerExpired, startCountDown, onPause and onRestart.
 */
package cn.welbero.liangdibao;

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
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.noAd.NoAd5Activity;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.ApiFarmDetails;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.AdPayReporter;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.StatusIconHelper;
import app.helper.TileOverlayHelper;
import app.helper.WeChatShare;
import app.helper.YoumeiReporter;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class PlotDetailsActivity extends AppCompatActivity {

    /**
     * Root of every Retrofit call made here; apiBaseUrl takes its value once per instance, and
     * shareToWeChat puts it in front of the share bitmap path.
     */
    public static String baseUrl = "https://api.plotapp.example";
    /**
     * Requested together by requestLocationPermissions; hasLocationPermissions checks the same
     * four names one by one, so a change here needs a matching change there.
     */
    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"};

    public TextView mobileView;
    public TextView loadingText;
    public TextView confirmAreaView;
    /**
     * Base-map type mirrored from the map_show_type key: -1 not chosen yet, 1 shows tileOverlay
     * with the satellite approval text, 2 hides tileOverlay and shows the map-content approval
     * text, 3 shows xingtuOverlay. Its value when a details response arrives decides whether drawn
     * points go through transformToGcj02.
     */
    public int mapShowType;
    public TextView cropView;
    /**
     * Approval text shown in approvalNumberView for type 1; mapApproval serves type 2 and
     * surveyApprovalNumber type 3, as chosen in updateMapType and the map-type dialog.
     */
    public String satelliteApproval;
    public ImageView modeIcon;
    public String mapApproval;
    public String latText;
    public String surveyApprovalNumber;
    public String lngText;
    public TextView approvalNumberView;
    public String cityText;
    /**
     * Cached from storage in onCreate; updateMapType treats all three of these blank as no stored
     * token and fetches one instead of refreshing.
     */
    public String xingtuAppId;
    public ImageView phenomenaIcon;
    public String xingtuToken;
    public TextView temperatureView;
    public String xingtuStartTime;
    public LinearLayout weatherLayout;
    /**
     * Overlay for type 3; switching base maps in the dialog sets it and tileOverlay to null before
     * aMap.clear() so that new overlays are created afterwards.
     */
    public TileOverlay xingtuOverlay;
    /**
     * Last user position in the frame of the current base map; when it is null, the delayed
     * handlers fill it from current_lat and current_lng in storage, or from fixed default
     * coordinates.
     */
    public LatLng currentLatLng;
    public ImageView pickPhotoButton;
    public ImageView mapTypeIcon;
    public ImageView takePhotoButton;
    public AMapLocationClient locationClient;
    /**
     * MMKV store with id measurement, opened in onCreate; nearly every method here reads or writes
     * it, so none of them may run before onCreate assigns it.
     */
    public MMKV storage;
    public DialogHelper adDialog;
    public DialogHelper permissionDialog;
    public DialogHelper mapTypeDialog;
    public ImageView tileOption1Icon;
    public ImageView tileOption2Icon;
    public ImageView tileOption3Icon;
    public String apiToken;
    public LinearLayout permissionHintLayout;
    public String currentAddress;
    public LinearLayout yearLayout;
    public double currentLat;
    public TextView yearText;
    public double currentLng;
    /**
     * Flat marker drawn instead of a polygon or line when the plot has exactly one point.
     */
    public Marker farmMarker;
    public DialogHelper photoDialog;
    public TextView editButton;
    public LinearLayout areaLayout;
    public String windPower;
    public LinearLayout perimeterLayout;
    public String windDirection;
    public String strokeColor;
    public MapView mapView;
    public String temperature;
    public String mode;
    public AMap aMap;
    public String phenomena;
    public TextView farmNameView;
    public LinearLayout remarksLayout;
    public TextView groupNameView;
    public LinearLayout cropLayout;
    public TextView areaView;
    public LinearLayout mobileLayout;
    public TextView perimeterView;
    public LinearLayout ownerNameLayout;
    public TileOverlay tileOverlay;
    public LinearLayout confirmAreaLayout;
    /**
     * Marker at the plot's rukou point, tagged with the object "farm_rukou"; navigate_button
     * prefers its position over the first outline point.
     */
    public Marker rukouMarker;
    public TextView squareMeterView;
    /**
     * Removed by switchPlot and destroyed by loadFarmDetails in its ad branch; the marker click
     * listener reacts to markers tagged farm_ad.
     */
    public Marker adMarker;
    public TextView areaKiloView;
    public TextView hectareView;
    public TextView addressView;
    public LinearLayout statusLayout;
    /**
     * The single live token countdown; startCountDown cancels the previous timer before replacing
     * it, and onDestroy cancels it for good.
     */
    public CountDownTimer countDownTimer;
    public List<ApiGetYield.DataBean> yieldData;
    public Marker locationMarker;
    public YieldAdapter yieldAdapter;
    public TextView remarksView;
    public LinearLayout yieldLayout;
    public RecyclerView photoList;
    public Gson gson;
    /**
     * Maps keys of the form "lat,lng" to values of the form "province,city"; reverseGeocode loads
     * it from getYield_address and writes it back there as JSON.
     */
    public Map<String, String> addressCache;
    public ConstraintLayout errorLayout;
    /**
     * Area text in mu drawn at the outline centre by loadFarmDetails.
     */
    public Text areaLabel;
    /**
     * Set by showUploadConfirmDialog: 1 for upload, 2 for delete. onActivityResult reuses it to
     * reopen that dialog with the matching title after an image preview returns.
     */
    public int uploadMode;
    public Polygon farmPolygon;
    public PhotoPickerHelper photoPicker;
    public Polyline farmPolyline;
    public SlsLogger logger;
    public TextView photoTitleView;
    public DialogHelper editDialog;
    public TextView ownerNameView;
    public ConstraintLayout loadingLayout;
    public Context context = this;
    public Activity activity = this;
    /**
     * Plot outline in the current map frame, rebuilt on each details load; the weather and
     * navigate clicks read points.get(0), so they need a loaded plot.
     */
    public List<LatLng> points = new ArrayList<>();
    /**
     * Colour int 0 is fully transparent, so the map texts have no background box.
     */
    public int textBackgroundColor = 0;
    public int strokeWidth = 6;
    public String plotId = "";
    /**
     * Ordered ids for previous/next stepping; it is null when the caller passes none, and onCreate
     * then hides the arrows.
     */
    public ArrayList<String> plotIds = new ArrayList<>();
    public String farmId = "";
    /**
     * Picker limit, recomputed by setupPhotoList as 9 minus photoPaths.size(); with 6 saved photos
     * the picker allows 3.
     */
    public int remainingPhotoCount = 9;
    /**
     * These three codes serve both as startActivityForResult request codes and as result codes
     * matched in onActivityResult: 17 for lists from the upload dialog, 36 for the main photo grid
     * and 72 for the editor dialog.
     */
    public int listRequestCode = 17;
    public int photoRequestCode = 36;
    /**
     * Photos currently saved on the plot, refilled from each details response;
     * showUploadConfirmDialog appends new paths to it or deletes chosen ones before saving.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    public String apiBaseUrl = PlotDetailsActivity.baseUrl;
    /**
     * Count of successful uploads; compared with photoCount in uploadPhoto to detect when the
     * whole batch has finished.
     */
    public int uploadedCount = 0;
    /**
     * Comma-joined image list sent by saveGroupAndRefresh. Builders append ",item", so it starts
     * with a comma until saveGroupAndRefresh or loadFarmDetails cuts the first character.
     */
    public String imageUris = "";
    public int photoCount = 0;
    /**
     * onResume reloads the details while this is set and sets it back to true afterwards.
     */
    public boolean needRefresh = true;
    /**
     * Edge-length labels added by loadFarmDetails; removed before every redraw and shown or hidden
     * together with the map-text switch.
     */
    public List<Text> textLabels = new ArrayList<>();
    public String sourceActivity = "";
    /**
     * The string "true" hides the mode icon, deal button and photo buttons while keeping navigate
     * and share visible.
     */
    public String pureDetails = "";
    /**
     * Passed to ImageEnlargeActivity as its boolean extra; upload, delete and edit actions reset
     * it to true.
     */
    public boolean imageEnlargeEnabled = true;
    /**
     * While false, a details response leaves photoDialog open; onActivityResult sets it false just
     * before opening an upload or delete confirmation, and the next details response sets it back
     * to true.
     */
    public boolean reloadAllowed = true;
    public boolean showMapText = true;
    /**
     * Routes picker results: true adds them to selectedPhotos and reopens the editor, false sends
     * them to the upload confirmation for the main grid.
     */
    public boolean addingPhotoToFarm = false;
    /**
     * Working list shown in the editor dialog; plot_details_view_2 fills it with a copy of
     * photoPaths before opening the editor.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<>();
    public int editRequestCode = 72;
    /**
     * Receives the map's own location updates, enabled in onCreate; it keeps the position and the
     * Address extra, caches the city under the key address by reverse geocoding, and stores
     * user_lat and user_lng.
     */
    public AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                currentLat = location.getLatitude();
                currentLng = location.getLongitude();
                latText = String.valueOf(currentLat);
                lngText = String.valueOf(currentLng);
                currentAddress = location.getExtras().getString("Address");
                // The AMap search service needs privacy consent recorded before a GeocodeSearch is
                // constructed.
                ServiceSettings.updatePrivacyShow(context, true, true);
                ServiceSettings.updatePrivacyAgree(context, true);

                try {
                    GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                    // Search radius of 200 metres around the point, with the point given in AMap's
                    // coordinate type.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(currentLat, currentLng), 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            if (i == AMapException.CODE_AMAP_SUCCESS) {
                                String address = regeocodeResult.getRegeocodeAddress().getCity();
                                // Only the city is kept, stored under the key address.
                                storage.encode("address", address);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                // Stored as strings under user_lat and user_lng, separate from the current_lat and
                // current_lng keys written by startLocationClient.
                storage.encode("user_lat", String.valueOf(currentLat));
                storage.encode("user_lng", String.valueOf(currentLng));
            }
        }
    };
    /**
     * Set false only by the edit-delete branch of onActivityResult, which has already saved; while
     * false, the editor's quxiao3 button closes without uploading. Every activity result sets it
     * back to true first.
     */
    public boolean uploadEnabled = true;
    /**
     * Token lifetime in minutes; 35 * 60000 gives 2,100,000 ms as the starting countdown, which
     * isTimerExpired replaces with the time actually left.
     */
    public int timeoutMinutes = 35;
    public long timeoutMillis = 35 * 60000;

    /**
     * Initial great-circle bearing from start to end in degrees clockwise from north. From (0,0)
     * to (0,1), y = sin(1°) and x = 0, so atan2 gives 90, due east; adding 360 and taking the
     * remainder turns -90 into 270 so the result stays in [0, 360).
     */
    public static double computeBearing(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double deltaLon = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(deltaLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2)
                - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLon);
        double bearing = Math.atan2(y, x);
        bearing = Math.toDegrees(bearing);
        bearing = (bearing + 360) % 360;
        return bearing; // 角度（0–360）
    }

    // 从 start 沿 bearingDegrees 方向移动 distMeters 米后的点
    public static LatLng computeDestination(LatLng start, double bearingDegrees, double distMeters) {
        double R = 6371000.0; // 地球半径 米
        double brng = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(start.latitude);
        double lon1 = Math.toRadians(start.longitude);
        double d = distMeters / R; // 弧度距离
        // Spherical destination formula on a sphere of radius R; 10 metres gives an angular
        // distance of about 1.57e-6 radians, so plot-sized offsets move the point only slightly.
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
        // Adding pi, taking the remainder of 2pi and subtracting pi wraps a longitude pushed past
        // 180° east back to a negative value.
        double lon2 = (lon1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2)) + Math.PI) % (2 * Math.PI) - Math.PI;
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Great-circle midpoint of two points; (0,0) and (0,2) give By = sin 2° and Bx = cos 2°, so
     * lat3 is 0 and lon3 is half of 2°, i.e. (0,1). For short plot edges the result is close to
     * the plain average.
     */
    public static LatLng computeMidpoint(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude), lon1 = Math.toRadians(p1.longitude);
        double lat2 = Math.toRadians(p2.latitude), lon2 = Math.toRadians(p2.longitude);
        double dLon = lon2 - lon1;
        double Bx = Math.cos(lat2) * Math.cos(dLon);
        double By = Math.cos(lat2) * Math.sin(dLon);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);
        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

    /**
     * 取线段中点，沿中垂线向左右两侧各偏移 offsetMeters 米
     * @return LatLng[]{leftPoint, rightPoint}
     */
    public static LatLng[] computeSidePoints(LatLng start, LatLng end, double offsetMeters) {
        LatLng midPoint = computeMidpoint(start, end);
        double bearing = computeBearing(start, end);      // 起点到终点方向（度）
        // 左偏移 90°
        double leftBearing = (bearing + 90) % 360;
        // 右偏移 -90°
        double rightBearing = (bearing - 90 + 360) % 360;
        // Both points lie offsetMeters from the edge midpoint, one on each side of the edge.
        // Example: bearing 30 gives side bearings 120 and 300; adding 360 before the remainder
        // keeps the second one positive.
        LatLng leftPoint = computeDestination(midPoint, leftBearing, offsetMeters);
        LatLng rightPoint = computeDestination(midPoint, rightBearing, offsetMeters);
        return new LatLng[]{leftPoint, rightPoint};
    }

    // 文字旋转角度，限制在 [-90, 90] 内，避免文字倒置
    public static double computeLineAngle(double lat1, double lon1, double lat2, double lon2) {
        double deltaLat = lat2 - lat1;
        double deltaLon = (lon2 - lon1);
        // The longitude difference is scaled by the cosine of the mean latitude so the angle
        // follows the edge as drawn. A westward edge gives atan2(0, negative) = 180, which the
        // fold below turns into 0, so its label reads left to right.
        double angle = Math.toDegrees(Math.atan2(deltaLat, deltaLon * Math.cos(Math.toRadians((lat1 + lat2) / 2))));
        if (angle > 90) {
            angle -= 180;
        } else if (angle < -90) {
            angle += 180;
        }
        return angle;
    }

    /**
     * Re-encodes as JPEG, lowering quality by 5 from 100 until the output is at most size KB or
     * quality has dropped below 10, then decodes the last bytes into a new Bitmap. Integer
     * division means 50.9 KB counts as 50 and passes with size 50; the lowest quality reached is
     * 5, since the step from 10 still runs once.
     */
    public static Bitmap compressBitmap(Bitmap image, int size) {
        // 质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length / 1024 > size && quality >= 10) {
            baos.reset();
            quality -= 5;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            int len = baos.toByteArray().length;
        }
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
    }

    /**
     * The conversion itself is done by Gcj02ToWgs84Converter. Wrapping the input in BigDecimal and
     * unwrapping it again returns the same doubles. Only the output is rounded, HALF_UP to 10
     * decimal places. Every coordinate drawn on base-map type 3 goes through this call so that
     * plot, entrance and location line up.
     */
    public static LatLng transformToGcj02(LatLng latLng) {
        BigDecimal lat = new BigDecimal(latLng.latitude);
        BigDecimal lng = new BigDecimal(latLng.longitude);
        ConvertedCoordinate converted = new Gcj02ToWgs84Converter(lat.doubleValue(), lng.doubleValue()).convert();
        return new LatLng(new BigDecimal(converted.getLatitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.getLongitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * Success path of the permission request: dismisses the dialog, hides the hint, resets
     * deniedDate to empty and hasAlways to -1 so a later denial starts its bookkeeping over, and
     * starts a location fix.
     */
    private void onPermissionGranted(List list) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionHintLayout.setVisibility(View.GONE);
        storage.encode("deniedDate", "");
        storage.encode("hasAlways", -1);
        storage.encode("isHavePermissions", true);
        startLocationClient();
    }

    /**
     * Marks permissions as missing and shows the hint. deniedDate gets the date three days after
     * today's midnight, written only when no date is stored yet, so repeated denials keep the
     * first recorded date.
     */
    private void onPermissionDenied(List list) {
        storage.encode("isHavePermissions", false);
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionHintLayout.setVisibility(View.VISIBLE);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar calendar = (Calendar) today.clone();
        calendar.add(Calendar.DAY_OF_YEAR, 3);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(storage.decodeString("deniedDate"))) {
            storage.encode("deniedDate", format.format(calendar.getTime()));
        }
        // Once hasAlwaysDeniedPermission reports true, the first time only records hasAlways = 1. Any later such
        // denial opens the permission guide screen, which also finishes this activity.
        if (AndPermission.hasAlwaysDeniedPermission(context, list)) {
            if (storage.decodeInt("hasAlways", -1) == -1) {
                storage.encode("hasAlways", 1);
            } else {
                openLocationPermissionGuide();
            }
        }
    }

    /**
     * Dialog for sharing the plot to another user's phone number. Input must be non-empty and
     * exactly 11 characters; a 10-character entry only shows the error text. The saveOtherShare
     * response code is shown in a follow-up message dialog, codes not listed leave its title text
     * unchanged, and a network failure leaves the input dialog open.
     */
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void showShareByPhoneDialog(String shareId, String title) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.layout_share_plot, null, false);
        Dialog dialog = new Dialog(this.context);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialog.show();
        TextView gaoshu = v.findViewById(R.id.dialog_title);
        EditText shouji = v.findViewById(R.id.edi_mobile);
        TextView queding = v.findViewById(R.id.queding_2);
        TextView quxiao = v.findViewById(R.id.cancel_btn);
        TextView shouji_wrong = v.findViewById(R.id.share_result_text);
        gaoshu.setText(title);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shouji1 = shouji.getText().toString();
                if (!TextUtils.isEmpty(shouji1) && shouji1.length() == 11) {
                    MMKV mmkv = MMKV.mmkvWithID("measurement");
                    String url = PlotDetailsActivity.baseUrl;
                    String token = mmkv.decodeString("api_token", "");
                    RetrofitFactory.createRetrofit(url, true).create(FarmApi.class).saveOtherShare(token, shareId, shouji1)
                            .enqueue(new Callback<ApiSaveOtherShare>() {

                        @Override
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            // The input dialog closes as soon as any response arrives, before its
                            // code is checked.
                            dialog.dismiss();
                            DialogHelper dialog2 = new DialogHelper(context);
                            View v2 = dialog2.showAnimatedDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                            TextView textView = v2.findViewById(R.id.chosen_title);
                            if (response.body() == null) {
                                textView.setText("分享失败!!!");
                            } else if (response.body().getCode() == 1) {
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
                            ((TextView) v2.findViewById(R.id.cancel_button_2)).setVisibility(View.GONE);
                            v2.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
                            ((TextView) v2.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog2.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {}
                    });
                } else {
                    shouji_wrong.setVisibility(View.VISIBLE);
                    shouji_wrong.setText("手机号有误，请重新输入！");
                }
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 切换地块
     *
     * @param prenext "pre" 或 "next"
     */
    public void switchPlot(String prenext) {
        // Steps plotId through plotIds and redraws. Example: ids [a, b, c] at b with "next" gives
        // index 2 and plotId c, while id4 is b, the plot shown before the step. A prenext other
        // than "pre" or "next" leaves the index as it was and reloads the same plot.
        int index = plotIds.indexOf(plotId);
        // At the end of the list in the chosen direction only a toast appears and the plot stays.
        if ((index == 0 && prenext.equals("pre")) || (index == plotIds.size() - 1 && prenext.equals("next"))) {
            Toast.makeText(this.context, "没有地块了", Toast.LENGTH_LONG).show();
        } else {
            switch (prenext) {
                case "pre":
                    index--;
                    break;
                case "next":
                    index++;
                    break;
            }
            plotId = plotIds.get(index);
            // index2 points back to the starting position in both directions, so id4 is the plot
            // still on screen.
            int index2 = prenext.equals("pre") ? index + 1 : index - 1;
            String id4 = index2 < 0 ? plotIds.get(0) : plotIds.get(index2);

            String locked_ids = storage.decodeString("locked_ids", "");
            // A plot counts as unlocked when its id is found in the stored locked_ids string; an
            // empty string lets every plot through.
            if (!TextUtils.isEmpty(locked_ids) && !locked_ids.contains(plotId)) {
                DialogHelper llg = new DialogHelper(this.context);
                View vv1 = llg.showDialog(R.layout.dialog_no_ad_location, Gravity.CENTER, true, true);
                ImageView image = vv1.findViewById(R.id.iv_no_ad);

                String no_ad_image = storage.decodeString("config_renew_no_ad_image_v1", "");

                ImageLoaderUtil.loadWithPlaceholder(this.context, "http://images.plotapp.example" + no_ad_image,
                        R.mipmap.ic_image_placeholder, R.mipmap.ic_image_placeholder, R.mipmap.ic_image_placeholder, image);

                TextView kaitong = vv1.findViewById(R.id.kaitong);
                kaitong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llg.dismiss();
                    }
                });
                String id5 = id4;
                TextView zhibo = vv1.findViewById(R.id.close_loc);
                zhibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llg.dismiss();
                        Intent intent = new Intent(PlotDetailsActivity.this, NoAd3Activity.class);
                        NoAd3Activity.noAdVersion = 3;
                        intent.putExtra("locked_jump", "locked_jump_detail");
                        intent.putExtra("id", id5);
                        intent.putStringArrayListExtra("ids", plotIds);
                        intent.putExtra("intent", getIntent().getStringExtra("intent"));
                        startActivity(intent);
                        finish();
                    }
                });
                // Restores the plot still on screen, so the next step starts from it and nothing
                // is redrawn.
                plotId = id4;
                return;
            }
            // Old map objects are removed here because loadFarmDetails does not remove areaLabel
            // and drops adMarker only in its ad branch.
            if (rukouMarker != null) {
                rukouMarker.remove();
            }
            if (adMarker != null) {
                adMarker.remove();
            }
            if (areaLabel != null) {
                areaLabel.remove();
            }
            if (farmPolyline != null) {
                farmPolyline.remove();
            }
            if (farmPolygon != null) {
                farmPolygon.remove();
            }
            if (textLabels != null && textLabels.size() > 0) {
                for (int i = 0; i < textLabels.size(); i++) {
                    textLabels.get(i).remove();
                }
            }
            // Redraws for the new plotId; the edge labels removed just above are also cleared
            // inside loadFarmDetails.
            loadFarmDetails();
        }
    }

    /**
     * Creates a share record for id; on code 1 it builds the share page address from the returned
     * share key and offers phone or WeChat sharing. The loading overlay is hidden on every
     * outcome, including failure.
     */
    public void requestShare(String id) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText("正在跳转");
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String url = PlotDetailsActivity.baseUrl;
        String token = mmkv.decodeString("api_token", "");
        RetrofitFactory.createRetrofit(url, true).create(FarmApi.class).saveShare(token, id).enqueue(new Callback<ApiSaveShare>() {
            @Override
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        loadingLayout.setVisibility(View.GONE);
                        String share = response.body().getData().getShare();
                        String shareUrl = "https://api.plotapp.example/wechat/share?share=" + share;
                        String title = response.body().getData().getTitle();
                        showShareOptions(share, title, response.body().getData(), shareUrl);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Saves imageUris as the plot's image list through setFarmImage, then on code 1 clears the
     * edge labels and reloads the details so the grid shows what the server holds. A leading comma
     * is cut first: ",a.jpg,b.jpg" becomes "a.jpg,b.jpg".
     */
    public void saveGroupAndRefresh() {
        loadingLayout.setVisibility(View.VISIBLE);
        FarmApi api = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
        if (imageUris.length() > 0 && imageUris.substring(0, 1).equals(",")) {
            imageUris = imageUris.substring(1, imageUris.length());
        }
        api.setFarmImage(apiToken, plotId, imageUris).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode() == 1) {
                    if (textLabels != null && textLabels.size() > 0) {
                        for (int i = 0; i < textLabels.size(); i++) {
                            textLabels.get(i).remove();
                        }
                    }
                    loadFarmDetails();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Compresses one local photo, carries selected EXIF tags over, uploads it and on success
     * appends the returned path to imageUris and writes a copy under take_photo, named after the
     * returned path's last segment. When the last outstanding upload of the batch completes,
     * saveGroupAndRefresh saves the list. A path that is not a regular file does nothing beyond
     * showing the loading overlay.
     */
    public void uploadPhoto(File f) {
        loadingLayout.setVisibility(View.VISIBLE);
        if (f.isFile()) {
            // 压缩图片并保留原图的 EXIF 信息
            try {
                // Tags are read from the original first and then written into the file that
                // compressImageFile returns, so that file carries the same orientation, time,
                // camera and GPS values.
                ExifInterface exif = new ExifInterface(f.toString());
                String Orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String DateTimes = exif.getAttribute(ExifInterface.TAG_DATETIME);
                String Make = exif.getAttribute(ExifInterface.TAG_MAKE);
                String Model = exif.getAttribute(ExifInterface.TAG_MODEL);
                String Flash = exif.getAttribute(ExifInterface.TAG_FLASH);
                String ImageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String ImageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String ExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String ISOSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String GPSLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String GPSLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String GPSLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String GPSLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // From here on f is the compressed file; the upload part, its file name and the
                // saved copy all use it.
                f = ImageLoaderUtil.compressImageFile(this.context, f, 1000);
                exif = new ExifInterface(f.toString());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, Orientation);
                exif.setAttribute(ExifInterface.TAG_DATETIME, DateTimes);
                exif.setAttribute(ExifInterface.TAG_MAKE, Make);
                exif.setAttribute(ExifInterface.TAG_MODEL, Model);
                exif.setAttribute(ExifInterface.TAG_FLASH, Flash);
                exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, ImageWidth);
                exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, ImageLength);
                exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, ExposureTime);
                exif.setAttribute(ExifInterface.TAG_F_NUMBER, FNumber);
                exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, ISOSpeedRatings);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSLatitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSLongitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSLatitudeRef);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSLongitudeRef);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The token travels as a multipart form field beside the image part.
            MultipartBody.Part body = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody imageD = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            MultipartBody.Part myImage = MultipartBody.Part.createFormData("image", f.getName(), imageD);
            // Effectively final copy of f for use inside the callback.
            File finalF2 = f;
            FarmApi api = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
            api.uploadImage(body, myImage).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    Log.e("ssssssssssssssssss", "response.body().getCode():" + (response.body() != null ? response.body().getCode() : response.code()));
                    // This endpoint's code is compared as the string "1", unlike the numeric codes
                    // of the other calls here.
                    if (response.body() != null && response.body().getCode().equals("1")) {

                        imageUris = imageUris + "," + response.body().getData().getImage();

                        // The saved copy is the uploaded file decoded and re-encoded at JPEG
                        // quality 100.
                        Bitmap bm = BitmapFactory.decodeFile(finalF2.toString());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        String[] arr = response.body().getData().getImage().split("/");

                        File appDir = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", arr[arr.length - 1]);

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(appDir);
                            try {
                                fos.write(baos.toByteArray());
                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // photoCount and uploadedCount are running totals across batches within
                        // this activity. An upload that fails or returns another code takes itself
                        // off photoCount, so the rest of its batch is still saved.
                        uploadedCount = uploadedCount + 1;

                        if (photoCount == uploadedCount) {
                            saveGroupAndRefresh();
                        }

                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        // Failures shrink the batch instead of counting as done. Example: three
                        // files counted, the second fails (photoCount 3 to 2) and the others
                        // succeed (uploadedCount 2); whichever callback comes last sees 2 == 2 and
                        // saves once.
                        photoCount = photoCount - 1;
                        if (photoCount == uploadedCount) {
                            saveGroupAndRefresh();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                    photoCount = photoCount - 1;
                    if (photoCount == uploadedCount) {
                        saveGroupAndRefresh();
                    }
                }
            });
        }
    }

    /**
     * Sends one method log through SlsLogger with the stored user id, channel and registration id,
     * falling back to "0", "normal" and "0". It relies on logger already existing, which onCreate
     * sets up.
     */
    public void logEvent(String msg2, String msg) {
        String userId = storage.decodeString("user_id", "0");
        String channel = storage.decodeString("channel_name", "normal");
        String registrationId = storage.decodeString("registrationId_not", "0");
        logger.sendMethodLog(registrationId, userId, msg2, msg, channel);
    }

    /**
     * Same as logEvent with the fixed tag SHARE_EVENT.
     */
    public void logShareEvent(String msg) {
        String userId = storage.decodeString("user_id", "0");
        String channel = storage.decodeString("channel_name", "normal");
        String registrationId = storage.decodeString("registrationId_not", "0");
        logger.sendMethodLog(registrationId, userId, "SHARE_EVENT", msg, channel);
    }

    /**
     * Same as logShareEvent with the tag XIAOCHENGXU_EVENT, but creates and initialises the logger
     * first if it is still null; an init failure is only logged.
     */
    public void logMiniProgramEvent(String msg) {
        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userId = storage.decodeString("user_id", "0");
        String channel = storage.decodeString("channel_name", "normal");
        String registrationId = storage.decodeString("registrationId_not", "0");
        logger.sendMethodLog(registrationId, userId, "XIAOCHENGXU_EVENT", msg, channel);
    }

    /**
     * Explains the location request before the system prompt; the btn_commit button, held in
     * quxiao, starts requestLocationPermissions, while btn_cancel only closes.
     */
    public final void showLocationRationale() {
        DialogHelper g = new DialogHelper(this.context);
        View vv = g.showDialog(R.layout.dialog_plot_details_2, Gravity.CENTER, true, true);
        TextView title = vv.findViewById(R.id.btn_ok);

        Button queding = vv.findViewById(R.id.btn_cancel);
        Button quxiao = vv.findViewById(R.id.btn_commit);

        title.setText(getString(R.string.permission_request_title));
        ((TextView) vv.findViewById(R.id.message_2)).setText(getString(R.string.location_permission_request_message));
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.dismiss();
                requestLocationPermissions();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.dismiss();
            }
        });
    }

    /**
     * Applies the stored base-map type once the map is ready: sets approval text and icon, and for
     * type 3 obtains or refreshes the tile token and makes sure the type-3 overlay exists. For
     * types 1 and 2 the shared tileOverlay is created on first use at currentLatLng, shown for 1
     * and hidden for 2. currentLatLng must be set, which initMapListeners ensures before calling.
     */
    public final void updateMapType() {
        // 首次进入且位于星图范围内时默认使用星图
        if (mapShowType == -1 && TileOverlayHelper.isInLimitRegion(this, aMap, currentLatLng)) {
            // First visit inside the type-3 region: type 3 becomes the stored default.
            storage.encode("map_show_type", 3);
            mapShowType = 3;
        }
        // Re-reading storage keeps mapShowType equal to the persisted value, including the 3
        // written just above.
        mapShowType = storage.decodeInt("map_show_type", -1);
        storage.decodeBool("star_map_auth", false);
        if (mapShowType == 1) {
            mapTypeIcon.setImageResource(R.drawable.ic_map_layer);
            approvalNumberView.setText(satelliteApproval);
        } else if (mapShowType == 2) {
            mapTypeIcon.setImageResource(R.drawable.ic_map_layer);
            approvalNumberView.setText(mapApproval);
        } else if (mapShowType == 3) {
            mapTypeIcon.setImageResource(R.drawable.ic_map_layer_star);
            approvalNumberView.setText(surveyApprovalNumber);
            // All three blank means no token was stored yet: one is requested and a countdown
            // starts with the current timeoutMillis, which the response may replace through
            // isTimerExpired.
            if (TextUtils.isEmpty(xingtuAppId) && TextUtils.isEmpty(xingtuToken) && TextUtils.isEmpty(xingtuStartTime)) {
                fetchGeovisToken(apiToken);
                startCountDown(timeoutMillis);
            } else {
                refreshXingtuToken();
            }
            if (xingtuOverlay == null) {
                xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                xingtuOverlay.setVisible(true);
            }
        }

        // This pass only switches visibility, so existing overlays are reused rather than created
        // again.
        if (mapShowType == 3) {
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(true);
            }
        } else {
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(false);
            }
            if (tileOverlay != null) {
                if (mapShowType == 1) {
                    tileOverlay.setVisible(true);
                } else if (mapShowType == 2) {
                    tileOverlay.setVisible(false);
                }
            } else {
                if (mapShowType == 1) {
                    tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, currentLatLng.latitude, currentLatLng.longitude);
                    tileOverlay.setVisible(true);
                } else if (mapShowType == 2) {
                    tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, currentLatLng.latitude, currentLatLng.longitude);
                    tileOverlay.setVisible(false);
                }
            }
        }
    }

    // 星图 token 到期后刷新
    public final void startCountDown(long timeoutMillis) {
        // Replaces any running timer with a one-shot countdown of timeoutMillis. When it ends, the
        // saved remaining-time keys are zeroed and refreshXingtuToken runs, whose call to
        // isTimerExpired schedules the next countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval equals the total, so onTick has nothing to do and only onFinish
        // matters.
        countDownTimer = new CountDownTimer(timeoutMillis, timeoutMillis) {

            @Override
            public void onFinish() {
                storage.encode("over_time_long", 0);
                storage.encode("over_time_long_current", 0);
                refreshXingtuToken();
            }

            @Override
            public void onTick(long millisUntilFinished) {}
        }.start();
    }

    /**
     * Asks for all four permissions at once through AndPermission; the outcome goes to
     * onPermissionGranted or onPermissionDenied.
     */
    public final void requestLocationPermissions() {
        PermissionRequest request = AndPermission.with(context).runtime().permission(locationPermissions);
        request.onGranted(list -> onPermissionGranted(list));
        request.onDenied(list -> onPermissionDenied(list));
        request.start();
    }

    /**
     * Hands the original id, ids and a jump_where of 9 to the guide screen and finishes this
     * activity.
     */
    public final void openLocationPermissionGuide() {
        Intent intent = new Intent(this, LocationPermissionGuideActivity.class);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putStringArrayListExtra("ids", getIntent().getStringArrayListExtra("ids"));
        intent.putExtra("jump_where", 9);
        startActivity(intent);
        finish();
    }

    /**
     * 显示分享方式选择对话框
     */
    public final void showShareOptions(String shareId, String title, ApiSaveShare.DataBean data, String shareUrl) {
        // Chooser shown once a share record exists: phone sharing opens showShareByPhoneDialog
        // with the share key and title, WeChat sharing calls shareToWeChat with the returned data
        // and URL, and plot_details_view_6 only closes.
        DialogHelper dialog = new DialogHelper(context);
        View v = dialog.showAnimatedDialog(R.layout.dialog_share_plot, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView byPhone = v.findViewById(R.id.cancel_button_2);
        TextView byWeChat = v.findViewById(R.id.queding);
        v.findViewById(R.id.plot_details_view_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        byPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showShareByPhoneDialog(shareId, title);
            }
        });

        byWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareToWeChat(data, shareUrl);
            }
        });
    }

    /**
     * Dialog as wide as the screen, offered by the locate button while the hint is visible;
     * open_loc leads to onPermissionConfirmed and close_loc only closes.
     */
    public final void showPermissionDialog() {
        // 弹窗宽度取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics(); //获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; //获取屏幕宽度

        DialogHelper dialog = new DialogHelper(context);

        View v = dialog.showWidthDialog(R.layout.dialog_location_switch, screenWidth, true);

        v.findViewById(R.id.open_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPermissionConfirmed();
            }
        });

        v.findViewById(R.id.close_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the editor dialog over selectedPhotos, dismissing any earlier one so one editor is
     * open at a time. A tapped photo opens ImageEnlargeActivity with editRequestCode as its
     * requestCode extra; add1 takes a photo under request 121 and add2 opens the picker with
     * addingPhotoToFarm set, and both results come back through onActivityResult, which reopens
     * this dialog.
     */
    public void showPhotoEditor() {
        // 图片编辑框
        if (editDialog != null) {
            editDialog.dismiss();
        }
        editDialog = new DialogHelper(context);
        View v = editDialog.showAnimatedDialog(R.layout.dialog_plot_details, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView title = v.findViewById(R.id.title);
        TextView save = v.findViewById(R.id.save);
        title.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        EditText tips = v.findViewById(R.id.tips);
        tips.setVisibility(View.GONE);
        RecyclerView editPhotoList = v.findViewById(R.id.edit_photo_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        editPhotoList.setLayoutManager(linearLayoutManager);

        // The adapter is given selectedPhotos itself, so changes made by onActivityResult appear
        // when the dialog is rebuilt.
        ParcelsEditingAdapter pea = new ParcelsEditingAdapter(this.activity, selectedPhotos, this.context, apiBaseUrl, true);
        editPhotoList.setAdapter(pea);

        pea.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", selectedPhotos);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", editRequestCode);
                startActivityForResult(intent, photoRequestCode);
            }
        });

        ImageView add1 = v.findViewById(R.id.add1);
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent, 121);
            }
        });
        ImageView add2 = v.findViewById(R.id.add2);
        add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingPhotoToFarm = true;
                photoPicker.openPicker(remainingPhotoCount);              //打开相册选择图片
            }
        });

        TextView ok2 = v.findViewById(R.id.ok2);
        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        TextView quxiao3 = v.findViewById(R.id.quxiao3);
        quxiao3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
                imageUris = "";
                Log.e("sssssssssssssss", "ssssssssssss");
                loadingLayout.setVisibility(View.VISIBLE);

                reloadAllowed = true;
                needRefresh = true;
                imageEnlargeEnabled = true;

                // uploadEnabled is false after the edit-delete result, which has already saved the
                // list.
                if (uploadEnabled) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageUris = "";
                            // Entries that are not local files are kept in imageUris unchanged;
                            // when every entry is of that kind, nothing is uploaded and the
                            // overlay is hidden without a save call.
                            int photoNoExis = 0;
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                File file = new File(selectedPhotos.get(i));
                                if (file.isFile()) {
                                    // photoCount grows before each uploadPhoto call, and the
                                    // upload responses come back later through Retrofit callbacks,
                                    // after this loop has counted every file.
                                    photoCount = photoCount + 1;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadPhoto(file);
                                        }
                                    });
                                } else {
                                    photoNoExis += 1;
                                    imageUris = imageUris + "," + selectedPhotos.get(i);
                                    if (photoNoExis == selectedPhotos.size()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        ((ConstraintLayout) v.findViewById(R.id.plot_details_cl_1)).setVisibility(View.GONE);
    }

    /**
     * Creates the location marker on first use and only moves it afterwards; clearAndReloadPlot
     * nulls the reference after aMap.clear() so a new marker is made.
     */
    public final void placeLocationMarker(LatLng pos) {
        if (aMap == null) {
            return;
        }

        if (locationMarker == null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_marker);
            locationMarker = aMap.addMarker(new MarkerOptions()
                    .position(pos)
                    .icon(icon)
                    .zIndex(30)
                    .draggable(false));
        } else {
            locationMarker.setPosition(pos);
        }
    }

    /**
     * Dispatches an ad by type: 1 opens the web view when value is non-empty, 2 and 5 open
     * AdDetailActivity (5 also passes value_bool false), 4 reports the payment and starts the
     * activity named by value, 6 reports a click unless value is null or "0", and 12 logs and
     * opens the WeChat mini program at path value. Type 3 and every other type do nothing.
     */
    public void handleAdClick(ApiGetAdPay.DataBean data, String id, String intentClass) {
        String value = data.getValue();
        String ad_id = data.getId();
        Log.e("add,jump,type", "" + data.getType());
        if (data.getType() == 1) {
            if (data.getValue() != null && !data.getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", ad_id);
                intent.putExtra("value", id);
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", intentClass);
                startActivity(intent);
            }
        } else if (data.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", ad_id);
            intent.putExtra("value", id);
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", intentClass);
            startActivity(intent);
        } else if (data.getType() != 3) {
            if (data.getType() == 4) {
                try {
                    AdPayReporter.reportAdPayment(this.activity, apiToken, "15", ad_id);
                    // value must be a fully qualified class name; an unknown name is caught and
                    // only logged, after the payment report has already been sent.
                    Intent intent = new Intent(context, Class.forName(data.getValue()));
                    intent.putExtra("intent", "MAP_CLICK");
                    intent.putExtra("from", "PLOT_DETAIL_AD");
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (data.getType() == 5) {
                Intent intent = new Intent(context, AdDetailActivity.class);
                intent.putExtra("value_bool", false);
                intent.putExtra("value_id", ad_id);
                intent.putExtra("value", id);
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", intentClass);
                startActivity(intent);
            } else if (data.getType() == 6) {
                if (value != null && !value.equals("0")) {
                    new YoumeiReporter(this.context).reportYoumeiClick(value, 6);
                }
            } else if (data.getType() != 7 && data.getType() == 12) {
                logMiniProgramEvent("XCX_PLOT_DETAILS_CLICK");
                openWeChatMiniProgram(data.getValue());
            }
        }
    }

    /**
     * Animates the camera to the bounding box of points with 100 pixels of padding.
     */
    public final void fitCameraToPoints() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            builder.include(new LatLng(points.get(i).latitude, points.get(i).longitude));
        }
        LatLngBounds latLngBounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
    }

    /**
     * aMap.clear() removes every overlay, the location marker included, so its reference is
     * dropped before the plot is drawn again.
     */
    public final void clearAndReloadPlot() {
        aMap.clear();
        locationMarker = null;
        loadFarmDetails();
    }

    /**
     * Resolves a point to province and city, first from the getYield_address cache keyed by
     * "lat,lng" as Java prints the doubles (31.2 and 121.5 give "31.2,121.5"), then by AMap
     * reverse geocoding, whose result is cached and passed to onAddressResolved. A cached value is
     * used only when it splits into exactly two parts.
     */
    public void reverseGeocode(double lat, double lng) {
        String getYield_address = storage.decodeString("getYield_address", "");
        // The cache is reloaded from storage on every call, so entries written since the last call
        // are seen; an absent cache parses to null, which the check below handles.
        addressCache = gson.fromJson(getYield_address, new TypeToken<Map<String, String>>() {}.getType());
        String address;
        if (addressCache != null && addressCache.containsKey(lat + "," + lng)) {
            address = addressCache.get(lat + "," + lng);
        } else {
            address = "";
        }
        if (!address.equals("")) {
            String[] juli_arr = address.split(",");
            if (juli_arr.length == 2) {
                onAddressResolved(juli_arr[0], juli_arr[1]);
            }
        } else {
            ServiceSettings.updatePrivacyShow(this.context, true, true);
            ServiceSettings.updatePrivacyAgree(this.context, true);

            try {
                GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);

                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        if (i == AMapException.CODE_AMAP_SUCCESS) {
                            String province = regeocodeResult.getRegeocodeAddress().getProvince();
                            String city = regeocodeResult.getRegeocodeAddress().getCity();
                            // An empty city falls back to the district.
                            if (city.equals("")) {
                                city = regeocodeResult.getRegeocodeAddress().getDistrict();
                            }
                            if (addressCache == null) {
                                addressCache = new HashMap<>();
                            }
                            addressCache.put(lat + "," + lng, province + "," + city);
                            // The whole map is written back as JSON, so later calls in any session
                            // find this point in the cache.
                            storage.encode("getYield_address", gson.toJson(addressCache));
                            onAddressResolved(province, city);
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}
                });
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a single high-accuracy fix with a new AMapLocationClient, destroying any earlier
     * client first. A last known location, when present, places the marker at once; a successful
     * fix then moves it and releases the client. Under type 3 both positions go through
     * transformToGcj02 so the marker matches the drawn plot.
     */
    public final void startLocationClient() {
        // Privacy consent must be recorded before the location client is constructed.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(context);

            // With no last known location the marker waits for the fix.
            if (locationClient.getLastKnownLocation() != null) {
                currentLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                if (mapShowType == 3) { // 星图坐标转换
                    currentLatLng = transformToGcj02(currentLatLng);
                }
                placeLocationMarker(currentLatLng);
            }

            AMapLocationClientOption option = new AMapLocationClientOption();

            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Only a successful fix stops and destroys the client; on failure the fixed
                    // default point is used instead.
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                        if (mapShowType == 3) {
                            currentLatLng = transformToGcj02(currentLatLng);
                        }

                        placeLocationMarker(currentLatLng);

                        LatLngBounds.Builder b = LatLngBounds.builder();
                        b.include(currentLatLng);
                        b.build();

                        if (locationClient != null) {
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                        }
                    } else {
                        // 定位失败则显示北京
                        currentLatLng = new LatLng(39.918058, 116.397026);
                        placeLocationMarker(currentLatLng);
                    }

                    // Stored as strings because every fallback here reads them with decodeString
                    // and Double.parseDouble.
                    storage.encode("current_lat", "" + currentLatLng.latitude);
                    storage.encode("current_lng", "" + currentLatLng.longitude);
                }
            });

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four known callers are left by finishing; any other or missing intent extra opens
     * MyFarmActivity before finishing.
     */
    public void navigateBack() {
        if (sourceActivity != null && sourceActivity.equals("DealListMenuActivity")) {
            finish();
        } else if (sourceActivity != null && sourceActivity.equals("LightWork")) {
            finish();
        } else if (sourceActivity != null && sourceActivity.equals("MyFarm")) {
            finish();
        } else if (sourceActivity != null && sourceActivity.equals("Home")) {
            finish();
        } else {
            startActivity(new Intent(context, MyFarmActivity.class));
            finish();
        }
    }

    /**
     * Fetches the plot by plotId and on code 1 fills every info row, rebuilds the photo grid and
     * redraws the plot; a network failure shows errorLayout instead. Rows whose value is empty or
     * the string "无" are hidden. Whether points are converted depends on mapShowType when the
     * response arrives, not when the call was made.
     */
    public void loadFarmDetails() {
        RetrofitFactory.createRetrofit(apiBaseUrl, true).create(FarmApi.class).getFarmDetails(apiToken, plotId)
                .enqueue(new Callback<ApiFarmDetails>() {
            @Override
            public void onFailure(Call<ApiFarmDetails> call, Throwable t) {
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiFarmDetails> call, Response<ApiFarmDetails> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCode() == 1) {
                    statusLayout.setVisibility(View.VISIBLE);
                    // reloadAllowed false keeps an upload or delete dialog open across the reload
                    // that onResume starts after a picker or camera result; it becomes true again
                    // right below.
                    if (photoDialog != null && reloadAllowed) {
                        photoDialog.dismiss();
                        photoDialog = null;
                    }
                    reloadAllowed = true;
                    new StatusIconHelper().setStatusIcon(response.body().getData().getPhenomena_sn(), phenomenaIcon);

                    temperature = response.body().getData().getMax_temperature() + "~"
                            + response.body().getData().getMin_temperature();
                    temperatureView.setText(temperature);

                    DecimalFormat fnum = new DecimalFormat("0.00");
                    DecimalFormat fnum2 = new DecimalFormat("0");

                    farmId = response.body().getData().getId();
                    double area_num;
                    if (response.body().getData().getArea_num() != null
                            && !TextUtils.isEmpty(response.body().getData().getArea_num())) {
                        // area_num is treated as square metres: 0.0001 gives hectares and 0.0015
                        // gives mu. Example 2000: "2000", area/1000 "2.00", hectares "0.20", mu
                        // "3.00"; an empty value gives 0 and hides the row.
                        area_num = Double.parseDouble(response.body().getData().getArea_num());
                    } else {
                        area_num = 0;
                    }

                    mode = response.body().getData().getMode();
                    // Only modes "3" and "4" set an icon; any other mode keeps whatever icon the
                    // view already had.
                    if (mode.equals("3")) {
                        modeIcon.setImageResource(R.mipmap.ic_record_mode_walk);
                    } else if (mode.equals("4")) {
                        modeIcon.setImageResource(R.mipmap.ic_record_mode_recognize);
                    }

                    if (area_num == 0) {
                        areaLayout.setVisibility(View.GONE);
                    } else {
                        areaLayout.setVisibility(View.VISIBLE);
                        squareMeterView.setText(fnum2.format(area_num));
                        areaKiloView.setText(fnum.format(area_num / 1000));
                        hectareView.setText(fnum.format(0.0001 * area_num));
                        areaView.setText(fnum.format(area_num * 0.0015));
                    }
                    addressView.setText(response.body().getData().getAddress());
                    if (response.body().getData().getRemarks() != null && (response.body().getData().getRemarks().equals("无")
                            || response.body().getData().getRemarks().equals(""))) {
                        remarksLayout.setVisibility(View.GONE);
                    } else {
                        remarksLayout.setVisibility(View.VISIBLE);
                        remarksView.setText(response.body().getData().getRemarks());
                    }

                    if (!TextUtils.isEmpty(response.body().getData().getNiandu()) && response.body().getData().getNiandu() != null
                            && !"无".equals(response.body().getData().getNiandu())) {
                        yearLayout.setVisibility(View.VISIBLE);
                        yearText.setText(response.body().getData().getNiandu());
                    } else {
                        yearLayout.setVisibility(View.GONE);
                    }

                    // Perimeter is parsed as a number; 0 hides the row, anything else is shown
                    // with two decimals.
                    double perimeter = Double.parseDouble(response.body().getData().getPerimeter());
                    if (perimeter == 0) {
                        perimeterLayout.setVisibility(View.GONE);
                    } else {
                        perimeterLayout.setVisibility(View.VISIBLE);
                        perimeterView.setText(fnum.format(perimeter));
                    }

                    farmNameView.setText(response.body().getData().getName());

                    if (response.body().getData().getFarm_group_name() != null
                            && response.body().getData().getFarm_group_name().equals("无")) {
                        groupNameView.setText("无分组");
                    } else {
                        groupNameView.setText(response.body().getData().getFarm_group_name());
                    }

                    // Prefixing "" turns a null colour into the text "null", which is treated like
                    // an empty value; any other string must be a colour that Color.parseColor
                    // accepts.
                    String groupColor = "" + response.body().getData().getFarm_color();
                    if (!groupColor.equals("null") && !groupColor.equals("")) {
                        groupNameView.setBackgroundColor(Color.parseColor(groupColor));
                    } else {
                        groupNameView.setBackgroundColor(context.getColor(R.color.palette_color_03));
                    }

                    String crop = "" + response.body().getData().getCrop();
                    String year = "" + response.body().getData().getYear();

                    if (crop.equals("null") || crop.equals("")) {
                        crop = "无";
                    }

                    if (year.equals("null") || year.equals("")) {
                        year = "";
                    }

                    // The crop row is hidden only when both crop and year are missing; otherwise
                    // it shows crop, four spaces and year.
                    if (year.equals("") && crop.equals("无")) {
                        cropLayout.setVisibility(View.GONE);
                    } else {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropView.setText(crop + "    " + year);
                    }

                    if (response.body().getData().getOwner_mobile() != null && (response.body().getData().getOwner_mobile().equals("无")
                            || response.body().getData().getOwner_mobile().equals(""))) {
                        mobileLayout.setVisibility(View.GONE);
                    } else {
                        mobileLayout.setVisibility(View.VISIBLE);
                        mobileView.setText(response.body().getData().getOwner_mobile());
                    }

                    if (response.body().getData().getOwner_name() != null && (response.body().getData().getOwner_name().equals("无")
                            || response.body().getData().getOwner_name().equals(""))) {
                        ownerNameLayout.setVisibility(View.GONE);
                    } else {
                        ownerNameLayout.setVisibility(View.VISIBLE);
                        ownerNameView.setText(response.body().getData().getOwner_name());
                    }

                    if (response.body().getData().getConfirm_area() != null && (response.body().getData().getConfirm_area().equals("0")
                            || response.body().getData().getConfirm_area().equals(""))) {
                        confirmAreaLayout.setVisibility(View.GONE);
                    } else {
                        confirmAreaLayout.setVisibility(View.VISIBLE);
                        confirmAreaView.setText(response.body().getData().getConfirm_area());
                    }

                    // Each photo is added to photoPaths and appended to imageUris as ",path",
                    // after which the first character of imageUris is cut off.
                    int photoSize = response.body().getData().getPhoto().size();
                    if (photoSize == 0) {
                        photoTitleView.setVisibility(View.GONE);
                        photoList.setVisibility(View.GONE);
                        photoPaths.clear();
                        setupPhotoList(photoPaths, photoList, false);
                    } else {
                        photoTitleView.setVisibility(View.VISIBLE);
                        photoList.setVisibility(View.VISIBLE);
                        photoPaths.clear();
                        for (int i = 0; i < photoSize; i++) {
                            photoPaths.add(response.body().getData().getPhoto().get(i));
                            imageUris = imageUris + "," + response.body().getData().getPhoto().get(i);
                        }
                        imageUris = imageUris.substring(1, imageUris.length());
                        setupPhotoList(photoPaths, photoList, false);
                    }

                    if (response.body().getData().getPhenomena_cn() != null) {
                        phenomena = response.body().getData().getPhenomena_cn();
                        windPower = response.body().getData().getWind_power();
                        windDirection = response.body().getData().getWind_direction();
                    } else {
                        phenomena = "";
                        windPower = "";
                        windDirection = "";
                    }

                    //绘制多边形
                    int pointsCount = response.body().getData().getPoints().size();

                    // Old edge labels are removed from the map and the list is emptied before new
                    // ones are added.
                    points.clear();

                    for (int i = 0; i < textLabels.size(); i++) {
                        textLabels.get(i).remove();
                    }

                    textLabels.clear();

                    for (int i = 0; i < pointsCount; i++) {
                        if (i == 0) {
                            //取第一个点
                            String latStr = String.valueOf(response.body().getData().getPoints().get(i).getLatitude());
                            String lonStr = String.valueOf(response.body().getData().getPoints().get(i).getLongitude());
                            // Only the first point is reverse geocoded, using the server
                            // coordinates before any type-3 conversion.
                            reverseGeocode(Double.valueOf(latStr), Double.valueOf(lonStr));
                        }

                        LatLng point = new LatLng(response.body().getData().getPoints().get(i).getLatitude(),
                                response.body().getData().getPoints().get(i).getLongitude());
                        if (mapShowType == 3) {   // 星图坐标转换
                            point = transformToGcj02(point);
                        }

                        points.add(point);
                    }

                    LatLng center = MeasureUtils.boundsCenter(points);

                    String getNoAd_status = storage.decodeString("getNoAd_status", "");
                    // config_ad_area defaults to "1332" and is compared with area_num; with area
                    // 2000 and a stored status other than "2" the ad branch runs and no area label
                    // is drawn.
                    boolean overAdArea = area_num > Integer.parseInt(storage.decodeString("config_ad_area", "1332"));

                    if (!getNoAd_status.equals("2") & overAdArea) {
                        if (adMarker != null) {
                            adMarker.destroy();
                            adMarker = null;
                        }
                        String ad_Data = storage.decodeString("farm_ad_data", "");
                        if (ad_Data == null) {
                            ad_Data.equals("");
                        }
                    } else if (points.size() > 2) {
                        // The area label in mu is drawn only for outlines of three or more points
                        // with a positive area.
                        double area = area_num * 0.0015;
                        if (area > 0) {
                            areaLabel = aMap.addText(new TextOptions()
                                    .backgroundColor(textBackgroundColor)
                                    .fontSize(35)
                                    .text(fnum.format(area) + "亩")
                                    .position(center)
                                    .zIndex(30)
                                    .fontColor(Color.WHITE));
                        }
                    }

                    String farmColor = "" + response.body().getData().getFarm_color();
                    strokeColor = "#ffffff";
                    if (farmColor.equals("null") || farmColor.equals("")) {
                        farmColor = "#185A1A";
                    }
                    // Fill colour is "#", then trans, then the six colour digits. Example:
                    // farmColor "#185A1A" with trans "80" gives "#80185A1A"; a nine-character
                    // colour drops its own alpha pair first, and an empty trans leaves an opaque
                    // "#185A1A".
                    String trans = response.body().getData().getFarm_trans();
                    if (trans == null) {
                        trans = "";
                    }
                    // 填充色 = 透明度 + 地块颜色
                    if (farmColor.length() == 7) {
                        trans = "#" + trans + farmColor.substring(1);
                    } else if (farmColor.length() == 9) {
                        trans = "#" + trans + farmColor.substring(3);
                    }

                    if (farmPolygon != null) {
                        farmPolygon.remove();
                    }

                    if (farmPolyline != null) {
                        farmPolyline.remove();
                    }

                    if (farmMarker != null) {
                        farmMarker.remove();
                    }
                    // Shown for polygons and lines; the single-point case below hides it again.
                    editButton.setVisibility(View.VISIBLE);

                    // Three or more points form a filled polygon with a white border, one point a
                    // flat marker built from a layout, and two points or none a white polyline.
                    if (points.size() > 2) {
                        farmPolygon = aMap.addPolygon(new PolygonOptions()
                                .addAll(points)
                                .fillColor(Color.parseColor(trans))
                                .strokeColor(Color.parseColor(strokeColor))
                                .strokeWidth(strokeWidth)
                                .zIndex(30));
                    } else if (points.size() == 1) {
                        View v = LayoutInflater.from(context).inflate(R.layout.layout_plot_details, null, false);

                        MarkerOptions markerOption = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .zIndex(29)
                                .icon(BitmapDescriptorFactory.fromView(v))
                                .position(points.get(points.size() - 1))
                                .setFlat(true);
                        farmMarker = aMap.addMarker(markerOption);
                        editButton.setVisibility(View.GONE);
                    } else {
                        farmPolyline = aMap.addPolyline(new PolylineOptions()
                                .addAll(points)
                                .width(strokeWidth)
                                .color(Color.WHITE)
                                .zIndex(30));
                    }

                    // 每条边标注长度，文字放在边外侧
                    for (int i = 0; i < pointsCount; i++) {
                        // For each i above 0 the edge from point i-1 to point i is labelled; when
                        // i is the last index, the closing edge back to point 0 is labelled as
                        // well.
                        if (i > 0 && i < pointsCount) {

                            double distance = AMapUtils.calculateLineDistance(points.get(i), points.get(i - 1));

                            if (distance > 0) {

                                double angle = computeLineAngle(points.get(i - 1).latitude, points.get(i - 1).longitude,
                                        points.get(i).latitude, points.get(i).longitude);

                                // The label offset grows with edge length: 40 m rounds to 0 and
                                // uses 2 m; 340 m rounds to 3, becomes 4 and uses 6 m. Math.round
                                // rounds 0.5 up, so 50 m already uses 4 m.
                                int a2 = (int) Math.round(distance / 100);
                                int a3;
                                if (a2 < 1) {
                                    a3 = 2;
                                } else {
                                    a2++;
                                    a3 = a2 + 2;
                                }

                                LatLng[] pointsToCheck = computeSidePoints(points.get(i - 1), points.get(i), a3);

                                // Polygons get a label at each side point lying outside
                                // farmPolygon, which was drawn just above, so usually only the
                                // outer side is labelled.
                                if (points.size() > 2) {
                                    for (int j = 0; j < pointsToCheck.length; j++) {
                                        if (!farmPolygon.contains(pointsToCheck[j])) {
                                            textLabels.add(aMap.addText(new TextOptions()
                                                    .backgroundColor(textBackgroundColor)
                                                    .fontSize(35)
                                                    .text(fnum.format(distance) + "米")
                                                    .position(pointsToCheck[j])
                                                    .zIndex(30)
                                                    .fontColor(Color.WHITE)
                                                    .rotate((float) angle)));
                                        }
                                    }
                                } else {
                                    // Lines keep only the newest label: with two points the
                                    // closing edge replaces the first edge's label, leaving one
                                    // label at the first side point of the edge from point 1 to
                                    // point 0.
                                    if (textLabels != null && textLabels.size() > 0) {
                                        for (int j = 0; j < textLabels.size(); j++) {
                                            textLabels.get(j).setVisible(false);
                                            textLabels.get(j).remove();
                                        }
                                        textLabels.clear();
                                    }
                                    textLabels.add(aMap.addText(new TextOptions()
                                            .backgroundColor(textBackgroundColor)
                                            .fontSize(35)
                                            .text(fnum.format(distance) + "米")
                                            .position(pointsToCheck[0])
                                            .zIndex(30)
                                            .fontColor(Color.WHITE)
                                            .rotate((float) angle)));
                                }
                            }
                        }

                        // Closing edge from the last point back to the first; a single point gives
                        // distance 0 and therefore no label.
                        if (i == pointsCount - 1) {
                            double distance = AMapUtils.calculateLineDistance(points.get(i), points.get(0));

                            if (distance > 0) {

                                // The angle runs from point 0 to point i, the reverse of the
                                // side-point direction, which gives the same result because
                                // computeLineAngle folds it into [-90, 90].
                                double angle = computeLineAngle(points.get(0).latitude, points.get(0).longitude,
                                        points.get(i).latitude, points.get(i).longitude);

                                int a2 = (int) Math.round(distance / 100);
                                int a3;
                                if (a2 < 1) {
                                    a3 = 2;
                                } else {
                                    a2++;
                                    a3 = a2 + 2;
                                }

                                LatLng[] pointsToCheck = computeSidePoints(points.get(i), points.get(0), a3);

                                if (points.size() > 2) {
                                    for (int j = 0; j < pointsToCheck.length; j++) {
                                        if (!farmPolygon.contains(pointsToCheck[j])) {
                                            textLabels.add(aMap.addText(new TextOptions()
                                                    .backgroundColor(textBackgroundColor)
                                                    .fontSize(35)
                                                    .text(fnum.format(distance) + "米")
                                                    .position(pointsToCheck[j])
                                                    .zIndex(30)
                                                    .fontColor(Color.WHITE)
                                                    .rotate((float) angle)));
                                        }
                                    }
                                } else {
                                    if (textLabels != null && textLabels.size() > 0) {
                                        for (int j = 0; j < textLabels.size(); j++) {
                                            textLabels.get(j).setVisible(false);
                                            textLabels.get(j).remove();
                                        }
                                        textLabels.clear();
                                    }
                                    textLabels.add(aMap.addText(new TextOptions()
                                            .backgroundColor(textBackgroundColor)
                                            .fontSize(35)
                                            .text(fnum.format(distance) + "米")
                                            .position(pointsToCheck[0])
                                            .zIndex(30)
                                            .fontColor(Color.WHITE)
                                            .rotate((float) angle)));
                                }
                            }
                        }
                    }

                    // The rukou marker is rebuilt on every load from a LatLng stored as JSON with
                    // the plot; an empty string means no marker.
                    if (rukouMarker != null) {
                        rukouMarker.destroy();
                        rukouMarker = null;
                    }
                    String rukou_string = response.body().getData().getRukou();
                    if (!rukou_string.equals("")) {
                        Type type = new TypeToken<LatLng>() {}.getType();
                        LatLng rukou = gson.fromJson(rukou_string, type);
                        // Converted under type 3 so the marker lines up with the converted
                        // outline.
                        LatLng pos = mapShowType == 3 ? transformToGcj02(rukou) : rukou;
                        View v = LayoutInflater.from(context).inflate(R.layout.layout_popup_marker, null, false);

                        MarkerOptions markerOption2 = new MarkerOptions()
                                .anchor(0.5f, 1f)
                                .zIndex(30)
                                .icon(BitmapDescriptorFactory.fromView(v))
                                .position(pos)
                                .setFlat(true);
                        rukouMarker = aMap.addMarker(markerOption2);
                        rukouMarker.setObject("farm_rukou");
                    }

                    // The camera fit comes last, after every overlay has been added.
                    fitCameraToPoints();
                }
            }
        });
    }

    /**
     * Requests a new tile token; on code 1 stores app id, token and start time, clears the
     * xingtu_token_isdefault flag set at the start, and checks the start time with isTimerExpired,
     * which also schedules the countdown and triggers a refresh if that time is already 35 or more
     * minutes old.
     */
    public final void fetchGeovisToken(String apiToken) {
        storage.encode("xingtu_token_isdefault", true);
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getGeovisToken(apiToken)
                .enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body() != null && response.body().code.intValue() == 1) {
                    String xingtu_tile_url_xingtu_token = storage.decodeString("config_tile_url_xingtu", "")
                            + response.body().data.token;
                    storage.encode("xingtu_app_id", response.body().data.app_id);
                    storage.encode("xingtu_token", response.body().data.token);
                    storage.encode("xingtu_start_time", response.body().data.start_time);
                    storage.encode("xingtu_token_isdefault", false);
                    if (isTimerExpired(response.body().data.start_time)) {
                        refreshXingtuToken();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {}
        });
    }

    /**
     * Refreshes the tile token only when isTimerExpired returns true for the stored start time, a
     * check that also schedules the next countdown. Without a stored app id nothing is requested;
     * on code 1 the new id, token and start time replace the old ones.
     */
    public final void refreshXingtuToken() {
        String startTime = storage.decodeString("xingtu_start_time", "");
        String appId = storage.decodeString("xingtu_app_id", "");
        if (!isTimerExpired(startTime)) {
            return;
        }
        if (!TextUtils.isEmpty(appId)) {
            storage.encode("xingtu_token_isdefault", true);
            RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).refreshGeovisToken(apiToken, appId)
                    .enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code.intValue() == 1) {
                        storage.encode("xingtu_app_id", response.body().data.app_id);
                        storage.encode("xingtu_token", response.body().data.token);
                        storage.encode("xingtu_start_time", response.body().data.start_time);
                        storage.encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {}
            });
        }
    }

    // mode 1 为上传图片，2 为删除图片
    public final void showUploadConfirmDialog(String title, ArrayList<String> paths, int mode) {
        // Opens the upload or delete confirmation for paths; an empty list opens nothing, though
        // the loading overlay has already been shown.
        loadingLayout.setVisibility(View.VISIBLE);
        uploadMode = mode;
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
        if (paths.size() > 0) {
            photoDialog = new DialogHelper(this.context);
            View v = photoDialog.showAnimatedDialog(R.layout.dialog_upload_photo, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
            RelativeLayout progressLayout = v.findViewById(R.id.progress_layout);
            ((TextView) v.findViewById(R.id.upload_title_text)).setText(title);
            RecyclerView uploadList = v.findViewById(R.id.photo_recycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            uploadList.setLayoutManager(linearLayoutManager);
            setupPhotoList(paths, uploadList, true);
            TextView progressText = v.findViewById(R.id.progress_text_2);
            ((TextView) v.findViewById(R.id.cancel_text)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes without changing photoPaths.
                    reloadAllowed = true;
                    needRefresh = true;
                    imageEnlargeEnabled = true;
                    photoDialog.dismiss();
                    photoDialog = null;
                }
            });
            TextView confirm = v.findViewById(R.id.confirm_button_2);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadAllowed = true;
                    needRefresh = true;
                    imageEnlargeEnabled = true;
                    // Mode 1 appends the new paths to photoPaths, then walks the whole list: local
                    // files are uploaded and other entries are kept in imageUris as saved paths.
                    if (mode == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageUris = "";
                                for (int i = 0; i < paths.size(); i++) {
                                    photoPaths.add(paths.get(i));
                                }
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    File file = new File(photoPaths.get(i));
                                    if (file.isFile()) {
                                        photoCount = photoCount + 1;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadPhoto(file);
                                            }
                                        });
                                    } else {
                                        imageUris = imageUris + "," + photoPaths.get(i);
                                    }
                                }
                            }
                        });
                        confirm.setClickable(false);
                        progressLayout.setVisibility(View.VISIBLE);
                    } else if (mode == 2) {
                        // Mode 2 removes each photoPaths entry equal to a chosen path, rebuilds
                        // imageUris from the rest and saves at once.
                        confirm.setClickable(false);
                        progressLayout.setVisibility(View.VISIBLE);
                        imageUris = "";
                        for (int i = 0; i < paths.size(); i++) {
                            for (int j = 0; j < photoPaths.size(); j++) {
                                if (photoPaths.get(j).equals(paths.get(i))) {
                                    photoPaths.remove(j);
                                }
                            }
                        }
                        for (int i = 0; i < photoPaths.size(); i++) {
                            imageUris = imageUris + "," + photoPaths.get(i);
                        }
                        progressText.setText("正在删除");
                        saveGroupAndRefresh();
                    }
                }
            });
        }
    }

    /**
     * After 500 ms, fills currentLatLng from current_lat and current_lng (or fixed defaults) if it
     * is still null, then applies the map type.
     */
    public void initMapListeners() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentLatLng == null) {
                    double lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                    double lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                    currentLatLng = new LatLng(lat, lng);
                }
                updateMapType();
            }
        }, 500L);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers tagged farm_ad react, using the stored farm_ad_data JSON when the
                // no-ad status is "1" or empty. Returning false keeps the map's default marker
                // handling.
                if (String.valueOf(marker.getObject()).equals("farm_ad")) {
                    String ad_Data = storage.decodeString("farm_ad_data", "");
                    String getNoAd_status = storage.decodeString("getNoAd_status", "");
                    if ((getNoAd_status.equals("1") || getNoAd_status.equals("")) && (ad_Data != null || !ad_Data.equals(""))) {
                        ApiGetAdPay.DataBean data_bean = new Gson()
                                .fromJson(ad_Data, new TypeToken<ApiGetAdPay.DataBean>() {}.getType());
                        handleAdClick(data_bean, "15", "finish");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Routes returned screens by request and result code: picker results, a replaced grid list,
     * deletions from the editor's preview, deletions from the main grid, a reopened upload dialog,
     * and camera files with result 99 from request 11 or 121. uploadEnabled is set to true first,
     * so only the edit-delete branch leaves it false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uploadEnabled = true;
        String uploadHint = "上传图片时间较长";
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            ArrayList<String> paths = new ArrayList<>();
            paths.clear();
            for (int i = 0; i < list.size(); i++) {
                // Above Android P (API 28) the picker's Android Q path is used, at or below it the
                // plain path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    paths.add(list.get(i).getAndroidQToPath());
                } else {
                    paths.add(list.get(i).getPath());
                }
            }
            if (addingPhotoToFarm) {
                for (int i = 0; i < paths.size(); i++) {
                    selectedPhotos.add(paths.get(i));
                }
                showPhotoEditor();
            } else {
                reloadAllowed = false;
                if (list.size() > 0) {
                    showUploadConfirmDialog("上传图片时间较长", paths, 1);
                }
            }
        } else if (resultCode == listRequestCode && requestCode == listRequestCode) {
            photoPaths.clear();
            photoPaths = data.getStringArrayListExtra("list");
            setupPhotoList(photoPaths, photoList, false);
        } else if (resultCode == editRequestCode && requestCode == photoRequestCode) {
            uploadEnabled = false;
            data.getStringArrayListExtra("list");
            ArrayList<String> deleted = data.getStringArrayListExtra("pathList_delete_image");
            reloadAllowed = true;
            needRefresh = true;
            imageEnlargeEnabled = true;
            imageUris = "";
            for (int i = 0; i < deleted.size(); i++) {
                for (int j = 0; j < selectedPhotos.size(); j++) {
                    if (selectedPhotos.get(j).equals(deleted.get(i))) {
                        selectedPhotos.remove(j);
                    }
                }
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                imageUris = imageUris + "," + selectedPhotos.get(i);
            }
            Log.e("sssssssssssssssssssss", "image_uri:" + imageUris);
            saveGroupAndRefresh();
            showPhotoEditor();
        } else if (resultCode == photoRequestCode && requestCode == photoRequestCode) {
            reloadAllowed = false;
            ArrayList<String> deleted = data.getStringArrayListExtra("pathList_delete_image");
            if (deleted.size() > 0) {
                showUploadConfirmDialog("是否删除这些图片", deleted, 2);
            }
        } else if (resultCode == listRequestCode && requestCode == photoRequestCode) {
            reloadAllowed = false;
            data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> list = data.getStringArrayListExtra("list");
            String title = uploadMode != 1 ? (uploadMode == 2 ? "是否删除这些图片" : "") : uploadHint;
            showUploadConfirmDialog(title, list, uploadMode);
        } else if (resultCode == 99) {
            reloadAllowed = false;
            String fileName = data.getStringExtra("fileName");
            if (requestCode == 11) {
                ArrayList<String> list = new ArrayList<>();
                list.clear();
                list.add(fileName);
                showUploadConfirmDialog("上传图片时间较长", list, 1);
            } else if (requestCode == 121) {
                selectedPhotos.add(fileName);
                showPhotoEditor();
            }
        }
    }

    /**
     * Sets up the logger, storage, map and every view, then wires the click handlers; the plot
     * itself is loaded by onResume, which runs next with needRefresh starting true.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(this.context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_plot_details_2);
        permissionHintLayout = findViewById(R.id.permission_guide_layout);
        storage = MMKV.mmkvWithID("measurement");
        // The hint follows the stored flag until onResume rechecks the actual permissions.
        if (storage.decodeBool("isHavePermissions", false)) {
            permissionHintLayout.setVisibility(View.GONE);
        } else {
            permissionHintLayout.setVisibility(View.VISIBLE);
        }
        permissionHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationRationale();
            }
        });
        // Locate button: while the hint is visible it offers the permission dialog; otherwise it
        // starts a fix and after 200 ms moves the camera to currentLatLng at zoom 17, since a
        // one-point bounds has its northeast corner at that point.
        findViewById(R.id.plot_details_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionHintLayout.getVisibility() == View.VISIBLE) {
                    showPermissionDialog();
                    return;
                }
                if (aMap != null) {
                    startLocationClient();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentLatLng == null) {
                                double lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                double lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                currentLatLng = new LatLng(lat, lng);
                            }
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            builder.include(currentLatLng);
                            LatLngBounds bounds = builder.build();
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                        }
                    }, 200L);
                }
            }
        });
        photoPicker = new PhotoPickerHelper(this.activity);
        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());
        new StatusBarHelper(this.activity).apply();
        // Privacy consent must be recorded before the MapView is created.
        MapsInitializer.updatePrivacyShow(this.context, true, true);
        MapsInitializer.updatePrivacyAgree(this.context, true);
        mapView = findViewById(R.id.map_finsh);
        // The MapView needs the activity lifecycle forwarded; onResume, onPause,
        // onSaveInstanceState and onDestroy pass on the rest.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        satelliteApproval = aMap.getSatelliteImageApprovalNumber();
        mapApproval = aMap.getMapContentApprovalNumber();
        surveyApprovalNumber = "GS (2023) 1924号";
        approvalNumberView = findViewById(R.id.approval_number_view);
        aMap.setOnMyLocationChangeListener(locationListener);
        apiToken = storage.decodeString("api_token", "");
        xingtuAppId = storage.decodeString("xingtu_app_id", "");
        xingtuToken = storage.decodeString("xingtu_token", "");
        xingtuStartTime = storage.decodeString("xingtu_start_time", "");
        mapShowType = storage.decodeInt("map_show_type", -1);
        // If HomeMenuActivity.fetchDefaultMapType stores nothing, the value stays -1 and updateMapType
        // may later pick type 3 by region.
        if (mapShowType == -1) {
            HomeMenuActivity.fetchDefaultMapType();
            mapShowType = storage.decodeInt("map_show_type", -1);
        }
        gson = new Gson();
        Intent intent = getIntent();
        // id and ids come from the caller and ids may be null; the intent extra decides where
        // navigateBack goes.
        plotId = intent.getStringExtra("id");
        plotIds = intent.getStringArrayListExtra("ids");
        sourceActivity = intent.getStringExtra("intent");
        pureDetails = intent.getStringExtra("pure_details");
        imageEnlargeEnabled = intent.getBooleanExtra("intent_image_enlarge_bool", true);
        mapTypeIcon = findViewById(R.id.map_type_icon_2);
        // Its delayed updateMapType runs 500 ms later, after the fields below have been set.
        initMapListeners();
        UiSettings settings = aMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        // The built-in location layer is enabled but drawn invisible (no dot, transparent stroke
        // and fill), so locationListener still receives positions.
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.showMyLocation(false);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        loadingLayout = findViewById(R.id.loading_layout_2);
        loadingText = findViewById(R.id.loading_text);
        findViewById(R.id.plot_details_view_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        errorLayout = findViewById(R.id.error_layout);
        farmNameView = findViewById(R.id.farm_name_view);
        groupNameView = findViewById(R.id.group_name_view);
        areaView = findViewById(R.id.area_view);
        perimeterView = findViewById(R.id.perimeter_view);
        areaLayout = findViewById(R.id.area_layout);
        perimeterLayout = findViewById(R.id.perimeter_layout);
        cropView = findViewById(R.id.crop_view);
        cropLayout = findViewById(R.id.crop_layout);
        squareMeterView = findViewById(R.id.square_meter_view);
        areaKiloView = findViewById(R.id.area_kilo_view);
        hectareView = findViewById(R.id.hectare_view);
        addressView = findViewById(R.id.address_view);
        remarksView = findViewById(R.id.remarks_view);
        remarksLayout = findViewById(R.id.remarks_layout);
        temperatureView = findViewById(R.id.temperature_view);
        yearLayout = findViewById(R.id.year_layout);
        yearText = findViewById(R.id.year_text);
        phenomenaIcon = findViewById(R.id.phenomena_icon);
        weatherLayout = findViewById(R.id.weather_layout);
        // Starts hidden; its click reads the first outline point, so it needs a loaded plot.
        weatherLayout.setVisibility(View.GONE);
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeatherActivity.class);
                intent.putExtra("latitude", String.valueOf(points.get(0).latitude));
                intent.putExtra("longitude", String.valueOf(points.get(0).longitude));
                intent.putExtra("wind_power", windPower);
                intent.putExtra("wind_direction", windDirection);
                intent.putExtra("temperature", temperature);
                intent.putExtra("phenomena_cn", phenomena);
                intent.putExtra("address", addressView.getText().toString());
                startActivity(intent);
            }
        });
        ownerNameView = findViewById(R.id.owner_name_view);
        ownerNameLayout = findViewById(R.id.owner_name_layout);
        confirmAreaView = findViewById(R.id.confirm_area_view);
        confirmAreaLayout = findViewById(R.id.confirm_area_layout);
        mobileView = findViewById(R.id.mobile_view);
        mobileLayout = findViewById(R.id.mobile_layout);
        modeIcon = findViewById(R.id.iv_detail_help);
        photoTitleView = findViewById(R.id.photo_title_view);
        photoList = findViewById(R.id.photo_list_2);
        // Five photos per row in the main grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 5);
        photoList.setLayoutManager(gridLayoutManager);
        takePhotoButton = findViewById(R.id.take_photo_button);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                intent.putExtra("Rotation_angle", 0);
                // Request 11 marks a camera photo for the main grid; onActivityResult sends it to
                // the upload confirmation.
                startActivityForResult(intent, 11);
            }
        });
        pickPhotoButton = findViewById(R.id.pick_photo_button);
        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingPhotoToFarm = false;
                // addingPhotoToFarm false sends picker results to the upload confirmation instead
                // of the editor.
                photoPicker.openPicker(remainingPhotoCount);
            }
        });
        TextView dealButton = findViewById(R.id.deal_button);
        dealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealListMenuActivity.class);
                intent.putExtra("area_id", farmId);
                intent.putExtra("name", ownerNameView.getText().toString());
                intent.putExtra("mobile", mobileView.getText().toString());
                intent.putExtra("confirm_area", confirmAreaView.getText().toString());
                intent.putExtra("area", areaView.getText().toString());
                intent.putExtra("mode", "5");
                intent.putExtra("intent", "PlotDetailsActivity");
                intent.putExtra("id", plotId);
                startActivity(intent);
            }
        });
        TextView navigateButton = findViewById(R.id.navigate_button);
        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation targets the rukou marker when it exists, else the first outline
                // point; under type 3 both are in the converted frame.
                double latitude = points.get(0).latitude;
                double longitude = points.get(0).longitude;
                if (rukouMarker != null) {
                    latitude = rukouMarker.getPosition().latitude;
                    longitude = rukouMarker.getPosition().longitude;
                }
                new MapNavigator(context, activity, longitude, latitude, addressView.getText().toString());
            }
        });
        TextView shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("share,click", "start");
                // Sharing depends on HomeMenuActivity.isDateAfterTodayOrLowCount with the stored share count and
                // no-ad end. Otherwise the purchase screen opens.
                if (HomeMenuActivity.isDateAfterTodayOrLowCount(Integer.parseInt(storage.decodeString("getFarmsInfo_share_count", "0")),
                        storage.decodeString("getNoAd_end", ""))) {
                    Log.e("share,noad", "start");
                    requestShare(farmId);
                } else {
                    Intent intent = new Intent(context, NoAd7Activity.class);
                    intent.putExtra("intent", "MyFarm");
                    startActivity(intent);
                }
            }
        });
        // Read-only mode hides editing controls and shows navigate and share.
        if (pureDetails != null && pureDetails.equals("true")) {
            modeIcon.setVisibility(View.GONE);
            dealButton.setVisibility(View.GONE);
            navigateButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            takePhotoButton.setVisibility(View.GONE);
            pickPhotoButton.setVisibility(View.GONE);
        }
        // Hidden until a details response with code 1 arrives.
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.setVisibility(View.GONE);
        yieldLayout = findViewById(R.id.yield_layout);
        yieldLayout.setVisibility(View.GONE);
        ImageView yieldArrow = findViewById(R.id.yield_arrow_3);
        LinearLayout yieldListLayout = findViewById(R.id.yield_list_layout_3);
        RecyclerView yieldList = findViewById(R.id.yield_list);
        LinearLayoutManager yieldLayoutManager = new LinearLayoutManager(this.context);
        yieldLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        yieldList.setLayoutManager(yieldLayoutManager);
        // Expanding logs an event and binds yieldData together with the mu text from areaView; the
        // adapter is created once and only notified afterwards.
        yieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yieldListLayout.getVisibility() == View.GONE) {
                    logEvent("YIELD_EVENT", "CLICK");
                    yieldListLayout.setVisibility(View.VISIBLE);
                    yieldArrow.setImageResource(R.drawable.ic_list_arrow_up);
                    if (yieldData != null && yieldData.size() > 0) {
                        if (yieldAdapter == null) {
                            yieldAdapter = new YieldAdapter(context, yieldData);
                        } else {
                            yieldAdapter.notifyDataSetChanged();
                        }
                        yieldAdapter.setMuArea(areaView.getText().toString().trim());
                        yieldList.setAdapter(yieldAdapter);
                    }
                } else {
                    yieldListLayout.setVisibility(View.GONE);
                    yieldArrow.setImageResource(R.drawable.ic_list_arrow_down);
                }
            }
        });
        findViewById(R.id.plot_details_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor starts from a fresh copy of the saved photos.
                selectedPhotos.clear();
                for (int i = 0; i < photoPaths.size(); i++) {
                    selectedPhotos.add(photoPaths.get(i));
                }
                showPhotoEditor();
            }
        });
        findViewById(R.id.plot_details_view_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefresh = true;
                Intent intent = new Intent(context, ParcelsEditingActivity.class);
                // Falls back to core_lat, core_lng and current_city when both texts are null or
                // both are empty.
                if (latText == null && lngText == null || latText.equals("") && lngText.equals("")) {
                    latText = storage.decodeString("core_lat", "");
                    lngText = storage.decodeString("core_lng", "");
                    cityText = storage.decodeString("current_city", "");
                }
                intent.putExtra("lat", latText);
                intent.putExtra("lng", lngText);
                intent.putExtra("address", cityText);
                intent.putExtra("id", plotId);
                startActivity(intent);
            }
        });
        findViewById(R.id.plot_details_view_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefresh = true;
                // Passes the plot id, the list and mode under back_* and d_mode keys, then
                // finishes this activity.
                Intent intent = new Intent(context, ModifyPlotActivity.class);
                intent.putExtra("id", farmId);
                intent.putExtra("back_id", plotId);
                intent.putExtra("back_ids", plotIds);
                intent.putExtra("d_mode", mode);
                intent.putExtra("back_status", "plotDetail");
                startActivity(intent);
                finish();
            }
        });
        editButton = findViewById(R.id.edit_button);
        // Same navigation as plot_details_view_4.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefresh = true;
                Intent intent = new Intent(context, ModifyPlotActivity.class);
                intent.putExtra("id", farmId);
                intent.putExtra("back_id", plotId);
                intent.putExtra("back_ids", plotIds);
                intent.putExtra("d_mode", mode);
                intent.putExtra("back_status", "plotDetail");
                startActivity(intent);
                finish();
            }
        });
        TextView mapMenuBack = findViewById(R.id.map_menu_back); //上一个
        mapMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlot("pre");
            }
        });
        TextView mapMenuNext = findViewById(R.id.map_menu_next); //下一个
        mapMenuNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlot("next");
            }
        });
        // Previous/next arrows appear only when the current plot is in the supplied list.
        if (plotIds != null && plotIds.contains(plotId)) {
            mapMenuBack.setVisibility(View.VISIBLE);
            mapMenuNext.setVisibility(View.VISIBLE);
        } else {
            mapMenuBack.setVisibility(View.GONE);
            mapMenuNext.setVisibility(View.GONE);
        }
        TextView noAdButton = findViewById(R.id.no_ad_button);
        // A stored no-ad status of "2" hides this button, the same value that skips the ad branch
        // in loadFarmDetails.
        if (storage.decodeString("getNoAd_status", "").equals("2")) {
            noAdButton.setVisibility(View.GONE);
        }
        noAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoAd5Activity.class);
                intent.putExtra("intent", "PlotDetailsActivity");
                startActivity(intent);
            }
        });
        // 底图类型选择
        findViewById(R.id.layout_maptype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After 200 ms a dialog lists the base maps: add_marker_view_1 sets type 2,
                // add_marker_view_4 type 1 and add_marker_view_6 type 3, with the check marks
                // mapped the same way. The type-3 rows are hidden when config_is_show_tile_xingtu
                // is "2", its default, and currentLatLng is outside the region.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentLatLng == null) {
                            double lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                            currentLatLng = new LatLng(lat, lng);
                        }
                        mapTypeDialog = new DialogHelper(context);
                        View dialogView = mapTypeDialog.showAnimatedDialog(R.layout.dialog_map_layer_select, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                        if ("2".equals(storage.decodeString("config_is_show_tile_xingtu", "2"))
                                && !TileOverlayHelper.isInLimitRegion(PlotDetailsActivity.this, aMap, currentLatLng)) {
                            dialogView.findViewById(R.id.add_marker_view_3).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.add_marker_view_6).setVisibility(View.GONE);
                        } else {
                            dialogView.findViewById(R.id.add_marker_view_3).setVisibility(View.VISIBLE);
                            dialogView.findViewById(R.id.add_marker_view_6).setVisibility(View.VISIBLE);
                        }
                        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mapTypeDialog.dismiss();
                            }
                        });
                        tileOption1Icon = dialogView.findViewById(R.id.tile_option1_icon);
                        tileOption2Icon = dialogView.findViewById(R.id.tile_option2_icon);
                        tileOption3Icon = dialogView.findViewById(R.id.tile_option3_icon);
                        tileOption1Icon.setImageResource(R.drawable.ic_check_unselected);
                        tileOption2Icon.setImageResource(R.drawable.ic_check_unselected);
                        tileOption3Icon.setImageResource(R.drawable.ic_check_unselected);
                        if (mapShowType == 1) {
                            tileOption2Icon.setImageResource(R.drawable.ic_check_selected);
                        } else if (mapShowType == 2) {
                            tileOption1Icon.setImageResource(R.drawable.ic_check_selected);
                        } else if (mapShowType == 3) {
                            tileOption3Icon.setImageResource(R.drawable.ic_check_selected);
                        }
                        dialogView.findViewById(R.id.add_marker_view_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tileOption1Icon.setImageResource(R.drawable.ic_check_selected);
                                tileOption2Icon.setImageResource(R.drawable.ic_check_unselected);
                                tileOption3Icon.setImageResource(R.drawable.ic_check_unselected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentLatLng == null) {
                                            double lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                            currentLatLng = new LatLng(lat, lng);
                                        }
                                        // Leaving type 3 means the drawn points were converted, so
                                        // the map is cleared and the plot reloaded; mapShowType
                                        // changes right after, before the response arrives, so the
                                        // reload draws unconverted points. Both overlay references
                                        // are dropped so that new overlays are created after
                                        // clear().
                                        if (mapShowType == 3) {
                                            tileOverlay = null;
                                            xingtuOverlay = null;
                                            clearAndReloadPlot();
                                        }
                                        mapShowType = 2;
                                        storage.encode("map_show_type", 2);
                                        if (xingtuOverlay != null) {
                                            xingtuOverlay.setVisible(false);
                                        }
                                        if (tileOverlay != null) {
                                            if (mapShowType == 1) {
                                                tileOverlay.setVisible(true);
                                            } else if (mapShowType == 2) {
                                                tileOverlay.setVisible(false);
                                            }
                                        } else {
                                            tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap,
                                                    currentLatLng.latitude, currentLatLng.longitude);
                                            if (mapShowType == 1) {
                                                tileOverlay.setVisible(true);
                                            } else if (mapShowType == 2) {
                                                tileOverlay.setVisible(false);
                                            }
                                        }
                                        approvalNumberView.setText(mapApproval);
                                        mapTypeIcon.setImageResource(R.drawable.ic_map_layer);
                                        mapTypeDialog.dismiss();
                                        // The token countdown is only needed while type 3 is
                                        // active.
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        dialogView.findViewById(R.id.add_marker_view_4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tileOption1Icon.setImageResource(R.drawable.ic_check_unselected);
                                tileOption2Icon.setImageResource(R.drawable.ic_check_selected);
                                tileOption3Icon.setImageResource(R.drawable.ic_check_unselected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentLatLng == null) {
                                            double lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                            currentLatLng = new LatLng(lat, lng);
                                        }
                                        if (mapShowType == 3) {
                                            tileOverlay = null;
                                            xingtuOverlay = null;
                                            clearAndReloadPlot();
                                        }
                                        mapShowType = 1;
                                        storage.encode("map_show_type", 1);
                                        if (xingtuOverlay != null) {
                                            xingtuOverlay.setVisible(false);
                                        }
                                        if (tileOverlay != null) {
                                            if (mapShowType == 1) {
                                                tileOverlay.setVisible(true);
                                            } else if (mapShowType == 2) {
                                                tileOverlay.setVisible(false);
                                            }
                                        } else {
                                            tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap,
                                                    currentLatLng.latitude, currentLatLng.longitude);
                                            if (mapShowType == 1) {
                                                tileOverlay.setVisible(true);
                                            } else if (mapShowType == 2) {
                                                tileOverlay.setVisible(false);
                                            }
                                        }
                                        approvalNumberView.setText(satelliteApproval);
                                        mapTypeIcon.setImageResource(R.drawable.ic_map_layer);
                                        mapTypeDialog.dismiss();
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                    }
                                }, 100L);
                            }
                        });
                        dialogView.findViewById(R.id.add_marker_view_6).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tileOption1Icon.setImageResource(R.drawable.ic_check_unselected);
                                tileOption2Icon.setImageResource(R.drawable.ic_check_unselected);
                                tileOption3Icon.setImageResource(R.drawable.ic_check_selected);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentLatLng == null) {
                                            double lat = Double.parseDouble(storage.decodeString("current_lat", "39.918058"));
                                            double lng = Double.parseDouble(storage.decodeString("current_lng", "116.397026"));
                                            currentLatLng = new LatLng(lat, lng);
                                        }
                                        // Entering type 3 from another type clears and reloads so
                                        // the outline and rukou marker are redrawn in the
                                        // converted frame.
                                        if (mapShowType != 3) {
                                            tileOverlay = null;
                                            xingtuOverlay = null;
                                            clearAndReloadPlot();
                                        }
                                        mapShowType = 3;
                                        storage.encode("map_show_type", 3);
                                        if (tileOverlay != null) {
                                            tileOverlay.setVisible(false);
                                        }
                                        // xingtuOverlay is non-null here only when type 3 was
                                        // already active, because the branch above nulls it; then
                                        // only the token is refreshed.
                                        if (xingtuOverlay != null) {
                                            xingtuStartTime = storage.decodeString("xingtu_start_time", "");
                                            refreshXingtuToken();
                                            xingtuOverlay.setVisible(true);
                                        } else {
                                            if (TextUtils.isEmpty(storage.decodeString("xingtu_app_id", ""))) {
                                                fetchGeovisToken(apiToken);
                                                startCountDown(timeoutMillis);
                                            } else {
                                                refreshXingtuToken();
                                            }
                                            xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                                            xingtuOverlay.setVisible(true);
                                        }
                                        approvalNumberView.setText(surveyApprovalNumber);
                                        mapTypeIcon.setImageResource(R.drawable.ic_map_layer_star);
                                        mapTypeDialog.dismiss();
                                    }
                                }, 100L);
                            }
                        });
                        // This fourth option is hidden every time the dialog opens.
                        dialogView.findViewById(R.id.add_marker_view_2).setVisibility(View.GONE);
                    }
                }, 200L);
            }
        });
        ImageView mapTextToggle = findViewById(R.id.map_text_toggle);
        // The toggle icon starts from the field's initial value of true; each toggle writes
        // bool_showMapText.
        boolean showText = this.showMapText;
        if (!showText) {
            mapTextToggle.setImageResource(R.drawable.ic_map_text_off);
        } else if (showText) {
            mapTextToggle.setImageResource(R.drawable.ic_map_text_on);
        }
        mapTextToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMapText) {
                    showMapText = false;
                    mapTextToggle.setImageResource(R.drawable.ic_map_text_off);
                } else if (!showMapText) {
                    showMapText = true;
                    mapTextToggle.setImageResource(R.drawable.ic_map_text_on);
                }
                storage.encode("bool_showMapText", showMapText);
                // Map base labels and this screen's edge labels switch together, then the map is
                // reloaded.
                aMap.showMapText(showMapText);
                if (textLabels != null) {
                    for (int i = 0; i < textLabels.size(); i++) {
                        textLabels.get(i).setVisible(showMapText);
                    }
                }
                aMap.reloadMap();
            }
        });
        ActivityReporter.report(this.activity);
    }

    /**
     * Releases the map and location client, cancels the token countdown and zeroes the saved
     * remaining-time keys, so the next screen works from the stored start time alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        storage.encode("over_time_long", 0);
        storage.encode("over_time_long_current", 0);
        if (mapTypeDialog != null) {
            mapTypeDialog.dismiss();
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (adDialog != null) {
            adDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same route as the on-screen back button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves how many token minutes remain and when the pause happened. Example: a token started 10
     * minutes ago stores 25 and the current time; at 35 minutes or more both are zeroed. A missing
     * or unparseable start time is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // 记录星图 token 剩余有效时间
        try {
            String startTime = storage.decodeString("xingtu_start_time", "");
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
            long totalTime = (System.currentTimeMillis() - startDate.getTime()) / 1000L / 60L;
            if (totalTime < timeoutMinutes) {
                storage.encode("over_time_long_current", System.currentTimeMillis());
                storage.encode("over_time_long", timeoutMinutes - totalTime);
            } else {
                storage.encode("over_time_long_current", 0);
                storage.encode("over_time_long", 0);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onRestart() {
        super.onRestart();
        long pausedAt = storage.decodeLong("over_time_long_current", 0L);
        long remaining = storage.decodeLong("over_time_long", 0L);
        // Subtracts the minutes spent away: 25 left and 5 away leaves 20 for isTimerExpired, which
        // refreshXingtuToken calls for type 3; 25 or more minutes away zeroes the remainder, so
        // the start time alone decides.
        if (remaining != 0L && pausedAt != 0L) {
            long elapsed = (System.currentTimeMillis() - pausedAt) / 1000L / 60L;
            if (elapsed < remaining) {
                storage.encode("over_time_long", remaining - elapsed);
                storage.encode("over_time_long_current", 0);
            } else {
                storage.encode("over_time_long", 0);
                storage.encode("over_time_long_current", 0);
            }
        }
        if (mapShowType == 3) {
            refreshXingtuToken();
        }
    }

    /**
     * Rechecks the actual permissions, removes the area label and outline, then reloads the
     * details when needRefresh is set. areaLabel must be removed here because loadFarmDetails adds
     * a new one without removing the old.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (hasLocationPermissions()) {
            storage.encode("isHavePermissions", true);
            permissionHintLayout.setVisibility(View.GONE);
        } else {
            storage.encode("isHavePermissions", false);
            permissionHintLayout.setVisibility(View.VISIBLE);
        }
        if (areaLabel != null) {
            areaLabel.remove();
        }
        if (farmPolyline != null) {
            farmPolyline.remove();
        }
        if (farmPolygon != null) {
            farmPolygon.remove();
        }
        if (needRefresh) {
            if (textLabels != null && textLabels.size() > 0) {
                for (int i = 0; i < textLabels.size(); i++) {
                    textLabels.get(i).remove();
                }
            }
            loadFarmDetails();
        }
        needRefresh = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds list to view and opens ImageEnlargeActivity on a tap, always with request code 36; the
     * requestCode extra carries 17 for the upload dialog and 36 for the main grid, matching the
     * result codes onActivityResult checks. Photo buttons hide at 9 or more saved photos, counted
     * from photoPaths rather than list; otherwise remainingPhotoCount becomes 9 minus that count.
     */
    public void setupPhotoList(ArrayList<String> list, RecyclerView view, boolean isUpload) {
        ParcelsEditingAdapter adapter = new ParcelsEditingAdapter(this.activity, list, this.context, apiBaseUrl, true);
        view.setAdapter(adapter);
        // 最多 9 张图片
        if (photoPaths.size() >= 9) {
            pickPhotoButton.setVisibility(View.GONE);
            takePhotoButton.setVisibility(View.GONE);
        } else {
            if (pureDetails != null && pureDetails.equals("true")) {
                takePhotoButton.setVisibility(View.GONE);
                pickPhotoButton.setVisibility(View.GONE);
            } else {
                pickPhotoButton.setVisibility(View.VISIBLE);
                takePhotoButton.setVisibility(View.VISIBLE);
            }
            remainingPhotoCount = 9 - photoPaths.size();
        }
        adapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", list);
                intent.putExtra("position", position);
                intent.putExtra("boolean", imageEnlargeEnabled);
                if (isUpload) {
                    intent.putExtra("requestCode", listRequestCode);
                } else {
                    intent.putExtra("requestCode", photoRequestCode);
                }
                startActivityForResult(intent, photoRequestCode);
            }
        });
    }

    // 检查定位权限是否已获取
    public final boolean hasLocationPermissions() {
        // All four permissions must be granted; any one missing gives false.
        return PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_WIFI_STATE")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.CHANGE_WIFI_STATE");
    }

    // 根据 token 开始时间设置刷新倒计时，已过期时返回 true
    public final boolean isTimerExpired(String startTime) {
        // Unparseable start time, e.g. empty: false and no countdown. Otherwise a saved remainder
        // from onPause/onRestart wins: 20 minutes starts a 1,200,000 ms countdown and returns
        // false. Else under 35 minutes elapsed counts down the rest, e.g. 20 elapsed gives 15
        // minutes, 900,000 ms, and false; at 35 or more a full 35-minute countdown starts and true
        // is returned. Every parsed case clears the saved remainder.
        long timeout;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = sdf.parse(startTime);

            long totalTime = (System.currentTimeMillis() - startDate.getTime()) / 1000L / 60L;
            long over_time_long = storage.decodeLong("over_time_long", 0L);

            if (over_time_long != 0L) {
                timeoutMillis = over_time_long * 60000L;
                startCountDown(timeoutMillis);
                storage.encode("over_time_long", 0);
                return false;
            }
            if (totalTime < timeoutMinutes) {
                timeoutMillis = (timeoutMinutes - totalTime) * 60L * 1000L;
                startCountDown(timeoutMillis);
                storage.encode("over_time_long", 0);
                return false;
            }
            timeout = timeoutMinutes * 60000;
        } catch (Exception e) {
            return false;
        }
        try {
            timeoutMillis = timeout;
            startCountDown(timeout);
            storage.encode("over_time_long", 0);
        } catch (Exception e) {}
        return true;
    }

    /**
     * After the user allows it, loads the share image from baseUrl plus the bitmap path at
     * 360×480, shrinks it with compressBitmap to a 50 KB target, logs two share events and shares
     * the page with title and content. A failed load passes a null bitmap on.
     */
    public final void shareToWeChat(ApiSaveShare.DataBean data, String shareUrl) {
        DialogHelper dialog = new DialogHelper(context);
        View v = dialog.showAnimatedDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        ((TextView) v.findViewById(R.id.chosen_title)).setText(R.string.open_mini_program_hint);
        TextView qvxiao = v.findViewById(R.id.cancel_button_2);
        qvxiao.setText("取消");
        qvxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView queding = v.findViewById(R.id.queding);
        queding.setText("允许");
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Glide's submit().get() blocks, so it runs in doInBackground; onPostExecute runs
                // on the main thread for the share call.
                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.with(context)
                                    .asBitmap()
                                    .load(PlotDetailsActivity.baseUrl + "/" + data.getBitmap())
                                    .submit(360, 480)
                                    .get();
                            bitmap = compressBitmap(bitmap, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        logEvent("SHARE_EVENT", "MyFarm");
                        logShareEvent("MY_FARM_SHARE");
                        String title = data.getTitle();
                        String content = data.getContent();
                        WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", shareUrl, title, content, bitmap);
                    }
                }.execute();
            }
        });
    }

    /**
     * After confirmation, opens the release version of the mini program at path when WeChat is
     * installed and its supported API level reaches the fixed minimum; otherwise a toast tells the
     * user which of the two conditions failed.
     */
    public final void openWeChatMiniProgram(String path) {
        DialogHelper dialog = new DialogHelper(context);
        View v = dialog.showAnimatedDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        ((TextView) v.findViewById(R.id.chosen_title)).setText(R.string.open_mini_program_hint);
        TextView qvxiao = v.findViewById(R.id.cancel_button_2);
        qvxiao.setText("取消");
        qvxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView queding = v.findViewById(R.id.queding);
        queding.setText("允许");
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req launch = new WXLaunchMiniProgram.Req();
                        launch.userName = "YOUR_MINI_PROGRAM_ID";
                        launch.path = path;
                        launch.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        api.sendReq(launch);
                    } else {
                        Toast.makeText(context, "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Already granted: hide the hint, start a fix and clear deniedDate. Otherwise the stored flag
     * is cleared and the system request runs.
     */
    public void onPermissionConfirmed() {
        if (hasLocationPermissions()) {
            permissionHintLayout.setVisibility(View.GONE);
            startLocationClient();
            storage.encode("deniedDate", "");
            storage.encode("isHavePermissions", true);
        } else {
            storage.encode("isHavePermissions", false);
            requestLocationPermissions();
        }
    }

    public void onAddressResolved(String province, String city) {}
}
