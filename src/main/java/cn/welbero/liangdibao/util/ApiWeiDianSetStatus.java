/*
 * Holds a code kept as text and an untyped data list.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiWeiDianSetStatus {

    public String code;
    public List<Object> data;
}
