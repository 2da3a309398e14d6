/*
 * Reply whose only content is an int status code.
 */
package cn.welbero.liangdibao.util;

public class ApiFeedback {

    public int code;

    public int getCode() {
        return code;
    }
}
