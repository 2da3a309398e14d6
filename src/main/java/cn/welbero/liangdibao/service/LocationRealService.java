/*
 * A foreground service that keeps receiving AMap location fixes about once a second and turns them
 * into a running walked-distance total. Each successful fix starts an asynchronous reverse geocode
 * whose city name is saved in the "measurement" MMKV store, and checks a stop flag in that store.
 * When at least minSatellites are in view, it measures the straight-line step from the previous
 * stored coordinates. If the speed is at least 2 km/h and the step is positive, it adds a
 * real_gps_area row and increases the persisted "workDistance". The listener depends on db and
 * kvStore, which initLocation sets up, and after every fix it sends a broadcast carrying the
 * satellite count and accuracy.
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

import app.db.PositionDbHelper;
import app.db.RealGpsAreaDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

//前台服务后台持续获取用户位置信息
public class LocationRealService extends Service {

    /**
     * The service itself, used as the context for Toasts and for the AMap privacy calls in the
     * listener.
     */
    Context context=LocationRealService.this;
    GeocodeSearch geocodeSearch;
    /**
     * Filled in and applied to locationClient inside initLocation.
     */
    private AMapLocationClientOption locationOption=new AMapLocationClientOption();
    private AMapLocationClient locationClient=null;

    /**
     * City name read back from the store on each fix, so it reflects the last successful geocode,
     * which may come from an earlier fix.
     */
    private String address="";

    private boolean running=false;

    /**
     * Milliseconds between fixes, passed to setInterval.
     */
    private long interval=1000;

    PositionDbHelper positionDb;
    RealGpsAreaDbHelper gpsAreaDb;

    /**
     * Handle from gpsAreaDb; the listener inserts movement rows into real_gps_area through it.
     */
    SQLiteDatabase db;
    String channelId="hello";
    /**
     * Intent action of the per-fix broadcast; receivers must register for this exact string.
     */
    String broadcastAction="cn.welbero.measure.real.BUNDLE_ACTION";

    public LocationRealService(){}

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // A null location or a non-zero error code is ignored completely, with no stored values
        // changed and no broadcast sent.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if(location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) //定位成功回调信息，设置相关消息

                {
                    double lat=location.getLatitude();
                    double lng=location.getLongitude();
                    float accuracy = location.getAccuracy();// 获取精度信息

                    float bearing = location.getBearing();// 获取方向角

                    int satellites = location.getSatellites();// 获取卫星数

                    float speed = location.getSpeed();// 获取当前速度
                    int gpsStatus = location.getGpsAccuracyStatus();
                    //获取定位结果类型
                    int locateType = location.getLocationType();

                    // Weak-signal branch: signalLostSeconds first takes the current time, then
                    // becomes whole seconds since startTime. The first weak fix always shows the
                    // Toast and clears showWeakToast; after that a Toast appears only when the
                    // elapsed seconds are a multiple of 15, e.g. 45 s shows one and 46 s does not.
                    // The fix still continues below.
                    if(satellites<minSatellites)//卫星数少
                    {
                        setSignalLostSeconds(System.currentTimeMillis());
                        if(signalLostSeconds>getStartTime())
                        {
                            setSignalLostSeconds((signalLostSeconds-getStartTime())/1000);
                        }
                        if(isShowWeakToast())
                        {
                            setShowWeakToast(false);
                            Toast.makeText(getContext(), "定位失败，北斗信号弱，请到室外使用！", Toast.LENGTH_SHORT).show();
                        }else {
                            if(signalLostSeconds%15L==0)
                            {
                                Toast.makeText(getContext(), "定位失败，北斗信号弱，请到室外使用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // The privacy flags are set before each GeocodeSearch is built.
                    ServiceSettings.updatePrivacyShow(getContext(),true,true);
                    ServiceSettings.updatePrivacyAgree(getContext(),true);

                    try
                    {
                        // A new GeocodeSearch is made for every fix, and its result arrives later
                        // on the listener. On success, only the city is kept, under the "address"
                        // key.
                        setGeocodeSearch(new GeocodeSearch(LocationRealService.this.getApplicationContext()));
                        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
                        // A search radius of 200 metres around the point; the third argument names
                        // the coordinate system of the point.
                        float radius=200;
                        String poiType="autonavi";
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, radius, poiType);
                        getGeocodeSearch().getFromLocationAsyn(query);
                        getGeocodeSearch().setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                if (rCode == AMapException.CODE_AMAP_SUCCESS)
                                {
                                    setAddress(result.getRegeocodeAddress().getCity());
                                    getKvStore().encode("address", getAddress());
                                }

                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int i) {

                            }
                        });
                    }catch (AMapException ame)
                    {
                        ame.printStackTrace();
                    }
                    // The service stops itself and the rest of this callback does not run.
                    if(getKvStore().decodeString("stop_real_location","0").equals("1"))//清除实时活动服务
                    {
                        stopSelf();
                        return;
                    }
                    long currentTimeStamp=System.currentTimeMillis();
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    String dateValue=sdf.format(new Date(currentTimeStamp));
                    String userId=getKvStore().decodeString("user_id","");
                    // Coordinates of the previous fix as strings; "0" means no earlier fix has
                    // been stored.
                    String lastLat=getKvStore().decodeString("lat","0");
                    String lastLng=getKvStore().decodeString("lng","0");
                    int workState=getKvStore().decodeInt("workState"+dateValue,1);
                    float currentWork=0.0f;
                    if(satellites>=minSatellites)
                    {
                        // The step counts as 0 m when either stored coordinate is missing, or when
                        // the latitude or the longitude string equals the current one. Otherwise
                        // the step is the distance between the two points.
                        if(lastLat.equals("0")||lastLng.equals("0")||(lastLat.equals(String.valueOf(lat)))||lastLng.equals(String.valueOf(lng)))
                        {
                            currentWork=0.0f;
                        }else {
                            LatLng lastLatLng=new LatLng(Double.valueOf(lastLat), Double.valueOf(lastLng));
                            LatLng currentLatLng=new LatLng(lat, lng);
                            // The result is in metres.
                            currentWork=AMapUtils.calculateLineDistance(lastLatLng, currentLatLng);//计算两点之间距离
                        }
                        // These fields feed the broadcast, so on weak fixes it repeats the last
                        // good satellite count and accuracy.
                        setSatellites(satellites);
                        setAccuracy(accuracy);
                        // All values are stored as strings; "distance" is this step only, not the
                        // total.
                        getKvStore().encode("accuracy",String.valueOf(accuracy));
                        getKvStore().encode("bearing",String.valueOf(bearing));
                        getKvStore().encode("satellites",String.valueOf(satellites));
                        getKvStore().encode("speed",String.valueOf(speed));
                        getKvStore().encode("speedTime",String.valueOf(currentTimeStamp));
                        getKvStore().encode("distance",String.valueOf(currentWork));
                    }
                    setAddress(getKvStore().decodeString("address",""));

                    //速度不低于2km/h视为在移动
                    if(speed*3.6>=2)
                    {
                        // Speed is in m/s, and ×3.6 converts it to km/h: 0.6 m/s gives 2.16 and
                        // counts as moving, while 0.5 m/s gives 1.8 and does not.
                        setMoving(true);
                    }else {
                        setMoving(false);
                    }

                    // The total is reloaded from the store each fix, so the persisted value, not
                    // the field, carries it across service restarts.
                    setWorkDistance(getKvStore().decodeFloat("workDistance",0.0f));


                    if(isMoving())//如果在动，也就是速度不低于2km/h
                    {
                        if(getSatellites()>=minSatellites)//如果卫星数不少于指定值
                        {
                            if(currentWork>0)//当前工作量大于0m
                            {
                                // Values go in as strings in the order longitude, latitude, step
                                // metres, after a null first column.
                                db.execSQL("insert into real_gps_area values(null,?,?,?)", new String[] {lng+"",lat+"",currentWork+""});
                                // The total is saved right away, so a later fix reloads the
                                // increased value.
                                setWorkDistance(getWorkDistance()+currentWork);
                                getKvStore().encode("workDistance", getWorkDistance());
                            }
                        }
                    }

                    // The current point becomes the baseline for the next fix's step, including
                    // after weak fixes.
                    getKvStore().encode("lat",String.valueOf(lat));
                    getKvStore().encode("lng",String.valueOf(lng));

                    // Sent from a short-lived thread after 100 ms, so it reads satellites and
                    // accuracy as they are at that moment. Satellites go out as an int and
                    // accuracy as a String, so receivers must read them with matching types.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                Thread.sleep(100);
                                Intent intent=new Intent();
                                intent.setAction(getBroadcastAction());
                                intent.putExtra("satellites",getSatellites());
                                intent.putExtra("currentAccuracy",getAccuracy()+"");
                                sendBroadcast(intent);
                            }catch (InterruptedException ie)
                            {
                                ie.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        }
    };

    public boolean isMoving() {
        return moving;
    }

    public boolean setMoving(boolean moving) {
        this.moving = moving;
        return moving;
    }
    private boolean moving=false;
    /**
     * Fixes with fewer satellites than this take the weak-signal path and add no distance.
     */
    int minSatellites=10;
    /**
     * Set in onCreate after initLocation; it is zero before that.
     */
    long startTime=0;


    /**
     * Briefly holds a millisecond timestamp, then seconds elapsed since startTime.
     */
    long signalLostSeconds=0;
    /**
     * True until the first weak fix, so the first weak-signal Toast always shows.
     */
    boolean showWeakToast=true;

    public long getSignalLostSeconds() {
        return signalLostSeconds;
    }

    public long setSignalLostSeconds(long stamp) {
        this.signalLostSeconds = stamp;
        return stamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isShowWeakToast() {
        return showWeakToast;
    }

    public boolean setShowWeakToast(boolean showWeakToast) {
        this.showWeakToast = showWeakToast;
        return showWeakToast;
    }

    public int getMinSatellites() {
        return minSatellites;
    }


    public Context getContext() {
        return context;
    }

    public GeocodeSearch getGeocodeSearch() {
        return geocodeSearch;
    }

    public GeocodeSearch setGeocodeSearch(GeocodeSearch geocodeSearch) {
        this.geocodeSearch = geocodeSearch;
        return geocodeSearch;
    }

    public String getAddress() {
        return address;
    }

    public String setAddress(String address) {
        this.address = address;
        return address;
    }

    private MMKV kvStore;
    /**
     * Null until initLocation reaches its last step.
     */
    public MMKV getKvStore() {
        return kvStore;
    }

    private int satellites;
    private float accuracy;

    public int getSatellites() {
        return satellites;
    }

    public int setSatellites(int satellites) {
        this.satellites = satellites;
        return satellites;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return accuracy;
    }

    public String getBroadcastAction() {
        return broadcastAction;
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above, a high-importance channel is created, and the service is promoted
        // with an empty notification on it. Below API 26, it is not made a foreground service.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, new Notification.Builder(getApplicationContext(), channelId).build());
        }

        // Location, databases and the store are set up first; startTime is taken afterwards.
        initLocation();
        startTime=System.currentTimeMillis();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification, then stops the location updates if the client was
        // built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        if (null != locationClient)
        {
            locationClient.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * Sets the AMap privacy flags, builds and configures the client, then starts updates. Any
     * exception is printed and skips location only; the database and MMKV setup after the try
     * still runs.
     */
    public final void initLocation() {
        // 高德隐私合规更新
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(locationListener);
            // Device_Sensors mode takes positions from the device's own positioning hardware.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            //设置为连续定位
            locationOption.setOnceLocation(false);
            //设置定位间隔
            locationOption.setInterval(interval);

            //设置是否返回地址信息
            locationOption.setNeedAddress(true);

            //设置SensorEvent(方向传感器)是否有效
            locationOption.setSensorEnable(true);
            //关闭定位缓存
            locationOption.setLocationCacheEnable(false);

            //设置定位场景为运动
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

            //给定位客户端对象设置定位参数

            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the two SQLite files by name, both at version 1.
        positionDb=new PositionDbHelper(LocationRealService.this,"DataPosition.db3",null,1);
        positionDb.getReadableDatabase();
        gpsAreaDb=new RealGpsAreaDbHelper(LocationRealService.this,"DataRealGpsArea.db3",null,1);
        db=gpsAreaDb.getReadableDatabase();
        // Every key the listener reads or writes is in this named instance.
        kvStore=MMKV.mmkvWithID("measurement");
    }

    public float getWorkDistance() {
        return workDistance;
    }

    public float setWorkDistance(float workDistance) {
        this.workDistance = workDistance;
        return workDistance;
    }

    private float workDistance;

    /**
     * Exposes the same handle the listener writes movement rows through.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }
}
