/*
 * Holds one work-summary response: an integer code and a data object whose area, distance,
 * efficiency, angle, speed, accuracy and satellite count all arrive as strings. All state lives in
 * private fields reached only through the getters and setters.
 */
package cn.welbero.liangdibao.util;

public class ApiGetAirborneData {
    /**
     * code : 0
     * data : {"area":"3.33","distance":"2","efficiency":"1","angle":"1","speed":"2.222","accuracy":"0.0255388","satellites":"8"}
     */

    private int code;
    /**
     * Null until set, so a call such as getData().getArea() needs a null check first.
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
         * area : 3.33
         * distance : 2
         * efficiency : 1
         * angle : 1
         * speed : 2.222
         * accuracy : 0.0255388
         * satellites : 8
         */

        private String area;
        /**
         * Every metric is a string, as in the sample where speed is "2.222" and satellites is "8".
         * Callers convert with Double.parseDouble or Integer.parseInt, which throw
         * NumberFormatException on non-numeric text and NullPointerException on null.
         */
        private String distance;
        private String efficiency;
        private String angle;
        private String speed;
        private String accuracy;
        private String satellites;

        public String getArea() {
            return area;
        }

        public String getDistance() {
            return distance;
        }

        public String getEfficiency() {
            return efficiency;
        }

        public String getAngle() {
            return angle;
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
         * Setters only store the value given and check neither format nor range, so a non-numeric
         * string is accepted here.
         */
        public void setArea(String area) {
            this.area = area;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setEfficiency(String efficiency) {
            this.efficiency = efficiency;
        }

        public void setAngle(String angle) {
            this.angle = angle;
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
