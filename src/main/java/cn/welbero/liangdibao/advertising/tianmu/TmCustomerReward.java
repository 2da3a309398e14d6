/*
 * Bridges a Tianmu rewarded video ad into the mediation layer's custom reward loader. load builds
 * the RewardAd on the Activity's UI thread, and its listener turns Tianmu events into mediation
 * callbacks, including reward verification, completion, skip and playback error. The RewardAdInfo
 * saved in onAdReceive is the state that isReadyCondition, receiveBidResult, showAd and onDestroy
 * read; it stays null until an ad arrives and again after onDestroy. Under client bidding, the
 * ad's bid price is attached to load success.
 */
package cn.welbero.liangdibao.advertising.tianmu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.tianmu.ad.RewardAd;
import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.RewardAdListener;
import com.tianmu.b.b.b.b_2;

import java.util.Map;

public class TmCustomerReward extends MediationCustomRewardVideoLoader {

    private static final String TAG = "TM,REWARD";

    private RewardAd rewardAd;
    /**
     * Set only from onAdReceive and cleared in onDestroy; while it is null, readiness is
     * AD_IS_NOT_READY and showAd and receiveBidResult do nothing.
     */
    private RewardAdInfo rewardAdInfo;

    private boolean isLoadSuccess;


    /**
     * Bidding type 1 from the base class counts as client bidding. It decides whether load success
     * carries a price and whether showAd sends its own win notice.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The info is held through its b_2 supertype, where isOvertime is read. No ad gives
        // AD_IS_NOT_READY, an ad past its time gives AD_IS_EXPIRED, and any other ad gives
        // AD_IS_READY.
        b_2 adInfo = rewardAdInfo;
        boolean isReady = adInfo != null && !adInfo.isOvertime();
        if (isReady) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        if (adInfo != null && adInfo.isOvertime()){
            return MediationConstant.AdIsReadyStatus.AD_IS_EXPIRED;
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public boolean isServerBidding() {
        // Bidding type 2 is read as server bidding.
        return getBiddingType() == 2;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig customConfig) {

        Log.d(TAG, customConfig.getADNNetworkSlotId());
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardAd = new RewardAd(context);
                rewardAd.setListener(new RewardAdListener() {
                    @Override
                    public void onAdFailed(TianmuError tianmuError) {
                        // Forwards Tianmu's error code and message as the load failure.
                        callLoadFail(tianmuError.getCode(), tianmuError.getError());
                        Log.d(TAG, "onAdFailed:" + tianmuError.toString());
                    }

                    @Override
                    public void onAdReward(RewardAdInfo rewardAdInfo) {
                        Log.d(TAG, "onAdReward:" + rewardAdInfo.toString());
                        // Each reward callback is passed on as verified, with a null reward name,
                        // an amount of 0 and null custom data.
                        callRewardVideoRewardVerify(new MediationRewardItem() {
                            @Override
                            public boolean rewardVerify() {
                                return true;
                            }

                            @Override
                            public String getRewardName() {
                                return null;
                            }

                            @Override
                            public float getAmount() {
                                return 0;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onVideoCompleted(RewardAdInfo rewardAdInfo) {
                        Log.d(TAG, "onVideoCompleted:" + rewardAdInfo.toString());
                        // Playback completion maps straight to the mediation completion callback;
                        // error and skip below do the same for their own events.
                        callRewardVideoComplete();
                    }

                    @Override
                    public void onVideoError(RewardAdInfo rewardAdInfo, String msg) {
                        // 广告视频播放错误
                        callRewardVideoError();
                        Log.d(TAG, "onVideoError:" + rewardAdInfo.toString());
                    }

                    @Override
                    public void onVideoSkip(RewardAdInfo rewardAdInfo) {
                        //广告视频被跳过
                        callRewardVideoSkippedVideo();
                        Log.d(TAG, "onVideoSkip:" + rewardAdInfo.toString());
                    }

                    @Override
                    public void onAdClick(RewardAdInfo rewardAdInfo) {
                        // 广告点击
                        Log.d(TAG, "onAdClick:" + rewardAdInfo.toString());
                        callRewardVideoAdClick();
                    }

                    @Override
                    public void onAdClose(RewardAdInfo rewardAdInfo) {
                        //广告关闭
                        Log.d(TAG, "onAdClose:" + rewardAdInfo.toString());
                        callRewardVideoAdClosed();
                    }

                    @Override
                    public void onAdExpose(RewardAdInfo rewardAdInfo) {
                        //广告曝光
                        Log.d(TAG, "onAdExpose:" + rewardAdInfo.toString());
                        callRewardVideoAdShow();
                    }

                    @Override
                    public void onAdReceive(RewardAdInfo rewardAdInfo) {
                        // The assignment below goes through TmCustomerReward.this because the
                        // parameter shadows the field. A bare assignment would only change the
                        // parameter, and readiness would stay AD_IS_NOT_READY.
                        Log.d(TAG, "onAdReceive:" + rewardAdInfo.toString());
                        //广告请求成功
                        TmCustomerReward.this.rewardAdInfo = rewardAdInfo;
                        // Under client bidding, the ad's bid price goes with the success;
                        // otherwise success carries no price.
                        if (isClientBidding()&& rewardAdInfo!=null) {
                            callLoadSuccess(rewardAdInfo.getBidPrice());
                        }else{
                            callLoadSuccess();
                        }
                    }
                });
                // 加载广告
                if(customConfig!=null) {
                    // Requests the slot id that the mediation config names for this network. With
                    // a null config no request is sent, and no load callback follows.
                    rewardAd.loadAd(customConfig.getADNNetworkSlotId());
                }
            }
        });
    }




    @Override
    public void onDestroy() {
        // Releases the loader and the ad info and clears both, so readiness falls back to
        // AD_IS_NOT_READY and showAd does nothing.
        Log.d(TAG, "onDestroy");
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
        if (rewardAdInfo != null) {
            rewardAdInfo.release();
            rewardAdInfo = null;
        }
    }

    @Override
    public void onPause() {
        // Pause and resume only log here.
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> bidNotice) {
        // winnerPrice is truncated to int for Tianmu, so 12.9 is reported as 12. A win is sent
        // only if none has been reported for this ad. A loss passes reason 1 through and sends
        // every other reason as 0.
        Log.i(TAG, "receiveBidResult" + "   win = " + win + "  winnerPrice = " + winnerPrice + "  loseReason = " + loseReason + "  " + Thread.currentThread().toString());
        if (win) {
            //竞价成功，如果客户端参与了竞价，带上竞胜价格上报胜利
            if (rewardAdInfo != null&&!rewardAdInfo.isReportBidWin()) {
                rewardAdInfo.sendWinNotice((int)winnerPrice);
            }
        } else {
            //竞价失败，如果客户端参与了竞价，带上第一名竞价价格和失败原因上报失败
            if (rewardAdInfo != null) {
                if (loseReason == 1) {
                    rewardAdInfo.sendLossNotice((int)winnerPrice, 1);
                } else {
                    rewardAdInfo.sendLossNotice((int)winnerPrice, 0);
                }
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        Log.i(TAG, "自定义的showAd");
        if (rewardAdInfo != null) {
            // Needs a received ad and an activity that is not finishing. Under client bidding, a
            // win at the ad's own bid price is reported first unless one was already reported;
            // then the rewarded video is shown.
            if(activity!=null && !activity.isFinishing()) {
                //展示 激励视频
                if (isClientBidding()&&!rewardAdInfo.isReportBidWin()) {
                    //客户端竞价，手动发送竞胜
                    rewardAdInfo.sendWinNotice(rewardAdInfo.getBidPrice());
                }
                rewardAdInfo.showRewardAd(activity);
            }
        }
    }
}
