/*
 * Response bean with an int code and a DataBean of six numeric readings, each held as the text the
 * response sent and exposed through plain accessors.
 */
package cn.welbero.liangdibao.util;

/**
 * 获取getPositionData数据bean
 */
public class ApiGetPositionData {

    /**
     * code : 1
     * data : {"accuracy":"3","area":"0.000","distance":"2.141","efficiency":"0","satellites":"3","speed":"0"}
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
     * Not Serializable, unlike the DataBean types in ApiGetPoint and ApiGetSubsidyInfo, so it
     * cannot go through Java serialization as it stands.
     */
    public static class DataBean {
        /**
         * accuracy : 3
         * area : 0.000
         * distance : 2.141
         * efficiency : 0
         * satellites : 3
         * speed : 0
         */
        private String accuracy;
        /**
         * Decimal text with three fraction digits, "0.000" in the example. Double.parseDouble
         * gives 0.0, while new BigDecimal keeps the scale of 3 if the trailing digits matter.
         */
        private String area;
        private String distance;
        private String efficiency;
        /**
         * Whole-number text, "3" in the example. Integer.parseInt reads it but throws
         * NumberFormatException on decimal text such as the area format.
         */
        private String satellites;
        private String speed;

        public String getAccuracy() {
            return accuracy;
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
