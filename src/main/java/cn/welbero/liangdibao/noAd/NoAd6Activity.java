/*
 * Runs the NoAd3Activity screen with noAdVersion set to 6.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd6Activity extends NoAd3Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited onCreate already sees it.
        noAdVersion = 6;
        super.onCreate(savedInstanceState);
    }

}
