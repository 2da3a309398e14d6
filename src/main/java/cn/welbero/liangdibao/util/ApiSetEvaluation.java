/*
 * Holds an int code and a data list of unspecified element type.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiSetEvaluation {

    public int code;
    public List<?> data;


}
