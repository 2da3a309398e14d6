/*
 * Runs a foreground service that takes a satellite fix every few seconds. While the day's work
 * state is active, it adds up the distance walked and turns it into a worked amount using a
 * configured width. Each successful fix updates the shared "measurement" MMKV store and inserts
 * rows into three SQLite databases. It also starts an asynchronous reverse geocode, whose city
 * name later fixes read back from MMKV. One second after a fix, a broadcast carries the latest
 * values. Setting "stoplocation" to "1" makes the next fix stop the service.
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
import android.widget.Toast;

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

import app.db.AirborneAreaDbHelper;
import app.db.AutoAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.AirborneAreaCalculator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 压脚印计算距离服务
 */
public class LocationService extends Service {

    /**
     * The service itself, used as the Context for Toasts, privacy settings and the area
     * calculator.
     */
    private Context context = this;

    /**
     * Replaced by a new instance on every fix.
     */
    private GeocodeSearch geocodeSearch;

    //前台服务
    private String channelId = "hello";

    /**
     * Opened at the end of initLocation; the listener reads and writes all persistent state
     * through this store.
     */
    private MMKV kv;

    //定位
    public AMapLocationClientOption locationOption = new AMapLocationClientOption();//初始化定位参数
    public AMapLocationClient locationClient = null;//声明定位客户端类
    /**
     * Holds the city from an earlier geocode result, read back from MMKV on each fix.
     */
    private String address = "";

    private boolean isRunning = false;
    //定位间隔时间默认3000毫秒
    private long intervalMillis = 3000;

    /**
     * Reloaded from MMKV at the start of each fix, so the stored "workDistance" value is the one
     * that carries over between fixes.
     */
    private float workDistance;
    /**
     * Last accepted coordinates, updated only for fixes with satellites; the delayed broadcast
     * thread reads these fields rather than the fix's locals.
     */
    private double lat;
    private double lng;
    /**
     * Distance from the previous point for the latest fix with satellites; a reset or a
     * zero-satellite fix does not clear it.
     */
    private float lastDistance;
    private int satellites;

    /**
     * The larger of the calculator's result and the distance-based count; broadcast and stored as
     * "currentWorkNum".
     */
    private int workNum;

    private PositionDbHelper positionDbHelper;
    private SQLiteDatabase positionDb;

    private AirborneAreaDbHelper airborneAreaDbHelper;
    private SQLiteDatabase airborneAreaDb;

    private AutoAreaDbHelper autoAreaDbHelper;
    private SQLiteDatabase autoAreaDb;

    /**
     * Receivers must register for this action to get the per-fix broadcast.
     */
    private String broadcastAction = "cn.welbero.measure.BUNDLE_ACTION";

    public LocationService() {

    }

    /**
     * 定位监听
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            // Failed or null fixes are dropped without any state change, broadcast or stop check.
            if (null != location && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                double newLat = location.getLatitude();//获取纬度
                double newLng = location.getLongitude();//获取经度
                float newAccuracy = location.getAccuracy();//获取精度信息
                float bearing = location.getBearing();//方向角
                // This local shadows the satellites field; the field is assigned from it further
                // down.
                int satellites = location.getSatellites();//卫星数量
                float speed = location.getSpeed();//速度
                int accuracyStatus = location.getGpsAccuracyStatus();
                int locationType = location.getLocationType();

                // A zero-satellite fix still continues: a position row is stored, but distance
                // stays 0 and no area rows or work count are produced.
                if (satellites == 0) {
                    Toast.makeText(context, "定位失败，北斗信号弱，请到室外使用！", Toast.LENGTH_SHORT).show();
                }

                ServiceSettings.updatePrivacyShow(context,true,true);
                ServiceSettings.updatePrivacyAgree(context,true);

                //逆地理编码开始
                try {
                    // The query is asynchronous, so the city it yields is only visible to later
                    // fixes through MMKV.
                    geocodeSearch = new GeocodeSearch(getApplicationContext());
                    LatLonPoint latLonPoint = new LatLonPoint(newLat, newLng);
                    // 参数二表示位置语义描述的范围，以米为单位
                    RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                    geocodeSearch.getFromLocationAsyn(regeocodeQuery);

                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                            // On any other code the stored
                            // "address" is left unchanged.
                            if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                                //地址情况

                                address = regeocodeResult.getRegeocodeAddress().getCity();

                                // Persisting the city lets the next fix's position row include it.
                                kv.encode("address", address);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }



                // Setting "stoplocation" to "1" stops the service (onDestroy then ends foreground
                // status and location updates). This fix is not processed.
                String stopLocation = kv.decodeString("stoplocation","0");

                // This check runs after the geocode request has been sent, but it returns before
                // anything is persisted or broadcast.
                if (stopLocation.equals("1")) {
                    stopSelf();
                    return;
                }

                long currentTime = System.currentTimeMillis();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(currentTime);
                // The day string keys the work state, as "workState" followed by yyyy-MM-dd; the
                // default of 1 means a new day starts without accumulating.
                String dayStr = simpleDateFormat.format(date);

                String user_id = kv.decodeString("user_id","");
                // Coordinates are stored as strings; the default "0" marks that no previous point
                // exists.
                double lastLat = Double.valueOf(kv.decodeString("lat","0"));
                double lastLng = Double.valueOf(kv.decodeString("lng","0"));
                int workState = kv.decodeInt("workState" + dayStr, 1);
                workDistance = kv.decodeFloat("workDistance",0);

                float distance = 0;

                // Distance is measured only when a previous point exists and both latitude and
                // longitude changed; a move that changes just one coordinate counts as 0 metres.
                if (satellites > 0) {
                    //空地计算
                    if (lastLat != 0 && lastLng != 0 && lastLat != newLat && lastLng != newLng) {
                        LatLng latLng1 = new LatLng(lastLat, lastLng);
                        LatLng latLng2 = new LatLng(newLat, newLng);
                        // Straight-line distance in metres between the previous and current fix.
                        distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
                    }

                    // Only state 2 accumulates: for example, a stored 12.5 plus 3.2 gives 15.7.
                    // Any other state resets the total to 0.
                    if (workState == 2) {
                        workDistance += distance;
                    } else {
                        workDistance = 0;
                    }

                    lat = newLat;
                    lng = newLng;

                    lastDistance = distance;

                    // Written even after a reset, so the stored total becomes 0 as well.
                    kv.encode("workDistance", workDistance);

                    // All fix values are stored as strings for other readers of the shared store.
                    kv.encode("lat", String.valueOf(newLat));
                    kv.encode("lng", String.valueOf(newLng));
                    kv.encode("accuracy", String.valueOf(newAccuracy));
                    kv.encode("bearing", String.valueOf(bearing));
                    kv.encode("satellites", String.valueOf(satellites));
                    kv.encode("speed", String.valueOf(speed));
                    kv.encode("speedTime", String.valueOf(currentTime));
                    kv.encode("distance", String.valueOf(distance));

                }

                // Unlike lat and lng, this field also takes the count from zero-satellite fixes.
                LocationService.this.satellites = satellites;
                // Picks up the city written by an earlier geocode callback, because the current
                // request has not yet answered.
                address = kv.decodeString("address","");

                // Without a user_id, nothing is stored and no broadcast is sent. Otherwise, one
                // position row is written per fix, with speed, accuracy, bearing and satellites
                // joined by commas into one column, and a constant "3" as the last value.
                if (!user_id.equals("")) {
                    //存储位置信息
                    positionDb.execSQL("insert into position values(null,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{"" + user_id, "" + newLng, "" + newLat, "" + currentTime,
                                    speed + "," + newAccuracy + "," + bearing + "," + satellites,
                                    "" + accuracyStatus, "" + locationType, address,
                                    "" + workState, "" + distance, "3"});

                    // The same point and speed go into both area tables.
                    if (satellites > 0) {
                        //存储空地数据
                        airborneAreaDb.execSQL("insert into airborne_area values(null,?,?,?)",
                                new String[]{"" + newLng, "" + newLat, "" + speed});

                        autoAreaDb.execSQL("insert into auto_area values(null,?,?,?)",
                                new String[]{"" + newLng, "" + newLat, "" + speed});






                        AirborneAreaCalculator areaCalculator = new AirborneAreaCalculator();

                        float drillingSize = Float.valueOf(kv.decodeString("airborne_kuandu","0"));

                        // Modes "1" and "3" set the factor to 0.9 and mode "2" sets it to 0.95;
                        // any other value leaves both factor and precision at 1. For the three
                        // modes, precision is 1.2 for a width of at least 4, 1.33 for widths
                        // strictly between 2 and 4, and 1.5 otherwise, including exactly 2.
                        String airborneZuoyefangshi = kv.decodeString("airborne_zuoyefangshi","");
                        double xishu = 1;
                        double precision = 1;
                        if (airborneZuoyefangshi.equals("1")) {
                            xishu = 0.9;

                            if (drillingSize >= 4) {
                                precision = 1.2;

                            } else if (drillingSize > 2 && drillingSize < 4) {
                                precision = 1.33;

                            } else {
                                precision = 1.5;
                            }
                        } else if (airborneZuoyefangshi.equals("2")) {
                            xishu = 0.95;

                            if (drillingSize >= 4) {
                                precision = 1.2;

                            } else if (drillingSize > 2 && drillingSize < 4) {
                                precision = 1.33;

                            } else {
                                precision = 1.5;
                            }
                        } else if (airborneZuoyefangshi.equals("3")) {
                            xishu = 0.9;

                            if (drillingSize >= 4) {
                                precision = 1.2;

                            } else if (drillingSize > 2 && drillingSize < 4) {
                                precision = 1.33;

                            } else {
                                precision = 1.5;
                            }
                        }


                        // This runs after precision has been chosen, so a negative width has
                        // already picked the 1.5 tier.
                        if (drillingSize < 0) {
                            drillingSize = 1;
                        }

                        workNum = areaCalculator.calculateWorkNum(context, "start", drillingSize, precision);

                        // Example: 100 m walked with width 3 and factor 0.9 gives 270, truncated
                        // to an int.
                        int currentWorkNum = (int)(workDistance * drillingSize * xishu);

                        // Keeps the larger of the two estimates.
                        if (workNum < currentWorkNum) {
                            workNum = currentWorkNum;
                        }

                        kv.encode("currentWorkNum", workNum);
                    }

                    //延迟1秒发送广播
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The fields are read after the sleep, so a fix arriving within
                                // that second changes what this broadcast carries.
                                Thread.sleep(1000);

                                Intent broadCastIntent = new Intent();
                                broadCastIntent.setAction(broadcastAction);
                                broadCastIntent.putExtra("currentWorkNum", workNum);
                                broadCastIntent.putExtra("lat", lat);
                                broadCastIntent.putExtra("lng", lng);
                                broadCastIntent.putExtra("speed", speed);
                                // Uses the field, which may hold a zero count from a
                                // zero-satellite fix.
                                broadCastIntent.putExtra("satellites", LocationService.this.satellites);
                                broadCastIntent.putExtra("workDistance", workDistance);

                                sendBroadcast(broadCastIntent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    thread.start();

                }
            }
        }
    };


    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Foreground status and its channel are set up only on Android O and later; older versions
        // run it as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(),channelId).
                    build();
            startForeground(1,notification);
        }

        //开启定位
        initLocation();
    }

    /**
     * Drops the foreground notification, then stops location updates.
     */
    public void onDestroy () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();

        //停止定位
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    //定位初始化
    private void initLocation() {
        //隐私合规 start
        //高德隐私接口实现隐私合规
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        // Privacy consent must be recorded before the client is constructed, or construction
        // fails.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        //隐私合规 end

        try {
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            // Device-sensor mode uses satellites only, which the listener's satellite-count checks
            // rely on.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);//设置定位模式为仅设备
            locationOption.setOnceLocation(false);//设置为连续定位
            // Uses the 3000 ms default interval.
            locationOption.setInterval(intervalMillis);//设置定位间隔
            locationOption.setNeedAddress(true);//设置返回逆地理地址信息
            locationOption.setSensorEnable(true);//设置使用传感器
            locationOption.setLocationCacheEnable(false);//设置不使用缓存定位
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each data set lives in its own database file, at schema version 1.
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDb = positionDbHelper.getReadableDatabase();

        airborneAreaDbHelper = new AirborneAreaDbHelper(this, "DataAirborneArea.db3", null, 1);
        airborneAreaDb = airborneAreaDbHelper.getReadableDatabase();

        autoAreaDbHelper = new AutoAreaDbHelper(this, "DataAutoArea.db3", null, 1);
        autoAreaDb = autoAreaDbHelper.getReadableDatabase();

        // The same "measurement" store is shared with LoginLocationService.
        kv = MMKV.mmkvWithID("measurement");

    }

}
