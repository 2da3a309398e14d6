/*
 * Holds an int code and an untyped data list; the class is Serializable.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiSetApiTrack implements Serializable {

    public int code;
    public List<?> data;


}
