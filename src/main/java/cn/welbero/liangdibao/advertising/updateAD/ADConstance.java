/*
 * Holds the interstitial and splash ad slot ids as public, mutable static strings.
 */
package cn.welbero.liangdibao.advertising.updateAD;

public class ADConstance {
    public static String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_CODE_ID";
    public static String SPLASH_ID = "YOUR_SPLASH_CODE_ID";
}
