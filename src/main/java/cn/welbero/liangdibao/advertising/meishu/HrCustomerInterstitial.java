/*
 * Adapts an interstitial ad from the ad SDK to the mediation framework's custom interstitial
 * loader. load posts work to the main thread, where it builds an InterstitialAdLoader from the
 * slot id and a listener and starts loading. When onAdReady fires, the listener stores the ad and
 * sets the ready flag. It then reports load success, passing a parsed eCPM under client bidding.
 * Errors and render failures report load failure. Exposure, click and close are forwarded as show,
 * click and closed events. showAd later uses the stored ad on the main thread, and onDestroy
 * releases the loader.
 */
package cn.welbero.liangdibao.advertising.meishu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.brasavik.sdk.core.ad.interstitial.InterstitialAd;
import cn.brasavik.sdk.core.ad.interstitial.InterstitialAdListener;
import cn.brasavik.sdk.core.ad.interstitial.InterstitialAdLoader;
import cn.brasavik.sdk.core.loader.AdPlatformError;
import cn.brasavik.sdk.core.loader.InteractionListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import app.helper.ThreadUtils;

public class HrCustomerInterstitial extends MediationCustomInterstitialLoader {
    private static final String TAG = "HR,INTERSTITIAL";

    private InterstitialAdLoader interstitialAdLoader;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true only in onAdReady; isReadyCondition reads it to answer the framework's readiness
     * check.
     */
    private boolean isLoadSuccess = false;
    private long timeout = 5 * 1000;

    /**
     * Rounds pixels to the nearest dip. For example, 300 px at density 2.0 gives 300 / 2 + 0.5 =
     * 150.5, which the int cast truncates to 150.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 是否是client bidding
     */
    public boolean isClientBidding() {
        // A bidding type of 1 makes onAdReady pass a parsed eCPM to callLoadSuccess instead of
        // calling it without a price.
        return getBiddingType() == 1;
    }

    /**
     * 广告加载成功后返回已就绪状态
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (isLoadSuccess) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /**
     * 是否是server bidding
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }


    @Override
    public void showAd(Activity activity) {
        // The ad is shown on the main thread. If no ad has been stored by onAdReady yet, the
        // posted task does nothing.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.showAd(activity);
                }
            }
        });
    }

    /**
     * 加载广告
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // The slot id is read before posting, so the runnable captures it as an effectively final
        // local.
        String adNetworkSlotId = mediationCustomServiceConfig.getADNNetworkSlotId();//adn广告位Id
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(TAG,"onAdClosed");
                        callInterstitialClosed();
                    }

                    @Override
                    public void onAdError() {
                        //广告加载失败
                        Log.e(TAG,"onAdError");
                        // This callback carries no error details, so a fixed code of -1 and a
                        // fixed message are reported.
                        callLoadFail(-1, "loadAdError");
                    }

                    @Override
                    public void onAdExposure() {
                        //广告展示
                        Log.e(TAG,"onAdExposure");
                        callInterstitialShow();
                    }

                    @Override
                    public void onAdPlatformError(AdPlatformError adPlatformError) {
                        Log.e(TAG,"onAdPlatformError");
                    }

                    @Override
                    public void onAdRenderFail(String s, int i) {
                        Log.e(TAG,"onAdRenderFail   "+s+"---"+i);
                        // The SDK's render message and code are passed through unchanged as the
                        // load failure.
                        callLoadFail(i, s);
                    }

                    @Override
                    public void onAdReady(InterstitialAd ad) {
                        Log.e(TAG,"onAdReady");
                        isLoadSuccess = true;
                        mInterstitialAd = ad;
                        if (mInterstitialAd != null){

                            mInterstitialAd.setInteractionListener(new InteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    //广告被点击
                                    callInterstitialAdClick();
                                }
                            });
                            if (isClientBidding()) {
                                // The eCPM stays 0 when the ad has no data or its eCPM text is not
                                // a number. For example, "12.5" gives 12.5, while "abc" is caught
                                // and leaves 0.
                                double ecpm = 0;
                                if (mInterstitialAd.getData() != null) {
                                    try {
                                        ecpm = Double.parseDouble(mInterstitialAd.getData().getEcpm());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Log.e(TAG,ecpm+"-----");
                                callLoadSuccess(ecpm);
                            }else{
                                callLoadSuccess();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                    }
                };
                // The context is cast to Activity, so load needs an Activity context; any other
                // Context throws ClassCastException inside the posted task.
                interstitialAdLoader = new InterstitialAdLoader((Activity) context, adNetworkSlotId, listener);
                interstitialAdLoader.loadAd();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader exists only after the posted load task has run, hence the null check.
        if (interstitialAdLoader != null){
            interstitialAdLoader.destroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
