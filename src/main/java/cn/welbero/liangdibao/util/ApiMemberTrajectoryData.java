/*
 * Member track reply holding a list of dated lat/lng points, all kept as text.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiMemberTrajectoryData {

    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String date;
        public String lat;
        public String lng;
    }
}
