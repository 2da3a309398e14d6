/*
 * Holds a status code and numeric data nested three lists deep.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTileLimitRegion {

    public Integer code;
    public List<List<List<Double>>> data;
}
