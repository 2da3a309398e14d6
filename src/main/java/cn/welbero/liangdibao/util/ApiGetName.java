/*
 * Carries just an integer code, with getCode as its only accessor.
 */
package cn.welbero.liangdibao.util;

public class ApiGetName {

    public int code;

    public int getCode() {
        return code;
    }
}
