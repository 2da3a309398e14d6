/*
 * Holds only an int code, defaulting to 0.
 */
package cn.welbero.liangdibao.util;

public class ApiSetAdPayLog {

    public int code;

}
