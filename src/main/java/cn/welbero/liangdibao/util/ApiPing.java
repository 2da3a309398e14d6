/*
 * Holds only an int code, which stays 0 when never set.
 */
package cn.welbero.liangdibao.util;

public class ApiPing {

    public int code;

    public int getCode() {
        return code;
    }
}
