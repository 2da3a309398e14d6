/*
 * Holds a response code and a data object of work figures: total, area, distance, efficiency,
 * speed, accuracy and satellite count. All of them are strings in private fields reached through
 * getters and setters.
 */
package cn.welbero.liangdibao.util;

public class ApiGetBaleData {
    /**
     * code : 0
     * data : {"total":"99","area":"3.33","distance":"2","efficiency":"1","speed":"2.222","accuracy":"0.0255388","satellites":"8"}
     */

    private int code;
    /**
     * Null until setData runs or it is otherwise filled, so check it before reading.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * total : 99
         * area : 3.33
         * distance : 2
         * efficiency : 1
         * speed : 2.222
         * accuracy : 0.0255388
         * satellites : 8
         */

        private String total;
        /**
         * All seven values are strings, as in the sample where total is "99" and accuracy is
         * "0.0255388". Double.parseDouble throws NumberFormatException on non-numeric text and
         * NullPointerException on null.
         */
        private String area;
        private String distance;
        private String efficiency;
        private String speed;
        private String accuracy;
        private String satellites;

        public String getTotal() {
            return total;
        }

        public String getArea() {
            return area;
        }

        public String getDistance() {
            return distance;
        }

        public String getEfficiency() {
            return efficiency;
        }

        public String getSpeed() {
            return speed;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getSatellites() {
            return satellites;
        }

        /**
         * Setters store what they are given with no checks, so an empty or non-numeric string
         * passes through to callers.
         */
        public void setTotal(String total) {
            this.total = total;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setEfficiency(String efficiency) {
            this.efficiency = efficiency;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setSatellites(String satellites) {
            this.satellites = satellites;
        }
    }
}
