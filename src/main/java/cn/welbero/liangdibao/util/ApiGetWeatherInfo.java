/*
 * Models a current weather observation response: an int code and one DataBean of readings. Every
 * reading is a String, including the numeric ones, beside the reftime timestamp and the WEATHER
 * text. Only DataBean is Serializable, so the outer response cannot be written with Java
 * serialization while its data can.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiGetWeatherInfo {


    /**
     * code : 200
     * data : {"PRE1h":"0","reftime":"2020-10-21 21:00:00","PRS":"963","TEM":"8.8","WIND":"8.4","PRE10m":"0","WINS":"2.3","PRSSea":"965","WEATHER":"多云","WEATHERID":"1","VIS":"28","RHU":"94"}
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
     * Serializable so the readings can be passed on without the outer response.
     */
    public static class DataBean implements Serializable{
        /**
         * PRE1h : 0
         * reftime : 2020-10-21 21:00:00
         * PRS : 963
         * TEM : 8.8
         * WIND : 8.4
         * PRE10m : 0
         * WINS : 2.3
         * PRSSea : 965
         * WEATHER : 多云
         * WEATHERID : 1
         * VIS : 28
         * RHU : 94
         */

        private String PRE1h;
        /**
         * reftime has a space between date and time in the sample, so LocalDateTime.parse with its
         * default ISO format, which expects a T separator, rejects it as is.
         */
        private String reftime;
        private String PRS;
        /**
         * TEM, WIND, WINS and similar readings can hold decimals such as "8.8", so parse with
         * Double.parseDouble; Integer.parseInt would throw NumberFormatException.
         */
        private String TEM;
        private String WIND;
        private String PRE10m;
        private String WINS;
        private String PRSSea;
        private String WEATHER;
        /**
         * WEATHER and WEATHERID sit side by side with no check that they agree.
         */
        private String WEATHERID;
        private String VIS;
        private String RHU;

        public String getPRE1h() {
            return PRE1h;
        }

        public String getReftime() {
            return reftime;
        }

        public String getPRS() {
            return PRS;
        }

        public String getTEM() {
            return TEM;
        }

        public String getWIND() {
            return WIND;
        }

        public String getPRE10m() {
            return PRE10m;
        }

        public String getWINS() {
            return WINS;
        }

        public String getPRSSea() {
            return PRSSea;
        }

        public String getWEATHER() {
            return WEATHER;
        }

        public String getWEATHERID() {
            return WEATHERID;
        }

        public String getVIS() {
            return VIS;
        }

        public String getRHU() {
            return RHU;
        }

        public void setPRE1h(String PRE1h) {
            this.PRE1h = PRE1h;
        }

        public void setReftime(String reftime) {
            this.reftime = reftime;
        }

        public void setPRS(String PRS) {
            this.PRS = PRS;
        }

        public void setTEM(String TEM) {
            this.TEM = TEM;
        }

        public void setWIND(String WIND) {
            this.WIND = WIND;
        }

        public void setPRE10m(String PRE10m) {
            this.PRE10m = PRE10m;
        }

        public void setWINS(String WINS) {
            this.WINS = WINS;
        }

        public void setPRSSea(String PRSSea) {
            this.PRSSea = PRSSea;
        }

        public void setWEATHER(String WEATHER) {
            this.WEATHER = WEATHER;
        }

        public void setWEATHERID(String WEATHERID) {
            this.WEATHERID = WEATHERID;
        }

        public void setVIS(String VIS) {
            this.VIS = VIS;
        }

        public void setRHU(String RHU) {
            this.RHU = RHU;
        }
    }
}
