/*
 * Polls a remote position API in back-to-back three-second windows for as long as a flag in MMKV
 * allows, and turns the returned points into a track in the auto_net_area table. runTracking
 * blocks the IntentService worker thread in a loop that reads the flag and calls fetchPositions.
 * The three-second sleep at the end of fetchPositions paces each pass of that loop. fetchPositions
 * moves the get_start_time key forward before it queues the request. Its callback then updates the
 * last position, the running work distance and the accuracy in the same MMKV store. After each
 * accepted response, a short-lived thread broadcasts the latest satellite count and accuracy under
 * bundleAction.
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

import cn.welbero.liangdibao.util.ApiGetDataPositionList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.AutoNetAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Per-run state lives in public fields that the network callback writes and the broadcast thread
 * reads; the MMKV store carries values from one response to the next.
 */
public class AutoNetIntentService extends IntentService {

    /**
     * runTracking sets this to true on entry and clears it only when the stop key reads "2".
     */
    public boolean running = true;

    public String channelId = "world";

    public MMKV store;

    public int satellites;

    public String accuracy;

    public String address;

    /**
     * A point counts toward distance only when its satellite count is strictly greater than this,
     * so at least 5 with the default of 4.
     */
    public int minSatellites = 4;

    /**
     * Action of the broadcast sent after each accepted response; receivers filter on this string.
     */
    public String bundleAction = "cn.welbero.measure.auto.BUNDLE_ACTION";

    public PositionDbHelper positionDbHelper;

    public AutoNetAreaDbHelper areaDbHelper;

    /**
     * The callback writes points through this handle, and it checks isOpen first because a
     * response can arrive after runTracking has closed the helper.
     */
    public SQLiteDatabase areaDatabase;

    /**
     * Mirror of the workDistance MMKV key; it is reloaded from the store before each point, so the
     * store holds the running total across responses.
     */
    public float workDistance;

    public boolean moving;

    public AutoNetIntentService() {
        super("AutoNetIntentService");
    }

    //网格测亩
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // IntentService hands intents over one at a time on its worker thread, so while
        // runTracking loops here, later intents wait until the stop flag ends the loop.
        final String action = intent.getAction();
        if ("cn.welbero.measurement.service.action.AUTO.NET".equals(action)) {
            runTracking();
        }
    }

    //循环获取位置数据
    public final void runTracking() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel and the foreground notification (id 2, no content set) are only created from
        // Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            startForeground(2, new Notification.Builder(this.getApplicationContext(), channelId).build());
        }

        this.getApplicationContext();
        // Same MMKV id as BaleNetIntentService, so both services read and write the same keys.
        store = MMKV.mmkvWithID("measurement");
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        // The returned database is not kept; only the helper is closed after the loop.
        positionDbHelper.getReadableDatabase();
        areaDbHelper = new AutoNetAreaDbHelper(this, "DataAutoNetArea.db3", null, 1);
        areaDatabase = areaDbHelper.getReadableDatabase();

        String autoNet;
        running = true;
        while (running) {
            // An absent key reads as "1", meaning keep fetching; "2" ends the loop, and any other
            // value keeps the window parked near the current time.
            autoNet = store.decodeString("net_auto_stop", "1");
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
                        // long. Adding a double makes String.valueOf print large millisecond
                        // values in exponent form, which fetchPositions turns back into plain
                        // digits.
                        start_time = String.valueOf(Double.valueOf(get_start_time) + 3 * 1000.0);
                        pass_time = get_start_time;
                    }
                    // This call blocks for about three seconds, which keeps the loop from polling
                    // faster than the window length.
                    fetchPositions(pass_time, start_time);
                } else {//未开始时把开始时间保持在当前时间前3秒
                    long ct = System.currentTimeMillis();
                    long passTime = ct - 3 * 1000;
                    store.encode("get_start_time", String.valueOf(passTime));
                }
            }
        }
        // Closing here leaves areaDatabase closed, which is what the isOpen check in a late
        // callback relies on.
        areaDbHelper.close();
        positionDbHelper.close();

    }

    //向接口请求数据
    public void fetchPositions(String startTime, String endTime) {
        // A new Retrofit instance and API proxy are built on each call, once per window.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmland.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        String api_token = store.decodeString("api_token", "");
        // DecimalFormat("0") prints whole numbers with no exponent, so a bound passed as "1.5E7"
        // is sent as "15000000".
        DecimalFormat df = new DecimalFormat("0");
        String get_start_time = df.format(Double.valueOf(startTime));
        String get_end_time = df.format(Double.valueOf(endTime));
        // Stored before the request is sent, so the windows stay back to back; a call that fails
        // before the next poll sets it back to this window's start.
        store.encode("get_start_time", get_end_time);//本次获取 position 的结束时间即下次获取 position 的开始时间
        try {
            // The request runs asynchronously, so its callback can arrive while the loop is
            // already on later windows.
            Call<ApiGetDataPositionList> call = api.getDataPositionList(api_token, get_start_time, get_end_time);
            call.enqueue(new Callback<ApiGetDataPositionList>() {
                @Override
                public void onResponse(@NonNull Call<ApiGetDataPositionList> call1, @NonNull Response<ApiGetDataPositionList> response1) {
                    try {
                    // A null body, a code other than 1, or a closed database skips the whole
                    // response, including the broadcast.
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
                            String time = response1.body().getData().get(i).getTime();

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
                                // coordinate differs from it as a string.
                                if (!lastLat.equals("0") && !lastLng.equals("0") && !(lastLat.equals(String.valueOf(latitude)) && lastLng.equals(String.valueOf(longitude))))
                                    distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(lastLat), Double.valueOf(lastLng)), new LatLng(latitude, longitude));
                                // String.valueOf on a null accuracy stores the text "null".
                                getStore().encode("accuracy", String.valueOf(accuracy));

                                // The satellite count must parse as an integer. A non-numeric
                                // value throws, caught below, and stops processing the rest of
                                // this response.
                                setSatellites(Integer.valueOf(satellites));
                                // satellites and accuracy keep the last processed point's values;
                                // the broadcast sends these.
                                setAccuracy(accuracy);

                                address = getStore().decodeString("address", "");
                                // Multiplying by 3.6 does not change the sign, so any positive
                                // speed marks the point as moving and zero or less does not.
                                if (Float.valueOf(speed) * 3.6 > 0) {
                                    moving = true;
                                } else {
                                    moving = false;
                                }
                                // Reloaded for each point because the stored value is the running
                                // total, and BaleNetIntentService writes the same key.
                                workDistance = getStore().decodeFloat("workDistance", 0.0f);
                                // When no previous position is stored, the point is inserted with
                                // distance 0 as the start of the track.
                                if (lastLng.equals("0")&&lastLat.equals("0")){
                                    areaDatabase.execSQL("insert into auto_net_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + distance});
                                }
                                //如果在移动、卫星数量大于最小卫星数且距离大于0，就执行
                                if (moving&& (getSatellites() > getMinSatellites()) && distance > 0) {
                                    //将此点写入数据表auto_net_area
                                    areaDatabase.execSQL("insert into auto_net_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + distance});
                                    // e.g. a stored total of 120.5 and a step of 3.2 give 123.7,
                                    // written back at once so the next point and the next response
                                    // build on it.
                                    workDistance += distance;
                                    getStore().encode("workDistance", getWorkDistance());
                                }

                            }

                        }

                        // The broadcast is sent from a new thread after a 100 ms pause; satellites
                        // is left out while the count is 0.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                    Intent intent = new Intent();
                                    intent.setAction(bundleAction);
                                    if (getSatellites() > 0)
                                        intent.putExtra("satellites", getSatellites());
                                    intent.putExtra("currentAccuracy", getAccuracy());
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
                public void onFailure(@NonNull Call<ApiGetDataPositionList> call1, @NonNull Throwable t1) {
                    if (get_end_time.equals(getStore().decodeString("get_start_time", ""))) {
                        getStore().encode("get_start_time", get_start_time);
                    }
                }
            });
            // Sleeping here on the worker thread makes the poll interval equal to the window
            // length, so the windows keep pace with real time.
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

    private String getAccuracy() {
        return this.accuracy;
    }

    private void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
    private float getWorkDistance() {
        return this.workDistance;
    }

    private int getMinSatellites() {
        return this.minSatellites;
    }
    
}
