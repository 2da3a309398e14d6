/*
 * Runs the NoAd3Activity screen with noAdVersion set to 7.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd7Activity extends NoAd3Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited onCreate already sees it.
        noAdVersion = 7;
        super.onCreate(savedInstanceState);
    }

}
