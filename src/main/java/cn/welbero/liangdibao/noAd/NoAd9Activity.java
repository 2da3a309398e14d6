/*
 * Runs the NoAd3Activity screen with noAdVersion set to 9.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd9Activity extends NoAd3Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited onCreate already sees it.
        noAdVersion = 9;
        super.onCreate(savedInstanceState);
    }

}
