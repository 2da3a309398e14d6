/*
 * In the main process only, sets up app-wide state at startup: the static instance, MMKV, and data
 * moved from SharedPreferences into the "measurement" store. It then records the channel name and
 * starts the ad SDK when stored flags allow.
 */
package cn.welbero.liangdibao.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import cn.welbero.liangdibao.advertising.config.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;

import java.util.List;

public class Configuration extends Application{
    public static Configuration instance;
    public Context context = this;
    public MMKV kv;

    static public Configuration getContext() {
        return instance;
    }

    /**
     * Finds this process's name by matching its pid; returns null for a null context or when no
     * entry matches.
     */
    public String getProcessName(Context cxt) {
        if(cxt==null){
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String StrProcessName = getProcessName(this);
        //非主进程不做处理直接return
        if (!getApplicationContext().getPackageName().equals(StrProcessName)) {
            return;
        }
        instance = this;
        MMKV.initialize(this);

        //获取渠道号
        String channel = MeasureUtils.getChannelName(context);

        //准备存储
        kv = MMKV.mmkvWithID("measurement");

        //迁移原本数据
        SharedPreferences oldPreference = getSharedPreferences("measurement", MODE_PRIVATE);
        // Copies the SharedPreferences file of the same name into MMKV; it is cleared only after
        // this import.
        kv.importFromSharedPreferences(oldPreference);

        //清空原始数据
        oldPreference.edit().clear().commit();

        //存储当前的渠道号
        kv.encode("channel_name",channel);

        kv.encode("plot_top_ad",true);

        //是否成功初始化穿山甲
        String is_success_ad = kv.decodeString("advertisement_initialization", "false");

        // The ad SDK starts here only when advertisement_initialization is "true" and
        // getNoAd_status is "1".
        if(is_success_ad.equals("true")){
            kv.decodeString("user_id", "0");
            if("1".equals(kv.decodeString("getNoAd_status", ""))){
                //getNoAd_status为1时初始化穿山甲
                TTAdSdk.init(context, TTAdManagerHolder.buildConfig(context));
            }
        }
    }
}
