/*
 * Serializable holder of a status code and an untyped data list.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiUnSubscribe implements Serializable {

    public Integer code;
    public List<?> data;

}
