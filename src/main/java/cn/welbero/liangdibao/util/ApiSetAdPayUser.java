/*
 * Holds an int code, readable directly or through getCode.
 */
package cn.welbero.liangdibao.util;

public class ApiSetAdPayUser {

    public int code;


    public int getCode() {
        return code;
    }

}
