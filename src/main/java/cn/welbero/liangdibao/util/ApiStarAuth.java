/*
 * Holds an Integer code, null if unset, and a plain string data value.
 */
package cn.welbero.liangdibao.util;

public class ApiStarAuth {

    public Integer code;
    public String data;

}
