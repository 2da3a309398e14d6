/*
 * Sets the shared noAdVersion to 14 before NoAd3Activity's onCreate runs.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd14Activity extends NoAd3Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NoAd3Activity.noAdVersion = 14;
        super.onCreate(savedInstanceState);
    }
}
