/*
 * Holds the code field of a server reply, which getCode returns as it is.
 */
package cn.welbero.liangdibao.util;

public class ApiGetCode {

    public String code;

    public String getCode() {
        return code;
    }
}
