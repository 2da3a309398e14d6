/*
 * Bridges a Tianmu splash ad into the mediation layer's custom splash loader. load creates the
 * SplashAd on the Activity's UI thread, and its listener forwards failure, click, close, exposure
 * and skip events to the mediation callbacks. The SplashAdInfo stored by onAdReceive is what
 * isReadyCondition, receiveBidResult, showAd and onDestroy read. showAd opens no screen of its
 * own: it adds the ad's view to the caller's container and then renders it.
 */
package cn.welbero.liangdibao.advertising.tianmu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.tianmu.ad.SplashAd;
import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.SplashAdListener;
import com.tianmu.b.b.b.b_2;

import java.util.Map;

public class TmCustomerSplash extends MediationCustomSplashLoader {

    private static final String TAG = "TM,SPLASH:";

    private SplashAd splashAd;
    /**
     * Set only by onAdReceive and cleared in onDestroy; while it is null, readiness is
     * AD_IS_NOT_READY and showAd and receiveBidResult do nothing.
     */
    private SplashAdInfo splashAdInfo;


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
        b_2 adInfo = splashAdInfo;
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

    /**
     * context must be an Activity, because the ad is built on its UI thread. load returns before
     * the request starts, and results arrive through the listener.
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig customConfig) {
        setTestLog(TAG+",load tm custom splash ad,");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
      //开屏广告对象
                splashAd = new SplashAd(context);
                // 设置广告监听器
                splashAd.setListener(new SplashAdListener() {

                    @Override
                    public void onAdFailed(TianmuError error) {
                        //请求失败  error 里面可以获取失败code和失败信息

                        callLoadFail(error.getCode(),error.getError());


                    }

                    @Override
                    public void onAdClick(SplashAdInfo splashAdInfo) {
                        // 广告点击
                        callSplashAdClicked();
                    }

                    @Override
                    public void onAdClose(SplashAdInfo splashAdInfo) {
                        //广告关闭
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onAdExpose(SplashAdInfo splashAdInfo) {
                        //广告曝光
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdReceive(SplashAdInfo adInfo) {
                        // The info is stored before success is reported, so readiness and showAd
                        // can see it at once. With client bidding, a bid price of, say, 500 goes
                        // with the success; otherwise no price is passed.
                        splashAdInfo = adInfo;
                        if (isClientBidding() && adInfo!=null) {
                            setTestLog(TAG + ",price    " + adInfo.getBidPrice());
                            callLoadSuccess(adInfo.getBidPrice());
                        }else{
                            callLoadSuccess();
                        }
                    }

                    // Countdown ticks are received, but nothing is forwarded for them.
                    @Override
                    public void onAdTick(long l) {
                        //倒计时时间
                    }

                    @Override
                    public void onAdSkip(SplashAdInfo splashAdInfo) {
                        //点击跳过
                        callSplashAdSkip();
                    }

                });
                // 加载广告
                if(customConfig!=null){
                    // Requests the slot id that the mediation config names for this network. With
                    // a null config no request is sent, and no load callback follows.
                    splashAd.loadAd(customConfig.getADNNetworkSlotId());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the loader and the ad info and nulls both, so later readiness checks report not
        // ready and showAd does nothing.
        super.onDestroy();
        setTestLog(TAG+"," + "onDestroy");
        if (splashAd != null) {
            splashAd.release();
            splashAd = null;
        }
        if (splashAdInfo != null) {
            splashAdInfo.release();
            splashAdInfo = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setTestLog(TAG+"," + "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        setTestLog(TAG+"," + "onResume");
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> bidNotice) {
        // winnerPrice is truncated to int for Tianmu, so 12.9 is reported as 12. A win is sent
        // only if none has been reported for this ad. A loss passes reason 1 through and sends
        // every other reason as 0.
        Log.i("TianmuLog", "receiveBidResult" + "   win = " + win + "  winnerPrice = " + winnerPrice + "  loseReason = " + loseReason + "  " + Thread.currentThread().toString());
        if (win) {
            //竞价成功，如果客户端参与了竞价，带上竞胜价格上报胜利
            if (splashAdInfo != null&&!splashAdInfo.isReportBidWin()) {
                splashAdInfo.sendWinNotice((int)winnerPrice);
            }
        } else {
            //竞价失败，如果客户端参与了竞价，带上第一名竞价价格和失败原因上报失败
            if (splashAdInfo != null) {
                if (loseReason == 1) {
                    splashAdInfo.sendLossNotice((int)winnerPrice, 1);
                } else {
                    splashAdInfo.sendLossNotice((int)winnerPrice, 0);
                }
            }
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        // Needs a received ad and a non-null container. Under client bidding, a win at the ad's
        // own bid price is reported first unless one was already reported. The ad view is then
        // added to fill the container in both directions, and render is called only after that
        // view is attached.
        if (splashAdInfo != null) {
            if(container!=null){
                //展示开屏
                if (isClientBidding()&&!splashAdInfo.isReportBidWin()) {
                    //客户端竞价，手动发送竞胜
                    splashAdInfo.sendWinNotice(splashAdInfo.getBidPrice());
                }
                container.addView(splashAdInfo.getSplashAdView(),new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                );
                splashAdInfo.render();
            }
        }
    }

    private void setTestLog(String info){
    }
}
