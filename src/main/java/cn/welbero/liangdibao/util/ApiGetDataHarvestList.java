/*
 * Reply with a status code and a list of points. Accuracy, bearing, latitude, longitude,
 * satellites, speed, working status and angle are all strings, the same shape as
 * ApiGetDataSubsoilingList.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetDataHarvestList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String accuracy;
        public String bearing;
        public String latitude;
        public String longitude;
        public String satellites;
        public String speed;
        public String working_status;
        /**
         * angle is text like every other field here, so callers parse it before computing with it,
         * and it is null when absent.
         */
        public String angle;

        public String getAccuracy() {
            return accuracy;
        }

        public String getBearing() {
            return bearing;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getSatellites() {
            return satellites;
        }

        public String getSpeed() {
            return speed;
        }

        public String getWorking_status() {
            return working_status;
        }

        public String getAngle() {
            return angle;
        }
    }
}
