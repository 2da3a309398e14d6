/*
 * Polls a remote API for harvester position records in consecutive 3-second time windows, running
 * a blocking loop on the IntentService worker thread until the stored flag "net_har_stop" becomes
 * "2". startHarvestNetLoop opens the SQLite helpers and MMKV store, then calls fetchHarvestData
 * once per iteration. Each response callback writes accepted points into harvest_net_area, adds to
 * the "workDistance" total in MMKV, computes workNum and broadcasts the status fields. The MMKV
 * keys "get_start_time", "lat", "lng" and "workDistance" carry state between windows and across
 * service restarts, so mmkv and database must be set by the loop before any fetch runs.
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

import cn.welbero.liangdibao.util.ApiGetDataHarvestList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.HarvestNetAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.AirborneAreaCalculator;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HarvestNetIntentService extends IntentService {
    /**
     * Opened by startHarvestNetLoop and closed when the loop ends; response callbacks check isOpen
     * because they can arrive after that.
     */
    public SQLiteDatabase database;
    public PositionDbHelper positionDbHelper;
    public HarvestNetAreaDbHelper harvestDbHelper;
    public Context context;
    /**
     * Fields from here down to working are written by the response callback and read later by the
     * broadcast thread.
     */
    public float workDistance;
    public float speed;
    public int satellites;
    public int workNum;
    public String accuracy;
    public String angle;
    public String workingStatus;
    public boolean working;
    public MMKV mmkv;
    public boolean running = true;
    public String channelId = "world";
    public String action = "cn.welbero.measure.harvest.BUNDLE_ACTION";
    /**
     * Checks use a strict greater-than, so a point needs at least 5 satellites to count.
     */
    public int minSatellites = 4;

    public HarvestNetIntentService(){
        super("SubNetIntentService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Only this action starts the loop; the call then blocks until the loop stops.
        if ("cn.welbero.measurement.service.action.HARVEST.NET".equals(intent.getAction())) {
            startHarvestNetLoop();
        }
    }

    /**
     * Sends one asynchronous request for the window from lastEndTime to endTime (millisecond
     * text), then sleeps 3 s, so the loop issues about one window per 3 s, matching the window
     * length.
     */
    public void fetchHarvestData(String lastEndTime, String endTime) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi harvestApi = retrofit.create(FarmApi.class);
        // An empty token is sent when none is stored.
        String token = mmkv.decodeString("api_token", "");
        DecimalFormat decimalFormat = new DecimalFormat("0");
        // Formatting with pattern "0" drops the fraction, e.g. an end time built as "15000.0" is
        // sent as "15000".
        lastEndTime = decimalFormat.format(Double.valueOf(lastEndTime));
        endTime = decimalFormat.format(Double.valueOf(endTime));
        // The window end is saved before the request finishes, so the next window starts from here;
        // a call that fails before the next poll sets it back to this window's start.
        mmkv.encode("get_start_time", endTime);
        // Copied into finals so the failure callback can compare against the window this call
        // issued.
        final String windowStart = lastEndTime, windowEnd = endTime;
        try {
            harvestApi.getDataHarvestList(token, lastEndTime, endTime).enqueue(
                new Callback<ApiGetDataHarvestList>() {
                    @Override
                    public void onResponse(Call<ApiGetDataHarvestList> call, Response<ApiGetDataHarvestList> response) {
                        try {
                        // A body code of 1 is the only accepted result; any other code skips the
                        // batch and the workNum update, but the broadcast below is still sent.
                        if (response.body() != null && response.body().getCode() == 1 && database.isOpen()) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                double longitude = Double.valueOf(response.body().getData().get(i).getLongitude());
                                double latitude = Double.valueOf(response.body().getData().get(i).getLatitude());
                                String speed = response.body().getData().get(i).getSpeed();
                                String accuracy = response.body().getData().get(i).getAccuracy();
                                response.body().getData().get(i).getBearing();
                                String satellite = response.body().getData().get(i).getSatellites();
                                angle = response.body().getData().get(i).getAngle();
                                workingStatus = response.body().getData().get(i).getWorking_status();
                                System.currentTimeMillis();
                                // Points with a zero or negative coordinate are skipped entirely
                                // and do not replace the stored last point.
                                if (longitude > 0 && latitude > 0) {
                                    working = false;
                                    // "0" marks that no previous point has been stored.
                                    String oldLatitude = mmkv.decodeString("lat", "0");
                                    String oldLongitude = mmkv.decodeString("lng", "0");
                                    mmkv.encode("lat", String.valueOf(latitude));
                                    mmkv.encode("lng", String.valueOf(longitude));
                                    float moveDistance = 0;
                                    // Distance is measured only when a previous point exists and
                                    // at least one coordinate string changed.
                                    if (!oldLatitude.equals("0") && !oldLongitude.equals("0") && !(oldLatitude.equals(String.valueOf(latitude)) && oldLongitude.equals(String.valueOf(longitude)))) {
                                        LatLng startLatLng = new LatLng(Double.valueOf(oldLatitude), Double.valueOf(oldLongitude));
                                        LatLng endLatLng = new LatLng(latitude, longitude);
                                        moveDistance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                                    }
                                    mmkv.encode("accuracy", String.valueOf(accuracy));

                                    // Non-numeric satellite or speed text throws
                                    // NumberFormatException, which ends the rest of the batch.
                                    satellites = Integer.valueOf(satellite);
                                    HarvestNetIntentService.this.accuracy = accuracy;
                                    HarvestNetIntentService.this.speed = Float.valueOf(speed);
                                    // Example: speed "0.3" marks the point as working, while "0.2"
                                    // does not.
                                    if (Double.valueOf(speed) > 0.2) {
                                        working = true;
                                    } else {
                                        working = false;
                                    }
                                    // Reloaded from MMKV for each point so the total carries over
                                    // between windows and restarts.
                                    workDistance = mmkv.decodeFloat("workDistance", 0);

                                    // The first point after the stored coordinates are reset is
                                    // inserted with distance 0, whatever its speed or satellite
                                    // count.
                                    if (oldLatitude.equals("0") && oldLongitude.equals("0")) {
                                        database.execSQL("insert into harvest_net_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + moveDistance});
                                    }
                                    if (working) {
                                        if (satellites > minSatellites) {
                                            if (moveDistance > 0) {
                                                // Later points are stored only when moving, with
                                                // more than minSatellites satellites and a non-zero
                                                // step.
                                                database.execSQL("insert into harvest_net_area values(null,?,?,?)", new String[]{"" + longitude, "" + latitude, "" + moveDistance});
                                                // Example: a total of 10.5 plus a step of 2.0 stores
                                                // 12.5.
                                                workDistance = workDistance + moveDistance;
                                                mmkv.encode("workDistance", workDistance);
                                            }
                                        }
                                    }
                                }
                            }
                            String zy = mmkv.decodeString("harvest_mode", "0");
                            // Mode "2" takes distance times width, e.g. 120 × 2.5 gives 300, cast
                            // down to an int.
                            if (zy.equals("2")) {
                                Double width = Double.valueOf(mmkv.decodeString("harvest_kuandu", "0"));
                                workNum = (int) (workDistance * width);
                            } else {
                                AirborneAreaCalculator calculator = new AirborneAreaCalculator("harvest_net_area");
                                double width = Double.valueOf(mmkv.decodeString("harvest_kuandu", "0"));
                                //收获机宽度校准
                                String zuoye = mmkv.decodeString("harvest_zuoyefangshi", "");
                                // For modes "1", "2" and "3", width 4 or more gives 1.1, width
                                // strictly between 2 and 4 gives 1.0, and width 2 or less gives
                                // 1.2; any other mode keeps 1.
                                double v = 1;
                                if (zuoye.equals("1")) {
                                    if (width >= 4) {
                                        v = 1.1;
                                    } else if (width > 2 && width < 4) {
                                        v = 1.0;
                                    } else {
                                        v = 1.2;
                                    }
                                } else if (zuoye.equals("2")) {
                                    if (width >= 4) {
                                        v = 1.1;
                                    } else if (width > 2 && width < 4) {
                                        v = 1.0;
                                    } else {
                                        v = 1.2;
                                    }
                                } else if (zuoye.equals("3")) {
                                    if (width >= 4) {
                                        v = 1.1;
                                    } else if (width > 2 && width < 4) {
                                        v = 1.0;
                                    } else {
                                        v = 1.2;
                                    }
                                }

                                // Applied after the factor is chosen, so a stored width of 0 falls
                                // in the 1.2 branch and passes 1.2 to the calculator.
                                if (width <= 0) width = 1;
                                workNum = calculator.calculateWorkNum(context, "start", width * v, 1.0);

                                if (zuoye.equals("1")) {
                                    // Mode "1" divides the factor back out with truncation, e.g.
                                    // 330 / 1.1 gives 300.
                                    workNum = (int) (workNum / v);
                                }
                            }
                        }
                        } catch (NumberFormatException e) {
                            // Values set before the failing record stay in the fields and are
                            // still broadcast.
                            e.printStackTrace();
                        }

                        // Runs off the callback thread after a 100 ms pause, reading the shared
                        // fields at that moment.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(100);
                                            Intent intent = new Intent();
                                            intent.setAction(action);
                                            // Speed is included only for a working point with more
                                            // than minSatellites satellites, and satellites only
                                            // when positive.
                                            if (working && satellites > minSatellites) {
                                                intent.putExtra("speed", speed);
                                            }
                                            if (satellites > 0) {
                                                intent.putExtra("satellites", satellites);
                                            }
                                            intent.putExtra("angle", angle);
                                            intent.putExtra("currentWorkNum", workNum);
                                            intent.putExtra("currentWorkingStatus", workingStatus);
                                            intent.putExtra("currentAccuracy", accuracy);
                                            intent.putExtra("workDistance", workDistance);
                                            sendBroadcast(intent);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                    }

                    @Override
                    public void onFailure(Call<ApiGetDataHarvestList> call, Throwable t) {
                        // Reverts only if no later window has moved the stored start, e.g. a
                        // failed 12000–15000 window with 15000 still stored resets it to 12000 so
                        // that window is fetched again.
                        if (windowEnd.equals(mmkv.decodeString("get_start_time", ""))) {
                            mmkv.encode("get_start_time", windowStart);
                        }
                    }
                });
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Promotes the service to the foreground on API 26 and above, opens the stores, then loops on
     * the "net_har_stop" flag until it reads "2".
     */
    public final void startHarvestNetLoop() {
        NotificationManager mN = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chat = new NotificationChannel(channelId, "量地宝",
                    NotificationManager.IMPORTANCE_HIGH);
            mN.createNotificationChannel(chat);

            Notification notify;
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId);

            notify = builder.build();
            // Uses notification id 2 with the channel created just above.
            startForeground(2, notify);
        }

        context = getApplicationContext();
        mmkv = MMKV.mmkvWithID("measurement");
        positionDbHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        positionDbHelper.getReadableDatabase();
        harvestDbHelper = new HarvestNetAreaDbHelper(this, "DataHarvestNetArea.db3", null, 1);
        // The inserts in fetchHarvestData go through this handle.
        database = harvestDbHelper.getReadableDatabase();
        running = true;
        while (running) {

            // A missing flag defaults to "1", which means polling is on.
            String ms = mmkv.decodeString("net_har_stop", "1");
            if (ms.equals("2")) {
                running = false;
            } else if (ms.equals("1")) {
                String start_time = mmkv.decodeString("get_start_time", "0");
                long currentTime = System.currentTimeMillis();
                String endTime;
                // With no stored start, the first window covers 6 s to 3 s ago, e.g. at 100000 it
                // is 94000 to 97000.
                if (start_time.equals("0")) {
                    start_time = String.valueOf(currentTime - 6000);
                    endTime = String.valueOf(currentTime - 3000);
                } else {
                    // Otherwise the window continues 3000 ms on from the stored start, whatever
                    // the current time is.
                    endTime = String.valueOf(Double.valueOf(start_time).doubleValue() + 3000.0);
                }
                fetchHarvestData(start_time, endTime);
            } else {
                // For any other flag value, the start keeps moving to 3 s ago, so resuming does
                // not fetch the paused period.
                String endTime = String.valueOf(System.currentTimeMillis() - 3000);
                mmkv.encode("get_start_time", endTime);
            }
        }
        // Closed only after the loop exits; later callbacks then find the database closed and skip
        // their inserts.
        harvestDbHelper.close();
        positionDbHelper.close();
    }
}
