/*
 * Holds a code as a String, not an int, with a wildcard data list.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiSetUserDelete {

    public String code;
    public List<?> data;


}
