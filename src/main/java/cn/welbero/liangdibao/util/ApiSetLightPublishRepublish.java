/*
 * Holds only an integer code with its getter, and no other data.
 */
package cn.welbero.liangdibao.util;

public class ApiSetLightPublishRepublish {

    public int code;

    public int getCode() {
        return code;
    }
}
