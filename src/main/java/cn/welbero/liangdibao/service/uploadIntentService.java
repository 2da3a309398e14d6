/*
 * Drains four local SQLite tables (positions, logs, operation areas and farm plots) to a remote
 * API, handling one table per incoming intent action. onHandleIntent maps each action to a start
 * method. That method moves the service to the foreground on Android 8 and later, builds a
 * Retrofit FarmApi client and reads the API token from the "measurement" MMKV store. It then opens
 * the matching database and runs the matching upload method on a helper thread that it joins. Each
 * upload method walks its table and enqueues one asynchronous request per row, deleting a row only
 * when the server answers with code 1. The api, token, helper and database fields are shared
 * state, overwritten by whichever start method ran last.
 */
package cn.welbero.liangdibao.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.db.LogDbHelper;
import app.db.OperationAreaDbHelper;
import app.db.PositionDbHelper;
import app.helper.RetrofitFactory;

import cn.welbero.liangdibao.util.ApiLog;
import cn.welbero.liangdibao.util.ApiOperationArea;
import cn.welbero.liangdibao.util.ApiPosition;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so two start
 * methods never run at once. The Retrofit callbacks may still run after the enqueuing method has
 * returned.
 */
public class uploadIntentService extends IntentService {
    /**
     * Id of the notification channel that every start method creates and posts its foreground
     * notification on.
     */
    public String channelId = "world";

    /**
     * Server root passed to RetrofitFactory by all four start methods.
     */
    public static String baseUrl = "https://api.fieldservice.example";
    /**
     * The client, token and store are reassigned at the top of each start method, so an upload
     * method sees the values from the most recent start call.
     */
    public FarmApi apiService;
    public String apiToken;
    public MMKV preferences;

    /**
     * Each helper is built on first use and then kept for the life of this service instance. Each
     * database field is reopened from its helper on every start call.
     */
    public PositionDbHelper positionHelper;
    public SQLiteDatabase positionDatabase;
    public OperationAreaDbHelper operationAreaHelper;
    public SQLiteDatabase operationAreaDatabase;
    public FarmDbHelper farmHelper;
    public SQLiteDatabase farmDatabase;
    public LogDbHelper logHelper;
    public SQLiteDatabase logDatabase;

    /**
     * IntentService needs a name for its worker thread; this passes the class name.
     */
    public uploadIntentService() {
        super("uploadIntentService");
    }
    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent, or an action that matches none of the four strings, is ignored and
        // nothing is uploaded.
        if (intent != null) {
            final String action = intent.getAction();
            if ("cn.welbero.measurement.action.UPLOAD_LOCATION".equals(action)) {
                startPositionUpload();
            } else if ("cn.welbero.measurement.action.UPLOAD_LOG".equals(action)) {
                startLogUpload();
            } else if ("cn.welbero.measurement.action.UPLOAD_OPERATION_AREA".equals(action)) {
                startOperationAreaUpload();
            } else if ("cn.welbero.measurement.action.UPLOAD_FARM".equals(action)) {
                startFarmUpload();
            }
        }
    }

    public final void startFarmUpload() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Foreground promotion only happens on API 26 and up, where a channel must exist before it
        // is used. Creating the same channel id again on later calls is allowed. Farm and log
        // uploads use notification id 3; position and operation-area uploads use id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH));
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(3, notification);
        }

        // The flag is false here and for logs and operation areas; only the position upload passes
        // true.
        Retrofit retrofitFarm = RetrofitFactory.createRetrofit(baseUrl, false);
        apiService = retrofitFarm.create(FarmApi.class);

        preferences = MMKV.mmkvWithID("measurement");
        apiToken = preferences.decodeString("api_token", "");

        // With no stored token nothing is uploaded. The method returns after the foreground step
        // and before opening any database.
        if (apiToken.equals("")) {
            return;
        }
        if (farmHelper == null) {
            farmHelper = new FarmDbHelper(this, "DataAutoFarm.db3", null, 1);
        }
        // The upload callbacks later run DELETE statements through this same handle.
        farmDatabase = farmHelper.getReadableDatabase();

        // The upload runs on a separate thread that this method then joins, so the worker thread
        // blocks until uploadFarms returns. Because requests are only enqueued, that return can
        // come before their responses arrive.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadFarms();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the join is interrupted, the trace is printed and the method returns while the
            // upload thread may still be running.
            e.printStackTrace();
        }
    }

    public final void startPositionUpload() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH));
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(2, notification);
        }

        Retrofit retrofitFarm = RetrofitFactory.createRetrofit(baseUrl, true);
        apiService = retrofitFarm.create(FarmApi.class);

        preferences = MMKV.mmkvWithID("measurement");
        apiToken = preferences.decodeString("api_token", "");

        if (apiToken.equals("")) {
            return;
        }
        if (positionHelper == null) {
            positionHelper = new PositionDbHelper(this, "DataPosition.db3", null, 1);
        }
        positionDatabase = positionHelper.getReadableDatabase();

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The position thread waits 100 ms before querying; the other upload threads
                    // start at once.
                    Thread.sleep(100);
                    uploadPositions();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void startLogUpload() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH));
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(3, notification);
        }

        Retrofit retrofitFarm = RetrofitFactory.createRetrofit(baseUrl, false);
        apiService = retrofitFarm.create(FarmApi.class);

        preferences = MMKV.mmkvWithID("measurement");
        apiToken = preferences.decodeString("api_token", "");

        if (apiToken.equals("")) {
            return;
        }
        if (logHelper == null) {
            logHelper = new LogDbHelper(this, "Log.db3", null, 1);
        }
        logDatabase = logHelper.getReadableDatabase();

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLogs();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void startOperationAreaUpload() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "量地宝", NotificationManager.IMPORTANCE_HIGH));
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            startForeground(2, notification);
        }

        Retrofit retrofitFarm = RetrofitFactory.createRetrofit(baseUrl, false);
        apiService = retrofitFarm.create(FarmApi.class);

        preferences = MMKV.mmkvWithID("measurement");
        apiToken = preferences.decodeString("api_token", "");

        if (apiToken.equals("")) {
            return;
        }
        if (operationAreaHelper == null) {
            operationAreaHelper = new OperationAreaDbHelper(this, "DataOperationArea.db3", null, 1);
        }
        operationAreaDatabase = operationAreaHelper.getReadableDatabase();

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadOperationAreas();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void uploadPositions() {
        // Every stored position is sent, oldest time first, with one request per row and no
        // batching. An empty table sends nothing.
        Cursor cursor = positionDatabase.rawQuery("SELECT * FROM position ORDER BY time ASC", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            String lng = cursor.getString(cursor.getColumnIndex("lng"));
            String lat = cursor.getString(cursor.getColumnIndex("lat"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String speed = cursor.getString(cursor.getColumnIndex("speed"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String workState = cursor.getString(cursor.getColumnIndex("work_state"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            String mode = cursor.getString(cursor.getColumnIndex("mode"));

            // Each column value is passed as a string, nulls included, in the order the
            // uploadPosition parameters take them.
            Call<ApiPosition> call = apiService.uploadPosition(apiToken, id, userId, lng, lat, time, speed, status, type, address, workState, distance, mode);

            call.enqueue(new Callback<ApiPosition>() {
                @Override
                public void onResponse(Call<ApiPosition> call, Response<ApiPosition> response) {
                    if (response.body() != null) {
                        // Only code 1 counts as success, and the row removed is the one whose id
                        // the server echoes back, not the loop's local id. Any other code, an
                        // empty body or a network failure leaves the row for the next run.
                        if (response.body().getCode() == 1) {
                            String upId = response.body().getData().getId();
                            positionDatabase.execSQL("DELETE FROM position WHERE id = ?", new String[]{upId});
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiPosition> call, Throwable t) {

                }
            });
        }
        // The cursor is closed once every request is enqueued; the callbacks use only the
        // database, not the cursor.
        cursor.close();

    }

    public final void uploadOperationAreas() {
        // Same pattern as positions: each operationArea row, earliest time first, becomes one
        // request.
        Cursor cursor = operationAreaDatabase.rawQuery("SELECT * FROM operationArea ORDER BY time ASC", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            String lng = cursor.getString(cursor.getColumnIndex("lng"));
            String lat = cursor.getString(cursor.getColumnIndex("lat"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String areaNum = cursor.getString(cursor.getColumnIndex("area_num"));
            String workNum = cursor.getString(cursor.getColumnIndex("work_num"));
            String hour = cursor.getString(cursor.getColumnIndex("hour"));
            String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
            String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
            String mode = cursor.getString(cursor.getColumnIndex("mode"));

            Call<ApiOperationArea> call = apiService.uploadOperationArea(apiToken, id, userId, lng, lat, time, areaNum, workNum, hour, startTime, endTime, mode);

            call.enqueue(new Callback<ApiOperationArea>() {
                @Override
                public void onResponse(Call<ApiOperationArea> call, Response<ApiOperationArea> response) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 1) {
                            String upId = response.body().getData().getId();
                            // Deletion uses the server-returned id, so a row is cleared only after
                            // the server confirms it.
                            operationAreaDatabase.execSQL("DELETE FROM operationArea WHERE id = ?", new String[]{upId});
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiOperationArea> call, Throwable t) {

                }
            });
        }
        cursor.close();

    }

    public final void uploadLogs() {
        // Log rows carry only id, user, time and value, and are sent oldest first.
        Cursor cursor = logDatabase.rawQuery("SELECT * FROM log ORDER BY time ASC", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String value = cursor.getString(cursor.getColumnIndex("value"));

            Call<ApiLog> call = apiService.uploadLog(apiToken, id, userId, time, value);

            call.enqueue(new Callback<ApiLog>() {
                @Override
                public void onResponse(Call<ApiLog> call, Response<ApiLog> response) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 1) {
                            String upId = response.body().getData().getId();
                            logDatabase.execSQL("DELETE FROM log WHERE id = ?", new String[]{upId});
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiLog> call, Throwable t) {

                }
            });
        }
        cursor.close();

    }

    public final void uploadFarms() {
        // Farms are read in ascending id order rather than by time.
        Cursor cursor = farmDatabase.rawQuery("SELECT * FROM farm ORDER BY id ASC", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
            String mode = cursor.getString(cursor.getColumnIndex("mode"));
            String areaNum = cursor.getString(cursor.getColumnIndex("area_num"));
            String points = cursor.getString(cursor.getColumnIndex("points"));
            String perimeter = cursor.getString(cursor.getColumnIndex("perimeter"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String farmName = cursor.getString(cursor.getColumnIndex("name"));
            String farmGroupId = cursor.getString(cursor.getColumnIndex("farm_group_id"));
            String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
            String ownerName = cursor.getString(cursor.getColumnIndex("owner_name"));
            String ownerMobile = cursor.getString(cursor.getColumnIndex("owner_mobile"));
            String crop = cursor.getString(cursor.getColumnIndex("crop"));
            String year = cursor.getString(cursor.getColumnIndex("year"));
            String color = cursor.getString(cursor.getColumnIndex("farm_color"));
            // Stays empty when the table lacks the farm_trans column, and in that case is still
            // sent as an empty farm_trans part.
            String trans = "";
            // the farm_trans column is only read when the table has 16 columns
            if (cursor.getColumnCount() == 16) {
                trans = cursor.getString(cursor.getColumnIndex("farm_trans"));
            }

            // Rows with empty points are neither uploaded nor deleted, so they remain in the
            // table.
            if (!points.equals("")) {// 有效的
                Gson gson = new Gson();
                // Points are stored as a JSON array that Gson parses into HuNanJingSai objects;
                // only the list size is checked here.
                List<HuNanJingSai> huNanJingSaiList = gson.fromJson(points, new TypeToken<List<HuNanJingSai>>(){}.getType());
                // For example, a row with two points is deleted locally and never sent; a row with
                // three or more points goes on to upload.
                if (huNanJingSaiList.size() <= 2) { // 不是有效的
                    farmDatabase.execSQL("DELETE FROM farm WHERE id = ?", new String[]{id});
                    continue;
                }

                // The image column holds a local file path, and the file is streamed as the image
                // part under its own file name.
                File file = new File(imageUrl);
                RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), imageRequestBody);

                MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
                MultipartBody.Part modePart = MultipartBody.Part.createFormData("mode", mode);
                // Concatenating an empty string turns a null area_num into the text null instead
                // of a null value.
                MultipartBody.Part areaNumPart = MultipartBody.Part.createFormData("area_num", areaNum + "");
                MultipartBody.Part pointsPart = MultipartBody.Part.createFormData("points", points);
                MultipartBody.Part perimeterPart = MultipartBody.Part.createFormData("perimeter", perimeter);
                // A null address is sent as empty text.
                if (address == null) {
                    address = "";
                }
                MultipartBody.Part addressPart = MultipartBody.Part.createFormData("address", address);
                MultipartBody.Part farmNamePart = MultipartBody.Part.createFormData("name", farmName);
                MultipartBody.Part farmGroupIdPart = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);
                MultipartBody.Part remarksPart = MultipartBody.Part.createFormData("remarks", remarks);
                MultipartBody.Part ownerNamePart = MultipartBody.Part.createFormData("owner_name", ownerName);
                MultipartBody.Part ownerMobilePart = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
                MultipartBody.Part cropPart = MultipartBody.Part.createFormData("crop", crop);
                MultipartBody.Part yearPart = MultipartBody.Part.createFormData("year", year);
                MultipartBody.Part colorPart = MultipartBody.Part.createFormData("farm_color", color);
                MultipartBody.Part transPart = MultipartBody.Part.createFormData("farm_trans", trans);

                // The parts are passed to saveFarm by position, so their order follows its
                // parameter list.
                Call<ApiSaveFarm> call = apiService.saveFarm(tokenPart, modePart, areaNumPart, pointsPart, perimeterPart, imagePart, addressPart, farmNamePart, farmGroupIdPart, remarksPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, colorPart, transPart);
                try {
                    call.enqueue(new Callback<ApiSaveFarm>() {
                        @Override
                        public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                            if (response.body() != null && response.body().getCode() == 1) {
                                // Unlike the other tables, deletion here uses the local id
                                // captured from this row, not an id read from the response.
                                farmDatabase.execSQL("DELETE FROM farm WHERE id = ?", new String[]{id});
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiSaveFarm> call, Throwable t) {

                        }
                    });

                    // A 200 ms pause after each enqueue spaces out the farm uploads; the catch
                    // exists only for this sleep.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
        cursor.close();

    }
}
