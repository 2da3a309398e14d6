/*
 * Bridges a Tianmu interstitial ad into the mediation layer's custom interstitial loader. load
 * creates the InterstitialAd on the Activity's UI thread, and its listener turns Tianmu's failure,
 * click, close, exposure and receive events into the matching mediation callbacks. The
 * InterstitialAdInfo stored by onAdReceive is the state that isReadyCondition, receiveBidResult,
 * showAd and onDestroy all read. Under client bidding, load success carries Tianmu's bid price,
 * and both receiveBidResult and showAd check isReportBidWin before sending a win notice.
 */
package cn.welbero.liangdibao.advertising.tianmu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.tianmu.ad.InterstitialAd;
import com.tianmu.ad.bean.InterstitialAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.InterstitialAdListener;
import com.tianmu.b.b.b.b_2;

import java.util.Map;

public class TmCustomerInterstitial extends MediationCustomInterstitialLoader {

    private static final String TAG = "TM,INTERSTITIAL";

    private InterstitialAd interstitialAd;
    /**
     * Set only by onAdReceive and cleared by onDestroy; while it is null, readiness is
     * AD_IS_NOT_READY and showAd and receiveBidResult do nothing.
     */
    private InterstitialAdInfo interstitialAdInfo;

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
        b_2 adInfo = interstitialAdInfo;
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
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //插屏广告对象
                interstitialAd = new InterstitialAd(context);
                // 设置广告监听器
                interstitialAd.setListener(new InterstitialAdListener() {

                    @Override
                    public void onAdFailed(TianmuError error) {
                        //请求失败  error 里面可以获取失败code和失败信息
                        callLoadFail(error.getCode(),error.getError());

                    }

                    @Override
                    public void onAdClick(InterstitialAdInfo adInfo) {
                        // 广告点击
                        callInterstitialAdClick();
                    }

                    @Override
                    public void onAdClose(InterstitialAdInfo adInfo) {
                        //广告关闭
                        callInterstitialClosed();
                    }

                    @Override
                    public void onAdExpose(InterstitialAdInfo adInfo) {
                        //广告曝光
                        callInterstitialShow();
                    }

                    @Override
                    public void onAdReceive(InterstitialAdInfo adInfo) {
                        //广告请求成功
                        interstitialAdInfo = adInfo;
                        // The info is stored before success is reported, so readiness and showAd
                        // can see it as soon as the mediation layer reacts. With client bidding, a
                        // bid price of, say, 500 is passed on with the success; otherwise success
                        // carries no price.
                        if (isClientBidding()&& adInfo!=null) {
                            Log.d(TAG, "price    " + adInfo.getBidPrice());
                            callLoadSuccess(adInfo.getBidPrice());
                        } else {
                            callLoadSuccess();
                        }
                    }

                    // Video playback events are received, but nothing is forwarded for them.
                    @Override
                    public void onVideoError(InterstitialAdInfo interstitialAdInfo) {
                        // 广告视频播放错误

                    }

                    @Override
                    public void onVideoFinish(InterstitialAdInfo interstitialAdInfo) {
                        // 广告视频播放结束

                    }

                    @Override
                    public void onVideoStart(InterstitialAdInfo interstitialAdInfo) {
                        //广告视频开始播放

                    }

                    @Override
                    public void onVideoPause(InterstitialAdInfo interstitialAdInfo) {
                        //广告视频暂停播放

                    }
                });
                // 加载广告
                if(customConfig!=null) {
                    // Requests the slot id that the mediation config names for this network. With
                    // a null config no request is sent, and no load callback follows.
                    interstitialAd.loadAd(customConfig.getADNNetworkSlotId());
                }

            }
        });

    }



    @Override
    public void onDestroy() {
        // Releases the loader and the ad info and nulls both, so later readiness checks report not
        // ready and showAd does nothing.
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (interstitialAdInfo != null) {
            interstitialAdInfo.release();
            interstitialAdInfo = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> bidNotice) {
        Log.i("TianmuLog", "receiveBidResult" + "   win = " + win + "  winnerPrice = " + winnerPrice + "  loseReason = " + loseReason + "  " + Thread.currentThread().toString());
        // winnerPrice is truncated to int for Tianmu, so 12.9 is reported as 12. A win is sent
        // only if none has been reported for this ad. A loss passes reason 1 through and sends
        // every other reason as 0.
        if (win) {
            //竞价成功，如果客户端参与了竞价，带上竞胜价格上报胜利
            if (interstitialAdInfo != null&&!interstitialAdInfo.isReportBidWin()) {
                interstitialAdInfo.sendWinNotice((int)winnerPrice);
            }
        } else {
            //竞价失败，如果客户端参与了竞价，带上第一名竞价价格和失败原因上报失败
            if (interstitialAdInfo != null) {
                if (loseReason == 1) {
                    interstitialAdInfo.sendLossNotice((int)winnerPrice, 1);
                } else {
                    interstitialAdInfo.sendLossNotice((int)winnerPrice, 0);
                }
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        Log.i("TianmuLog", "showAd " + Thread.currentThread().toString());
        if (interstitialAdInfo != null) {
            // Needs a received ad and an activity that is not finishing. Under client bidding, a
            // win at the ad's own bid price is reported first unless one was already reported;
            // then the ad is shown.
            if(activity!=null && !activity.isFinishing()) {
                //展示插屏
                if (isClientBidding()&&!interstitialAdInfo.isReportBidWin()) {
                    //客户端竞价，手动发送竞胜
                    interstitialAdInfo.sendWinNotice(interstitialAdInfo.getBidPrice());
                }
                interstitialAdInfo.showInterstitial(activity);
            }
        }
    }
}
