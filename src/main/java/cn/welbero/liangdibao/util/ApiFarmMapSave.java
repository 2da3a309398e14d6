/*
 * Holds a response with an integer code and a list of untyped data items.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiFarmMapSave {
    public int code;
    public List<Object> data;

}
