/*
 * Runs the NoAd3Activity screen with noAdVersion set to 8.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd8Activity extends NoAd3Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited onCreate already sees it.
        noAdVersion = 8;
        super.onCreate(savedInstanceState);
    }

}
