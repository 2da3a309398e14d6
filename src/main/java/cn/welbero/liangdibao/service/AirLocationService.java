/*
 * Runs continuous device-only location updates every 3 seconds through the AMap location client
 * and turns each usable fix into a row in the local position table. onCreate promotes the service
 * to the foreground on Android O and later, then initLocation opens the "measurement" MMKV store,
 * registers locationListener, starts the client and opens the position database. For each
 * successful fix with at least one satellite, the listener measures distance from a reference
 * point kept in MMKV, classifies motion from speed, requests a city name by reverse geocoding,
 * inserts a row and starts the upload service. Setting the MMKV key "stoplocation" to "1" makes
 * the service stop itself at the next such fix.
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

import app.db.PositionDbHelper;

import java.text.DecimalFormat;

public class AirLocationService extends Service {

    public Context context = this;
    //定位模块
    public AMapLocationClientOption locationOption = new AMapLocationClientOption();

    public AMapLocationClient locationClient = null;


    public GeocodeSearch geocodeSearch;

    public PositionDbHelper positionDbHelper;

    public SQLiteDatabase db ;

    public float speed;

    public MMKV mmkv;

    public String address = "";

    /**
     * Polling period in milliseconds handed to the location option, so 3000 means one fix every 3
     * seconds.
     */
    public long interval = 3000;

    public double  latitude;
    public double  longitude;
    /**
     * Holds the distance in metres from the reference point for the latest fix, set through
     * setInterval(float); it is not the polling period.
     */
    public float intervals;
    public float accuracy;
    public int satellites;

    /**
     * Reloaded from the MMKV key "workDistance" on each fix; this class reads the total but never
     * adds to it.
     */
    public float workDistance; //作业里程

    public String channnelId = "hello"; //频道

    /**
     * True only when the reported speed is between 2 and 30 km/h inclusive.
     */
    public boolean is_moving = false; //是否相对移动状态

    /**
     * A fix must report more than this many satellites (11 or more) before it can become the new
     * reference point.
     */
    public int minSatellites = 10; //最小卫星

    //异步获取定位结果
    public AMapLocationListener locationListener =  new AMapLocationListener() {
        // Called by the location client for each fix; everything below depends on mmkv and db
        // having been set in initLocation.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            if (amapLocation != null) {
                // Null results and failed fixes are dropped without any row, upload or stop check.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                    int num_satellites = amapLocation.getSatellites();  //获取卫星数

                    double speed_num = 0;

                    // Device clock at callback time, stored in the row as the point's timestamp.
                    long currentTime = System.currentTimeMillis();

                    //获取纬度
                    double lat = amapLocation.getLatitude();
                    //获取经度
                    double lng = amapLocation.getLongitude();

                    //在这里加一个速度。
                    setSpeed(amapLocation.getSpeed());  //单位是米/秒

                    // Fixes with zero satellites are ignored entirely, including the stop-flag
                    // check further down.
                    if (num_satellites>0){

                        // The reference point is stored as strings; the default "0" means no
                        // reference exists yet.
                        String lat_before = getMmkv().decodeString("lat","0");
                        String lng_before = getMmkv().decodeString("lng","0");

                        float distance = 0;

                        setWorkDistance(getMmkv().decodeFloat("workDistance",0f)); //获取作业里程
                        // Distance stays 0 when there is no reference yet or when either
                        // coordinate string matches the new one exactly, and the current fix then
                        // becomes the reference.
                        if (lat_before.equals("0")||lng_before.equals("0")||lat_before.equals(String.valueOf(lat))||lng_before.equals(String.valueOf(lng))){
                            //相等无需计算，距离为0
                            getMmkv().encode("lat",String.valueOf(lat));
                            getMmkv().encode("lng", String.valueOf(lng));
                        }else {

                            // Straight-line metres from the reference to this fix; the reference
                            // itself is only advanced in the moving check further down.
                            distance = AMapUtils.calculateLineDistance(
                                    new LatLng(Double.valueOf(lat_before), Double.valueOf(lng_before)),
                                    new LatLng(lat, lng)
                            );

                        }

                        //计算静止状态
                        speed_num = getSpeed() * 3.6; //effect km/h  相对速度

                        // Example: 0.5 m/s gives 1.8 km/h and counts as stationary, 5 m/s gives 18
                        // km/h and counts as moving, 10 m/s gives 36 km/h and counts as stationary
                        // again.
                        if (speed_num < 2 || speed_num > 30){

                            setMoving(false);  //相对静止速度

                        }else{

                            setMoving(true);  //有相对移动速度
                        }

                        float accuracy = amapLocation.getAccuracy(); //定位误差
                        float bearing = amapLocation.getBearing();//方向角
                        int gps_status = amapLocation.getGpsAccuracyStatus(); // 判断gps 状态
                        int location_type = amapLocation.getLocationType();  //判定定位类型

                        // Privacy consent is declared before a GeocodeSearch is built; a failing
                        // constructor throws AMapException, which is caught below so the fix is
                        // still stored.
                        ServiceSettings.updatePrivacyShow(getContext(),true, true);
                        ServiceSettings.updatePrivacyAgree(getContext(), true);
                        try {
                            // A new search object is created for every fix and replaces the field.
                            geocodeSearch = new GeocodeSearch(getApplicationContext());
                            // Looks up the address within 200 metres of the fix using AMap
                            // coordinates.
                            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat,lng), 200,
                                    GeocodeSearch.AMAP);

                            // The lookup is asynchronous, so the row written for this fix carries
                            // the city cached in MMKV by an earlier lookup, not this one.
                            geocodeSearch.getFromLocationAsyn(regeocodeQuery);

                            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                                    // Only on success is the city cached under "address".
                                    if (i == AMapException.CODE_AMAP_SUCCESS){
                                        setAddress(regeocodeResult.getRegeocodeAddress().getCity());
                                        //将此字段存储到mmkv就行了。
                                        getMmkv().encode("address",getAddress());
                                    }
                                }

                                @Override
                                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                                }
                            });
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        // The stop flag is checked after the lookup is sent but before the insert,
                        // so the fix that triggers the stop is not stored or uploaded.
                        String status = getMmkv().decodeString("stoplocation", "0");
                        if (status.equals("1")) {
                            stopSelf();
                            return;
                        }

                        // An empty user id skips only the insert; the fields, reference point and
                        // upload request are still updated.
                        String user_id = getMmkv().decodeString("user_id","");
                        setLatitude(lat);
                        setLongitude(lng);
                        setInterval(distance);
                        setAccuracy(accuracy);
                        setSatellites( num_satellites);
                        // Takes the address from MMKV, which may lag one or more fixes behind the
                        // current position.
                        setAddress(getMmkv().decodeString("address",""));

                        if (!user_id.equals("")){
                            // Eleven values follow the null id; speed, accuracy, bearing and
                            // satellite count are joined with commas into a single column.
                            db.execSQL("insert into position values(null,?,?,?,?,?,?,?,?,?,?,?)",
                                    new String[]{
                                            user_id + "","" + lng, "" + lat, currentTime + "",
                                            getSpeed() + "," + accuracy + "," + bearing + "," + num_satellites,
                                            gps_status + "", location_type + "",getAddress(), "1",distance+"","3"});
                        }

                        // The reference advances only for moving fixes with more than 10
                        // satellites, so distances from slow or weak fixes are all measured from
                        // the last good point, e.g. reference A, slow fix B gives A–B, next fix C
                        // gives A–C.
                        if (AirLocationService.this.isMoving() && getSatellites() > getMinSatellites()){
                            getMmkv().encode("lat",String.valueOf(lat));
                            getMmkv().encode("lng", String.valueOf(lng));
                        }

                        // The upload service is started for every fix that reached this point,
                        // whether or not a row was inserted.
                        Intent UploadIntent = new Intent(getContext(), uploadIntentService.class);
                        UploadIntent.setAction("cn.welbero.measurement.action.UPLOAD_LOCATION");
                        // From Android O a service started from the background must use
                        // startForegroundService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getContext().startForegroundService(UploadIntent);
                        }else{
                            getContext().startService(UploadIntent);
                        }
                    }
                }
            }
        }
    };


    /**
     * Keeps the default start behaviour of Service; all work is driven by the location callback.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channnelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channnelId);
            Notification notification = builder.build();
            // Uses notification id 1; below Android O the service runs without a foreground
            // notification.
            startForeground(1, notification);
        }

        initLocation();
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification as well as leaving the foreground state.
            stopForeground(true);
        }
        super.onDestroy();

        // The client is null when its constructor failed in initLocation.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * Sets up MMKV, the location client and the database; called once from onCreate.
     */
    public final void initLocation() {

        DecimalFormat df = new DecimalFormat("0.00");
        //初始化定位

        mmkv = MMKV.mmkvWithID("measurement");

        // Consent must be declared before the location client is constructed.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors); //设置高德定位模式，Hight_Accuracy为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setOnceLocation(false); //设置为一直定位
            locationOption.setInterval(interval); //设置定位间隔3s
            locationOption.setNeedAddress(true); //设置需要地址
            locationOption.setSensorEnable(true);
            // Disabling the cache keeps each callback a fresh reading rather than a stored one.
            locationOption.setLocationCacheEnable(false);
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

            //设置高德地图定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();

        } catch (Exception e){
            // If setup fails no fixes arrive, but the database below is still opened.
            e.printStackTrace();
        }


        //初始化位置数据库
        positionDbHelper = new PositionDbHelper(this,"DataPosition.db3",null,1);
        // The handle is used for inserts in the listener and is kept open for the service's
        // lifetime.
        db=positionDbHelper.getReadableDatabase();

    }

    public float getSpeed() {
        return this.speed;
    }

    /**
     * Each setter stores the value and returns it, so calls can be used as expressions.
     */
    public float setSpeed(float speed) {
        this.speed = speed;
        return this.speed;
    }

    public MMKV getMmkv() {
        return this.mmkv;
    }


    public float setAccuracy(float accuracy){
        this.accuracy = accuracy;
        return this.accuracy;
    }

    public int getSatellites() {
        return this.satellites;
    }

    public int setSatellites(int sat) {
        this.satellites = sat;
        return this.satellites;
    }

    public SQLiteDatabase getDatabase() {
        return this.db;
    }

    public int getMinSatellites() {
        return this.minSatellites;
    }

    public float setWorkDistance(float workDistance) {
        this.workDistance = workDistance;
        return this.workDistance;
    }

    public boolean isMoving(){
        return this.is_moving;
    }

    public boolean setMoving(boolean move){

        this.is_moving = move;
        return this.is_moving;
    }

    public Context getContext(){
        return  this.context;
    }

    public GeocodeSearch getGeocodeSearch(){
        return  this.geocodeSearch;
    }

    public GeocodeSearch setGeocodeSearch(GeocodeSearch geocodeSearch){
        this.geocodeSearch = geocodeSearch;
        return this.geocodeSearch;
    }

    public String getAddress(){
        return  this.address;
    }

    public String setAddress(String address){
        this.address = address;
        return  this.address;
    }

    public double setLatitude(double latitude){
        this.latitude = latitude;
        return  this.latitude;
    }

    public double setLongitude(double longitude){
        this.longitude = longitude;
        return  this.longitude;
    }

    public float setInterval(float interval){
        this.intervals = interval;
        return  this.intervals;
    }
}
