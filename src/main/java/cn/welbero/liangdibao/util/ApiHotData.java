/*
 * Holds a boxed code and one comma-separated data String; split it to get separate values.
 */
package cn.welbero.liangdibao.util;

public class ApiHotData {

    /**
     * data : "1186,1189,1190,1191,1192,1193,2868,2869,2870,2871,2872,2873,2874,2875,2876,2877,2878"
     * code : 200
     */

    public Integer code;
    public String data;
}
