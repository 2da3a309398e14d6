/*
 * Sets the shared noAdVersion to 11 before NoAd3Activity's onCreate runs.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd11Activity extends NoAd3Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NoAd3Activity.noAdVersion = 11;
        super.onCreate(savedInstanceState);
    }
}
