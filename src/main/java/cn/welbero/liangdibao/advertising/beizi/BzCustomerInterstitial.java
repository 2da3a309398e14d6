/*
 * Adapts a BeiZis interstitial ad to the mediation SDK's custom interstitial loader. load checks
 * the slot and space id, then creates the InterstitialAd on the main thread and asks it to load.
 * The ad listener turns click, close, failure, load and show events into the matching mediation
 * callbacks. isLoadSuccess is set by the listener and drives isReadyCondition, while showAd and
 * onDestroy act on the same shared mInterstitialAd.
 */
package cn.welbero.liangdibao.advertising.beizi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;
import com.bytedance.pangle.wrapper.PluginActivityWrapper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import app.helper.ThreadUtils;

public class BzCustomerInterstitial extends MediationCustomInterstitialLoader {
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by onAdLoaded and read by isReadyCondition to report readiness to mediation.
     */
    private boolean isLoadSuccess = false;
    private static final String TAG = "BZ,INTERSTITIAL";
    /**
     * Passed as the last argument of the InterstitialAd constructor.
     */
    private long timeout = 5000;
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * With bidding type 1, onAdLoaded reports the ad's ECPM along with load success; any other
     * type reports success without a price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (isLoadSuccess) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // This catch covers only the checks and the posting done on the calling thread; exceptions
        // thrown later inside the posted Runnable on the main thread do not reach it.
        try {
            // Codes 1001, 1002 and 1003 separate bad parameters, a missing slot id and an
            // unexpected exception.
            if (adSlot == null || mediationCustomServiceConfig == null) {
                callLoadFail(1001, "adSlot or  mediationCustomServiceConfig param error");
                return;
            }
            final String spaceId = mediationCustomServiceConfig.getADNNetworkSlotId();
            if (TextUtils.isEmpty(spaceId)) {
                callLoadFail(1002, "spaceId is empty");
                return;
            }

            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    // The ad object is built on the first load only; later loads reuse it with its
                    // original context, space id and listener and just request again.
                    if (mInterstitialAd == null) {
                        Context newContext = context;
                        // A plugin activity wrapper is unwrapped to its origin activity, so the
                        // BeiZis ad gets the underlying activity.
                        if (context instanceof PluginActivityWrapper) {
                            newContext = ((PluginActivityWrapper) context).mOriginActivity;
                        }
                        mInterstitialAd = new InterstitialAd(newContext,spaceId,new InterstitialAdListener(){
                            @Override
                            public void onAdClick() {
                                callInterstitialAdClick();
                            }

                            @Override
                            public void onAdClosed() {
                                callInterstitialClosed();
                            }

                            @Override
                            public void onAdFailed(int i) {
                                // The error code doubles as the message, so code 3 reports the
                                // message "3".
                                callLoadFail(i,""+i);
                            }

                            @Override
                            public void onAdLoaded() {
                                isLoadSuccess = true;
                                if (isClientBidding()) {
                                    double ecpm = mInterstitialAd.getECPM();
                                    // A negative ECPM is clamped to zero before it is reported for
                                    // bidding, so -1 becomes 0.
                                    if(ecpm<0) {
                                        ecpm = 0;
                                    }
                                    callLoadSuccess(ecpm);
                                } else {
                                    callLoadSuccess();
                                }
                            }

                            @Override
                            public void onAdShown() {
                                callInterstitialShow();
                            }
                        }, timeout);
                    }
                    //设置版本类型
                    mInterstitialAd.setAdVersion(1);
                    mInterstitialAd.loadAd(); //开始请求广告
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(1003, "unknown error :" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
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

    @Override
    public void showAd(Activity activity) {
        // Showing is posted to the main thread and does nothing if load never created the ad.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.showAd(activity);
                }
            }
        });
    }
}
