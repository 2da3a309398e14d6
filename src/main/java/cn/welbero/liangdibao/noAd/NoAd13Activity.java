/*
 * Sets the shared noAdVersion to 13 before NoAd3Activity's onCreate runs.
 */
package cn.welbero.liangdibao.noAd;

import android.os.Bundle;

public class NoAd13Activity extends NoAd3Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NoAd3Activity.noAdVersion = 13;
        super.onCreate(savedInstanceState);
    }
}
