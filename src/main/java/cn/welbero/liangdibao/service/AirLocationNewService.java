/*
 * Runs a foreground service that receives a location fix about every three seconds from the AMap
 * location client and turns each successful fix into shared state. The state goes to MMKV storage,
 * to two SQLite tables and to an in-app broadcast. Each fix is reverse-geocoded to a city. When
 * the device moves at field-working speed, the fix extends a running work distance, and a
 * worked-area count comes from that distance and the implement width. Every successful fix also
 * starts an upload service. Writing "1" to the "stoplocation" key makes the service stop itself on
 * its next fix.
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
import app.db.PositionDbHelper;
import app.helper.AirborneAreaCalculator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Instance fields hold the latest accepted fix and work figures; the listener updates them on each
 * fix, and the delayed broadcast thread reads them a second later.
 */
public class AirLocationNewService extends Service {
    public PositionDbHelper dbHelper;
    public AirborneAreaDbHelper dbHelper2;
    public SQLiteDatabase positionDatabase;
    public SQLiteDatabase airborneDatabase;
    public GeocodeSearch geocodeSearch;
    public MMKV mmkv;
    public Context context =this;
    public int workNum;
    public double lng;
    public double lat;
    public float distance;
    public AMapLocationClientOption locationOption = new AMapLocationClientOption();
    public AMapLocationClient locationClient = null;
    public  String address = "";
    public float workDistance;
    public int satellites;

    public boolean started = false;
    /**
     * Passed to the location option as the repeat interval, so the listener fires roughly every
     * 3000 ms.
     */
    public long locationIntervalMillis = 3000;//定位周期毫秒
    public String notificationChannelId = "hello";//消息渠道id
    public String broadcastAction = "cn.welbero.measure.air.BUNDLE_ACTION";

    public AirLocationNewService() {
    }

    /**
     * Returning null means clients cannot bind; the service only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above the channel must exist before a foreground notification can use it,
        // and startForeground keeps the service alive while it runs in the background.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), notificationChannelId).build();
            startForeground(1, notification);
        }
        // Location updates start here, so fixes begin arriving as soon as the service is created.
        initLocation();
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        // Stopping the client ends the periodic fixes; without it the listener could keep firing
        // after destruction.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public final void initLocation() {
        // The privacy flags are set before the client is built because AMap refuses to create a
        // location client until consent is recorded.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(locationListener);
            // Device_Sensors uses satellite positioning only, which is why the satellite count
            // below decides whether a fix counts for distance.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            locationOption.setOnceLocation(false);//是否是单次定位
            locationOption.setInterval(locationIntervalMillis);
            locationOption.setNeedAddress(true);//是否需要地址信息
            locationOption.setSensorEnable(true);
            locationOption.setLocationCacheEnable(false);//是否使用缓存
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);//运动
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

             // The databases and MMKV are opened after the try block, so they are set up even if
             // the location client failed to start.
             dbHelper = new PositionDbHelper(this,"DataPosition.db3",null,1);
             positionDatabase = dbHelper.getReadableDatabase();

            dbHelper2 = new AirborneAreaDbHelper(this,"DataAirborneArea.db3",null,1);
             airborneDatabase = dbHelper2.getReadableDatabase();
             mmkv = MMKV.mmkvWithID("measurement");
    }


    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Fixes with an error code are ignored entirely: no storage, no broadcast and no
                // upload.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double lat = amapLocation.getLatitude();//获取纬度
                    double lng = amapLocation.getLongitude();//获取经度
                    float accuracy = amapLocation.getAccuracy();//获取精度信息
                    float bearing = amapLocation.getBearing();//方向
                    int satellites = amapLocation.getSatellites();//收到的卫星数
                    float speed = amapLocation.getSpeed();//获取当前的移动速度
                    int gpsStatus = amapLocation.getGpsAccuracyStatus();//获取GPS状态码
                    int locationType = amapLocation.getLocationType();//获取定位类型
                    // A zero satellite count shows a weak-signal toast, but at most once per 30
                    // minutes. The last toast time is kept in MMKV, so the limit also holds across
                    // restarts; a missing key reads as 0 and lets the first toast through.
                    if(satellites == 0){
                        long systemTime =  System.currentTimeMillis();
                        long lastSystemTime = mmkv.decodeLong("air_location_new_service_time",0L);
                        long duration = systemTime-lastSystemTime;
                        if(duration > 30*60*1000){
                            mmkv.encode("air_location_new_service_time",systemTime);
                            Toast.makeText(context,"定位失败，北斗信号弱，请到室外使用！",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A new geocoder is built and queried for every fix. The city it returns lands
                    // in the "address" key asynchronously, so this fix usually records the city
                    // from an earlier lookup.
                    ServiceSettings.updatePrivacyShow(context,true,true);
                    ServiceSettings.updatePrivacyAgree(context,true);
                    try {
                        geocodeSearch = new GeocodeSearch(getApplicationContext());
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是坐标系类型是什么
                        geocodeSearch.getFromLocationAsyn(query);
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                if (i == AMapException.CODE_AMAP_SUCCESS) {
                                    address = regeocodeResult.getRegeocodeAddress().getCity();
                                    mmkv.encode("address", address);
                                }

                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });

                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                    // A missing key defaults to "0", so the service keeps running unless something
                    // has written exactly "1".
                    String stoplocation = mmkv.decodeString("stoplocation","0");
                    if(stoplocation.equals("1")){
                        // The service stops itself (onDestroy then ends the foreground state and
                        // location updates), and the rest of this fix is not processed.
                        stopSelf();
                        return;
                    }
                    long  currentTimeMillis = System.currentTimeMillis();
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(currentTimeMillis));
                    String userid = mmkv.decodeString("user_id","");
                    // The previous point is stored as strings; the default "0" marks that no
                    // earlier point exists, which turns off the distance calculation below.
                    double oldLat = Double.valueOf(mmkv.decodeString("lat","0"));
                    double oldLng = Double.valueOf(mmkv.decodeString("lng","0"));
                    // The work state is keyed per calendar day (for example
                    // "workState2024-05-01"), so each new day starts at the default 1 until
                    // something sets it.
                    int workState = mmkv.decodeInt("workState"+today,1);
                    workDistance = mmkv.decodeFloat("workDistance",0.0f);
                    boolean speedStatus = false;
                    // AMap speed is in metres per second; multiplying by 3.6 gives km/h. For
                    // example, 5 m/s is 18 km/h, inside the 2 to 30 km/h window that counts as
                    // working movement.
                    double kmSpeed = speed*3.6;
                    if(kmSpeed>=2 && kmSpeed <=30 ){
                        speedStatus = true;
                    }
                    float distance = 0;

                    // Only a fix with satellites and working speed updates the stored point and
                    // the distance; otherwise the old point stays, and the next qualifying fix
                    // measures from it.
                    if(satellites > 0 && speedStatus){
                        // The distance stays 0 when there is no earlier point, or when either
                        // latitude or longitude is unchanged.
                        if( oldLat != 0 && oldLng != 0 && oldLat !=lat && oldLng !=lng){
                            LatLng oldDistancePoint = new LatLng(oldLat,oldLng);
                            LatLng newDistancePoint = new LatLng(lat,lng);
                            distance = AMapUtils.calculateLineDistance(oldDistancePoint, newDistancePoint);
                        }
                        // Distance adds up only while workState is 2; any other state resets the
                        // running total to 0.
                        if(workState == 2){
                            workDistance = workDistance +distance;
                        }else{
                            workDistance = 0;
                        }

                        AirLocationNewService.this.lat = lat;
                        AirLocationNewService.this.lng = lng;
                        AirLocationNewService.this.distance = distance;
                        mmkv.encode("workDistance",workDistance);
                        mmkv.encode("lat",String.valueOf(lat));
                        mmkv.encode("lng",String.valueOf(lng));
                        mmkv.encode("accuracy",String.valueOf(accuracy));//定位的精度值
                        mmkv.encode("bearing",String.valueOf(bearing));
                        mmkv.encode("satellites",String.valueOf(satellites));//卫星数量
                        mmkv.encode("speed",String.valueOf(speed));
                        mmkv.encode("speedTime",String.valueOf(currentTimeMillis));
                        mmkv.encode("distance",String.valueOf(distance));//两点之间地距离 单位m
                    }
                    // The satellite count and the address field are refreshed on every successful
                    // fix, even those that did not pass the speed check.
                    AirLocationNewService.this.satellites = satellites;
                    AirLocationNewService.this.address = mmkv.decodeString("address","");

                    // Rows are written and the broadcast is sent only once a user id is stored;
                    // the upload service below starts either way.
                    if(!userid.equals("")){
                        SQLiteDatabase db = positionDatabase;
                        String create3 = "insert into position values(null,?,?,?,?,?,?,?,?,?,?,?)";
                        // The 11 values match the 11 placeholders. Speed, accuracy, bearing and
                        // satellites share one column as a comma-joined string, and the last
                        // column is always "3".
                        db.execSQL(create3,new String[]{userid+"",lng+"",lat+"",currentTimeMillis+"",speed+","+accuracy+","+bearing+","+satellites+"",gpsStatus+"",locationType+"",address,workState+"",distance+"","3"});


                        // Each qualifying point is also kept in the airborne_area table, and the
                        // worked-area count is recomputed from it.
                        if(satellites > 0 && speedStatus ) {

                            SQLiteDatabase db2 = airborneDatabase;
                            String create4 = "insert into airborne_area values(null,?,?,?)";
                            db2.execSQL(create4,new String[]{lng+"",lat+"",speed+""});
                            AirborneAreaCalculator calculator = new AirborneAreaCalculator();
                            // The width comes from a stored string; a missing value parses as 0,
                            // which falls to the narrowest factor of 1.5.
                            float kuandu = Float.valueOf(mmkv.decodeString("airborne_kuandu","0"));
                            String workmode = mmkv.decodeString("airborne_zuoyefangshi","");//作业方式
                            double r = 1.33;
                            double accuracyRatio = 1;

                            // Modes 1, 2 and 3 choose the same factor by width: 4 or more gives
                            // 1.2, strictly between 2 and 4 gives 1.33, and 2 or less gives 1.5.
                            // Modes 1 and 3 use a ratio of 0.9 and mode 2 uses 0.95.
                            if(workmode.equals("1")){//自走式单次作业
                                if(kuandu >= 4){
                                    r = 1.2;

                                }else if(kuandu > 2 && kuandu < 4){
                                    r = 1.33;
                                }else {
                                    r = 1.5;
                                }
                                accuracyRatio = 0.9;
                            }else  if(workmode.equals("2")){//自走式往复作业
                                if(kuandu >= 4){
                                    r = 1.2;

                                }else if(kuandu > 2 && kuandu < 4){
                                    r = 1.33;
                                }else {
                                    r = 1.5;
                                }
                                accuracyRatio = 0.95;
                            }else if(workmode.equals("3")){//牵引单次作业
                                if(kuandu >= 4){
                                    r = 1.2;
                                }else if(kuandu > 2 && kuandu < 4){
                                    r = 1.33;
                                }else {
                                    r = 1.5;
                                }
                                accuracyRatio = 0.9;
                            }else {
                                r = 1;
                            }
                            // The factor was already picked from the raw width; only afterwards is
                            // a negative width replaced by 1 for the calculations below.
                            if(kuandu <0){
                                kuandu = 1;
                            }
                            workNum = calculator.calculateWorkNum(context,"start",kuandu,r);
                            // This is the floor for the count, truncated to an int. For example,
                            // 500 m at width 3 in mode 2 gives (int)(500 × 3 × 0.95) = 1425, and a
                            // smaller calculator result is raised to it.
                            int  minNum = (int) (workDistance * kuandu * accuracyRatio);
                            if(workNum < minNum){
                                workNum = minNum;
                            }
                           // In airborne mode "2" the calculator result is ignored and the count
                           // is exactly the distance-based figure.
                           if(mmkv.decodeString("airborne_mode","").equals("2")){
                               workNum = minNum;
                           }
                            mmkv.encode("workDistance",workDistance);
                            mmkv.encode("currentWorkNum",workNum);
                        }
                        // The broadcast is sent from a new thread after a one-second sleep. It
                        // reads the service fields at that moment, so a later fix may already have
                        // changed them.
                        new Thread(new Runnable() {//延迟1000毫秒发送地图通知
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    Intent intent = new Intent();
                                    intent.setAction(broadcastAction);
                                    intent.putExtra("currentWorkNum",workNum);
                                    intent.putExtra("lat",AirLocationNewService.this.lat);
                                    intent.putExtra("lng",AirLocationNewService.this.lng);
                                    intent.putExtra("speed",speed);
                                    intent.putExtra("satellites",AirLocationNewService.this.satellites);
                                    intent.putExtra("currentAccuracy",accuracy);
                                    intent.putExtra("workDistance",workDistance);
                                    sendBroadcast(intent);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                     // The upload service is started after each successful fix. On API 26 and
                     // above it must be started as a foreground service because this service may
                     // be running in the background.
                     Intent uploadIntentService = new Intent(context, cn.welbero.liangdibao.service.uploadIntentService.class);
                    uploadIntentService.setAction("cn.welbero.measurement.action.UPLOAD_LOCATION");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(uploadIntentService);
                    } else {
                        context.startService(uploadIntentService);
                    }
                }
            }
        }
    };
}
