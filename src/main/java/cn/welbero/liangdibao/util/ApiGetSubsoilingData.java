/*
 * Response bean with an int code and a DataBean of seven readings kept as text. It has the shape
 * of ApiGetPositionData's DataBean plus an angle, yet the two types are unrelated, so code that
 * handles both needs one version per type.
 */
package cn.welbero.liangdibao.util;

/**
 * 获取getSubsoilingData数据bean
 */
public class ApiGetSubsoilingData {

    /**
     * code : 1
     * data : {"accuracy":"0","angle":"0","area":"0.000","distance":"0.000","efficiency":"0","satellites":"0","speed":"0"}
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
     * All fields start null, so a getter returns null until a setter or deserializer fills it.
     * Guard before Double.parseDouble, which throws NullPointerException on null.
     */
    public static class DataBean {
        /**
         * accuracy : 0
         * angle : 0
         * area : 0.000
         * distance : 0.000
         * efficiency : 0
         * satellites : 0
         * speed : 0
         */
        private String accuracy;
        /**
         * Text like the other readings; parse it before any arithmetic.
         */
        private String angle;
        private String area;
        /**
         * Three fraction digits, "0.000" in the example, which Double.parseDouble reads the same
         * way as the "2.141" form in ApiGetPositionData.
         */
        private String distance;
        private String efficiency;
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
