package cn.welbero.liangdibao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import cn.welbero.liangdibao.webviewjs.FarmServicePlotMapPageActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.SlsLogger;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.permission.PermissionHelper;
import app.ui.DialogHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import k.b.a.c_2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for measuring a field edge by tapping points on an AMap map. Several values live in MMKV,
 * so they outlive the activity until onDestroy resets them.
 */
public class RidgePlotActivity extends AppCompatActivity {
    public static String baseUrl = "https://api.example";
    public String fieldName;
    public DialogHelper loadingDialog;
    public int locateMode;
    public String areaCode;
    public AMapLocationClient locationClient;
    public MMKV kvStore;
    public DialogHelper confirmDialog;
    public DialogHelper cancelDialog;
    public LinearLayout permissionLayout;
    public double measuredValue;
    public MapView mapView;
    public AMap aMap;
    public SlsLogger logger;
    public ArrayList<String> imageList;
    public Polyline polyline;
    public LatLng centerPoint;
    public CountDownTimer countDownTimer;
    public RelativeLayout loadingLayout;
    public TextView tipTextView;
    public String areaText;
    public TextView resultTextView;
    public SpeechHelper geoHelper;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public int drawMode = 3;
    public List<LatLng> leftBounds = new ArrayList<>();
    public List<LatLng> pointCoordinates = new ArrayList<>();
    public boolean autoLocate1 = true;
    public boolean autoLocate2 = true;
    public String apiToken = "";
    public boolean isPreviewing = false;
    public int measureStep = 0;
    public String lineColor = "#ffffff";

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.c().o(this);
        geoHelper.stop();
        mapView.onDestroy();
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        AMapLocationClient client = locationClient;
        if (client != null) {
            client.onDestroy();
            locationClient = null;
        }
        // Zeroing these keys stops the next instance from resuming a countdown that belongs to
        // this one.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        DialogHelper cancel = cancelDialog;
        if (cancel != null) {
            cancel.dismissDialog();
        }
        DialogHelper loading = loadingDialog;
        if (loading != null) {
            loading.dismissDialog();
        }
        DialogHelper confirm = confirmDialog;
        if (confirm != null) {
            confirm.dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap wrap) {
        int isShow = wrap.isShow;
        // isShow 0 stores the flag and reloads the farms. 1 only stores it. Any other value is
        // ignored.
        if (isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            loadMapFarms();
        } else if (isShow == 1) {
            kvStore.encode("plot_is_show", 1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume down (25), volume up (24) and mute (164) return false, so the activity does not
        // handle them.
        if (keyCode == 25) {
            return false;
        }
        if (keyCode == 24) {
            return false;
        }
        if (keyCode == 164) {
            return false;
        }
        // Back asks for confirmation only while drawn points exist; otherwise it leaves at once.
        if (keyCode == 4) {
            if (points.size() > 0) {
                showUnsavedDialog();
            } else {
                exitToPrevious();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        try {
            String startTime = kvStore.decodeString("xingtu_start_time", "");
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
            long elapsedMinutes = (System.currentTimeMillis() - date.getTime()) / 1000L / 60L;
            // defaultRadius is a limit in minutes. Example: a token started 10 minutes ago gives
            // over_time_long = 35 - 10 = 25, with over_time_long_current stamped now. If
            // xingtu_start_time is empty or unparsable, the parse throws and both keys keep their
            // old values.
            if (elapsedMinutes < defaultRadius) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long", defaultRadius - elapsedMinutes);
            } else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            loadingLayout.setVisibility(8);
            // 0 in grantResults is PERMISSION_GRANTED. Granting clears the denial bookkeeping so a
            // later denial starts fresh.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                DialogHelper dialog = loadingDialog;
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                permissionLayout.setVisibility(8);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                isPreviewing = true;
                startLocating(true);
            } else {
                kvStore.encode("isHavePermissions", false);
                permissionLayout.setVisibility(0);
                DialogHelper dialog = loadingDialog;
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // This builds midnight three days ahead. Example: a denial on day D stores D+3 as
                // yyyy-MM-dd. It is written only when deniedDate is empty, so repeated denials do
                // not push the date further out.
                Calendar startOfToday = Calendar.getInstance();
                startOfToday.set(11, 0);
                startOfToday.set(12, 0);
                startOfToday.set(13, 0);
                startOfToday.set(14, 0);
                Calendar threeDaysLater = (Calendar) startOfToday.clone();
                threeDaysLater.add(6, 3);
                threeDaysLater.set(11, 0);
                threeDaysLater.set(12, 0);
                threeDaysLater.set(13, 0);
                threeDaysLater.set(14, 0);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (TextUtils.isEmpty(kvStore.decodeString("deniedDate"))) {
                    kvStore.encode("deniedDate", dateFormat.format(threeDaysLater.getTime()));
                }
                if (PermissionHelper.isPermanentlyDenied(context, permissions)) {
                    // The first permanent denial only records hasAlways = 1. The explanatory
                    // dialog appears from the second one on.
                    if (kvStore.decodeInt("hasAlways", -1) == -1) {
                        kvStore.encode("hasAlways", 1);
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        long currentStart = kvStore.decodeLong("over_time_long_current", 0L);
        long totalLimit = kvStore.decodeLong("over_time_long", 0L);
        if (totalLimit != 0L && currentStart != 0L) {
            // This subtracts the time spent stopped from the remaining minutes. Example: 25 left
            // and 5 minutes away gives 20. over_time_long_current is then zeroed, so a second
            // restart without a pause subtracts nothing more.
            long elapsedMinutes = (System.currentTimeMillis() - currentStart) / 1000L / 60L;
            if (elapsedMinutes < totalLimit) {
                kvStore.encode("over_time_long", totalLimit - elapsedMinutes);
                kvStore.encode("over_time_long_current", 0);
            } else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }
        if (locateMode == 3) {
            fetchApiKey();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (hasLocationPermission()) {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(8);
        } else {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(0);
        }
        // The screenshot is requested 2 seconds later on a worker thread, only when imageList has
        // been set.
        if (imageList != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000L);
                        RidgePlotActivity.getAMap(RidgePlotActivity.this).getMapScreenShot(RidgePlotActivity.this.screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        showLoading("首先在地块左侧的地边上打点测量该地边的长度，选中标记点可以用手指拖动调整，点击保存，输入垄宽和垄数，保存后即可");
        LinearLayout layout = permissionLayout;
        if (layout != null && layout.getVisibility() == 0) {
            RelativeLayout loading = loadingLayout;
            if (loading != null && loading.getVisibility() == 0) {
                // This runs only when both the permission and loading layouts are visible. maxZoom
                // alternates between 1 and 2, so the loading layout is shown on one such resume
                // and hidden on the next.
                if (maxZoom == 1) {
                    loadingLayout.setVisibility(0);
                    maxZoom++;
                } else {
                    loadingLayout.setVisibility(8);
                    maxZoom = 1;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        geoHelper.stop();
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
    }


    public final Bitmap createCircleBitmap(int radius, int color) {
        // The bitmap side is twice the radius, e.g. radius 10 gives 20x20. A radius of 0 or less
        // makes createBitmap throw.
        int size = radius * 2 ;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        float sweepAngle = 360;
        RectF rect = new RectF(0, 0, size, size);
        paint.setColor(color);
        // A 360° sweep with useCenter true fills the whole disc.
        canvas.drawArc(rect, 0, sweepAngle, true, paint);
        return bitmap;
    }


    
    public void startLocating(boolean isAgain) {
        // The privacy consent calls come before the client is built, as the AMap location SDK
        // checks them on construction.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        try {
            AMapLocationClient mLocationClient = new AMapLocationClient(context);
            locationClient = mLocationClient;
            if (mLocationClient.getLastKnownLocation() != null) {
                centerPoint = new LatLng(mLocationClient.getLastKnownLocation().getLatitude(), mLocationClient.getLastKnownLocation().getLongitude());
                if (locateMode == 3) {
                    // In mode 3 the last known fix goes through toGcj02, the same as fresh fixes
                    // in the listener.
                    centerPoint = toGcj02(centerPoint);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0) {
                        // Every fix clears the stored point list, including repeats every 3000 ms,
                        // because locating is continuous.
                        getKvStore(RidgePlotActivity.this).encode("ridge_length_pointlist", "");
                        setCenterPoint(RidgePlotActivity.this, new LatLng(location.getLatitude(), location.getLongitude()));
                        if (getMapMode(RidgePlotActivity.this) == 3) {
                            setCenterPoint(RidgePlotActivity.this, toGcj02(getCenterPoint(RidgePlotActivity.this)));
                        }
                    } else {
                        // If the fix fails, a fixed fallback coordinate is used so centerPoint is
                        // never left unset here.
                        setCenterPoint(RidgePlotActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // While getMinZoom returns 0, each successful or fallback fix adds a point at
                    // the center.
                    if (getMinZoom(RidgePlotActivity.this) == 0) {
                        addRidgePointAt(RidgePlotActivity.this, getCenterPoint(RidgePlotActivity.this));
                    }
                    getKvStore(RidgePlotActivity.this).encode("current_lat", getCenterPoint(RidgePlotActivity.this).latitude+"");
                    getKvStore(RidgePlotActivity.this).encode("current_lng", getCenterPoint(RidgePlotActivity.this).longitude+"");
                    if (isPreviewing(RidgePlotActivity.this)) {
                        if (getCenterPoint(RidgePlotActivity.this) == null) {
                            double defaultLat = 39.918058;
                            double defaultLng = 116.397026;
                            defaultLat = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lat", String.valueOf(defaultLat)));
                            defaultLng = Double.parseDouble(getKvStore(RidgePlotActivity.this).decodeString("current_lng", String.valueOf(defaultLng)));
                            setCenterPoint(RidgePlotActivity.this, new LatLng(defaultLat, defaultLng));
                        }
                        // A bounds built from one point has northeast equal to that point, so the
                        // camera centres on it at zoom 17.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        LatLng center = getCenterPoint(RidgePlotActivity.this);
                        builder.include(center);
                        LatLngBounds bounds = builder.build();
                        int zoom = 17;
                        getAMap(RidgePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, zoom));
                        // Clearing the flag means only the first fix after a preview request moves
                        // the camera.
                        setPreviewing(RidgePlotActivity.this, false);
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reverseGeocode(double latitude, double longitude) {
        try {
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            // The search uses a 200 m radius, with coordinates given in the "autonavi" system.
            search.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200.0F, "autonavi"));
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // Only a successful result changes the province, panel and status text.
                    // Failures leave them untouched.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        //根据经纬度获取省
                        setProvinceName(RidgePlotActivity.this, regeocodeResult.getRegeocodeAddress().getProvince());

                        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        getBottomPanel(RidgePlotActivity.this).setVisibility(View.GONE);
                        setStatusText(RidgePlotActivity.this, address);
                    }
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前点击的点在列表中的位置
     * @param point 屏幕上点击的位置
     * @return 点在列表中的位置和它对应的标志
     * 0-未找到，2-线
     */
    public final int[] findSegmentAt(Point point) {
        // Each index pairs leftBounds[i] as the north-west corner with pointCoordinates[i] as the
        // south-east corner, so pointCoordinates needs at least as many entries as leftBounds.
        // With no hit the result stays {0, 0}. With several hits the last index wins.
        int[] res = {0, 0};
        LatLng tp = aMap.getProjection().fromScreenLocation(point);
        int l = leftBounds.size();
        for (int i = 0; i < l; i++) {
            if (tp.latitude <= leftBounds.get(i).latitude &&
            tp.latitude >= pointCoordinates.get(i).latitude) {
                if (tp.longitude >= leftBounds.get(i).longitude &&
                tp.longitude <= pointCoordinates.get(i).longitude) {
                    res[0] = 2;
                    res[1] = i;
                }
            }
        }
        return res;
    }

    public void showUnsavedDialog() {
        geoHelper.stop();
        final DialogHelper dialog = new DialogHelper(context);

        View messageView = dialog.showMessageDialog(R.layout.pp_message, 2131886873, 17, 2131820881, false);

        TextView tvMessage = messageView.findViewById(R.id.kk_tvMessage);
        tvMessage.setText("还未保存,是否放弃当前操作");

        // The kk_btn_OK view is the "no" button and only dismisses. The kk_btn_cancel view below
        // is "yes" and leaves the screen.
        TextView cancelButton = messageView.findViewById(R.id.kk_btn_OK);
        cancelButton.setText("否");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        TextView okButton = messageView.findViewById(R.id.kk_btn_cancel);
        okButton.setText("是");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                exitToPrevious();
            }
        });
    }


    /**
     * 获取适合星图的token
     * @param token
     */
    public final void fetchXingtuToken(String token){
        // The flag stays true unless the server answers code 1, so a failed or rejected request
        // leaves the default token marked in use.
        kvStore.encode("xingtu_token_isdefault", true);
        FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        Call<ApiGeovisToken> geovisToken = farmApi.getGeovisToken(token);
        geovisToken.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body() != null && response.body().code == 1){
                    // The tile URL is the configured prefix with the new token appended.
                    String url = getKvStore(RidgePlotActivity.this).decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    getKvStore(RidgePlotActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                    getKvStore(RidgePlotActivity.this).encode("xingtu_token", response.body().data.token);
                    getKvStore(RidgePlotActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                    getKvStore(RidgePlotActivity.this).encode("xingtu_token_isdefault", false);
                    if(checkKeyValid(RidgePlotActivity.this, response.body().data.start_time)){
                        loadSavedKey(RidgePlotActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

            }
        });
    }

    public final void fetchApiKey (){
        String time = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        // No refresh happens unless isOverTime reports the stored start time as expired. A stored
        // app id is also required.
        if(!isOverTime(time)) return;
        if (!TextUtils.isEmpty(appId)){
            kvStore.encode("xingtu_token_isdefault", true);
            FarmApi api = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            Call<ApiGeovisToken> geovisToken = api.refreshGeovisToken(apiToken, appId);
            geovisToken.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code == 1){
                        getKvStore(RidgePlotActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                        getKvStore(RidgePlotActivity.this).encode("xingtu_token", response.body().data.token);
                        getKvStore(RidgePlotActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                        getKvStore(RidgePlotActivity.this).encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

                }
            });
        }
    }

    public void loadSearchAddress (){
        MMKV kvStore = MMKV.mmkvWithID("measurement");
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        areaText = kvStore.decodeString("search_addressName", "");

        // An empty name or a single space counts as no address.
        if(!(areaText.equals("") | areaText.equals(" "))){
            points.size();
        }
    }

    /**
     * 返回上一个Activity
     */
    public void exitToPrevious() {
        // The "jump" extra picks the destination. "jump" and "tool" open those screens, "3"
        // returns result 13 with the incoming intent, and anything else falls back on areaCode and
        // fieldName.
        geoHelper.stop();
        Intent intent = getIntent();
        if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("jump")){
            startActivity(new Intent(context, HomeMenuActivity.class));
        }else if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("3")){
            setResult(13,getIntent());
        }else if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("tool")){
            startActivity(new Intent(context, ToolNewActivity.class));
        }else {
            if(areaCode.equals("3")){
                Intent intent2=new Intent(context, DealListMenuActivity.class);
                intent2.putExtra("area", "");
                intent2.putExtra("area_id", "");
                intent2.putExtra("mode", "1");
                // drawMode is the result code here, 3 unless it was changed.
                setResult(drawMode, intent2);
            }else {
                if(!TextUtils.isEmpty(fieldName)){
                    intent = new Intent(RidgePlotActivity.this, FarmServicePlotMapPageActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    startActivity(intent);
                    finish();
                }else {
                    startActivity(new Intent(context, MyFarmActivity.class));
                }
            }
        }
        // Every path ends the activity, including the ones that start another screen.
        finish();
    }

    public void onTextNotified(String res) {
    }

    public AMap.OnMapTouchListener mapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // The event is kept before handling so other code can read the latest touch.
            lastTouchEvent = event;
            handleMapTouch(event);
        }
    };

    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true consumes the click, so the map's default marker handling does not
            // run.
            return true;
        }
    };

    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            addPoint(latLng);
        }
    };

    /**
     * This is used as a two-state toggle in onResume, not as a zoom level.
     */
    public int maxZoom = 1;
    public int defaultRadius = 35;
    public List<Text> textMarkers = new ArrayList<>();
}
