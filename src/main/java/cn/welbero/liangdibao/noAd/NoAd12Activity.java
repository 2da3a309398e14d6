/*
 * Sets the shared noAdVersion to 12 before NoAd3Activity's onCreate runs.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd12Activity extends NoAd3Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NoAd3Activity.noAdVersion = 12;
        super.onCreate(savedInstanceState);
    }
}
