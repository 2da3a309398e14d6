/*
 * Plugs the Tianmu ad SDK into the mediation layer as a custom network. initializeADN opens the
 * "measurement" MMKV store and then hands SDK setup to ThreadUtils.execute. That setup builds a
 * Tianmu config whose custom controller supplies device identifiers, and the init listener calls
 * callInitSuccess once Tianmu reports it has finished. The controller gets its OAID from getOaid,
 * which reads the same MMKV store, so kv has to be set before the setup runs. A failed init is
 * only logged, and callInitSuccess is not made.
 */
package cn.welbero.liangdibao.advertising.tianmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.tencent.mmkv.MMKV;
import com.tianmu.TianmuSDK;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.config.TianmuCustomController;
import com.tianmu.config.TianmuInitConfig;
import com.tianmu.config.TianmuLocationProvider;
import com.tianmu.listener.TianmuInitListener;

import app.helper.ThreadUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TmCustomerConfig extends MediationCustomInitLoader {



    private static final String TAG = "TM,CONFIG";

    /**
     * Opened in initializeADN before setup is handed off; getOaid reads the "oaid" key from it.
     */
    private MMKV kv;
    private Context mContext;

    @Override
    public String getNetworkSdkVersion() {
        return TianmuSDK.getInstance().getSdkVersion();
    }

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig customInitConfig,
                              Map<String, Object> map) {
        mContext = context;
        // Set here, ahead of the handed-off setup, so getOaid finds the store when Tianmu's
        // controller asks for the OAID.
        kv = MMKV.mmkvWithID("measurement");

        // Readiness is signalled by the init listener below, not by this method returning.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                // Privacy consent is passed as granted, while location, phone-state and Wi-Fi
                // access are all switched off; the controller below supplies identifiers instead.
                TianmuInitConfig initConfig = new TianmuInitConfig.Builder()
                        .appId(customInitConfig.getAppId())
                        .debug(false)
                        .agreePrivacyStrategy(true)
                        .isCanUseLocation(false)
                        .isCanUsePhoneState(false)
                        .isCanUseWifiState(false)
                        .setTianmuCustomController(new TianmuCustomController() {
                            @Override
                            public String getAndroidId() {
                                return super.getAndroidId();
                            }

                            @Override
                            public String getDevImei() {
                                return super.getDevImei();
                            }

                            @Override
                            public String getDevVaid() {
                                // The VAID is taken from getVaid, which returns null.
                                return getVaid();
                            }

                            @Override
                            public String getDevOaid() {
                                // The OAID comes from getOaid, so this callback can wait on its
                                // latch for up to 200 ms when the cache is empty.
                                return getOaid();
                            }

                            @Override
                            public String getMacAddress() {
                                return super.getMacAddress();
                            }

                            @Override
                            public TianmuLocationProvider getTianmuLocation() {
                                return super.getTianmuLocation();
                            }

                        }).build();

                TianmuSDK.getInstance().init(context, initConfig, new TianmuInitListener() {
                    @Override
                    public void onInitFailed(TianmuError error) {
                        //初始化失败   error 里面可以获取失败code和失败信息
                        Log.i("TM,CONFIG", "天目初始化失败" + Thread.currentThread().getName());
                    }
                    @Override
                    public void onInitFinished() {
                        //初始化成功
                        Log.i("TM,CONFIG", "天目初始化成功" + Thread.currentThread().getName());
                        callInitSuccess();
                    }
                });
                // Personalized ads are switched on right after init is requested, without waiting
                // for the listener.
                TianmuSDK.setPersonalizedAds(true);
            }
        });
    }



    /**
     * Returns a non-empty cached OAID at once. Otherwise it posts a second read of the same key to
     * the main looper 100 ms later and waits on the latch for at most 200 ms. Every exit returns
     * result[0], so a timeout or an interrupt yields the empty default unless the delayed read has
     * already stored a value.
     */
    private String getOaid() {
        String value = kv.decodeString("oaid","");
        if(!value.isEmpty()){
            return value;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous Runnable hand its value back, since a captured
        // local must be effectively final.
        String[] result = {""};

        Handler handler = new Handler(Looper.getMainLooper());
        // 启动一个延迟任务，延迟时间为 100 毫秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                result[0] = kv.decodeString("oaid","");
                latch.countDown();
            }
        }, 100);
        try {
            // 阻塞等待延迟任务完成，最多等待 200 毫秒
            boolean finishedWithinTimeout = latch.await(200, TimeUnit.MILLISECONDS);

            if (finishedWithinTimeout) {
                return result[0];
            } else {
                return result[0];
            }
        } catch (InterruptedException e) {
            // 线程被中断
            Thread.currentThread().interrupt();
            return result[0];
        }
    }
    private String getVaid() {
        return null;
    }
}
