/*
 * Runs the same windowed position polling as AutoNetIntentService, but against the bale list
 * endpoint, and stores track points in bale_net_area. After each response it derives a work count
 * from the track and broadcasts it. The net_har_stop key stops the loop in runTracking, and
 * fetchPositions moves get_start_time forward before it queues each request. The callback updates
 * the last position, speed, total, working status and the shared workDistance. The work count
 * comes either from work distance times the configured width, or from AirborneAreaCalculator over
 * bale_net_area with a width scaled by a mode-dependent factor. Each onResponse ends with a
 * broadcast, even when the body is rejected or a number fails to parse.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.welbero.liangdibao.util.ApiGetDataBaleList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.BaleNetAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.AirborneAreaCalculator;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The network callback writes per-run state into public fields, and the broadcast thread reads
 * those fields.
 */
public class BaleNetIntentService extends IntentService {

    public boolean running = true;

    public String channelId = "world";

    public MMKV store;

    public PositionDbHelper positionDbHelper;

    public BaleNetAreaDbHelper baleAreaDbHelper;

    public SQLiteDatabase areaDatabase;

    public String accuracy;
    /**
     * Set from every response item, including items whose coordinates are then rejected, so the
     * last item's value wins.
     */
    public String total;
    public int satellites;

    /**
     * A point counts only with strictly more satellites than this, so at least 5 with the default
     * of 4.
     */
    public int minSatellites = 4;

    public String bundleAction = "cn.welbero.measure.bale.BUNDLE_ACTION";

    /**
     * Application context, set in runTracking before polling starts; the callback passes it to
     * AirborneAreaCalculator.
     */
    public Context context;

    public boolean moving;

    /**
     * Last parsed speed; it is broadcast only while moving with more than minSatellites
     * satellites.
     */
    public float speed;

    /**
     * Work count, recomputed at the end of each accepted response by one of the two mode branches.
     */
    public int workNum;
    
    /**
     * Mirror of the workDistance MMKV key, which AutoNetIntentService also writes; it is reloaded
     * from the store before each point.
     */
    public float workDistance;

    public BaleNetIntentService() {
        super("SubNetIntentService");
    }

    //网格测亩
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Intents are handled one at a time on the worker thread, so later ones wait while
        // runTracking loops.
        final String action = intent.getAction();
        if ("cn.welbero.measurement.service.action.HARVEST.NET".equals(action)) {
            runTracking();
        }
    }

    //循环获取位置数据
    public final void runTracking() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            startForeground(2, new Notification.Builder(this.getApplicationContext(), channelId).build());
        }
        context = this.getApplicationContext();
        // Same MMKV id as AutoNetIntentService, so both services read and write the same keys.
        store = MMKV.mmkvWithID("measurement");
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();
        baleAreaDbHelper = new BaleNetAreaDbHelper(this, "DataBaleNetArea.db3", null, 1);
        areaDatabase = baleAreaDbHelper.getReadableDatabase();

        String autoNet;
        running = true;
        while (running) {
            // An absent key reads as "1", meaning keep fetching; "2" ends the loop, and any other
            // value keeps the window parked near the current time.
            autoNet = store.decodeString("net_har_stop", "1");
            if (autoNet.equals("2")) {
                running = false;
            } else {
                if (autoNet.equals("1")) {
                    String get_start_time = store.decodeString("get_start_time", "0");
                    long curTime = System.currentTimeMillis();
                    long last_time;
                    String start_time, pass_time;
                    // With no stored start, the window runs from six to three seconds ago, e.g. at
                    // now = 10000 ms it is 4000 to 7000.
                    if (get_start_time.equals("0")) {
                        last_time = curTime - 6 * 1000;
                        start_time = String.valueOf(curTime - 3 * 1000);
                        pass_time = String.valueOf(last_time);
                    } else {
                        // Otherwise the window continues from the stored start and is 3000 ms
                        // long; the exponent form this can produce is reformatted in
                        // fetchPositions.
                        start_time = String.valueOf(Double.valueOf(get_start_time) + 3 * 1000.0);
                        pass_time = get_start_time;
                    }
                    // This call blocks for about three seconds, which paces the loop.
                    fetchPositions(pass_time, start_time);
                } else {//未开始时把开始时间保持在当前时间前3秒
                    long ct = System.currentTimeMillis();
                    long passTime = ct - 3 * 1000;
                    store.encode("get_start_time", String.valueOf(passTime));
                }
            }
        }
        // After this, areaDatabase is closed, and a late callback's isOpen check skips its writes.
        baleAreaDbHelper.close();
        positionDbHelper.close();

    }

    //向接口请求数据
    public void fetchPositions(String startTime, String endTime) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmland.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        String api_token = store.decodeString("api_token", "");
        // DecimalFormat("0") prints whole numbers with no exponent, so a bound passed as "1.5E7"
        // is sent as "15000000".
        DecimalFormat df = new DecimalFormat("0");
        String get_start_time = df.format(Double.valueOf(startTime));
        String get_end_time = df.format(Double.valueOf(endTime));
        // Stored before the request is sent, so the windows stay back to back; a call that fails
        // before the next poll sets it back to this window's start. The key is shared with
        // AutoNetIntentService.
        store.encode("get_start_time", get_end_time);// 本次获取 position 的结束时间即下次获取 position 的开始时间
        try {
            Call<ApiGetDataBaleList> call = api.getDataBaleList(api_token, get_start_time, get_end_time);
            call.enqueue(new Callback<ApiGetDataBaleList>() {
                @Override
                public void onResponse(@NonNull Call<ApiGetDataBaleList> call1, @NonNull Response<ApiGetDataBaleList> response1) {
                    try {
                    // A null body, a code other than 1, or a closed database skips the points and
                    // the work count, but the broadcast below is still sent with the current field
                    // values.
                    if (response1.body() != null && response1.body().getCode() == 1 && areaDatabase.isOpen()) {
                        for (int i = 0; i < response1.body().getData().size(); i++) {
                            // A non-numeric coordinate throws NumberFormatException, which is
                            // caught below and drops the rest of this response.
                            double longitude = Double.valueOf(response1.body().getData().get(i).getLongitude());
                            double latitude = Double.valueOf(response1.body().getData().get(i).getLatitude());
                            String speed = response1.body().getData().get(i).getSpeed();
                            String accuracy = response1.body().getData().get(i).getAccuracy();
                            String bearing = response1.body().getData().get(i).getBearing();
                            String satellites = response1.body().getData().get(i).getSatellites();
                            setTotal(response1.body().getData().get(i).getTotal());
                            setWorkingStatus(response1.body().getData().get(i).getWorking_status());
                            long t = System.currentTimeMillis();

                            //经纬度都大于零
                            if (longitude > 0 && latitude > 0) {
                                moving = false;
                                String lastLat = getStore().decodeString("lat", "0");
                                String lastLng = getStore().decodeString("lng", "0");
                                float distance = 0;
                                // The new point becomes the stored last position before distance
                                // is computed, so the next point is measured from this one even if
                                // this one is not inserted.
                                getStore().encode("lat", String.valueOf(latitude));
                                getStore().encode("lng", String.valueOf(longitude));

                                // Distance stays 0 unless a previous point exists and at least one
                                // coordinate differs from it as a string. The lat/lng keys are
                                // shared with AutoNetIntentService.
                                if (!lastLat.equals("0") && !lastLng.equals("0") && !(lastLat.equals(String.valueOf(latitude)) && lastLng.equals(String.valueOf(longitude))))
                                    distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(lastLat), Double.valueOf(lastLng)), new LatLng(latitude, longitude));
                                // String.valueOf on a null accuracy stores the text "null".
                                getStore().encode("accuracy", String.valueOf(accuracy));

                                // Satellites and speed must parse as numbers. A non-numeric value
                                // throws, caught below, and stops processing the rest of this
                                // response.
                                setSatellites(Integer.valueOf(satellites));
                                setAccuracy(accuracy);

                                // Speed is parsed as a float for the broadcast field and again as
                                // a double for the moving test.
                                setSpeed(Float.valueOf(speed));

                                // Speeds up to and including 0.2 count as stopped, e.g. 0.15 gives
                                // moving false and 0.25 gives true.
                                if (Double.valueOf(speed) > 0.2) {
                                    moving = true;
                                } else {
                                    moving = false;
                                }

                                // Reloaded for each point because the stored value is the running
                                // total that both services share.
                                workDistance = getStore().decodeFloat("workDistance", 0.0f);
                                // When no previous position is stored, the point is inserted with
                                // distance 0 as the start of the track.
                                if (lastLng.equals("0") && lastLat.equals("0")) {
                                    areaDatabase.execSQL("insert into bale_net_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + distance});
                                }
                                // A point is added to the track and to workDistance only when it
                                // is moving, seen by more than minSatellites satellites, and apart
                                // from the last point.
                                if (moving && (getSatellites() > getMinSatellites()) && distance > 0) {
                                    areaDatabase.execSQL("insert into bale_net_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + distance});
                                    // e.g. a stored total of 120.5 and a step of 3.2 give 123.7,
                                    // written back at once so later points build on it.
                                    workDistance += distance;
                                    getStore().encode("workDistance", getWorkDistance());
                                }

                            }

                        }

                        //判断捡拾模式，作业模式
                        if (getStore().decodeString("bale_mode", "0").equals("2")) {
                            // In bale_mode "2" the count is work distance times width, truncated,
                            // e.g. 150.5 at width 2.4 gives 361.2 and then 361; a width that does
                            // not parse is caught below and leaves workNum unchanged.
                            double bale_kuandu = Double.valueOf(getStore().decodeString("bale_kuandu", "0"));
                            setWorkNum((int) (getWorkDistance() * bale_kuandu));
                        } else {
                            // In every other mode, the count comes from the calculator reading the
                            // bale_net_area table with an adjusted width.
                            AirborneAreaCalculator calculator = new AirborneAreaCalculator("bale_net_area");

                            // An absent width reads as "0", which selects the factor for widths of
                            // 2 or less and is later replaced by 1.
                            double bale_kuandu = Double.valueOf(getStore().decodeString("bale_kuandu", "0"));
                            // An absent mode reads as "", which selects factor 1.
                            String suicai_zuoye = getStore().decodeString("bale_zuoyefangshi", "");
                            //按作业方式和宽度取系数
                            double zhuangkuan = 1.2, centerDis = 1;
                            
                            // Modes "1", "2" and "3" share one rule: width 4 or more gives 1.1,
                            // above 2 and below 4 gives 1, and 2 or less gives 1.2; any other mode
                            // uses 1, so the initial 1.2 is always replaced.
                            if (suicai_zuoye.equals("1")) {
                                if (bale_kuandu >= 4) {
                                    zhuangkuan = 1.1;
                                } else if (bale_kuandu > 2 && bale_kuandu < 4) {
                                    zhuangkuan = 1;
                                } else {
                                    zhuangkuan = 1.2;
                                }
                            } else if (suicai_zuoye.equals("2")) {
                                if (bale_kuandu >= 4) {
                                    zhuangkuan = 1.1;
                                } else if (bale_kuandu > 2 && bale_kuandu < 4) {
                                    zhuangkuan = 1;
                                } else {
                                    zhuangkuan = 1.2;
                                }
                            } else if (suicai_zuoye.equals("3")) {
                                if (bale_kuandu >= 4) {
                                    zhuangkuan = 1.1;
                                } else if (bale_kuandu > 2 && bale_kuandu < 4) {
                                    zhuangkuan = 1;
                                } else {
                                    zhuangkuan = 1.2;
                                }
                            } else {
                                zhuangkuan = 1;
                            }
                            //宽度不大于0时按1计算
                            if (bale_kuandu <= 0) {
                                // The factor was chosen from the original width, so a width of 0
                                // in mode "1" takes factor 1.2 and ends up as 1 × 1.2 = 1.2.
                                bale_kuandu = 1;
                            }
                            // e.g. width 5 in mode "2" becomes 5 × 1.1 = 5.5 before the calculator
                            // sees it.
                            bale_kuandu = bale_kuandu * zhuangkuan;
                            // centerDis stays 1 and is passed on unchanged, together with the
                            // "start" argument.
                            setWorkNum(calculator.calculateWorkNum(getContext(), "start", bale_kuandu, centerDis));
                            if (suicai_zuoye.equals("1")) {
                                // Mode "1" divides the result back by the factor and truncates,
                                // e.g. 500 with factor 1.1 gives 454.5 and then 454; modes "2" and
                                // "3" keep the scaled result.
                                setWorkNum((int) (getWorkNum() / zhuangkuan));
                            }
                        }
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Sent after every onResponse from a new thread after a 100 ms pause, so the
                    // values may be left over from an earlier response when this one was rejected.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                Intent intent = new Intent();
                                intent.setAction(bundleAction);
                                // Speed is included only while moving with enough satellites, and
                                // satellites only while the count is above 0.
                                if (moving && getSatellites() > getMinSatellites())
                                    intent.putExtra("speed", getSpeed());
                                if (getSatellites() > 0)
                                    intent.putExtra("satellites", getSatellites());

                                intent.putExtra("total", getTotal());
                                intent.putExtra("currentWorkNum", getWorkNum());
                                intent.putExtra("currentWorkingStatus", getWorkingStatus());
                                intent.putExtra("currentAccuracy", getAccuracy());
                                intent.putExtra("workDistance", getWorkDistance());

                                sendBroadcast(intent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(@NonNull Call<ApiGetDataBaleList> call1, @NonNull Throwable t1) {
                    if (get_end_time.equals(getStore().decodeString("get_start_time", ""))) {
                        getStore().encode("get_start_time", get_start_time);
                    }
                }
            });
            // Sleeping here on the worker thread makes the poll interval equal to the window
            // length.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private MMKV getStore(){
        return this.store;
    }


    private int getSatellites() {
        return this.satellites;
    }

    private void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    private String getTotal() {
        return this.total;
    }
    private void setTotal(String total) {
        this.total = total;
    }

    private int getWorkNum() {
        return this.workNum;
    }
    private void setWorkNum(int workNum){
        this.workNum = workNum;
    }
    /**
     * Last working_status taken from a response item, broadcast as currentWorkingStatus.
     */
    public String workingStatus;

    private String getWorkingStatus() {
        return this.workingStatus;
    }
    private void setWorkingStatus(String workingStatus){
        this.workingStatus = workingStatus;
    }
    
    private float getSpeed() {
        return this.speed;
    }
    private void setSpeed(float speed) {
        this.speed = speed;
    }

    private Context getContext(){
        return this.context;
    }

    private float getWorkDistance() {
        return this.workDistance;
    }

    private String getAccuracy() {
        return this.accuracy;
    }

    private void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
    private int getMinSatellites() {
        return this.minSatellites;
    }


}
