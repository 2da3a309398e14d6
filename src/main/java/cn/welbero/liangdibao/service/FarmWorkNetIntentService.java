/*
 * Polls a remote endpoint for field-work GPS points, turns them into a track in a local SQLite
 * table, keeps a running distance in MMKV, works out a pass count and broadcasts the latest
 * status. An intent with the expected action runs startWork, which opens the database and loops on
 * an MMKV stop flag, calling syncWorkData for the window from the stored get_start_time to now.
 * Each call sends the request asynchronously and sleeps 3 s. The response callback filters each
 * point, writes track rows and updates the instance fields. It then runs AirborneAreaCalculator
 * over the table and starts a thread that broadcasts those fields. The database must be opened in
 * startWork before any callback arrives, and callbacks skip their work once it is closed.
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

import cn.welbero.liangdibao.util.ApiGetDataSubsoilingList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.FarmWorkNetAreaDbHelper;
import app.helper.AirborneAreaCalculator;
import app.helper.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

//从服务器获取作业点位，计算作业幅数并发广播
public class FarmWorkNetIntentService extends IntentService {

    /**
     * Loop flag for startWork; it is set to true on each start and cleared only when the MMKV key
     * net_work_stop reads "2".
     */
    public boolean running = true;

    /**
     * Opened in startWork and closed when its loop ends; response callbacks insert track rows
     * through database.
     */
    public FarmWorkNetAreaDbHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * These fields hold the values of the last point handled. The broadcast thread reads them when
     * it runs, not when it is created.
     */
    public String angle;
    public float speed;
    public String accuracy;
    public int satellites;
    public boolean working;
    /**
     * currentWorkNum is the computed pass count. standardWorkNum is the part of it above
     * (int)(workWidth * configured width), or 0 if there is none.
     */
    public int currentWorkNum;
    public float workWidth;
    public int standardWorkNum;
    /**
     * Mirrors the MMKV key workDistance, so the total carries across polls and restarts and is
     * reloaded for each point.
     */
    public float workDistance;

    public String workingStatus;

    public Context appContext;
    public MMKV kv;
    /**
     * Channel id for the foreground notification on API 26 and above.
     */
    public String channelId = "world";

    public String broadcastAction = "cn.welbero.measure.work.BUNDLE_ACTION";

    //最少卫星数
    public int workThreshold = 4;

    /**
     * The name is passed to IntentService for its worker thread.
     */
    public FarmWorkNetIntentService() {
        super("FarmWorkNetIntentService");
    }

    public String getAngle() {
        return angle;
    }

    /**
     * Like the other setters here, it returns the value it stores, and callers in this class
     * ignore it.
     */
    public String setAngle(String angle) {
        this.angle = angle;
        return angle;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    public String setWorkingStatus(String workingStatus) {
        this.workingStatus = workingStatus;
        return workingStatus;
    }

    public Context getAppContext() {
        return appContext;
    }

    public float getWorkWidth() {
        return workWidth;
    }

    public int getStandardWorkNum() {
        return standardWorkNum;
    }

    public String getBroadcastAction() {
        return broadcastAction;
    }

    public boolean isWorking() {
        return working;
    }

    public boolean setWorking(boolean working) {
        this.working = working;
        return working;
    }

    public MMKV getKv() {
        return kv;
    }

    public int getSatellites() {
        return satellites;
    }

    public int setSatellites(int satellites) {
        this.satellites = satellites;
        return satellites;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String setAccuracy(String accuracy) {
        this.accuracy = accuracy;
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public float setSpeed(float speed) {
        this.speed = speed;
        return speed;
    }

    public float getWorkDistance() {
        return workDistance;
    }

    public float setWorkDistance(float workDistance) {
        this.workDistance = workDistance;
        return workDistance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public int getWorkThreshold() {
        return workThreshold;
    }




    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Other actions are ignored. startWork blocks the IntentService worker thread until its
        // loop ends, so later intents wait in the queue.
        if ("cn.welbero.measurement.service.action.WORK.NET".equals(intent.getAction())) {
            startWork();
        }
    }


    public final void startWork(){

        //前台通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 no channel is created and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(2, notification);
        }

        appContext = getApplicationContext();
        // The MMKV instance measurement holds both settings (stop flag, token, width, mode) and
        // the track state shared between polls.
        kv = MMKV.mmkvWithID("measurement");

        // Rows are inserted through the handle from getReadableDatabase, which SQLiteOpenHelper
        // normally returns writable.
        dbHelper = new FarmWorkNetAreaDbHelper(this, "DataFarmWorkNetArea.db3", null, 1);
        database = dbHelper.getReadableDatabase();

        running = true;
        while (running){
            // The default "1" keeps polling when the flag was never written. A value other than
            // "1" or "2" neither polls nor sleeps, so the loop repeats at once.
            String net_work_stop = kv.decodeString("net_work_stop", "1");
            if (net_work_stop.equals("2")){
                running =false;
                continue;
            }else if (net_work_stop.equals("1")){
                // With the default "0", the first request asks for everything from time 0.
                String last_time = kv.decodeString("get_start_time", "0");//上一次获取点位的结束时间
                syncWorkData(last_time,String.valueOf(System.currentTimeMillis()));

            }
        }
        // This runs after the last 3 s sleep. A response that arrives later sees the database
        // closed and is dropped by its isOpen check.
        dbHelper.close();

    }


    /**
     * last_time and current_time are millisecond strings. The 3 s sleep at the end sets how often
     * startWork's loop polls.
     */
    public void syncWorkData(final String last_time, String current_time){
        // A new Retrofit instance and API proxy are built on every poll.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi wea = retrofit.create(FarmApi.class);
        String token = kv.decodeString("api_token", "");
        // The window end is stored before the request is sent, so the next poll starts from here;
        // a call that fails before the next poll sets it back to this window's start.
        kv.encode("get_start_time",current_time);
        try {
            Call<ApiGetDataSubsoilingList> call = wea.getDataSubsoilingList(token,last_time,current_time);
            call.enqueue(new retrofit2.Callback<ApiGetDataSubsoilingList>() {
                @Override
                public void onResponse(Call<ApiGetDataSubsoilingList> call, Response<ApiGetDataSubsoilingList> response) {

                    try {
                    // Nothing is stored or broadcast unless the body is non-null, its code is 1
                    // and the database is still open.
                    if (response.body() != null && response.body().getCode() == 1 && database.isOpen()){
                        for (int i=0; i < response.body().getData().size(); i++) {
                            // Coordinates, speed and satellites arrive as strings; a non-numeric
                            // value throws NumberFormatException, caught below, and no
                            // broadcast is sent for this poll.
                            double lls_point_lng = Double.valueOf(response.body().getData().get(i).getLongitude());
                            double lls_point_lat = Double.valueOf(response.body().getData().get(i).getLatitude());
                            String rate = response.body().getData().get(i).getSpeed();
                            String hdop = response.body().getData().get(i).getAccuracy();
                            String bearing = response.body().getData().get(i).getBearing();
                            String sta = response.body().getData().get(i).getSatellites();
                            setAngle(response.body().getData().get(i).getAngle());
                            setWorkingStatus(response.body().getData().get(i).getWorking_status());
                            long current_time = System.currentTimeMillis();
                            boolean sockfd_recv = true;
                            // Points with a longitude or latitude of 0 or less add no distance and
                            // do not move the stored position, though angle and working status
                            // were already taken from them.
                            if (sockfd_recv && lls_point_lng > 0 && lls_point_lat > 0) {
                                setWorking(false);//如果收到点位，就先把工作状态设为未工作
                                String last_lat = getKv().decodeString("lat", "0");
                                String last_lng = getKv().decodeString("lng", "0");
                                // The new position is stored before the checks below, so the next
                                // point is measured from it even if this one is not inserted.
                                getKv().encode("lat", String.valueOf(lls_point_lat));
                                getKv().encode("lng", String.valueOf(lls_point_lng));
                                float distance = 0;
                                // Distance is measured only when an earlier point exists and the
                                // latitude or the longitude changed; otherwise it stays 0.
                                if (!last_lat.equals("0") && !last_lng.equals("0") && !(last_lat.equals(String.valueOf(lls_point_lat)) && last_lng.equals(String.valueOf(lls_point_lng)))) {
                                    distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(last_lat), Double.valueOf(last_lng)), new LatLng(lls_point_lat, lls_point_lng));
                                }

                                getKv().encode("accuracy", String.valueOf(hdop)); //精度
                                setSatellites(Integer.valueOf(sta));
                                setAccuracy(hdop);
                                setSpeed(Float.valueOf(rate));
                                double speed_double = Double.valueOf(rate);

                                // A speed above 0.2 counts as working; the check after it gives
                                // the same result.
                                if (speed_double > 0.2){
                                    setWorking(true);//根据速度设置工作状态
                                }else{
                                    setWorking(false);
                                }
                                if (sockfd_recv && speed_double > 0.2){
                                    setWorking(true);
                                }

                                float farm_work_distance = getKv().decodeFloat("workDistance", 0);
                                setWorkDistance(farm_work_distance);

                                // The first point after the stored position was reset to "0" is
                                // inserted as the track start, with distance 0.
                                if (last_lat.equals("0") && last_lng.equals("0")) {
                                    getDatabase().execSQL("insert into farm_work_net_area values(null,?,?,?)", new String[]{lls_point_lng+"", lls_point_lat+"", distance+""});
                                }
                                // Needs more than workThreshold satellites, 5 or more at the
                                // default 4. Example: 7 satellites, speed 1.5 and a 3.2 m move
                                // insert a row and add 3.2 to workDistance.
                                if (isWorking() && (getSatellites() > getWorkThreshold() && distance > 0)) {
                                    getDatabase().execSQL("insert into farm_work_net_area values(null,?,?,?)", new String[]{lls_point_lng+"", lls_point_lat+"", distance+""});
                                    farm_work_distance+=distance;
                                    setWorkDistance(farm_work_distance);
                                    getKv().encode("workDistance",getWorkDistance());
                                }
                            }
                        }

                        //开始计算幅数
                        AirborneAreaCalculator airborneAreaCalculator = new AirborneAreaCalculator("farm_work_net_area");
                        // A non-numeric width also throws NumberFormatException, which skips the
                        // count and the broadcast.
                        double farm_work_kuandu = Double.valueOf(kv.decodeString("farm_work_kuandu", "0"));

                        // For modes 1 to 3, a is 1.1 at widths of 4 or more, 1.15 above 2 and
                        // below 4, and stays 1.2 at 2 or less; any other mode uses 1. Example:
                        // mode 2 with width 3 gives a = 1.15 and work_width 3.45.
                        double a = 1.2;
                        String farm_work_zuoyefangshi = kv.decodeString("farm_work_zuoyefangshi", "");
                        if (farm_work_zuoyefangshi.equals("1")){
                            if (farm_work_kuandu >= 4.0){
                                a = 1.1;
                            }else{
                                if (farm_work_kuandu > 2.0 && farm_work_kuandu < 4.0){
                                    a = 1.15;
                                }
                            }
                        }else if (farm_work_zuoyefangshi.equals("2")){
                            if (farm_work_kuandu >= 4.0){
                                a = 1.1;
                            }else{
                                if (farm_work_kuandu > 2.0 && farm_work_kuandu < 4.0){
                                    a = 1.15;
                                }
                            }
                        }else if (farm_work_zuoyefangshi.equals("3")){
                            if (farm_work_kuandu >= 4.0){
                                a = 1.1;
                            }else{
                                if (farm_work_kuandu > 2.0 && farm_work_kuandu < 4.0){
                                    a = 1.15;
                                }
                            }
                        }else{
                            a = 1;
                        }

                        // a is chosen before this clamp, so mode 1 with no width set gives a = 1.2
                        // and work_width 1 * 1.2 = 1.2.
                        if (farm_work_kuandu <= 0){
                            farm_work_kuandu = 1;
                        }
                        double work_width = farm_work_kuandu * a;

                        currentWorkNum = airborneAreaCalculator.calculateWorkNum(getAppContext(), "start", work_width, 1);
                        if (farm_work_zuoyefangshi.equals("1")){
                            // Mode 1 scales the count back by a and truncates: 13 with a = 1.2
                            // gives 10.83, stored as 10.
                            currentWorkNum = (int) (currentWorkNum/a);
                        }
                        // Example: a count of 10, workWidth 2 and width 3 give a base of 6, so
                        // standardWorkNum is 4; a count of 6 or less gives 0.
                        if (currentWorkNum > (int)(getWorkWidth()* farm_work_kuandu)){
                            standardWorkNum = currentWorkNum - (int)(getWorkWidth()* farm_work_kuandu);
                        }else{
                            standardWorkNum = 0;
                        }

                        //开启线程来发广播
                        new Thread(new Runnable() {
                            // The 100 ms delay means the fields are read later, so a newer
                            // response may change them before they are sent.
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                    //将计算的值回调回去
                                    // 发送广播
                                    Intent intent = new Intent();
                                    intent.setAction(getBroadcastAction());
                                    // speed uses the same working and satellite test as the
                                    // distance check; otherwise receivers get no speed extra.
                                    if (isWorking() && (getSatellites() > getWorkThreshold())){
                                        intent.putExtra("speed", getSpeed());
                                    }
                                    // satellites is left out while its value is still 0.
                                    if (getSatellites() > 0){
                                        intent.putExtra("satellites", getSatellites());
                                    }
                                    intent.putExtra("angle", getAngle());
                                    intent.putExtra("currentWorkNum",currentWorkNum);
                                    intent.putExtra("currentWorkingStatus",getWorkingStatus());
                                    intent.putExtra("currentAccuracy",getAccuracy());
                                    intent.putExtra("workDistance",getWorkDistance());
                                    intent.putExtra("standardWorkNum",getStandardWorkNum());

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

                // Failures are dropped without a broadcast. Unless a later poll has already moved
                // get_start_time on, it is set back to this window's start so the window is
                // requested again.
                @Override
                public void onFailure(Call<ApiGetDataSubsoilingList> call, Throwable t) {
                    if (current_time.equals(kv.decodeString("get_start_time", ""))) {
                        kv.encode("get_start_time", last_time);
                    }
                }
            });

            // The sleep starts right after enqueue, not after the response, so a slow response can
            // overlap the next poll. An interrupt ends the wait early.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
