/*
 * Here code is a String, so compare it with equals, not ==.
 */
package cn.welbero.liangdibao.util;

public class ApiSetFarmInfo {

    public String code;

    public String getCode() {
        return code;
    }
}
