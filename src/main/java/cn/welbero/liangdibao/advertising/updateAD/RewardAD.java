/*
 * Loads and shows one rewarded video ad through the ad SDK, and counts verified rewards per day in
 * the MMKV "measurement" store. Callers must run initPreAd first, then register a GetLoadStatus
 * listener, call loadRewardAD, and call showRewardAD once the listener reports true. initPreAd
 * resets the daily counters when the last recorded verification was not today and reads them into
 * fields. Each valid reward runs checkVerifyNum, which saves the new count and, on every limit-th
 * reward within the total, claims a no-ad period from the server. Every step sends an event log
 * through set_send_log.
 */
package cn.welbero.liangdibao.advertising.updateAD;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.welbero.liangdibao.util.ApiAdRewardNoAd;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class RewardAD {
    /**
     * Counters and limits are kept as decimal strings, as MMKV stores them, and parsed on each
     * use; ad_reward_complete_num is today's count of verified rewards, and show_time counts
     * today's no-ad claims.
     */
    private String ad_reward_complete_num,config_ad_reward_limit,config_ad_reward_total,show_time;
    private SlsLogger aliLog;
    /**
     * Set by the load callbacks and read by showRewardAD; it stays null until a load succeeds.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Must be registered before loadRewardAD, because every load callback reports through it.
     */
    private GetLoadStatus getLoadStatus;
    private MMKV kv;
    private Activity mActivity;
    private String mediaId;
    private String api_token;
    public static String TAG = "NEW_REWARD:";

    public RewardAD(Activity activity,String id){
        mActivity = activity;
        mediaId = id;
    }

    /**
     * Adds one to the daily reward count, stores it, may start a no-ad claim, and always appends
     * the current time to the verification history.
     */
    private void checkVerifyNum() {
        int num = Integer.parseInt(ad_reward_complete_num);
        num++;
        ad_reward_complete_num = num+"";
        Log.d(TAG, "广告次数："+ad_reward_complete_num+"限额次数:"+config_ad_reward_limit);
        if(config_ad_reward_total!=null&&config_ad_reward_limit!=null&&api_token!=null){
            if(Integer.parseInt(ad_reward_complete_num) <= Integer.parseInt(config_ad_reward_total)){
                Log.d(TAG, "广告次数："+ad_reward_complete_num);
                kv.encode("ad_reward_complete_num", ad_reward_complete_num);
                //请求免广告的API接口
                if(Integer.parseInt(ad_reward_complete_num)%Integer.parseInt(config_ad_reward_limit) == 0){
                    // With limit 3 and total 9, counts 3, 6 and 9 each start a claim, while count
                    // 10 exceeds the total and goes to the else branch, which only saves the
                    // count. show_time is raised here in memory but stored only in onResponse, so
                    // a failed claim leaves the stored value unchanged.
                    show_time = (Integer.parseInt(show_time)+1)+"";

                    FarmApi request = RetrofitFactory.createRetrofit("https://measure.farmapp.example", false).create(FarmApi.class);
                    Call<ApiAdRewardNoAd> call = request.claimAdRewardNoAd(api_token);

                    call.enqueue(new Callback<ApiAdRewardNoAd>() {
                        @Override
                        public void onFailure(Call<ApiAdRewardNoAd> call, Throwable t) {
                            Log.d(TAG, "请求错误："+"Throwable"+t.toString());
                            set_send_log("NOADFAILURE");
                        }

                        @Override
                        public void onResponse(Call<ApiAdRewardNoAd> call, Response<ApiAdRewardNoAd> resultData) {
                            // A non-2xx status, an empty body or missing data all count as
                            // failure, and neither show_time nor the end time is stored.
                            if (!resultData.isSuccessful() || resultData.body() == null || resultData.body().data == null) {
                                Log.d(TAG, "请求错误：" + resultData.code());
                                set_send_log("NOADFAILURE");
                                return;
                            }
                            set_send_log("NOAD");
                            set_send_log2("COMPLETE");
                            kv.encode("show_time",show_time);
                            //存储结束时间
                            Log.d(TAG, "请求成功："+resultData.body().data.end);
                            kv.encode("getNoAd_end", resultData.body().data.end);
                        }
                    });
                }
            }else {
                Log.d(TAG, "广告次数+1："+ad_reward_complete_num);
                kv.encode("ad_reward_complete_num", ad_reward_complete_num);
            }
        }

        //存储激励视频验证时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        String store_advertising_time = kv.decodeString("reward_verify_time", "");

        StringBuffer stringBuffer = new StringBuffer();
        // With an empty history the result starts with a comma, which does no harm because
        // initPreAd only reads the last entry.
        stringBuffer.append(store_advertising_time).append(",").append(sdf.format(date));

        kv.encode("reward_verify_time", stringBuffer.toString());
    }

    public void addLoadStatusListener(GetLoadStatus loadStatus){
        getLoadStatus = loadStatus;
    }

    /**
     * Creates the logger and the MMKV handle that set_send_log, loadRewardAD and checkVerifyNum
     * all use, so it must run before any of them.
     */
    public void initPreAd(){
        //初始化阿里云
        aliLog = new SlsLogger();
        try {
            aliLog.initProducer(mActivity);
        } catch (LogProducerException e) {
            e.printStackTrace();
        }

        //准备存储
        kv = MMKV.mmkvWithID("measurement");

        //获取广告限制数量
        config_ad_reward_limit = kv.decodeString("config_ad_reward_limit", "0");
        config_ad_reward_total = kv.decodeString("config_ad_reward_total", "0");

        //获取激励广告验证时间
        String store_advertising_time = kv.decodeString("reward_verify_time", "");

        //最后一次验证不是今天时，重置当天的计数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String current = sdf.format(new Date());
        // The first ten characters of the yyyy-MM-dd HH:mm:ss pattern are the date part, so the
        // comparison ignores the time of day.
        String current_time = current.substring(0,10);

        if(store_advertising_time!=null && !TextUtils.isEmpty(store_advertising_time)){
            String[] array = store_advertising_time.split(",");
            // Only the newest timestamp matters; when its date is not today both counters go back
            // to zero, and this reset must stay ahead of the decodeString calls below.
            String verify_time = array[array.length - 1].substring(0, 10);
            if(!verify_time.equals(current_time)){
                kv.encode("ad_reward_complete_num","0");
                kv.encode("show_time","0");
            }
        }

        //获取已经看到第几次广告啦
        ad_reward_complete_num = kv.decodeString("ad_reward_complete_num", "0");

        //获取读取广告次数
        show_time = kv.decodeString("show_time", "0");

        //获取api令牌
        api_token = kv.decodeString("api_token", "");

        //发送请求日志
        set_send_log("REQUEST");
        ActivityReporter.reportActivity(mActivity);
    }

    /**
     * Builds a request for a single vertical ad on the mediaId slot. It passes the same slot to
     * the mediation preloader when one exists, then starts the asynchronous load, whose callbacks
     * store the ad and report to the listener.
     */
    public void loadRewardAD(){
        set_send_log("INIT_AD_LOADER");
        Log.d(TAG,"初始化广告加载管理类");
        String user_id = kv.decodeString("user_id", "0");
        //Step2:创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mediaId) //广告位id
                .setAdCount(1)
                .setUserID(user_id)//用户id,必传参数
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向
                .setMediaExtra("") //用户透传的信息，可不传
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_baidu_appsid", "")
                        .setExtraObject("key_baidu_show_dialog_on_skip", true)
                        .setExtraObject("key_baidu_use_reward_countdown", false)
                        .setExtraObject("mintegral", "mtg reward custom data")
                        .setExtraObject("sigmob", "sigmob reward custom data")
                        .setExtraObject("gdt", "gdt reward custom data")
                        .setExtraObject("ks", "ks reward custom data")
                        .setExtraObject("pangle", "pangle reward custom data")
                        .setExtraObject("gromoreExtra", "gromore serverside verify extra data")
                        .setMuted(true)//设置广告流播放是否静音
                        .setVolume(0.7f)//设置广告流播放的静音音量，范围为0.0-1.0
                        .setUseSurfaceView(false)//设置视频流播放所用view
                        .setBidNotify(true)//设置广告返回结果是否通过广告加载回调返回
                        .setScenarioId("")//设置场景值id
                        .setRewardName("") // 奖励物品的名称，若不设置，则为聚合后台设置的默认名称，最大长度50
                        .setRewardAmount(10) // 奖励物品的数量，默认为1
                        .build())
                .build();
        List<String> adnIds = new ArrayList<>();
        adnIds.add(mediaId);
        List<IMediationPreloadRequestInfo> list = new ArrayList<>();
        //预加载当前广告位
        list.add(new MediationPreloadRequestInfo(5, adSlot, adnIds));

        // When the mediation manager is null, preloading is skipped and the normal load below
        // still runs.
        if (TTAdSdk.getMediationManager() != null) {
            TTAdSdk.getMediationManager().preload(mActivity, list,
                    2,
                    2);
        }

        //Step4:请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                set_send_log("PRE_REWARD_LOAD_FAIL");
                Log.i(TAG, "onError code = " + code + " msg = " + message);
                // A failed load reports false and leaves any ad already held in mTTRewardVideoAd
                // as it was.
                getLoadStatus.getStatus(false);
            }

            //广告加载成功
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                set_send_log("PRE_REWARD_LOAD_SUCCESS");
                Log.i(TAG, "onRewardVideoAdLoad");
                mTTRewardVideoAd = rewardVideoAd;
                // This callback and the cached callback below both store the ad and report true,
                // so one load can report true twice.
                getLoadStatus.getStatus(true);
            }

            //视频广告视频缓存成功
            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                set_send_log("PRE_REWARD_CACHE_SUCCESS");
                Log.i(TAG, "onRewardVideoCached params");
                mTTRewardVideoAd = rewardVideoAd;
                getLoadStatus.getStatus(true);
            }
        });
    }

    //发送激励广告事件日志
    public void set_send_log(String event){
        // Reads the identity values on each call, with defaults of 0 and normal.
        String user_id = kv.decodeString("user_id", "0");
        String channel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        aliLog.sendMethodLog(registrationId,user_id,"REWARD_AD_EVENT",event,channel);
    }

    //发送激励广告详情日志
    public void set_send_log2(String event){
        // Differs from set_send_log only in the REWARD_AD_DETAIL_EVENT category.
        String user_id = kv.decodeString("user_id", "0");
        String channel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        aliLog.sendMethodLog(registrationId,user_id,"REWARD_AD_DETAIL_EVENT",event,channel);
    }

    //展示激励广告
    public void showRewardAD(){
        // Showing needs a loaded ad that the mediation manager reports as ready; otherwise the
        // method only logs.
        if (mTTRewardVideoAd != null) {
            //Step5:在获取到广告后展示
            if(mTTRewardVideoAd.getMediationManager().isReady()){
                // The listener is set before showRewardVideoAd so that show, click, close and
                // reward events are all logged.
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                set_send_log("SHOW");
                Log.i(TAG, "onAdShow" + "---" + mTTRewardVideoAd.getMediationManager().getShowEcpm().getSdkName());
            }

            @Override
            public void onAdVideoBarClick() {
                set_send_log("CLICK");
                Log.i(TAG, "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                set_send_log("CLOSE");
                Log.i(TAG, "onAdClose");
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                set_send_log("VIDEOCOMPLETE");
                Log.i(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                set_send_log("VIDEOERROR");
                Log.i(TAG, "onVideoError");
            }

            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only logs; counting happens in onRewardArrived.
                Log.i(TAG, "onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i(TAG, "onRewardArrived");
                set_send_log("VERIFY");
                // VERIFY is logged on every arrival, but only a valid reward raises the daily
                // count.
                if (isRewardValid) {
                    checkVerifyNum();
                }
            }

            @Override
            public void onSkippedVideo() {
                set_send_log("SKIP");
                Log.i(TAG, "onSkippedVideo");
            }
        });

              mTTRewardVideoAd.showRewardVideoAd(mActivity);

            }else {
                Log.i(TAG, "RewardVideo is not ready");
            }
        } else {
            Log.i(TAG, "广告尚未加载完毕");
        }

    }
    /**
     * Receives load results from loadRewardAD: true when an ad is loaded or cached, false on a
     * load error.
     */
    public interface GetLoadStatus{
        void getStatus(boolean status);
    }
}
