/*
 * Runs a foreground service that takes high-accuracy fixes every second until one is more accurate
 * than 10 m. It stores that fix's coordinates and address in the shared "measurement" MMKV store.
 * It then requests a weather forecast for the address and stores the returned fields. After that
 * first accurate fix, location updates stop while the service stays alive. initLocation opens the
 * store before starting the client that the listener depends on.
 */
package cn.welbero.liangdibao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.welbero.liangdibao.util.ApiGetHomeWeatherForecast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 定位并获取当前城市天气的服务
 */
public class LoginLocationService extends Service {


    //前台服务
    private String channelId = "hello";

    /**
     * Opened at the start of initLocation, before location updates begin.
     */
    private MMKV kv;

    //定位
    public AMapLocationClientOption locationOption = new AMapLocationClientOption();//初始化定位参数
    public AMapLocationClient locationClient = null;//声明定位客户端类
    /**
     * Holds the full address read back from MMKV, not the trimmed city name.
     */
    private String city = "";
    //定位间隔时间1000毫秒
    private long intervalMillis = 1000;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Foreground status and its channel are created only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "量地宝",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(),channelId).
                    build();
            startForeground(1,notification);
        }

        //开启定位
        initLocation();
    }

    /**
     * Besides stopping updates, this destroys the client and clears the field, so a repeated call
     * skips the block.
     */
    public void onDestroy () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();

        //停止定位
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            // Failed fixes are ignored, and updates continue until an accurate one arrives.
            if (null != location && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                float newAccuracy = location.getAccuracy();//获取精度信息

                Log.e("home,location","start");
                Log.e("home,accuracy", "" + newAccuracy);

                // Fixes with accuracy of 10 m or worse are skipped without stopping updates.
                if (newAccuracy < 10) {

                    String currentCity = location.getCity();

                    // 去掉城市名中的“市”
                    int cityEnd = currentCity.indexOf("市");
                    // The name is cut at the first 市, dropping that character and everything after
                    // it; without it, the name is kept whole.
                    if (cityEnd >= 0) {
                        currentCity = currentCity.substring(0, cityEnd);
                    }

                    String token = kv.decodeString("api_token","");

                    // The "core_" and "current_" keys get identical coordinates, while
                    // "current_city" gets the full address rather than the city name.
                    kv.encode("core_lat",String.valueOf(location.getLatitude()));
                    kv.encode("core_lng",String.valueOf(location.getLongitude()));
                    kv.encode("current_city",location.getAddress());
                    kv.encode("current_lat",String.valueOf(location.getLatitude()));
                    kv.encode("current_lng",String.valueOf(location.getLongitude()));

                    Log.e("home,lat",String.valueOf(location.getLatitude()));
                    Log.e("home,lng",String.valueOf(location.getLongitude()));
                    // Logs the field's previous value, because it is only refreshed on the next
                    // line.
                    Log.e("home,lng",city);

                    // Reads back the address just written, so city equals location.getAddress().
                    city = kv.decodeString("current_city","");

                    // Both strings must be non-empty; the non-short-circuit & evaluates both
                    // sides.
                    if (!city.equals("") & !currentCity.equals("")) {
                        requestWeather(city,currentCity);
                    }

                    // Stops after one accurate fix; the service itself keeps running until it is
                    // stopped elsewhere.
                    locationClient.stopLocation();
                }
            }
        }
    };


    /**
     * Sends the full address to the weather API asynchronously. The trimmed city name is only
     * stored alongside the results.
     */
    public  void requestWeather(String mapAddress,String city) {
        String token = kv.decodeString("api_token","");
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        final FarmApi farmApi = retrofit.create(FarmApi.class);
        farmApi.getHomeWeatherForecast(mapAddress).enqueue(new Callback<ApiGetHomeWeatherForecast>() {
            @Override
            public void onResponse(Call<ApiGetHomeWeatherForecast> call, Response<ApiGetHomeWeatherForecast> response) {
                // Only a body with code 1 updates the store; any other code leaves the earlier
                // forecast values in place.
                if (response.body() != null && response.body().getCode() == 1) {
                    String phenomenaCn = response.body().getData().getPhenomena_cn();
                    String phenomenaSn = response.body().getData().getPhenomena_sn();
                    String maxTemperature = response.body().getData().getMax_temperature();
                    String minTemperature = response.body().getData().getMin_temperature();

                    Calendar calendar = Calendar.getInstance();

                    kv.encode("city",city);
                    kv.encode("map_address",mapAddress);
                    kv.encode("phenomena_cn",phenomenaCn);
                    kv.encode("phenomena_sn",phenomenaSn);
                    kv.encode("max_temperature",maxTemperature);
                    kv.encode("min_temperature",minTemperature);

                    String windPower = response.body().getData().getWind_power();
                    String windDirection = response.body().getData().getWind_direction();

                    kv.encode("wind_power",windPower);
                    kv.encode("wind_direction",windDirection);
                } 
            }

            // Network failures are ignored, with no retry and no change to stored values.
            @Override
            public void onFailure(Call<ApiGetHomeWeatherForecast> call, Throwable t) {

            }
        });
    }

    //定位初始化
    private void initLocation() {
        DecimalFormat df = new DecimalFormat("0.00");
        kv = MMKV.mmkvWithID("measurement");



        //隐私合规 start
        //高德隐私接口实现隐私合规
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        // Consent is recorded before constructing the client, which requires it.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        //隐私合规 end

        try {
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            // High-accuracy mode combines network and satellite sources, unlike the device-only
            // mode in LocationService.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
            locationOption.setOnceLocation(false);//设置为连续定位
            locationOption.setInterval(intervalMillis);//设置定位间隔
            locationOption.setNeedAddress(true);//设置返回逆地理地址信息
            locationOption.setSensorEnable(true);//设置使用传感器
            locationOption.setLocationCacheEnable(false);//设置不使用缓存定位
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }




    }

}
