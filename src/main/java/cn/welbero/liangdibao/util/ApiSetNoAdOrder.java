/*
 * Holds one int code, exposed both as a public field and through getCode.
 */
package cn.welbero.liangdibao.util;

public class ApiSetNoAdOrder {

    public int code;


    public int getCode() {
        return code;
    }
}
