/*
 * Holds one set of harvest readings under an int code: accuracy, angle, area, distance,
 * efficiency, satellite count and speed, all as Strings. Private fields are reached only through
 * pass-through getters and setters, and the class applies no units, rounding or parsing.
 */
package cn.welbero.liangdibao.util;

public class ApiGetHarvestData {

    /**
     * An unset code reads 0 since it is a primitive int.
     */
    private int code;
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

    /**
     * A single reading object, not a list; it stays null until setData is called.
     */
    public static class DataBean {

        private String accuracy;
        private String angle;
        private String area;
        private String distance;
        private String efficiency;
        /**
         * Even the satellite count is text, so Integer.parseInt is needed before any numeric
         * comparison.
         */
        private String satellites;
        private String speed;

        public String getAccuracy() {
            return accuracy;
        }

        public String getAngle() {
            return angle;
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

        public String getSatellites() {
            return satellites;
        }

        public String getSpeed() {
            return speed;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setAngle(String angle) {
            this.angle = angle;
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

        public void setSatellites(String satellites) {
            this.satellites = satellites;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }
    }
}
