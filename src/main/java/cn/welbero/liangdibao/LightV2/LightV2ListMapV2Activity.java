/*
 * Shows the points from a remote list request on an AMap map as clusters, and shows a detail panel
 * when a single point is tapped. onCreate binds the views and prepares the map, then starts
 * fetchNearbyList and locateAndCenter, which both run asynchronously. The response callback
 * filters the data into pointList and rebuilds the clusters through refreshMapView and
 * showMapMarkers. Tapping a lone point finds its DataBean in pointList by id and calls
 * showLightDetail, which measures distance from the fix that locateAndCenter saved in MMKV. The
 * satellite flag is also kept in MMKV, and updateMapLayerUi applies it to the tile overlay created
 * on the first fix; the chat button reads the ids and image stored by the last showLightDetail
 * call.
 */
package cn.welbero.liangdibao.LightV2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.Light.LightPublishActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2MapOtherList;
import cn.welbero.liangdibao.view.BottomView;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.BottomNavigationSetup;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterManager;
import app.map.cluster.MarkerClickListener;
import app.map.cluster.PoiMarkerData;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV2ListMapV2Activity extends AppCompatActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener  {
    public Activity activity = this;
    public Context context = this;

    /**
     * Current list mode, set by the tab and menu clicks. The menu click branches on it, and the
     * initial empty value takes the same branch as "operator" and "other".
     */
    public String listType = "";

    public AMap aMap;
    public ClusterManager clusterManager;

    public MapView mapView;
    public MMKV kvStore;
    public String apiToken;
    public TextView workTab;
    public TextView nearbyTab;
    public TextView otherTab;
    public TextView diZhuView;
    public ConstraintLayout mapToggleLayout;
    public ImageView mapToggleIcon;
    public TextView mapModeText;
    public String satelliteApprovalNumber;
    public String mapContentApprovalNumber;
    public LinearLayout infoPanel;
    public ImageView photoView;
    public TextView titleText;
    public TextView distanceText;
    public TextView addressText;
    public TextView category1Text;
    public TextView category2Text;
    public TextView category3Text;
    public TextView chatButton;

    /**
     * Stays null until the first response with data arrives. Later responses clear and refill the
     * same list. Marker taps search it by id, so it must hold the same items the clusters were
     * built from.
     */
    public List<ApiGetLightV2MapOtherList.DataBean> pointList;
    /**
     * In-memory copy of the flag saved in MMKV; toggle clicks and updateMapLayerUi reload it from
     * the store before using it.
     */
    public boolean showSatellite = false;
    /**
     * Set by showLightDetail for the point shown last. The chat click reads it, and reverseGeocode
     * compares against it to drop results for a point that is no longer shown.
     */
    public String eventId;
    /**
     * Holds the raw id, including any leading "l". showLightDetail strips that prefix only in a
     * local variable, for its own-user check.
     */
    public String otherUserId;
    /**
     * Full image URL of the shown point, passed to the chat screen.
     */
    public String imageUrl;
    public long currentTime;
    /**
     * The int product 86,400,000 fits in an int, so the constant does not overflow before it is
     * widened to long. These three durations drive the relative-age text in showLightDetail.
     */
    public long dayMillis = 24 * 60 * 60 * 1000;
    public long hourMillis = 60 * 60 * 1000;
    public long minuteMillis = 60 * 1000;
    public SlsLogger eventTracker;
    /**
     * Set together with currentLng and currentLatLng only on a successful fix in locateAndCenter.
     * Both hold String.valueOf of the doubles.
     */
    public String currentLat;
    public String currentLng;
    public LatLng currentLatLng;
    /**
     * Created once, on the first successful fix in locateAndCenter. While it is null,
     * updateMapLayerUi changes only the icon and text.
     */
    public TileOverlay tileOverlay;
    public boolean markerSelected;

    /**
     * Hides the detail panel when the map itself is tapped.
     */
    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            hideInfoPanel();
        }
    };

    /**
     * Converted to pixels and passed to ClusterManager when the clusters are rebuilt.
     */
    public int iconSizeDp = 100;
    /**
     * Keys 1 to 4 are the cluster-size buckets from the icon provider. The cache lives on the
     * activity, so each bucket's bitmap is drawn at most once and is reused each time
     * showMapMarkers builds a new ClusterManager.
     */
    public Map<Integer, Drawable> drawableCache = new HashMap<>();

    /**
     * Rebuilds every cluster from pointList and fits the camera to all points. It expects
     * pointList to be non-null. fetchNearbyList has already dropped empty or zero coordinates, so
     * the parseDouble calls get numeric text.
     */
    public void showMapMarkers() {
        // Clears the previous manager's items before a new manager replaces it, so markers from
        // the last load are removed.
        if (clusterManager!=null){
            clusterManager.clearItems();
        }
        LatLngBounds.Builder ALL = new LatLngBounds.Builder();
        List<PoiMarkerData> poiMarkerDataList = new ArrayList<PoiMarkerData>();
        for (int i=0;i<pointList.size();i++) {
            String gpsWeiDu = pointList.get(i).getLat();
            String gpsJingDu = pointList.get(i).getLng();
            // The third argument turns off the constructor's coordinate check, so the parsed
            // values are used as given.
            LatLng latLng = new LatLng(Double.parseDouble(gpsWeiDu), Double.parseDouble(gpsJingDu), false);
            // The id passed here is what the click listener later reads back with getSnippet() to
            // find the matching DataBean.
            PoiMarkerData poiMarkerData = new PoiMarkerData(latLng, pointList.get(i).getSname(), pointList.get(i).getId());
            poiMarkerDataList.add(poiMarkerData);
            ALL.include(poiMarkerData.getPosition());
        }
        LatLngBounds bounds = ALL.build();
        // Fits every point on screen with 100 px of padding on each side.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        clusterManager = new ClusterManager(aMap, poiMarkerDataList, dpToPx(getApplicationContext(), iconSizeDp), getApplicationContext());
        // 设置自定义聚合图标
        clusterManager.setIconProvider(new ClusterIconProvider() {
            @Override
            public Drawable getClusterIcon(int count) {
                // 在这里返回自定义的图标，可以根据count的不同返回不同的图像
                Drawable drawable;
                // drawCircleBitmap doubles this value. At density 3, 80 dp gives (int)(240 + 0.5)
                // = 240, so the bitmap is 480 x 480 px.
                int iconSizePx = dpToPx(getApplicationContext(), 80);
                // Buckets by cluster count: 1 to 9 use key 1, 10 to 99 key 2, 100 to 999 key 3,
                // and 1000 or more key 4. For example, a cluster of 250 uses key 3 and its darker
                // orange circle.
                if (count < 10) {
                    drawable = drawableCache.get(1);
                    if (drawable == null) {
                        drawable = new BitmapDrawable(null, drawCircleBitmap(iconSizePx, Color.argb(0x9f, 0xd2, 0x9a, 0x06)));
                        drawableCache.put(1, drawable);
                    }
                } else if (count < 100) {
                    drawable = drawableCache.get(2);
                    if (drawable == null) {
                        drawable = new BitmapDrawable(null, drawCircleBitmap(iconSizePx, Color.argb(0x9f, 0xd2, 0x9a, 0x06)));
                        drawableCache.put(2, drawable);
                    }
                } else if (count < 1000) {
                    drawable = drawableCache.get(3);
                    if (drawable == null) {
                        drawable = new BitmapDrawable(null, drawCircleBitmap(iconSizePx, Color.argb(0xc7, 0xd9, 0x72, 0x00)));
                        drawableCache.put(3, drawable);
                    }
                } else {
                    drawable = drawableCache.get(4);
                    if (drawable == null) {
                        drawable = new BitmapDrawable(null, drawCircleBitmap(iconSizePx, Color.argb(0xeb, 0xd7, 0x42, 0x02)));
                        drawableCache.put(4, drawable);
                    }
                }
                return drawable;
            }
        });
        // 设置Marker点击事件监听器
        clusterManager.setMarkerClickListener(new MarkerClickListener() {
            @Override
            public void onMarkerClick(Marker marker, List<PoiMarkerData> list) {
                Log.e("map,click", "start");
                // Only a cluster holding exactly one point opens the panel. The panel is hidden
                // first, and it stays hidden if no DataBean in pointList has that id.
                if (list.size() == 1) {
                    Log.e("map,click", "start1");
                    hideInfoPanel();
                    markerSelected = true;
                    // Linear search by id. The first match wins, so duplicate ids show the earlier
                    // item.
                    for (int i=0;i<pointList.size();i++){
                        if (pointList.get(i).getId().equals(list.get(0).getSnippet())){
                            Log.e("map,click", "start3");
                            showLightDetail(pointList.get(i));
                            break;
                        }
                    }
                }
                Log.e("map,click", "start2");
                // Runs for every tap, whatever the cluster size. A multi-point cluster is zoomed
                // to the bounds of its own points. A single point gives degenerate bounds around
                // that point.
                LatLngBounds.Builder ALL = new LatLngBounds.Builder();
                for (PoiMarkerData poi : list) {
                    ALL.include(poi.getPosition());
                }
                LatLngBounds bounds = ALL.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        });
    }
    /**
     * dp转px
     */
    public int dpToPx(Context context, float dpValue) {
        // Rounds half up. For example, 100 dp at density 2.75 gives 275 + 0.5, which truncates to
        // 275 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Serves the my-location button with one high-accuracy fix. The AMap privacy calls must come
     * before the client is constructed. On success it animates to the fix. On any error code it
     * jumps to a fixed coordinate at zoom 16. Either way the client is stopped and destroyed in
     * the callback. This path does not update the stored current_lat and current_lng.
     */
    public final void locateOnce() {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            AMapLocationClient locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // Clears the stored "add_plot_pointlist" value, but only on a successful
                        // fix.
                        kvStore.encode("add_plot_pointlist", "");
                        LatLng fixedLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // A single-point bounds with 100 px padding centres the camera on the fix.
                        LatLngBounds.Builder southwestBuilder = LatLngBounds.builder();
                        southwestBuilder.include(fixedLatLng);
                        LatLngBounds southwestBounds = southwestBuilder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(southwestBounds, 100));

                        // The captured client is non-null here. It is stopped and destroyed
                        // on both paths.
                        if (null != locationClient) {
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                        }
                    }
                    else {
                        // Fixed fallback position, used whenever the fix fails.
                        LatLng fixedLatLng = new LatLng(39.918058, 116.397026);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fixedLatLng, 16));
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the point list with the stored api_token and handles the result on Retrofit's
     * callback. A null body or null data returns early, leaving the previous pointList and markers
     * as they were. A failure does nothing.
     */
    public void fetchNearbyList() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetLightV2MapOtherList> apiCall = service.getLightV2MapOtherList(apiToken);
        apiCall.enqueue(new Callback<ApiGetLightV2MapOtherList>() {
                            @Override
                            public void onResponse(Call<ApiGetLightV2MapOtherList> call, Response<ApiGetLightV2MapOtherList> response) {
                                if (response.body() == null || response.body().getData() == null) {
                                    return;
                                }
                                // The list object is reused, not replaced, so any code holding
                                // pointList sees the new contents.
                                if (pointList == null){
                                    pointList = new ArrayList<>();
                                }else {
                                    pointList.clear();
                                }
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    String gpsJingDu = response.body().getData().get(i).getLng();
                                    String gpsWeiDu = response.body().getData().get(i).getLat();
                                    // Skips items with a null or empty latitude or longitude.
                                    if (gpsJingDu!=null&&!gpsJingDu.equals("")&&gpsWeiDu!=null&&!gpsWeiDu.equals("")) {
                                        Double d2 = Double.valueOf(gpsWeiDu);
                                        Double d1 = Double.valueOf(gpsJingDu);

                                        // Drops a point if either coordinate is exactly zero. For
                                        // example, lat "31.2" with lng "0" is excluded.
                                        if (d2!=0&&d1!=0){
                                            pointList.add(response.body().getData().get(i));
                                        }
                                    }
                                }
                                // Called after the filtering, so the clusters are built only from
                                // the points kept above.
                                refreshMapView();

                            }

                            @Override
                            public void onFailure(Call<ApiGetLightV2MapOtherList> call, Throwable t) {

                            }
                        }
        );
    }
    /**
     * Runs once at startup to centre the map on the device at zoom 9. On success it stores the fix
     * in fields and, when accuracy is positive, in MMKV; showLightDetail reads those MMKV values
     * for distance. It also creates the tile overlay on the first fix and frees the client. Both
     * the success and failure paths end in updateMapLayerUi, so the saved map mode is applied
     * either way.
     */
    public final void locateAndCenter() {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            AMapLocationClient locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                        updateMapLayerUi();
                        return;
                    }
                    LatLng fixedLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    currentLat = String.valueOf(amapLocation.getLatitude());
                    currentLng = String.valueOf(amapLocation.getLongitude());
                    // Writes only fixes with a positive accuracy, so showLightDetail's containsKey
                    // check fails until such a fix has been saved.
                    if (amapLocation.getAccuracy() > 0) {
                        kvStore.encode("current_lat", String.valueOf(amapLocation.getLatitude()));
                        kvStore.encode("current_lng", String.valueOf(amapLocation.getLongitude()));
                    }
                    currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    LatLngBounds.Builder southwestBuilder = LatLngBounds.builder();
                    southwestBuilder.include(fixedLatLng);
                    LatLngBounds southwestBounds = southwestBuilder.build();
                    // Guarded so that repeated fixes never add a second overlay. It is centred on
                    // the first fix only.
                    if (tileOverlay == null) {
                        tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.parseDouble(currentLat), Double.parseDouble(currentLng));
                    }
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoomLevel = cameraPosition.zoom;
                    LatLng center = cameraPosition.target;

                    // Two camera updates are issued. The zoom-9 update centred on the fix is sent
                    // after the bounds update.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(southwestBounds, 100));
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fixedLatLng, 9));
                    if (null != locationClient) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                    // Runs after the overlay exists, so a saved satellite setting can make it
                    // visible.
                    updateMapLayerUi();
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the bottom panel for one point and records eventId, otherUserId and imageUrl for the
     * chat click. Distance, the category chips and the relative age are computed here. The address
     * line is set directly when the item has an address, or later by reverseGeocode when it does
     * not.
     */
    public void showLightDetail(ApiGetLightV2MapOtherList.DataBean lightDataBean) {
        infoPanel.setVisibility(View.VISIBLE);
        String timOtherUserId = lightDataBean.getTim_other_user_id();
        // Removes one leading "l" before comparing with the stored user id. For example, "l123"
        // becomes "123", and the chat button is hidden when that matches the current user.
        String otherUserId = timOtherUserId.startsWith("l")? timOtherUserId.substring(1, timOtherUserId.length()):timOtherUserId;
        if (kvStore.decodeString("user_id","0").equals(otherUserId)){
            chatButton.setVisibility(View.GONE);
        }else {
            chatButton.setVisibility(View.VISIBLE);
        }
        // With no stored fix these default to "0", and no distance is shown.
        String current_lat = kvStore.decodeString("current_lat","0");
        String current_lng = kvStore.decodeString("current_lng","0");
        LatLng current_location = new LatLng(Double.parseDouble(current_lat), Double.parseDouble(current_lng));
        Calendar calendar = Calendar.getInstance();
        Date currentTime = new Date();
        calendar.setTime(currentTime);
        distanceText.setText("");
        // Distance is shown only when both coordinates were stored by locateAndCenter and the
        // point's own coordinates are non-empty.
        if (kvStore.containsKey("current_lat") && kvStore.containsKey("current_lng") && !lightDataBean.getLat().equals("")&& !lightDataBean.getLng().equals("")) {
            LatLng near_location = new LatLng(Double.parseDouble(lightDataBean.getLat()), Double.parseDouble(lightDataBean.getLng()));
            float distance = AMapUtils.calculateLineDistance(current_location, near_location);
            // Converts metres to kilometres and truncates to two decimals without rounding. For
            // example, 1234.567 m gives "1.234567", which becomes "1.23".
            String distanceKmStr = String.valueOf(distance / 1000);
            if (distanceKmStr.contains(".")) {
                String[] distanceSplit = distanceKmStr.split("\\."); // 注意：分割字符串需要转义点号
                if (distanceSplit[1].length() > 2) { // 检查小数部分的长度是否大于2
                    distanceSplit[1] = distanceSplit[1].substring(0, 2); // 截取小数部分的前两位
                }
                String[] jian = {distanceSplit[0], distanceSplit[1]}; // 重新构建distanceKmStr
                distanceKmStr = jian[0] + "." + jian[1]; // 添加回点号
            }

            distanceText.setText(distanceKmStr+"公里");
        }
        // Recorded here for the chat click, which sends these exact values.
        eventId = lightDataBean.getId();
        this.otherUserId = lightDataBean.getTim_other_user_id();
        imageUrl = "https://service.example/"+lightDataBean.getImage();
        // Falls back to the default head image when the item has no image path.
        if (lightDataBean.getImage()==null || lightDataBean.getImage().equals("")){
            photoView.setImageResource(R.drawable.userhead);
        }else {
            ImageLoaderUtil.loadRoundedImage(context, photoView, "https://service.example/" + lightDataBean.getImage(), true, "/take_photo/", null, 8);
        }
        // Every chip is hidden and category2Text is cleared first, so nothing from the previous
        // point remains. This matters because the chat click sends category2Text as the title.
        titleText.setText("师傅");
        category1Text.setVisibility(View.GONE);
        category2Text.setVisibility(View.GONE);
        category2Text.setText("");
        category3Text.setVisibility(View.GONE);
        // Comma-separated categories: the first non-blank part fills chip 1 and the second fills
        // chip 2. Any later non-blank part only makes chip 3 visible and does not set its text.
        // For example, "a,b,c" shows "a" and "b" and reveals chip 3.
        String[] categoryStr = lightDataBean.getCategory().split(",");
        for (int lz=0;lz < categoryStr.length;lz++){
            if (lz==0){
                if (categoryStr[0].trim().length()>0){
                    category1Text.setVisibility(View.VISIBLE);
                    category1Text.setText(categoryStr[0]);
                }
            }else if(lz==1){
                if (categoryStr[1].trim().length()>0){
                    category2Text.setVisibility(View.VISIBLE);
                    category2Text.setText(categoryStr[1]);
                }
            }else {
                if (categoryStr[lz].trim().length()>0){
                    category3Text.setVisibility(View.VISIBLE);
                }
            }
        }
        // Registering a listener makes the panel clickable, so taps on it are consumed by the
        // panel rather than passing to the views beneath.
        infoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        String listTime = "刚刚";
        // The refresh time is parsed with the given pattern and converted to epoch milliseconds.
        long refreshTime = Long.valueOf(MeasureUtils.dateToMillis(lightDataBean.getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        this.currentTime = currentTime.getTime();
        long time = this.currentTime - refreshTime;
        // Shows only the largest non-zero unit among days, hours and minutes. For example, 26 h 5
        // m is 93,900,000 ms, which divided by a day gives 1, so "1天前". 3 h 20 m gives 0 days and
        // 3 hours. Under a minute, or any negative difference, gives "刚刚".
        if ((time)/dayMillis>0){
            listTime = time/dayMillis+"天前";
        }else if (((time%dayMillis)/hourMillis)>0){
            listTime = (time%dayMillis)/hourMillis+"小时前";
        }else if(((time%dayMillis)%hourMillis)/minuteMillis>0){
            listTime = ((time%dayMillis)%hourMillis)/minuteMillis+"分钟前";
        }else {
            listTime = "刚刚";
        }
        // Only the text before the first comma is used. If that part splits on a double space into
        // at least two pieces, the first two are joined with "·" ahead of the age. An address made
        // only of commas splits to an empty array and is shown whole.
        String address = lightDataBean.getAddress();
        if (address!=null&&!address.equals("")){
            String[] addressSplit = address.split(",");
            if (addressSplit.length==0){
                addressText.setText(address+"·"+listTime+"刷新");
            }
            else {
                String[] diZhuStr = addressSplit[0].split("  ");
                if (diZhuStr.length>=2){
                    addressText.setText(diZhuStr[0]+"·"+diZhuStr[1]+"·"+listTime + "刷新");
                }else {
                    addressText.setText(diZhuStr[0]+"·"+listTime + "刷新");

                }
            }
        }else {
            // With no address, the city is filled in asynchronously, and only if this point is
            // still the one shown when the result arrives.
            reverseGeocode(Double.valueOf(lightDataBean.getLat()),Double.valueOf(lightDataBean.getLng()),listTime);
        }
    }
    public void hideInfoPanel(){
        infoPanel.setVisibility(View.GONE);
    }
    /**
     * Single entry point for redrawing the clusters from pointList. It is used by the network
     * callback and by the "other" tab.
     */
    public void refreshMapView(){
        showMapMarkers();


    }
    /**
     * Must run before anything else touches aMap: onCreate calls it before starting the fetch and
     * the location request, and both of their callbacks use the map. The privacy calls come before
     * the map is obtained. The two approval numbers are read once here and reused by the toggle
     * and by updateMapLayerUi.
     */
    public void initMapView(Bundle savedInstanceState){
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        mapModeText = findViewById(R.id.list_map_mode_toggle);
        satelliteApprovalNumber = aMap.getSatelliteImageApprovalNumber();
        mapContentApprovalNumber = aMap.getMapContentApprovalNumber();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // Shows the device position dot. The accuracy circle's stroke and fill are fully
        // transparent, so only the dot appears.
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnMapClickListener(mapClickListener);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomView.selectedTab = 3;
        setContentView(R.layout.activity_map_list_home_activity_v2);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        // All persisted values in this class, including the token, the user id, the last fix and
        // the map-mode flag, use this one MMKV instance. A missing token yields an empty string.
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token","");
        new Gson();
        BottomNavigationView bottomNavigationView = findViewById(R.id.main_thumb_nav_bottom_navigation_view);
        BottomNavigationSetup.setupNavigation(context, bottomNavigationView, 2, R.id.main_thumb_nav_menu_item_home, R.drawable.bottom_home);
        workTab = findViewById(R.id.list_map_work_tab);
        workTab.setOnClickListener(this);
        nearbyTab = findViewById(R.id.list_map_nearby_tab);
        nearbyTab.setOnClickListener(this);
        otherTab = findViewById(R.id.list_map_other_tab);
        otherTab.setOnClickListener(this);
        diZhuView = findViewById(R.id.list_map_dizhu);
        diZhuView.setOnClickListener(this);

        findViewById(R.id.list_map_menu).setOnClickListener(this);
        findViewById(R.id.list_map_zoom_in).setOnClickListener(this);
        findViewById(R.id.list_map_zoom_out).setOnClickListener(this);
        mapToggleLayout = findViewById(R.id.list_map_toggle);
        mapToggleIcon = findViewById(R.id.list_map_toggle_image);
        mapToggleLayout.setOnClickListener(this);

        infoPanel = findViewById(R.id.list_map_bottom_panel);
        photoView = findViewById(R.id.list_map_info_photo);
        titleText = findViewById(R.id.list_map_info_title);
        distanceText = findViewById(R.id.list_map_info_distance);
        addressText = findViewById(R.id.list_map_info_address_time);
        category1Text = findViewById(R.id.list_map_info_category_1);
        category2Text = findViewById(R.id.list_map_info_category_2);
        category3Text = findViewById(R.id.list_map_info_category_3);
        chatButton = findViewById(R.id.list_map_info_chat);
        chatButton.setOnClickListener(this);
        findViewById(R.id.list_map_mylocation).setOnClickListener(this);
        findViewById(R.id.list_map_add).setOnClickListener(this);

        // The panel starts hidden until a single point is tapped.
        hideInfoPanel();
        initMapView(savedInstanceState);

        // The fetch and the location request run at the same time, and their callbacks may arrive
        // in either order. Each one moves the camera when it arrives.
        fetchNearbyList();

        locateAndCenter();
        trackEvent("LIST");
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // These lifecycle methods forward to the MapView, which requires these calls to manage its
        // rendering and resources.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen and is consumed here. Other keys go to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Dispatches by view id. The tab and menu cases that start another list screen call finish(),
     * so this map screen is replaced rather than stacked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.list_map_publish:
                openPublish();
                break;
            case R.id.list_map_add:
                startActivity(new Intent(context, LightV2ReleaseActivity.class));
                break;
            case R.id.list_map_info_chat:
                // Uses the values recorded by the last showLightDetail call. other_user_id keeps
                // any leading "l".
                Intent intent = new Intent(context, LightV2ChatNewActivity.class);
                intent.putExtra("map","map");
                intent.putExtra("event_type","other");
                intent.putExtra("event_id",eventId);
                intent.putExtra("other_user_id",otherUserId);
                intent.putExtra("tim_chat_top_title",category2Text.getText().toString().trim());
                intent.putExtra("tim_chat_top_image",imageUrl);
                startActivity(intent);
                break;
            case R.id.list_map_work_tab:
                hideInfoPanel();
                listType = "work";
                Intent workIntent = new Intent(context, LightV2ListMapHomeActivity.class);
                workIntent.putExtra("type",listType);
                startActivity(workIntent);
                finish();
                break;
            case R.id.list_map_nearby_tab:
                hideInfoPanel();
                listType = "operator";
                Intent nearbyIntent = new Intent(context, LightV2ListMapHomeActivity.class);
                nearbyIntent.putExtra("type",listType);
                nearbyIntent.putExtra("operator_order","最近距离");
                nearbyIntent.putExtra("operator_area","");
                nearbyIntent.putExtra("operator_area_jilu","");
                nearbyIntent.putExtra("operator_category","");
                nearbyIntent.putExtra("operator_category_jilu","");
                startActivity(nearbyIntent);
                finish();
                break;
            // Stays on this screen and only redraws, and only once the first response has created
            // pointList.
            case R.id.list_map_other_tab:
                //点击切换到其他列表
                hideInfoPanel();
                listType = "other";
                if (pointList != null) {
                    refreshMapView();
                }
                break;
            case R.id.list_map_dizhu:
                listType = "other";
                Intent intent1 = new Intent(context, LightV2DiZhuActivity.class);
                intent1.putExtra("farm_group_id","");
                intent1.putExtra("massif","67");
                intent1.putExtra("area","657688.0");
                intent1.putExtra("type",listType);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
            case R.id.list_map_menu:
                // "work" opens the work list. Every other mode, including the initial empty one,
                // switches to "operator" and opens the operator list sorted by "最新刷新".
                if (listType.equals("work")){
                    Intent intent2 = new Intent(context, LightV2WorkListHomeNewActivity.class);
                    intent2.putExtra("type",listType);
                    startActivity(intent2);
                    finish();
                }else if(listType.equals("operator")||listType.equals("")||listType.equals("other")){
                    listType = "operator";
                    Intent nearbyIntent2 = new Intent(context, LightV2OperatorListHomeActivity.class);
                    nearbyIntent2.putExtra("type",listType);
                    nearbyIntent2.putExtra("operator_order","最新刷新");
                    nearbyIntent2.putExtra("operator_area","");
                    nearbyIntent2.putExtra("operator_area_jilu","");
                    nearbyIntent2.putExtra("operator_category","");
                    nearbyIntent2.putExtra("operator_category_jilu","");
                    startActivity(nearbyIntent2);
                    finish();
                }
                break;
            // Zooms one level in around the current centre. Zoom out below does the same, one
            // level out.
            case R.id.list_map_zoom_in:
                if (aMap != null) {
                    // 获取当前地图状态的缩放级别
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoomLevel = cameraPosition.zoom;
                    LatLng center = cameraPosition.target;
                    // 设置新的缩放级别
                    float newZoomLevel = zoomLevel + 1; // 增加1个级别来放大视图
                    // 更新地图视图
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, newZoomLevel));
                }
                break;
            case R.id.list_map_zoom_out:
                if (aMap != null) {
                    // 获取当前地图状态的缩放级别
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoomLevel = cameraPosition.zoom;
                    LatLng center = cameraPosition.target;
                    // 设置新的缩放级别
                    float newZoomLevel = zoomLevel - 1; // 减少1个级别来缩小视图
                    // 更新地图视图
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, newZoomLevel));
                }
                break;
            case R.id.list_map_mylocation:
                locateOnce();
                break;
            // Inverts the saved flag and stores the new value. updateMapLayerUi then reloads the
            // flag and sets the icon, overlay visibility and final label text from it, replacing
            // the text set in this case.
            case R.id.list_map_toggle:
                boolean showSatellite = kvStore.decodeBool("LightV2ListMapHomeActivity_MAP", false);
                this.showSatellite = showSatellite;
                if (this.showSatellite) {
                    this.showSatellite = false;
                    mapModeText.setText(satelliteApprovalNumber);
                }
                else if (!this.showSatellite) {
                    this.showSatellite = true;
                    mapModeText.setText(mapContentApprovalNumber);
                }
                kvStore.encode("LightV2ListMapHomeActivity_MAP", this.showSatellite);
                updateMapLayerUi();
                break;
            default:
                break;

        }
    }

    /**
     * Stores a source tag under "WX" before opening the publish screen.
     */
    public void openPublish(){
        kvStore.encode("WX", "亮起来付费发布_地图");
        Intent lightPublishIntent = new Intent(context, LightPublishActivity.class);
        startActivity(lightPublishIntent);
    }

    /**
     * Creates the logger lazily on the first call. If initProducer throws, the error is printed
     * and the event is still passed to sendMethodLog. The user id, channel and registration id
     * come from MMKV, with "0", "normal" and "0" as defaults.
     */
    public void trackEvent(String file){
        String userId = kvStore.decodeString("user_id","0");
        if (eventTracker==null){
            eventTracker = new SlsLogger();
            try {
                eventTracker.initProducer(context);
            }catch (LogProducerException e){
                e.printStackTrace();
            }
        }
        String channelName = kvStore.decodeString("channel_name", "normal");
        String registrationId = kvStore.decodeString("registrationId_not", "0");
        eventTracker.sendMethodLog(registrationId, userId, "LIGHT_EVENT", file, channelName);
    }
    /**
     * The saved flag is the only source of the mode. When true, the overlay is shown and the
     * eye-on icon and satellite approval number are set. Otherwise the overlay is hidden and the
     * map content approval number is shown.
     */
    public void updateMapLayerUi() {
        showSatellite = kvStore.decodeBool("LightV2ListMapHomeActivity_MAP", false);
        if (showSatellite) {
            if (tileOverlay != null) {
                tileOverlay.setVisible(true);
            }
            mapToggleIcon.setImageResource(R.drawable.eye_mark_on);
            mapModeText.setText(satelliteApprovalNumber);
        } else {
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
            mapToggleIcon.setImageResource(R.drawable.eye_mag_off);
            mapModeText.setText(mapContentApprovalNumber);
        }
    }

    /**
     * 绘制实心圆
     * @param size 圆的半径
     * @param color 圆的颜色
     */
    public final Bitmap drawCircleBitmap(int size, int color) {
        // The bitmap side is twice the given size, and the arc fills it edge to edge. For example,
        // a size of 240 gives a 480 x 480 disc.
        size = 2 * size;
        // 创建Bitmap
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, size, size);

        // 绘制圆
        paint.setColor(color);
        // A full 360-degree sweep with useCenter true paints a filled disc.
        canvas.drawArc(rectF, 0, 360, true, paint);

        return bitmap;
    }

    /**
     * Looks up the city for a point without an address, searching within 200 m. The eventId at
     * request time is captured so the callback can check it is still the shown point.
     */
    public void reverseGeocode(double latitude, double longitude, String time) {
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            final String requestedId = eventId;
            // 创建反向地理编码查询，传入经纬度
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
            // 发起反向地理编码请求
            geocodeSearch.getFromLocationAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // Only the city is shown. On any other code the
                    // address line keeps its previous text.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS && Objects.equals(requestedId, eventId)) {
                        String address = regeocodeResult.getRegeocodeAddress().getCity();
                        addressText.setText(address + "·" + time + "刷新");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recentres the camera on the first geocode result without changing the zoom. It expects the
     * result list to hold at least one entry.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
        LatLonPoint  latLon = address.getLatLonPoint();
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(latLon.getLatitude(), latLon.getLongitude()));
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }
}
