/*
 * Polls a remote API every 3 seconds for track points in a moving time window and builds a local
 * track in the airborne_net_area table, from which a work count is computed and broadcast.
 * onHandleIntent runs runLoop only for the AIR.NET action; runLoop goes foreground, opens the MMKV
 * store and both databases, and loops until the MMKV key "net_air_stop" becomes "2". The window
 * start lives in MMKV under "get_start_time": each uploadPositions call advances it to the window
 * end, and a failed request rolls it back. Each response updates the shared speed, satellite,
 * accuracy, status and distance fields, then a short-lived thread broadcasts them on
 * broadcastAction.
 */
package cn.welbero.liangdibao.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.annotation.Nullable;

import cn.welbero.liangdibao.util.ApiGetDataPositionList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.AirborneNetAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.AirborneAreaCalculator;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AirNetIntentService extends IntentService {


    public PositionDbHelper positionDbHelper;
    public AirborneNetAreaDbHelper airborneDbHelper;

    public SQLiteDatabase db;

    public MMKV mmkv;
    /**
     * Cleared only when the stop flag reads "2", which ends runLoop.
     */
    public boolean running = true;

    /**
     * Accuracy exactly as received from the API, kept as text.
     */
    public String accuracy ;   //定位精度

    public String channnelId = "world"; //频道

    public boolean moving;

    /**
     * A point needs more than 4 satellites to extend the track or carry a speed in the broadcast.
     */
    public int minSatellites = 4;

    public float workDistance;

    public float speed;

    public int satellites ;

    /**
     * Working status of the last point in the most recent response.
     */
    public String workingStatus; //缓存一个作业状态

    /**
     * Scaled result of the area calculator, sent in every broadcast.
     */
    public int currentWorkNum;
    public Context context;

    /**
     * Action of the broadcast that carries the computed values to receivers.
     */
    public String broadcastAction = "cn.welbero.measure.air.BUNDLE_ACTION";

    public AirNetIntentService() {
        // Names the single worker thread on which intents are handled.
        super("AirNetIntentService");
    }

    public String getWorkingStatus(){
        return this.workingStatus;
    }

    public String setWorkingStatus(String workingStatus){
        this.workingStatus = workingStatus;
        return this.workingStatus;
    }

    public boolean isMoving(){
        return this.moving;
    }

    public Context getContext(){
        return this.context;
    }

    public boolean setMoving(boolean moving){
        this.moving = moving;
        return this.moving;
    }

    public String getBroadcastAction(){
        return  this.broadcastAction;
    }
    @Override
    public void onHandleIntent(@Nullable Intent intent) {

        // Any other action is ignored and the intent completes at once.
        if ("cn.welbero.measurement.service.action.AIR.NET".equals(intent.getAction())) {

            runLoop();

        }
    }


    /**
     * Blocks the service's worker thread until the stop flag is "2"; intents queued behind it wait
     * until then.
     */
    public final void runLoop() {

        //运行循环，获取轨迹点。

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channnelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channnelId);
            Notification notification = builder.build();
            // Notification id 2 keeps this notification distinct from the one the location service
            // posts with id 1.
            startForeground(2, notification);
        }

        // Kept for the area calculator, which is called from the response callback.
        this.context = getApplicationContext();

        mmkv = MMKV.mmkvWithID("measurement");

        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();

        airborneDbHelper = new AirborneNetAreaDbHelper(this,"DataAirborneNetArea.db3",null,1);
        // This handle is the one the response callback writes track points into.
        db = airborneDbHelper.getReadableDatabase();

        running = true;
        while (running) {

            // 读取停止标志
            String net_air_stop = mmkv.decodeString("net_air_stop", "1");

            // A missing flag defaults to "1", so polling starts unless the flag was set otherwise.
            if (net_air_stop.equals("2")) {

                running = false;
                // Skips the rest so the loop condition is re-checked and the loop exits.
                continue;
            }

            // Only "1" fetches points; any other value except "2" falls to the else branch.
            if (net_air_stop.equals("1")) {

                String get_start_time = mmkv.decodeString("get_start_time", "0");
                long time_now = System.currentTimeMillis();

                String star_time,end_time;

                // With no saved start the first window is 6 to 3 seconds ago, e.g. now 10000 gives
                // start 4000 and end 7000.
                if (get_start_time.equals("0")){

                    star_time = String.valueOf(time_now - 6000L) ;
                    end_time = String.valueOf(time_now - 3000L) ;

                }else{

                    star_time = get_start_time;
                    // The sum is a double, so "5000" becomes "8000.0"; uploadPositions reformats
                    // it to whole milliseconds.
                    end_time = String.valueOf(Double.valueOf(get_start_time) + 3000);
                }


                // Each call sleeps 3 seconds after sending its request, which paces the loop.
                uploadPositions(star_time,end_time);

            }else{

                // While paused the window start keeps tracking now minus 3 seconds, so resuming
                // skips the paused span instead of fetching it.
                String endTimeStamp = String.valueOf(System.currentTimeMillis() - 3000L);
                mmkv.encode("get_start_time",endTimeStamp);
            }
        }
        // Responses that arrive after this find db closed, which the isOpen check in the callback
        // guards against.
        airborneDbHelper.close();
        positionDbHelper.close();

    }

    /**
     * Sends one request for the window, records its end as the next start, and waits 3 seconds;
     * the response is handled asynchronously.
     */
    public void uploadPositions(String startTimeStamp,String endTimeStamp) {

       String netUrlLocal = "https://api.example";

        // A new Retrofit client is built for each request.
        FarmApi farmApi = RetrofitFactory.createRetrofit(netUrlLocal, false).create(FarmApi.class);

        String userToken = mmkv.decodeString("api_token", "");

        // Pattern "0" rounds to a whole number, e.g. "8000.0" becomes "8000".
        DecimalFormat df =new DecimalFormat("0");
        startTimeStamp = df.format(Double.valueOf(startTimeStamp));
        endTimeStamp = df.format(Double.valueOf(endTimeStamp));

        //记录本次的结束时间
        mmkv.encode("get_start_time",endTimeStamp);
        // A call that fails before the next poll sets it back to this window's start.
        final String windowStart = startTimeStamp, windowEnd = endTimeStamp;

        try {


            // enqueue returns at once; the loop continues while the response is pending.
            farmApi.getDataPositionList(userToken, startTimeStamp,endTimeStamp)
                    .enqueue(new Callback<ApiGetDataPositionList>() {
                        @Override
                        public void onResponse(Call<ApiGetDataPositionList> call, Response<ApiGetDataPositionList> response) {

                            try {
                            // Code 1 marks success; anything else leaves the track and broadcast
                            // untouched.
                            if (response.body() != null && response.body().getCode() == 1 && db.isOpen()) {


                                // Points are handled in response order, each measured against the
                                // one before it.
                                for(int position = 0;position < response.body().getData().size();position++) {

                                    // Unparsable numbers throw NumberFormatException, caught at
                                    // the end, which abandons the rest of the batch and the
                                    // broadcast.
                                    double longitude = Double.valueOf(response.body().getData().get(position).getLongitude());
                                    double latitude = Double.valueOf(response.body().getData().get(position).getLatitude());

                                    String speed = response.body().getData().get(position).getSpeed();
                                    String accuracy = response.body().getData().get(position).getAccuracy();
                                    String bearing = response.body().getData().get(position).getBearing();
                                    String satellites = response.body().getData().get(position).getSatellites();

                                    // Set before the coordinate check, so the last point wins even
                                    // if it is rejected below.
                                    setWorkingStatus(response.body().getData().get(position).getWorking_status());

                                    long currentTime = System.currentTimeMillis();

                                    // Only positive latitude and longitude are accepted; other
                                    // points change nothing but the working status.
                                    if (longitude > 0 && latitude > 0) {

                                        setMoving(false);

                                        // The old reference is read and then overwritten by every
                                        // accepted point, so distance always spans two consecutive
                                        // accepted points.
                                        String lat_before = mmkv.decodeString("lat","0");
                                        String lng_before = mmkv.decodeString("lng","0");
                                        //存储当前位置。
                                        mmkv.encode("lat",String.valueOf(latitude));
                                        mmkv.encode("lng", String.valueOf(longitude));

                                        float distance = 0;

                                        // Distance stays 0 when there is no reference or when both
                                        // coordinates are unchanged.
                                        if (lat_before.equals("0")||lng_before.equals("0")||(lat_before.equals(String.valueOf(latitude))&&lng_before.equals(String.valueOf(longitude)))){

                                            //相等无需计算，距离为0
                                        }else {
                                            distance =      AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(lat_before), Double.valueOf(lng_before)), new LatLng(latitude, longitude));
                                        }

                                        //保存到缓存里面的这个状态。

                                        mmkv.encode("accuracy",String.valueOf(accuracy));
                                        // A non-integer satellite string throws here and is caught
                                        // below.
                                        setSatellites( Integer.valueOf(satellites));
                                        setAccuracy(accuracy);
                                        setSpeed(Float.valueOf(speed));

                                        //计算静止状态
                                        double speed_num = Float.valueOf(speed) * 3.6; //effect km/h  相对速度


                                        // Any positive speed counts as moving, unlike the 2–30
                                        // km/h band used by the location service.
                                        if (speed_num > 0 ){
                                            setMoving((true));
                                        }else{
                                            setMoving((false));
                                        }

                                        // Reloaded from MMKV so the running total survives
                                        // restarts and stays shared with other components.
                                        setWorkDistance(mmkv.decodeFloat("workDistance",0f)); //获取作业里程

                                        //初次定义起点
                                        if (lat_before.equals("0")&&lng_before.equals("0")){

                                            // The first point ever stored becomes the track's
                                            // start with distance 0.
                                            String params[] ={ "" + longitude, "" + latitude,""+ distance};
                                            db.execSQL("insert into airborne_net_area values(null,?,?,?)",params);
                                        }

                                        // Later points extend the track only when moving, above 4
                                        // satellites and displaced, e.g. a stored total of 120.5
                                        // plus 3.2 saves 123.7.
                                        if (AirNetIntentService.this.isMoving() && getSatellites() > getMinSatellites() && distance>0 ){
                                            String params[] ={ "" + longitude, "" + latitude,""+ distance};
                                            db.execSQL("insert into airborne_net_area values(null,?,?,?)",params);

                                            setWorkDistance(getWorkDistance() + distance);
                                            mmkv.encode("workDistance",getWorkDistance());
                                        }
                                    }

                                }

                                //在这计算他的作用面积。
                                AirborneAreaCalculator airborneAreaCalculator = new AirborneAreaCalculator("airborne_net_area");

                                // Width is stored as text defaulting to "0"; a non-numeric value
                                // throws and skips the broadcast.
                                double widthTembor = Double.valueOf(mmkv.decodeString("airborne_kuandu", "0"));
                                String zuoyefangshi  = mmkv.decodeString("airborne_zuoyefangshi", "");

                                double coefficient = 1.00;

                                // Modes "1", "2" and "3" all widen by 1.10; any other mode keeps
                                // 1.00.
                                if (zuoyefangshi.equals("1")) {
                                    coefficient = 1.10;
                                } else if (zuoyefangshi.equals("2")) {
                                    coefficient = 1.10;
                                }else if (zuoyefangshi.equals("3")) {
                                    coefficient = 1.10;
                                }
                                // A missing or non-positive width is replaced by 1, e.g. width 5
                                // in mode "1" becomes 5.5 on the next line.
                                widthTembor = widthTembor > 0 ? widthTembor : 1;
                                //有效喷幅为有收作宽度乘 1.1
                                widthTembor = 1.0 * coefficient * widthTembor;

                                // Recomputed from the whole track table after each successful
                                // response.
                                setCurrentWorkNum(airborneAreaCalculator.calculateWorkNum(getContext(), "start", widthTembor, 1.0));

                                // Adds 3% and truncates, e.g. 1000 becomes 1030.
                                setCurrentWorkNum((int)(getCurrentWorkNum() * 1.03) );//系数大了，偏差正。

                                if(zuoyefangshi.equals("1")){
                                    // Mode "1" divides the coefficient back out, e.g. 1030 / 1.10
                                    // truncates to 936.
                                    setCurrentWorkNum((int)(getCurrentWorkNum() / coefficient));
                                }

                                // The broadcast is sent from a separate thread after a 100 ms
                                // delay, reading the fields as they are at that moment.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(100);

                                            Intent intent = new Intent();
                                            intent.setAction(getBroadcastAction());

                                            // Speed is included only for moving points above 4
                                            // satellites, so receivers must handle its absence.
                                            if (isMoving() && getSatellites() > getMinSatellites() ){
                                                intent.putExtra("speed",getSpeed());
                                            }

                                            // Satellite count is omitted while it is 0.
                                            if (getSatellites() > 0){
                                                intent.putExtra("satellites",getSatellites());
                                            }

                                            intent.putExtra("currentWorkNum",getCurrentWorkNum());
                                            intent.putExtra("currentWorkingStatus",getWorkingStatus());
                                            intent.putExtra("currentAccuracy",getAccuracy());
                                            intent.putExtra("workDistance",getWorkDistance());
                                            sendBroadcast(intent);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();


                            }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiGetDataPositionList> call, Throwable t) {
                            // Rolls back only if no later request has advanced the start, e.g. a
                            // failed 5000–8000 window with "8000" still saved resets it to "5000"
                            // so the window is fetched again.
                            if (windowEnd.equals(mmkv.decodeString("get_start_time", ""))) {
                                mmkv.encode("get_start_time", windowStart);
                            }
                        }
                    });

            // The 3-second sleep matches the window length, so consecutive windows follow each
            // other in real time.
            Thread.sleep(3000);

        } catch (InterruptedException e){
            e.printStackTrace();
        }

    }


    public float getSpeed(){
        return this.speed;
    }

    public float setSpeed(float speed){
        this.speed = speed;
        return this.speed;
    }

    public int getSatellites(){
        return  this.satellites;
    }

    public int setSatellites(int satellites){
        this.satellites = satellites;
        return this.satellites;

    }

    public String getAccuracy(){
        return  this.accuracy;
    }

    public String setAccuracy(String accuracy){
        this.accuracy = accuracy;
        return  this.accuracy;
    }

    public float getWorkDistance(){
        return this.workDistance;
    }

    public float setWorkDistance(float workDistance){
        this.workDistance = workDistance;
        return this.workDistance;
    }

    public SQLiteDatabase getDatabase() {
        return this.db;
    }

    public int getMinSatellites() {
        return this.minSatellites;
    }

    public int getCurrentWorkNum() {
        return this.currentWorkNum;
    }

    /**
     * Each setter stores the value and returns it, so calls can be used as expressions.
     */
    public int setCurrentWorkNum(int currentWorkNum) {
        this.currentWorkNum = currentWorkNum;
        return this.currentWorkNum;
    }


}
