/*
 * Loads a splash ad through the ad SDK's mediation layer, shows its rendered view in a supplied
 * FrameLayout, and moves to HomeMenuActivity when the ad fails, closes, or the user leaves it.
 * Each constructor opens the "measurement" MMKV store into kv, which the loggers and skipToHome
 * then share. loadAndShow builds the slot with a pangle fallback request, creates both listeners
 * with initListeners, and starts a load with a 3500 ms timeout. A successful render stores the ad,
 * attaches the interaction listener and puts the view in the container; show, click, close and
 * failure events are sent as SPLASH_AD_EVENT logs. The SLS logger is created on first use, the
 * first time set_send_log or set_um_err runs.
 */
package cn.welbero.liangdibao.advertising.updateAD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.advertising.BeiZiSplash;
import cn.welbero.liangdibao.advertising.config.TTAdManagerHolder;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.tencent.mmkv.MMKV;

import app.helper.SlsLogger;

public class NewSplashAD {
    /**
     * Read once from the store at construction, defaulting to "normal"; the log methods read the
     * channel again on each call rather than using this field.
     */
    private final String channel_name;
    private final String api_token;
    private String TAG = "splash,"+"NEW_SPLASH";

    private Activity mActivity;
    private String mediaId;
    /**
     * Container whose children are replaced by the rendered splash view.
     */
    private FrameLayout flContent;
    private TTAdNative adNativeLoader;
    private AdSlot adSlot;
    private SlsLogger aliLog;
    private BeiZiSplash beiZiActivity;

    private MediationSplashRequestInfo mtgSplashBottom  = new MediationSplashRequestInfo("mintegral", "", "", "") {
    };

    /**
     * The only request info passed to the mediation slot in loadAndShow, as the fallback splash
     * source.
     */
    private MediationSplashRequestInfo pangleSplashBottom  = new MediationSplashRequestInfo("pangle", "YOUR_PANGLE_SLOT_ID", "YOUR_PANGLE_APP_ID", "") {

    };

    private MediationSplashRequestInfo gdtSplashBottom  = new MediationSplashRequestInfo("gdt", "", "", "") {

    };

    private MediationSplashRequestInfo ksSplashBottom  = new MediationSplashRequestInfo("ks", "", "", "") {
    };

    private MediationSplashRequestInfo baiduSplashBottom  = new MediationSplashRequestInfo("baidu", "", "", "") {

    };


    private MediationSplashRequestInfo sigmobSplashBottom  = new MediationSplashRequestInfo("sigmob", "", "", "") {

    };

    private MediationSplashRequestInfo klevinSplashBottom  = new MediationSplashRequestInfo("klevin", "", "", "") {
    };

    /**
     * Same as the three-argument constructor, plus keeping the given BeiZiSplash reference.
     */
    public NewSplashAD(Activity app, String adId, FrameLayout bannerContainer, BeiZiSplash beiZiActivity){
        this.mActivity = app;
        this.mediaId = adId;
        this.flContent = bannerContainer;
        this.beiZiActivity = beiZiActivity;
        kv = MMKV.mmkvWithID("measurement");
        channel_name = kv.decodeString("channel_name", "normal");
        api_token = kv.decodeString("api_token", "");
    }

    /**
     * Converts dp to pixels, rounding half up by adding 0.5 before the int cast; for example, 16
     * dp at density 2.75 gives 44.5, which becomes 44.
     */
    public static int dp2px(Context pContext, float pDpValue) {
        return (int)(pDpValue * pContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Uses the application context's display metrics, so the value is the full display height in
     * pixels.
     */
    public static int getScreenHeightInPx(Context pContext) {
        return pContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthInPx(Context pContext) {
        return pContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * MMKV "measurement" store, opened by every constructor; skipToHome, the click handler and
     * both log methods depend on it.
     */
    private MMKV kv;

    /**
     * Keeps the activity, slot id and container, which loadAndShow and the listeners need.
     */
    public NewSplashAD(Activity app, String adId, FrameLayout bannerContainer) {
        mActivity = app;
        mediaId = adId;
        this.flContent = bannerContainer;
        kv = MMKV.mmkvWithID("measurement");
        channel_name = kv.decodeString("channel_name", "normal");
        api_token = kv.decodeString("api_token", "");
    }

    /**
     * Sets only kv, channel_name and api_token; the activity, slot id and container stay null.
     */
    public NewSplashAD(Activity app){
        kv = MMKV.mmkvWithID("measurement");
        channel_name = kv.decodeString("channel_name", "normal");
        api_token = kv.decodeString("api_token", "");
    }

    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    /**
     * Set on render success; onDestroy uses it to release the ad's mediation manager.
     */
    private CSJSplashAd mCsjSplashAd;

    /**
     * Both listeners must exist before loadSplashAd runs, and the interaction listener must exist
     * before render success attaches it, so loadAndShow calls this first.
     */
    private void initListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Only logged here; the view is taken and shown on render success instead.
                Log.d(TAG, "splash load success");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.e(TAG, "splash load fail, errCode: " + csjAdError.getCode() + ", errMsg: " +
                        csjAdError.getMsg());
                // Error 20005 is logged as LOAD_FAILED. Every load failure leaves for the home
                // screen.
                if (csjAdError.getCode() == 20005) {
                    set_send_log("LOAD_FAILED");
                    skipToHome();
                } else {
                    skipToHome();
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // The render-success callback logs LOAD, so LOAD means the view is ready to show,
                // not just that the load returned.
                Log.w(TAG, "splash render success");
                set_send_log("LOAD");

                mCsjSplashAd = csjSplashAd;
                // The interaction listener is attached before the view is added, so the show
                // callback that follows reaches it.
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View view = csjSplashAd.getSplashView();
                // Clears the container first, so only this ad's view is in it.
                flContent.removeAllViews();
                flContent.addView(view);

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.e(TAG, "splash render fail, errCode: " + csjAdError.getCode() + ", errMsg: " +
                        csjAdError.getMsg());
                // Errors 10003 and 20005 are logged as LOAD_FAILED. Every render failure leaves for home.
                if (csjAdError.getCode() == 10003 || csjAdError.getCode() == 20005) {
                    set_send_log("LOAD_FAILED");
                    skipToHome();
                } else {
                    skipToHome();
                }
            }
        };

        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                // Logs SHOW and, when eCPM data is present, the winning SDK name, slot id and
                // eCPM.
                Log.d(TAG, "splash show");
                set_send_log("SHOW");
                MediationBaseManager mediationManager = csjSplashAd.getMediationManager();
                if (mediationManager != null && mediationManager.getShowEcpm() != null) {
                    Log.e(TAG, "splash onAdShow  ecpm:" + mediationManager.getShowEcpm().getEcpm() + "  sdkName:" + mediationManager.getShowEcpm().getSdkName() + "   slotId:" + mediationManager.getShowEcpm().getSlotId());
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "splash click");
                set_send_log("CLICK");
                // The mediation manager is destroyed right after the click; isClickAD=1 is written
                // 500 ms later through a Handler tied to the calling thread's Looper.
                onDestroy();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        kv.encode("isClickAD",1);
                    }
                },500);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // closeType 1 logs SKIP, 2 logs AD_CLOSE, and 3 logs no event; every close,
                // including any other type, then goes to home.
                if (closeType == 1) {
                    Log.d(TAG, "开屏广告点击跳过");
                    set_send_log("SKIP");
                } else if (closeType == 2) {
                    Log.d(TAG, "开屏广告点击倒计时结束");
                    set_send_log("AD_CLOSE");
                } else if (closeType == 3) {
                    Log.d(TAG, "点击跳转");
                }
                skipToHome();
            }
        };
    }
    /**
     * Writes isOverAD=1 before leaving, then opens HomeMenuActivity with CLEAR_TOP and finishes
     * the splash activity, so back navigation does not return to it.
     */
    private void skipToHome(){
        kv.encode("isOverAD",1);
        Log.e("splash,ad,skipto", "start");
        Intent intent = new Intent(mActivity, HomeMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * The requested image size is the screen size enlarged by 200 px wide and 500 px high; for
     * example, a 1080x2400 screen requests 1280x2900.
     */
    public void loadAndShow() {
        set_send_log("REQUEST");
        Log.e(TAG, "loadAndShow,start");
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mediaId)
                .setImageAcceptedSize(getScreenWidthInPx(mActivity) + 200, getScreenHeightInPx(mActivity) + 500)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationSplashRequestInfo(pangleSplashBottom)
                        .setMuted(true)
                        .setSplashPreLoad(true)
                        .setSplashShakeButton(false)
                        .setBidNotify(true) // 打开开屏广告竞胜通知
                        .setUseSurfaceView(true)  //设置广告视频是否使用SurfaceView播放
                        .build())
                .build();
        Log.w(TAG, "createadnative");
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        Log.w(TAG, "initListeners");
        // Builds the listeners before the load starts, because the load call receives
        // mCSJSplashAdListener directly.
        initListeners();
        Log.w(TAG, "loadSplashAd");
        // Load timeout of 3500 ms; any failure, including this one, arrives as onSplashLoadFail
        // and leads to skipToHome.
        mTTAdNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
        Log.w(TAG, "loadAndShow,end");
    }

    /**
     * Does nothing until an ad has rendered, because mCsjSplashAd stays null before then.
     */
    public void onDestroy(){
        if(mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
    }

    /**
     * Creates and starts the logger on first use; user id, channel and device id are read from the
     * store on each call, with "0" or "normal" when absent.
     */
    public void set_send_log(String event_id){
        String user_id = kv.decodeString("user_id", "0");
        if(aliLog == null){
            aliLog = new SlsLogger();
            try {
                aliLog.initProducer(mActivity);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = kv.decodeString("channel_name", "normal");
        String device_id = kv.decodeString("registrationId_not", "0");
        aliLog.sendMethodLog(device_id,user_id,"SPLASH_AD_EVENT",
                event_id,channel_name);
    }

    /**
     * Uses the same lazy logger setup and sends an event log with the channel, error type, screen
     * name, code as text and message.
     */
    public void set_um_err(String ActivityName, String error_typ, int error_code, String error_message){
        if(aliLog == null){
            aliLog = new SlsLogger();
            try {
                aliLog.initProducer(mActivity);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = kv.decodeString("channel_name", "normal");
        aliLog.sendEventLog(channel_name,error_typ,ActivityName,
                error_code+"",error_message);
    }


    private void setTestLog(String msg){

    }
}
