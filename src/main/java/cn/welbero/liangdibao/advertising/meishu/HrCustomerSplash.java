/*
 * Adapts a splash ad from the ad SDK to the mediation framework's custom splash loader. load posts
 * to the main thread, where it builds a SplashAdLoader with the slot id, a listener and the
 * timeout, then fetches the ad with loadAdOnly. When onAdReady fires, the listener stores the ad,
 * attaches a click listener and reports load success, with an eCPM under client bidding. Later
 * listener events map to show, skip, dismiss and load-failure calls on the framework. showAd hands
 * the container to the stored ad on the main thread, and onDestroy releases the loader.
 */
package cn.welbero.liangdibao.advertising.meishu;

import android.content.Context;
import android.view.ViewGroup;

import cn.brasavik.sdk.core.ad.splash.ISplashAd;
import cn.brasavik.sdk.core.ad.splash.SplashAdListener;
import cn.brasavik.sdk.core.ad.splash.SplashAdLoader;
import cn.brasavik.sdk.core.loader.AdPlatformError;
import cn.brasavik.sdk.core.loader.InteractionListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import app.helper.ThreadUtils;

public class HrCustomerSplash extends MediationCustomSplashLoader {
    private static final String TAG = "HR,SPLASH:";

    /**
     * Passed to the SplashAdLoader constructor as its timeout value: 5 * 1000 = 5000.
     */
    private int timeout = 5 * 1000;

    private SplashAdLoader splashAdLoader;
    private ISplashAd mSplashAd;

    /**
     * Rounds to the nearest dip. For example, 90 px at density 3.0 gives 30.5, which truncates to
     * 30.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 是否是client bidding
     */
    public boolean isClientBidding() {
        // A bidding type of 1 makes onAdReady report a parsed eCPM with the load success.
        return getBiddingType() == 1;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                setTestLog(TAG+"splash,load,--"+mediationCustomServiceConfig.getADNNetworkSlotId());
                SplashAdListener listener = new SplashAdListener() {
                    @Override
                    public void onAdClosed() {
                        setTestLog(TAG+",广告关闭");
                        // Closing and running out the display time both report dismiss, while
                        // skipping reports skip instead.
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onAdError() {
                        setTestLog(TAG+",加载错误");
                        // No error details arrive here, so a fixed -1 code and message are
                        // reported.
                        callLoadFail(-1, "loadAdError");
                    }

                    @Override
                    public void onAdExposure() {
                        setTestLog(TAG+",广告曝光");
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdPlatformError(AdPlatformError adPlatformError) {
                    }

                    @Override
                    public void onAdRenderFail(String msg, int cuCode) {
                        setTestLog(TAG+",渲染错误");
                        // The render failure's code and message are forwarded unchanged as a load
                        // failure.
                        callLoadFail(cuCode, msg);
                    }

                    @Override
                    public void onAdSkip(ISplashAd iSplashAd) {
                        setTestLog(TAG+",广告跳过");
                        callSplashAdSkip();
                    }

                    @Override
                    public void onAdTimeOver(ISplashAd iSplashAd) {
                        setTestLog(TAG+",广告结束");
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onAdLoaded(ISplashAd iSplashAd) {

                    }

                    @Override
                    public void onAdTick(long l) {

                    }

                    //渲染成功
                    @Override
                    public void onAdReady(ISplashAd ad) {
                        setTestLog(TAG+",onRenderSuccess: "+ad);
                        mSplashAd = ad;
                        // Success is reported only for a non-null ad. A null ad produces neither
                        // success nor failure.
                        if (mSplashAd != null){
                            mSplashAd.setInteractionListener(new InteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    callSplashAdClicked();
                                }
                            });
                            if (isClientBidding()) {
                                // The eCPM defaults to 0 when data is missing or the text does not
                                // parse. For example, "8" gives 8.0, while "n/a" is caught and
                                // leaves 0.
                                double ecpm = 0;
                                if (mSplashAd.getData() != null) {
                                    try {
                                        ecpm = Double.parseDouble(mSplashAd.getData().getEcpm());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                setTestLog(TAG+","+ecpm);
                                callLoadSuccess(ecpm);
                            }else{
                                callLoadSuccess();
                            }
                        }
                    }

                    @Override
                    public void onAdPresent(ISplashAd iSplashAd) {

                    }
                };

                // Showing happens later in showAd, which passes the caller's container to the ad
                // stored by onAdReady.
                splashAdLoader = new SplashAdLoader(context, mediationCustomServiceConfig.getADNNetworkSlotId(), listener,timeout);
                splashAdLoader.loadAdOnly();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is set only once the posted load task has run, so it may still be null here.
        if (splashAdLoader != null){
            splashAdLoader.destroy();
        }

    }

    @Override
    public void showAd(ViewGroup container) {
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown if showAd runs before onAdReady has stored an ad.
                if (mSplashAd != null) {
                    setTestLog( TAG+",show   "+container.getClass().getName());
                    mSplashAd.showAd(container);
                }
            }
        });
    }
    /**
     * The body is empty, so every setTestLog call in this class has no effect.
     */
    private void setTestLog(String s){
    }
}
