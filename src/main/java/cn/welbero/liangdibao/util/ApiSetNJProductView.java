/*
 * Holds an int code beside a wildcard-typed data list, so its elements come out as Object.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiSetNJProductView {

    public int code;
    public List<?> data;

}
