/*
 * Holds an int code and points as a list of integer lists.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiSaveSam {

    public int code;
    public List<List<Integer>> points;
}
