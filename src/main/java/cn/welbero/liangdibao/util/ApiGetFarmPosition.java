/*
 * Carries a nullable Integer code and a farm's points as one String.
 */
package cn.welbero.liangdibao.util;

public class ApiGetFarmPosition {

    public Integer code;
    public DataDataBean data;

    public static class DataDataBean {
        public String points;
    }
}
