/*
 * Here code is a String, so compare it with equals, not ==.
 */
package cn.welbero.liangdibao.util;

public class ApiSetIdentity {

    public String code;

    public String getCode() {
        return code;
    }
}
