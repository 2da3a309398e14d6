/*
 * Builds the configuration for the bytedance ad SDK with mediation enabled, and starts the SDK
 * once per process. buildConfig reads the user id and a cached Android id from an MMKV store and
 * loads a local mediation config from a JSON asset. It also supplies a custom controller that sets
 * which device data the SDK may collect. init runs doInit, which applies that config and starts
 * the SDK, and get returns the SDK's ad manager for later ad requests.
 */
package cn.welbero.liangdibao.advertising.config;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTAdManagerHolder {

    private static final String TAG = "TTAdManagerHolder";
    /**
     * Assigned in buildConfig and used later by the controller's getAndroidId, so it must stay set
     * after buildConfig returns.
     */
    private static MMKV kv;
    /**
     * Holds the parsed asset config passed to the mediation builder; it stays null if the parse
     * fails on the first call.
     */
    private static JSONObject jsonObject;

    public static TTAdConfig buildConfig(Context context) {

        kv = MMKV.mmkvWithID("measurement");
        // A missing user id falls back to "0" for segment matching.
        String userId = kv.decodeString("user_id", "0");
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        userInfoForSegment.setUserId(userId);
        // Age and gender are fixed values, not read from the user.
        userInfoForSegment.setAge(999);
        userInfoForSegment.setGender("male");
        String json = getFromAssets("site_config_YOUR_APP_ID.json", context);
        // An unreadable or empty asset yields an empty string here, which JSONObject rejects; the
        // error is only logged and jsonObject keeps its earlier value.
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "config data error");
        }
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName("量地宝_android")
                .debug(false)
                .useMediation(true)
                .setAgeGroup(0)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        // The Android id is looked up once and cached in MMKV; an empty result
                        // leaves the stored value empty, so the lookup repeats on each call.
                        String androidId = kv.decodeString("android_id", "");
                        if (androidId.equals("")) {
                            androidId = MeasureUtils.getAndroidId(context);
                            kv.encode("android_id", androidId);
                        }
                        return androidId;
                    }

                    @Override
                    public String getDevOaid() {
                        return super.getDevOaid();
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        Map<String, Object> customMap = new HashMap<>();
                        // 0表示不允许获取已安装列表/卸载列表
                        customMap.put("installUninstallListen", "0");
                        // mcod 表示是否允许监听CLOSE_SYSTEM_DIALOGS广播事件，0禁止
                        customMap.put("mcod", "0");
                        return customMap;
                    }

                    @Override
                    public MediationPrivacyConfig getMediationPrivacyConfig() {
                        MediationPrivacyConfig privacyConfig = new MediationPrivacyConfig() {
                            @Override
                            public boolean isLimitPersonalAds() {
                                return super.isLimitPersonalAds();
                            }

                            @Override
                            public boolean isProgrammaticRecommend() {
                                return super.isProgrammaticRecommend();
                            }
                        };
                        return privacyConfig;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return super.isCanUseWriteExternal();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return super.isCanUsePermissionRecordAudio();
                    }
                })
                .allowShowNotify(false)
                .setMediationConfig(new MediationConfig.Builder().setMediationConfigUserInfoForSegment(userInfoForSegment).setCustomLocalConfig(jsonObject).build())
                .build();
    }

    /**
     * Set once doInit has called start, and guards against a second init in this process.
     */
    private static boolean sInit;

    private static void setTestLog(String value) {
    }

    private static void doInit(Context context) {
        if (!sInit) {
            setTestLog("TTAdManagerHolder,splash,ttad,init");
            Log.e(TAG, "success: " + TTAdSdk.isInitSuccess());
            // init must receive the built config before start is called; start reports its outcome
            // only through the callback, which just logs it.
            TTAdSdk.init(context, buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.e(TAG, "success: " + TTAdSdk.isInitSuccess());
                    setTestLog("TTAdManagerHolder,success: " + TTAdSdk.isSdkReady());
                }

                @Override
                public void fail(int code, String msg) {
                    Log.e(TAG, "fail:  code = " + code + " msg = " + msg);
                    setTestLog("TTAdManagerHolder,fail:  code = " + code + " msg = " + msg);
                }
            });
            // Set right after start is requested rather than in success, so a start that later
            // fails is not retried by further init calls.
            sInit = true;
        }
    }

    /**
     * Reads the SDK's manager directly; it does not call init itself.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    private static String getFromAssets(String fileName, Context context) {
        String text = "";
        // Lines are joined without separators, so the result is the asset's text minus line
        // breaks; any read error is printed and whatever was read so far is returned.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                text += line;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    public static void init(Context context) {
        doInit(context);
    }

}
