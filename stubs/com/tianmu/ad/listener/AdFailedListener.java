// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad.listener;

import com.tianmu.ad.error.TianmuError;

/** What the three ad listeners share: the call a load that finds no ad makes. */
public interface AdFailedListener {
    void onAdFailed(TianmuError error);
}
