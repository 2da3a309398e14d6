/*
 * Runs a foreground Android service that receives repeated device-sensor location fixes from the
 * AMap client, keeps the latest fix and derived values in the "measurement" MMKV store, and
 * appends track points to the auto_gps_area SQLite table. onCreate posts the foreground
 * notification on Android 8+ and then calls initComponents, which starts the location client and
 * opens the database and store. After that, every successful fix arrives in locationListener. The
 * listener reverse-geocodes the city asynchronously, checks a stop flag, measures the distance
 * from the previously stored coordinates, records track points, updates the running work distance,
 * may start the upload service, and broadcasts the satellite count and accuracy.
 */
package cn.welbero.liangdibao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tencent.mmkv.MMKV;

import app.db.AutoGpsAreaDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationAutoService extends Service {

    /**
     * Kept so the anonymous listener can pass the service as a Context to ServiceSettings and to
     * service starts.
     */
    public Context context = this;
    public AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    public AMapLocationClient mLocationClient = null;// 声明AMapLocationClient类对象
    public GeocodeSearch geocodeSearch;
    public String address = "";
    public AutoGpsAreaDbHelper dbHelper;
    public SQLiteDatabase database;
    public MMKV storage;

    public boolean isLocating = false; // 起始定位状态
    /**
     * Read only once, in initComponents, so changing it after startup does not change the update
     * rate.
     */
    public long locationIntervalMs = 3000; // 定位间隔，单位毫秒
    public String channelId = "hello"; // 前台服务通道ID
    public String broadcastAction = "cn.welbero.measure.auto.BUNDLE_ACTION"; // 广播Action
    /**
     * Recomputed on every successful fix from the reported speed.
     */
    public boolean isMoving = false; // 是否移动状态
    /**
     * True only until the first qualifying point is inserted. After that, points are stored only
     * while moving.
     */
    public boolean recordingEnabled = true; // 是否记录轨迹状态
    /**
     * Fixes with fewer satellites than this get no distance calculation and leave the stored
     * accuracy, speed and distance keys unchanged.
     */
    public int minSatellites = 10; // 最少卫星数量
    /**
     * Assigned only from fixes that reach minSatellites, so it holds the last qualifying count and
     * starts at 0. The insert checks and the broadcast read this field, not the count of the
     * current fix.
     */
    public int satellites;
    public float currentAccuracy; // 当前定位精度
    /**
     * Reloaded from MMKV on every fix and written back after each increment, so the stored value
     * is the source of truth.
     */
    public float workDistance; // 作业里程，单位米

    public LocationAutoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // android8.0以上才可以用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            // On Android 8+ a service started with startForegroundService must call
            // startForeground promptly. Notification id 1 uses the channel created just above.
            startForeground(1, notification);
        }
        /**获取定位*/
        initComponents();
    }

    /**
     * 销毁通知
     * 销毁定位
     */
    @Override
    public void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
        super.onDestroy();
        // 销毁定位客户端
        if (mLocationClient != null) {
            // Stops further callbacks to locationListener.
            mLocationClient.stopLocation();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public final void initComponents() {
        //隐私权声明
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        // If construction or startup throws, the exception is only printed and no fixes arrive.
        // The database and MMKV below are still opened.
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(locationListener);

            // Device_Sensors mode uses the device GPS, which supplies the satellite count the
            // listener filters on.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            //获取一次定位结果：
            //该方法默认为false，这里定位需要设置为false
            mLocationOption.setOnceLocation(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(locationIntervalMs);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setSensorEnable(true);
            // With caching disabled, each callback carries a fresh fix rather than a cached one.
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //实例化数据库
        dbHelper = new AutoGpsAreaDbHelper(LocationAutoService.this, "DataAutoGpsArea.db3", null, 1);
        // The listener inserts rows through this handle with execSQL.
        database = dbHelper.getReadableDatabase();
        //获取mmkv
        storage = MMKV.mmkvWithID("measurement");
    }

    //定位监听
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null or failed fixes are ignored completely: no geocode, no storage update and no
            // broadcast.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    float accuracy = aMapLocation.getAccuracy();
                    float bearing = aMapLocation.getBearing();
                    int satellites = aMapLocation.getSatellites();
                    float speed = aMapLocation.getSpeed();
                    int gpsAccuracyStatus = aMapLocation.getGpsAccuracyStatus();
                    int locationType = aMapLocation.getLocationType();

                    //隐私权声明
                    ServiceSettings.updatePrivacyShow(context, true, true);
                    ServiceSettings.updatePrivacyAgree(context, true);
                    try {
                        geocodeSearch = new GeocodeSearch(getApplicationContext());
                        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                        // Asks for the address within 200 m of the fix, in AMap coordinates. The
                        // result arrives later on the listener registered next.
                        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                        //系统返回搜索城市回调函数
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            //逆地址编码返回地址回调
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                if (i == AMapException.CODE_AMAP_SUCCESS) {
                                    // Only the city is kept and written to "address". Because this
                                    // callback is asynchronous, the address read later in the same
                                    // fix may still come from an earlier fix.
                                    String province = regeocodeResult.getRegeocodeAddress().getCity();
                                    address = province;
                                    storage.encode("address", address);
                                }
                            }

                            //地址编码返回经纬度回调
                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                    //定位结果处理

                    /**如果有暂停按钮*/
                    String statusString = storage.decodeString("stop_auto_location", "0");
                    // A stored "1" stops the service before any storage or database update for
                    // this fix. The geocode request above has already been sent.
                    if(statusString.equals("1")){
                        stopSelf();
                        return;
                    }

                    // 先获取当前时间
                    long currentTimeMillis = System.currentTimeMillis();

                    // Today's date in yyyy-MM-dd form becomes part of the per-day workState key.
                    SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd");
                    String now = myFmt1.format(new Date(currentTimeMillis));//当前日期

                    String userId = storage.decodeString("user_id", "");
                    String lat = storage.decodeString("lat", "0");
                    String lng = storage.decodeString("lng", "0");
                    int workingState = storage.decodeInt("workState" + now, 1);

                    /*****计算距离*******/
                    float distanceString=0;
                    if(satellites>=minSatellites){
                        /* 计算与上一个点之间的距离 */
                        if (lat.equals("0") || lng.equals("0") || lat.equals(String.valueOf(latitude)) || lng.equals(String.valueOf(longitude))) {
                            distanceString = 0;
                        } else {
                            LatLng latLng1 = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                            LatLng latLng2 = new LatLng(latitude, longitude);
                            // Straight-line distance in meters between the stored point and this
                            // fix.
                            distanceString = AMapUtils.calculateLineDistance(latLng1, latLng2);
                        }
                        //当前卫星数量、精度等
                        currentAccuracy=accuracy;
                        LocationAutoService.this.satellites=satellites;
                        storage.encode("accuracy", String.valueOf(accuracy));
                        storage.encode("bearing", String.valueOf(bearing));
                        storage.encode("satellites", String.valueOf(satellites));
                        storage.encode("speed", String.valueOf(speed));
                        storage.encode("speedTime", String.valueOf(currentTimeMillis));
                        storage.encode("distance", String.valueOf(distanceString));
                    }

                    //读取地址
                    address = storage.decodeString("address", "");
                    // Speed is in m/s, and ×3.6 converts it to km/h. For example, 0.5 m/s gives
                    // 1.8 km/h, which counts as stationary, while 0.6 m/s gives 2.16 km/h, which
                    // counts as moving.
                    if (speed * 3.6 >= 2) {
                        isMoving = true;
                    } else {
                        isMoving = false;
                    }
                    /**********读取作业里程********/
                    workDistance = storage.decodeFloat("workDistance", 0f);

                    // The first qualifying point is stored with its distance, but that distance is
                    // not added to workDistance.
                    if (recordingEnabled && LocationAutoService.this.satellites >= minSatellites) {
                        // The id column is null so SQLite assigns it. Longitude, latitude and
                        // distance are bound as strings in that order.
                        database.execSQL("insert into auto_gps_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + distanceString});
                        //首个轨迹点只记录一次
                        recordingEnabled = false;
                    } else if (isMoving) {
                        // Only moving fixes with a positive distance are stored and counted toward
                        // workDistance.
                        if (LocationAutoService.this.satellites >= minSatellites && distanceString>0) {
                            database.execSQL("insert into auto_gps_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + distanceString});
                            workDistance = workDistance + distanceString;
                            storage.encode("workDistance", workDistance);
                        }
                    }
                    //保证经纬度是最新的
                    storage.encode("lat", String.valueOf(latitude));
                    storage.encode("lng", String.valueOf(longitude));

                    //开始上报策略
                    String str = storage.decodeString("location_service", "");
                    // The upload service is started only while "location_service" is empty. On
                    // Android 8+ it is started as a foreground service.
                    if (TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(context, uploadIntentService.class);
                        String action = "cn.welbero.measurement.action.UPLOAD_LOCATION";
                        intent.setAction(action);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }
                    // Each fix starts a new thread that waits 100 ms and then broadcasts the
                    // satellites field and the current accuracy (as a string) under
                    // broadcastAction.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                //广播卫星数量与精度
                                Intent intent = new Intent();
                                intent.setAction(broadcastAction);
                                intent.putExtra("satellites", LocationAutoService.this.satellites);
                                intent.putExtra("currentAccuracy", ""+currentAccuracy);
                                sendBroadcast(intent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    };


}
