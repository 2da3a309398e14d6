/*
 * Loads one full-screen video ad for a given slot id through the ad SDK's mediation layer, reports
 * readiness to a caller-supplied OnClick callback, and plays the ad later on request.
 * loadInterstitialFullAD sets up the SLS logger, reads the user id from the "measurement" MMKV
 * store, builds the request, asks the mediation manager to preload the slot, and starts the load;
 * the success callbacks keep the delivered ad in mTTFullScreenVideoAd. showInterstitialFullAD
 * plays that ad if it is ready and records show state in the same store; closing, skipping or
 * being unable to show clears show_ad and posts "onAdClose" on the default EventBus.
 * setStatusClick and loadInterstitialFullAD must both run before showInterstitialFullAD, because
 * the callbacks and loggers use fields that only those calls set.
 */
package cn.welbero.liangdibao.advertising.updateAD;

import android.app.Activity;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.tencent.mmkv.MMKV;

import app.helper.SlsLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InterstitialFullAD {
    /**
     * Activity used to create the ad loader, start the logger and host the full-screen ad.
     */
    private Activity mActivity;
    private String mediaId;
    /**
     * Ad delivered by the load callbacks; it stays null until one of them fires, which sends
     * showInterstitialFullAD down its not-loaded path.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Receives true or false from the load and show paths; it is called without a null check, so
     * set it before loading.
     */
    private OnClick getStatusClick;
    /**
     * Created anew on each load; set_error_log and set_send_log both use it, so they need a load
     * to have run first.
     */
    private SlsLogger aliLog;
    private MMKV kv;
    public static String TAG="full,";

    public InterstitialFullAD(Activity app,String adId){
        this.mActivity = app;
        this.mediaId = adId;
    }

    /**
     * Starts one asynchronous load; its result arrives only through the status callback and the
     * stored ad, not through a return value.
     */
    public void loadInterstitialFullAD() {
        Log.e("full,home,new", "start");
        aliLog = new SlsLogger();
        try {
            // If initProducer throws, the stack trace is printed and the same logger object is
            // still used for every later log call.
            aliLog.initProducer(mActivity);
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
        // REQUEST is sent before the SDK is asked, so a request is logged even if the load never
        // calls back.
        set_send_log("REQUEST");
        kv = MMKV.mmkvWithID("measurement");
        // A user id that was never stored is sent as "0".
        String user_id = kv.decodeString("user_id", "0");
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mediaId) //广告位id
                .setAdCount(1) //请求广告数量
                .setUserID(user_id)//用户id
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediaExtra("")
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle",  "pangle media_extra")
                        .setExtraObject("gdt",  "gdt custom data")
                        .setExtraObject("ks",  "ks custom data")
                        .setExtraObject("gromoreExtra",  "gromore serverside verify extra data")
                        .setMuted(true) //设置广告是否静音播放
                        .setVolume(0.7f)  //设置广告素材播放声音
                        .setRewardName("金币") //奖励名称
                        .setRewardAmount(10) //奖励数量
                        .setUseSurfaceView(true)  //设置广告视频是否使用SurfaceView播放
                        .setBidNotify(true)
                        .setScenarioId("")
                        .build())
                .build();

        // The slot-id list holds only this ad's id, so the preload below warms only this one slot.
        List<String> slotIds = new ArrayList<>();
        slotIds.add(mediaId);
        List<IMediationPreloadRequestInfo> preloadSlots = new ArrayList<>();

        // 预加载当前广告位
        preloadSlots.add(new MediationPreloadRequestInfo(5, adSlot, slotIds));
        // When the mediation manager is unavailable, the preload is skipped, but the normal load
        // below still runs.
        if (TTAdSdk.getMediationManager() != null) {
            TTAdSdk.getMediationManager().preload(mActivity, preloadSlots, 2,2);
        }

        Log.e("splash,home,full,load,new", "start");
        // Two success callbacks and, for the cached case, both overloads each report true, so one
        // load can report true more than once; a failure reports false once.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The failure goes to both log channels: a LOADFAIL method event and an event log
                // that carries the SDK's code and message.
                set_send_log("LOADFAIL");
                set_error_log("InterstitialFull","LoadFail",code,msg);
                Log.e(TAG, "onError code = " + code + " msg = " + msg);
                getStatusClick.getStatus(false);
            }
            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，表示广告可以播放
            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "onFullScreenVideoCached");
                // This overload reports true without storing an ad, so showing relies on an ad
                // that another callback has already stored.
                getStatusClick.getStatus(true);
            }
            //视频广告素材缓存到本地的回调
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.e(TAG, "onFullScreenVideoCached params");
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                getStatusClick.getStatus(true);
            }

            //Triggered when the video is loaded.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.e("splash,home,fullloaded,new", "load");
                set_send_log("LOAD");
                Log.e(TAG, "onFullScreenVideoAdLoad");
                // The stored ad is what showInterstitialFullAD checks for null and readiness.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                getStatusClick.getStatus(true);
            }


        });
    }

    /**
     * Replaces any earlier callback; only the most recent one hears later results.
     */
    public void setStatusClick(OnClick getStatusClick){
        this.getStatusClick = getStatusClick;
    }
    /**
     * Single-method callback: true means an ad is available, and false means the load failed or
     * nothing had loaded when show was called.
     */
    public interface OnClick{
        void getStatus(boolean isSuccess);
    }
    /**
     * Reads channel_name fresh on each call, defaulting to "normal", and sends the numeric code as
     * text, so error code 3 is sent as "3".
     */
    public void set_error_log(String ActivityName, String error_typ, int error_code, String error_message) {
        MMKV kv_read_now = MMKV.mmkvWithID("measurement");
        String channel_name = kv_read_now.decodeString("channel_name", "normal");
        aliLog.sendEventLog(channel_name, error_typ, ActivityName,
                error_code + "", error_message);
    }

    /**
     * Sends an INTERSTITIAL_AD_EVENT entry keyed by device id (key "registrationId_not"), user id
     * and channel; missing ids go out as "0" and a missing channel as "normal".
     */
    public void set_send_log(String event_id) {
        MMKV kv_read_now = MMKV.mmkvWithID("measurement");
        String user_id = kv_read_now.decodeString("user_id", "0");
        String channel_name = kv_read_now.decodeString("channel_name", "normal");
        String device_id = kv_read_now.decodeString("registrationId_not", "0");
        aliLog.sendMethodLog(device_id, user_id, "INTERSTITIAL_AD_EVENT",
                event_id, channel_name);
    }

    /**
     * Every path that does not show the ad clears show_ad and calls EventBus.getDefault().post("onAdClose"). Only
     * the not-loaded path also reports failure through the status callback.
     */
    public void showInterstitialFullAD() {
        // Null here means no load callback has delivered an ad yet.
        if(mTTFullScreenVideoAd != null) {
            // An ad can be stored but not yet ready for mediation playback; that case gets the
            // not-ready branch below.
            if(mTTFullScreenVideoAd.getMediationManager().isReady()){
                // The interaction listener is attached before showFullScreenVideoAd so that the
                // show and close callbacks are not missed.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    //广告视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG, "onVideoComplete");
                    }

                    //广告展示回调
                    @Override
                    public void onAdShow() {
                        // On show, show_ad is set to true and LastInterADShow gets the current
                        // epoch milliseconds, so other code reading the store can tell that an ad
                        // is on screen and when it appeared.
                        set_send_log("SHOW");
                        Log.e(TAG, "onAdShow");
                        kv = MMKV.mmkvWithID("measurement");
                        kv.encode("show_ad", true);
                        long Ltime = System.currentTimeMillis();
                        kv.encode("LastInterADShow", Ltime);
                        //输出此广告的ECPM等信息
                        MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                        // The eCPM line is logged only when both the manager and its show-eCPM
                        // data exist.
                        if (mediationManager != null && mediationManager.getShowEcpm() != null) {
                            Log.e(TAG, "InterstitialFullActivity onAdShow " + " ecpm:" + mediationManager.getShowEcpm().getEcpm() + "  sdkName:" + mediationManager.getShowEcpm().getSdkName() + "   slotId:" + mediationManager.getShowEcpm().getSlotId());
                        }
                    }

                    //广告视频点击回调
                    @Override
                    public void onAdVideoBarClick() {
                        set_send_log("CLICK");
                        Log.e(TAG, "onAdVideoBarClick");
                    }

                    //广告关闭回调
                    @Override
                    public void onAdClose() {
                        // On close, show_ad is reset and "onAdClose" is posted before the
                        // mediation manager is destroyed; the stored ad field itself is left set.
                        set_send_log("CLOSE");
                        Log.e(TAG, "onAdClose");
                        kv = MMKV.mmkvWithID("measurement");
                        kv.encode("show_ad", false);
                        EventBus.getDefault().post("onAdClose");
                        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
                            mTTFullScreenVideoAd.getMediationManager().destroy();
                        }
                    }

                    // A skip is handled like a close, with the same store reset, EventBus post and
                    // destroy, but it sends no CLOSE log event.
                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "onSkippedVideo");
                        kv = MMKV.mmkvWithID("measurement");
                        kv.encode("show_ad", false);
                        EventBus.getDefault().post("onAdClose");
                        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
                            mTTFullScreenVideoAd.getMediationManager().destroy();
                        }
                    }
                });
                // Plays the ad over the given activity; all further results arrive through the
                // listener above.
                mTTFullScreenVideoAd.showFullScreenVideoAd(mActivity);
            } else {
                // In the not-ready case the status callback is not called; only the store and the
                // EventBus learn of it.
                Log.e(TAG, "FullScreenVideo is not ready");
                kv = MMKV.mmkvWithID("measurement");
                kv.encode("show_ad", false);
                EventBus.getDefault().post("onAdClose");
            }
        }else{
            Log.e(TAG, "广告尚未加载完毕");
            kv = MMKV.mmkvWithID("measurement");
            kv.encode("show_ad", false);
            EventBus.getDefault().post("onAdClose");
            // Only this branch reports false through the status callback, after the store reset
            // and the EventBus post.
            getStatusClick.getStatus(false);
        }
    }
}
