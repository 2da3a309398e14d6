/*
 * Reply that carries only an int status code, which is zero when unset.
 */
package cn.welbero.liangdibao.util;

public class ApiDelFarm {

    public int code;

    public int getCode() {
        return code;
    }
}
