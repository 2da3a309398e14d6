// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// A loaded splash ad. The stand-in never fills, so none is ever handed to the app.
package cn.brasavik.sdk.core.ad.splash;

import android.view.ViewGroup;

import cn.brasavik.sdk.core.loader.AdData;
import cn.brasavik.sdk.core.loader.InteractionListener;

public interface ISplashAd {
    AdData getData();

    void setInteractionListener(InteractionListener listener);

    void showAd(ViewGroup container);
}
