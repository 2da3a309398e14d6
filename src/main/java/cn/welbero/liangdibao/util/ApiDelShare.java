/*
 * Reply made of a single int status code and its getter.
 */
package cn.welbero.liangdibao.util;

public class ApiDelShare {

    public int code;

    public int getCode() {
        return code;
    }
}
