/*
 * Sets the shared noAdVersion to 10 before NoAd3Activity's onCreate runs.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd10Activity extends NoAd3Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NoAd3Activity.noAdVersion = 10;
        super.onCreate(savedInstanceState);
    }
}
