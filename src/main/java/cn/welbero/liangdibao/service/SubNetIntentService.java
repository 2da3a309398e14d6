/*
 * Polls a remote API for subsoiling track points, adds up distances and areas, stores points in
 * two SQLite tables, and broadcasts the latest values to the UI. startPolling runs on the
 * IntentService worker thread. It posts a foreground notification, opens the MMKV store and three
 * databases, and then loops: when "net_sub_stop" is "1" it fetches 3-second windows, "2" ends the
 * loop, and other values keep moving the start time forward. fetchSubsoilingData enqueues a
 * Retrofit call and sleeps 3 s to pace the loop. The response callback and a short-lived broadcast
 * thread share state with it through plain fields, static get/set helpers and MMKV keys.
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
import app.db.PositionDbHelper;
import app.db.SubsoilingNetAreaDbHelper;
import app.db.SubsoilingStandardNetAreaDbHelper;
import app.helper.AirborneAreaCalculator;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SubNetIntentService extends IntentService {
    public MMKV kv;
    public Context appContext;

    public SubsoilingNetAreaDbHelper netAreaHelper;
    public PositionDbHelper positionHelper;

    public SQLiteDatabase netAreaDatabase;

    public SubsoilingStandardNetAreaDbHelper standardAreaHelper;
    public SQLiteDatabase standardAreaDatabase;

    /**
     * Cleared only when "net_sub_stop" reads "2"; startPolling sets it true again on each start.
     */
    public boolean running = true;
    public float speed;
    public String channelId = "world";

    /**
     * These fields hold values from the most recently processed point, which the broadcast thread
     * reads after each response.
     */
    public int satelliteCount;
    public String accuracy;
    public float workDistance;
    public float invalidDistance;
    public float validDistance;
    public int currentWorkNum;
    public int standardWorkNum;
    public String angle;
    public String depth;
    public String workingStatus;
    public String broadcastAction = "cn.welbero.measure.sub.BUNDLE_ACTION";
    public boolean working;

    /**
     * A point counts toward work only when the satellite count is strictly greater than this, so
     * at least 5.
     */
    public int minSatellites = 4;

    /**
     * Compared with the computed depth: below counts as invalid distance, above as valid, and at
     * or above adds a row to the standard table. A depth exactly equal to it goes into the
     * standard table but into neither distance total.
     */
    public double targetDepth = 27;

    public SubNetIntentService() {
        super("SubNetIntentService");
    }

    public final void startPolling() {
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            // 这里传递的id数字只要不输入0就可以
            startForeground(2, notification);
        }

        // Kept for the area calculators, which take a Context through getContext.
        appContext = this.getApplicationContext();

        //初始化mmkv
        kv = MMKV.mmkvWithID("measurement");

        // 实例化业务类
        closeDatabases();
        positionHelper = new PositionDbHelper(
                this, "DataPosition.db3", null, 1);
        // 只有调用该方法，创建、升级数据库的代码才会被执行
        positionHelper.getReadableDatabase();

        netAreaHelper = new SubsoilingNetAreaDbHelper(
                this, "DataSubsoilingNetArea.db3", null, 1);
        // This handle stays open for the callback, which checks isOpen before writing points.
        netAreaDatabase = netAreaHelper.getReadableDatabase();

        standardAreaHelper = new SubsoilingStandardNetAreaDbHelper(
                this, "DataSubsoilingStandardArea.db3", null, 1);
        standardAreaDatabase = standardAreaHelper.getReadableDatabase();

        running = true;
        while(running){
            final String netSubStop = kv.decodeString("net_sub_stop", "1");
            if (netSubStop.equals("2")){
                running = false;
                continue;
            }
            if (netSubStop.equals("1")){
                // "get_start_time" holds the next window start in ms as text; "0" means no window
                // has been requested yet.
                String start = kv.decodeString("get_start_time","0");
                String end;
                long endLong = System.currentTimeMillis();

                // With no stored start at now=100000, the window is 94000..97000. Otherwise a
                // stored "97000" gives end "100000.0", which fetchSubsoilingData formats back to
                // "100000".
                if (start.equals("0")){
                    start = String.valueOf(endLong - 6000);
                    end = String.valueOf(endLong - 3000);
                }else{
                    end = String.valueOf(Double.valueOf(start)+3000);
                }

                fetchSubsoilingData(start, end);
            }else{
                // 如果不是测量状态，更新时间
                String currentTime = String.valueOf(System.currentTimeMillis()-3000);
                // This keeps the first window after switching back to "1" starting 3 s before that
                // moment instead of replaying the paused span.
                kv.encode("get_start_time", currentTime);
            }
        }

    }

    /**
     * Requests the points between start and end, both in ms. It saves end as the next start before
     * the request completes, so windows stay contiguous; a call that fails before the next poll
     * sets it back to start, so the window is requested again. The 3 s sleep paces the polling
     * loop.
     */
    public void fetchSubsoilingData(final String start,  final String end){
        // start 和 end 为毫秒单位的unix时间戳
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldsurvey.example", false);
        FarmApi service = retrofit.create(FarmApi.class);

        // An empty token is sent when "api_token" is absent.
        String apikey = SubNetIntentService.getKv(this).decodeString("api_token","");
        // The pattern "0" drops the fraction, so "100000.0" becomes "100000".
        DecimalFormat format = new DecimalFormat("0");
        String startStr = format.format(Double.valueOf(start));
        String endStr = format.format(Double.valueOf(end));

        kv.encode("get_start_time", endStr);
        try {
            Call<ApiGetDataSubsoilingList> call =  service.getDataSubsoilingList(apikey, startStr, endStr);
            call.enqueue(new Callback<ApiGetDataSubsoilingList>() {
                @Override
                public void onResponse(Call<ApiGetDataSubsoilingList> call, Response<ApiGetDataSubsoilingList> response) {
                    try {
                    // Only responses with code 1 are processed, and only while the net-area
                    // database is still open.
                    if (response.body() != null && response.body().getCode() == 1 && netAreaDatabase.isOpen()){
                        for (int i =0; i <response.body().getData().size(); i++){
                            double lng = Double.valueOf(response.body().getData().get(i).getLongitude());
                            double lat = Double.valueOf(response.body().getData().get(i).getLatitude());
                            String speed = response.body().getData().get(i).getSpeed();
                            String accuracy = response.body().getData().get(i).getAccuracy();
                            response.body().getData().get(i).getBearing();
                            String satellites = response.body().getData().get(i).getSatellites();

                            angle = response.body().getData().get(i).getAngle();
                            // The angle is read in degrees and doubled before sin: an angle of
                            // "15" gives sin(π/6) = 0.5, so depth 49.385. Depth is kept as text
                            // and parsed again below.
                            double depth = Math.sin(Double.valueOf(angle)/180*Math.PI*2)*98.77;
                            setDepth(SubNetIntentService.this, String.valueOf(depth));

                            workingStatus = response.body().getData().get(i).getWorking_status();


                            // Points with a non-positive longitude or latitude skip all distance
                            // and table updates; angle, depth and working status have already been
                            // updated from them.
                            if (lng > 0 && lat >0){
                                setWorking(SubNetIntentService.this, false);

                                // 从缓存中根据key获取值，第二个参数为默认值，如果没有这个key
                                String slat = getKv(SubNetIntentService.this).decodeString("lat", "0");
                                String slng = getKv(SubNetIntentService.this).decodeString("lng", "0");


                                getKv(SubNetIntentService.this).encode("lat",String.valueOf(lat));
                                getKv(SubNetIntentService.this).encode("lng", String.valueOf(lng));

                                float distance = 0;
                                // Distance stays 0 when there is no previous point (stored as
                                // "0"), or when both coordinates match the previous ones as
                                // text.
                                if ((slat.equals("0") || slng.equals("0")) || (slat.equals(String.valueOf(lat)) && slng.equals(String.valueOf(lng)))){
                                    distance = 0;
                                }else{
                                    // Straight-line distance in metres between the previous and
                                    // current points.
                                    distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(slat), Double.valueOf(slng)), new LatLng(lat, lng));
                                }

                                getKv(SubNetIntentService.this).encode("accuracy", String.valueOf(accuracy));
                                setSatelliteCount(SubNetIntentService.this, Integer.valueOf(satellites));
                                setAccuracy(SubNetIntentService.this, accuracy);

                                setSpeed(SubNetIntentService.this, Float.valueOf(speed)); // 任务变量

                                // Speeds up to and including 0.2 count as not working.
                                if (Double.valueOf(speed) > 0.2){
                                    setWorking(SubNetIntentService.this, true);
                                }else{
                                    setWorking(SubNetIntentService.this, false);
                                }

                                // Totals are reloaded from MMKV before each update, so they carry
                                // over across service restarts.
                                setWorkDistance(SubNetIntentService.this, getKv(SubNetIntentService.this).decodeFloat("workDistance", 0));
                                // When no previous point is stored, the first point goes into both
                                // tables unconditionally with distance 0; the standard table's
                                // third column receives the speed.
                                if ((slat.equals("0") && slng.equals("0"))){
                                    SQLiteDatabase netArea = SubNetIntentService.getNetAreaDatabase(SubNetIntentService.this);
                                    String sql = "insert into subsoiling_net_area values(null,?,?,?)";
                                    netArea.execSQL(sql, new String[]{lng+"", lat+"", distance+""});

                                    SQLiteDatabase standardArea = SubNetIntentService.getStandardDatabase(SubNetIntentService.this);
                                    String sql1 = "insert into subsoiling_standard_net_area values(null,?,?,?)";
                                    standardArea.execSQL(sql1, new String[]{lng+"", lat+"", speed+""});
                                }

                                // Work distance and net-area rows grow only when working, with
                                // more than minSatellites, and after actual movement.
                                if (SubNetIntentService.isWorking(SubNetIntentService.this)){
                                    if (getSatelliteCount(SubNetIntentService.this) > SubNetIntentService.getMinSatellites(SubNetIntentService.this)){
                                        if (distance >0) {
                                            SQLiteDatabase netArea = SubNetIntentService.getNetAreaDatabase(SubNetIntentService.this);
                                            String sql = "insert into subsoiling_net_area values(null,?,?,?)";
                                            netArea.execSQL(sql, new String[]{lng + "", lat + "", distance + ""});

                                            if (Double.valueOf(SubNetIntentService.this.depth) >= SubNetIntentService.getTargetDepth(SubNetIntentService.this)){
                                                SQLiteDatabase standardArea = SubNetIntentService.getStandardDatabase(SubNetIntentService.this);
                                                String sql1 = "insert into subsoiling_standard_net_area values(null,?,?,?)";
                                                standardArea.execSQL(sql1, new String[]{lng + "", lat + "", speed + ""});
                                            }

                                            // The running total is updated in memory and then
                                            // persisted to the same key it was loaded from.
                                            setWorkDistance(SubNetIntentService.this, getWorkDistance(SubNetIntentService.this)+distance);
                                            getKv(SubNetIntentService.this).encode("workDistance", getWorkDistance(SubNetIntentService.this));
                                        }
                                    }
                                }



                                setInvalidDistance(SubNetIntentService.this, getKv(SubNetIntentService.this).decodeFloat("invalidDistance", 0));
                                // Invalid and valid distance are added for any movement, whether
                                // or not the point counted as working.
                                if (Double.valueOf(SubNetIntentService.this.depth) < SubNetIntentService.getTargetDepth(SubNetIntentService.this)){
                                    // 该段为失败数据
                                    setInvalidDistance(SubNetIntentService.this, getInvalidDistance(SubNetIntentService.this)+distance);
                                    getKv(SubNetIntentService.this).encode("invalidDistance", getInvalidDistance(SubNetIntentService.this));
                                }

                                setValidDistance(SubNetIntentService.this, getKv(SubNetIntentService.this).decodeFloat("validDistance", 0));
                                if (Double.valueOf(SubNetIntentService.this.depth) > SubNetIntentService.getTargetDepth(SubNetIntentService.this)){
                                    // 该段为成功数据
                                    setValidDistance(SubNetIntentService.this, getValidDistance(SubNetIntentService.this)+distance);
                                    getKv(SubNetIntentService.this).encode("validDistance", getValidDistance(SubNetIntentService.this));
                                }
                            }

                        }

                        // In mode "2" areas are distance times the "subsoiling_kuandu" value,
                        // truncated: 350.7 × 2.5 = 876.75 gives 876.
                        String mode = SubNetIntentService.getKv(SubNetIntentService.this).decodeString("subsoiling_mode", "0");
                        if (mode.equals("2")){
                            double kuandu = Double.valueOf(SubNetIntentService.getKv(SubNetIntentService.this).decodeString("subsoiling_kuandu", "0"));
                            currentWorkNum = (int)(getWorkDistance(SubNetIntentService.this)* kuandu);
                            standardWorkNum  = (int)(getValidDistance(SubNetIntentService.this)* kuandu);
                        }else{
                            // In other modes the two calculators work from the stored points of
                            // the net and standard tables.
                            AirborneAreaCalculator calculator = new AirborneAreaCalculator("subsoiling_net_area");
                            AirborneAreaCalculator calculator2 = new AirborneAreaCalculator("subsoiling_standard_net_area");
                            double kuandu = Double.valueOf(SubNetIntentService.getKv(SubNetIntentService.this).decodeString("subsoiling_kuandu", "0"));
                            String zuoyefangshi = SubNetIntentService.getKv(SubNetIntentService.this).decodeString("subsoiling_zuoyefangshi", "");

                            // For zuoyefangshi "1", "2" or "3" the rate is 1.10 when kuandu ≥ 4,
                            // 1.15 when 2 < kuandu < 4, and stays 1.2 when kuandu ≤ 2; any other
                            // value gives 1.
                            double overlaying_rate = 1.2; // 重叠率
                            if (zuoyefangshi.equals("1")){
                               if (kuandu>=4){
                                    overlaying_rate = 1.10;
                                }else if (kuandu>2 && kuandu<4){
                                    overlaying_rate = 1.15;
                                }
                            }else if (zuoyefangshi.equals("2")){
                                if (kuandu>=4){
                                    overlaying_rate = 1.10;
                                }else if (kuandu>2 && kuandu<4){
                                    overlaying_rate = 1.15;
                                }
                            }else if (zuoyefangshi.equals("3")){
                                if (kuandu>=4){
                                    overlaying_rate = 1.10;
                                }else if (kuandu>2 && kuandu<4){
                                    overlaying_rate = 1.15;
                                }

                            }else{
                                overlaying_rate = 1;
                            }

                            // This replacement happens after the rate is chosen, so a kuandu of 0
                            // still picks the 1.2 rate for types "1" to "3".
                            if (kuandu <=0){
                                kuandu = 1;
                            }

                            // For example kuandu 3 with zuoyefangshi "1" gives 3 × 1.15 = 3.45.
                            double adjusted_kuandu = kuandu * overlaying_rate;

                            currentWorkNum = calculator.calculateWorkNum(SubNetIntentService.getContext(SubNetIntentService.this), "start", adjusted_kuandu, 1);
                            // Only for "1" is the current area divided back by the rate and
                            // truncated: 1000 / 1.15 gives 869.
                            if (zuoyefangshi.equals("1")){
                                    currentWorkNum = (int)(currentWorkNum / overlaying_rate);
                            }

                            standardWorkNum = calculator2.calculateWorkNum(SubNetIntentService.getContext(SubNetIntentService.this), "start", adjusted_kuandu, 1);
                        }
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The broadcast goes out from a separate thread after 100 ms, carrying
                    // whatever the shared fields hold at that moment.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                // 向UI 界面发送消息
                                Intent intent = new Intent();
                                intent.setAction(SubNetIntentService.getBroadcastAction(SubNetIntentService.this));

                                // Speed is included only while working with enough satellites, and
                                // satellites only when above 0, so receivers must handle these
                                // extras being absent.
                                if (SubNetIntentService.isWorking(SubNetIntentService.this)){
                                    if (SubNetIntentService.getSatelliteCount(SubNetIntentService.this) > SubNetIntentService.getMinSatellites(SubNetIntentService.this)){
                                        intent.putExtra("speed", SubNetIntentService.getSpeed(SubNetIntentService.this));
                                    }
                                }

                                if (SubNetIntentService.getSatelliteCount(SubNetIntentService.this)  > 0){
                                    intent.putExtra("satellites", SubNetIntentService.getSatelliteCount(SubNetIntentService.this) );
                                }

                                intent.putExtra("depth", SubNetIntentService.getDepth(SubNetIntentService.this));
                                intent.putExtra("angle", SubNetIntentService.getAngle(SubNetIntentService.this));
                                intent.putExtra("currentWorkNum", SubNetIntentService.getCurrentWorkNum(SubNetIntentService.this));
                                intent.putExtra("currentWorkingStatus", SubNetIntentService.getWorkingStatus(SubNetIntentService.this));
                                intent.putExtra("currentAccuracy", SubNetIntentService.getAccuracy(SubNetIntentService.this));

                                intent.putExtra("workDistance", SubNetIntentService.getWorkDistance(SubNetIntentService.this));
                                intent.putExtra("standardWorkNum", SubNetIntentService.getStandardWorkNum(SubNetIntentService.this));


                                sendBroadcast(intent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(Call<ApiGetDataSubsoilingList> call, Throwable t) {
                    // The start time is rolled back only if no later window has moved it since,
                    // that is, while it still equals this window's end.
                    if (endStr.equals(kv.decodeString("get_start_time", ""))) {
                        kv.encode("get_start_time", startStr);
                    }
                }
            });

            // This sleep blocks the polling loop, not the callback, and sets the pace of one
            // request per 3 s.
            Thread.sleep(3000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Polling runs only for this action; the worker thread stays in startPolling until the
        // loop ends.
        if ("cn.welbero.measurement.service.action.SUB.NET".equals(intent.getAction())){
            startPolling();
        }
    }

    @Override
    public void onDestroy() {
        // Closing the helpers also closes the databases they opened, so later callbacks fail the
        // isOpen check.
        closeDatabases();
        super.onDestroy();
    }

    private void closeDatabases() {
        if (positionHelper != null) positionHelper.close();
        if (netAreaHelper != null) netAreaHelper.close();
        if (standardAreaHelper != null) standardAreaHelper.close();
    }

    static public SQLiteDatabase getNetAreaDatabase(SubNetIntentService service) {
        return service.netAreaDatabase;
    }

    static public Context getContext(SubNetIntentService service) {
        return service.appContext;
    }

    static public String getAngle(SubNetIntentService service) {
        return service.angle;
    }

    /**
     * Like the other setters here, this one writes the field and returns the value it was given.
     */
    static public String setAngle(SubNetIntentService service, String angle) {
        service.angle = angle;
        return angle;
    }

    static public String getAccuracy(SubNetIntentService service) {
        return service.accuracy;
    }

    public static String setAccuracy(SubNetIntentService service, String accuracy) {
        service.accuracy = accuracy;
        return accuracy;
    }

    public static float setSpeed(SubNetIntentService service, float speed) {
        service.speed = speed;
        return speed;
    }

    public static float getSpeed(SubNetIntentService service) {
        return service.speed;
    }

    public static float getWorkDistance(SubNetIntentService service){
        return service.workDistance;
    }

    static public SQLiteDatabase getStandardDatabase(SubNetIntentService service) {
        return service.standardAreaDatabase;
    }

    public static float setWorkDistance(SubNetIntentService service, float distance) {
        service.workDistance = distance;
        return distance;
    }

    public static float getInvalidDistance(SubNetIntentService service){
        return service.invalidDistance;
    }


    public static float setInvalidDistance(SubNetIntentService service, float distance) {
        service.invalidDistance = distance;
        return distance;
    }

    public static float getValidDistance(SubNetIntentService service){
        return service.validDistance;
    }



    public static float setValidDistance(SubNetIntentService service, float distance) {
        service.validDistance = distance;
        return distance;
    }

    static public String getBroadcastAction(SubNetIntentService service) {
        return service.broadcastAction;
    }

    static public String getDepth(SubNetIntentService service) {
        return service.depth;
    }

    static public String setDepth(SubNetIntentService service, String depth) {
        service.depth = depth;
        return depth;
    }

    /**
     * The satellite count is read both by the callback's work test and by the broadcast thread.
     */
    static public int getSatelliteCount(SubNetIntentService service) {
        return service.satelliteCount;
    }

    public static int getCurrentWorkNum(SubNetIntentService service){
        return service.currentWorkNum;
    }

    public static int setCurrentWorkNum(SubNetIntentService service, int num) {
        service.currentWorkNum = num;
        return num;
    }

    public static int getStandardWorkNum(SubNetIntentService service){
        return service.standardWorkNum;
    }

    public static int setStandardWorkNum(SubNetIntentService service, int num) {
        service.standardWorkNum = num;
        return num;
    }

    static public String getWorkingStatus(SubNetIntentService service) {
        return service.workingStatus;
    }

    static public String setWorkingStatus(SubNetIntentService service, String workingStatus) {
        service.workingStatus = workingStatus;
        return workingStatus;
    }

    /**
     * Set from the latest point's speed; it also gates the speed extra in the broadcast.
     */
    public static boolean isWorking(SubNetIntentService service){
        return service.working;
    }

    public static boolean setWorking(SubNetIntentService service, boolean isWorking){
        service.working = isWorking;
        return isWorking;
    }

    public static int setSatelliteCount(SubNetIntentService service, int satelliteCount) {
        service.satelliteCount = satelliteCount;
        return satelliteCount;
    }

    static public MMKV getKv(SubNetIntentService service) {
        return service.kv;
    }

    public static int getMinSatellites(SubNetIntentService service){
        return service.minSatellites;
    }

    /**
     * This threshold gates the standard-table rows as well as the valid and invalid distance
     * totals.
     */
    public static double getTargetDepth(SubNetIntentService service){
        return service.targetDepth;
    }



}
