// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// A loaded interstitial. The stand-in never fills, so none is ever handed to the app.
package cn.brasavik.sdk.core.ad.interstitial;

import android.app.Activity;

import cn.brasavik.sdk.core.loader.AdData;
import cn.brasavik.sdk.core.loader.InteractionListener;

public interface InterstitialAd {
    AdData getData();

    void setInteractionListener(InteractionListener listener);

    void showAd(Activity activity);
}
