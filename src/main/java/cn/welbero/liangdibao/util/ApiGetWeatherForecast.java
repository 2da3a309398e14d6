/*
 * Models a weather forecast response: an int code and a DataBean that pairs one TopBean summary
 * with a list of AllBean daily entries. The summary has one condition in text and code form, wind
 * and a temperature range, while each daily entry splits the condition into day and night halves
 * and adds a date and week value. Every value is a String, including temperatures and codes, so
 * callers parse before comparing or computing. The outer class is not Serializable while its
 * nested classes are, so only the result of getData can go through Java serialization.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException; pass the DataBean on instead.
 */
public class ApiGetWeatherForecast {


    /**
     * code : 200
     * data : {"all":[{"date":"2020-10-21","week":"7","day_phenomena_cn":"晴","night_phenomena_cn":"多云","day_phenomena_sn":"0","night_phenomena_sn":"1","wind_direction":"北风","wind_power":"<3级","max_temperature":"22","min_temperature":"7"}],"top":{"phenomena_cn":"晴","phenomena_sn":"0","wind_direction":"北风","wind_power":"<3级","max_temperature":"30","min_temperature":"11"}}
     */

    private int code;
    /**
     * Null until set; code is a primitive int and so defaults to 0 rather than null.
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

    /**
     * Serializable, as are both nested types it holds, so a DataBean is written together with its
     * summary and daily list.
     */
    public static class DataBean implements Serializable {
        /**
         * all : [{"date":"2020-10-21","week":"7","day_phenomena_cn":"晴","night_phenomena_cn":"多云","day_phenomena_sn":"0","night_phenomena_sn":"1","wind_direction":"北风","wind_power":"<3级","max_temperature":"22","min_temperature":"7"}]
         * top : {"phenomena_cn":"晴","phenomena_sn":"0","wind_direction":"北风","wind_power":"<3级","max_temperature":"30","min_temperature":"11"}
         */

        private TopBean top;
        /**
         * Null until set; the sample holds one entry, and field order has no effect on the
         * accessors.
         */
        private List<AllBean> all;

        public TopBean getTop() {
            return top;
        }

        public List<AllBean> getAll() {
            return all;
        }

        public void setTop(TopBean top) {
            this.top = top;
        }

        public void setAll(List<AllBean> all) {
            this.all = all;
        }

        public static class TopBean implements Serializable{
            /**
             * phenomena_cn : 晴
             * phenomena_sn : 0
             * wind_direction : 北风
             * wind_power : <3级
             * max_temperature : 30
             * min_temperature : 11
             */

            private String phenomena_cn;
            /**
             * phenomena_cn holds text and phenomena_sn a digit string in the sample; each is
             * stored separately and never checked against the other.
             */
            private String phenomena_sn;
            private String wind_direction;
            private String wind_power;
            private String max_temperature;
            /**
             * The temperatures are Strings; parse before comparing. The sample summary range is 11
             * to 30 while its one daily entry is 7 to 22, so the summary need not match any single
             * day.
             */
            private String min_temperature;

            public String getPhenomena_cn() {
                return phenomena_cn;
            }

            public String getPhenomena_sn() {
                return phenomena_sn;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public String getWind_power() {
                return wind_power;
            }

            public String getMax_temperature() {
                return max_temperature;
            }

            public String getMin_temperature() {
                return min_temperature;
            }

            public void setPhenomena_cn(String phenomena_cn) {
                this.phenomena_cn = phenomena_cn;
            }

            public void setPhenomena_sn(String phenomena_sn) {
                this.phenomena_sn = phenomena_sn;
            }

            public void setWind_direction(String wind_direction) {
                this.wind_direction = wind_direction;
            }

            public void setWind_power(String wind_power) {
                this.wind_power = wind_power;
            }

            public void setMax_temperature(String max_temperature) {
                this.max_temperature = max_temperature;
            }

            public void setMin_temperature(String min_temperature) {
                this.min_temperature = min_temperature;
            }
        }

        /**
         * AllBean repeats the summary's wind and temperature fields but splits the condition into
         * day and night pairs.
         */
        public static class AllBean implements Serializable{
            /**
             * date : 2020-10-21
             * week : 7
             * day_phenomena_cn : 晴
             * night_phenomena_cn : 多云
             * day_phenomena_sn : 0
             * night_phenomena_sn : 1
             * wind_direction : 北风
             * wind_power : <3级
             * max_temperature : 22
             * min_temperature : 7
             */

            private String date;
            /**
             * week holds text such as "7" in the sample; no mapping to a weekday name is done
             * here.
             */
            private String week;
            private String day_phenomena_cn;
            private String night_phenomena_cn;
            /**
             * The day and night code strings, "0" and "1" in the sample, are kept apart from their
             * text counterparts.
             */
            private String day_phenomena_sn;
            private String night_phenomena_sn;
            private String wind_direction;
            private String wind_power;
            /**
             * As in TopBean these are text; Integer.parseInt("22") - Integer.parseInt("7") gives a
             * range of 15 for the sample entry.
             */
            private String max_temperature;
            private String min_temperature;

            public String getDate() {
                return date;
            }

            public String getWeek() {
                return week;
            }

            public String getDay_phenomena_cn() {
                return day_phenomena_cn;
            }

            public String getNight_phenomena_cn() {
                return night_phenomena_cn;
            }

            public String getDay_phenomena_sn() {
                return day_phenomena_sn;
            }

            public String getNight_phenomena_sn() {
                return night_phenomena_sn;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public String getWind_power() {
                return wind_power;
            }

            public String getMax_temperature() {
                return max_temperature;
            }

            public String getMin_temperature() {
                return min_temperature;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public void setDay_phenomena_cn(String day_phenomena_cn) {
                this.day_phenomena_cn = day_phenomena_cn;
            }

            public void setNight_phenomena_cn(String night_phenomena_cn) {
                this.night_phenomena_cn = night_phenomena_cn;
            }

            public void setDay_phenomena_sn(String day_phenomena_sn) {
                this.day_phenomena_sn = day_phenomena_sn;
            }

            public void setNight_phenomena_sn(String night_phenomena_sn) {
                this.night_phenomena_sn = night_phenomena_sn;
            }

            public void setWind_direction(String wind_direction) {
                this.wind_direction = wind_direction;
            }

            public void setWind_power(String wind_power) {
                this.wind_power = wind_power;
            }

            public void setMax_temperature(String max_temperature) {
                this.max_temperature = max_temperature;
            }

            public void setMin_temperature(String min_temperature) {
                this.min_temperature = min_temperature;
            }
        }
    }
}
