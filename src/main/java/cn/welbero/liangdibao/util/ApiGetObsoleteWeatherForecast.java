/*
 * Holds a weather forecast response: an int code plus a DataBean with a list of daytime entries, a
 * list of nighttime entries and one separate top entry. Every forecast value, temperatures
 * included, stays the text the response sent, so callers parse numbers themselves. The types are
 * plain getter/setter beans with no checks, defaults or derived values, and each getter returns
 * the stored reference, so a list from getDay can be changed in place. DataBean and its three
 * nested types implement Serializable, but the outer class does not.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

/**
 * code stays 0 and data stays null until a setter or deserializer fills them, so check getData for
 * null before reading any list.
 */
public class ApiGetObsoleteWeatherForecast {

    /**
     * code : 200
     * data : {"day":[{"date":"2020-06-07","max_temperature":"29.378","min_temperature":"23.768","phenomena_sn":"01","phenomena":"晴","wind_direction":"东北风","wind_power":"3级","week":"星期日"},{"date":"2020-06-08","max_temperature":"30.949","min_temperature":"22.808","phenomena_sn":"08","phenomena":"小雨","wind_direction":"西北风","wind_power":"2级","week":"星期一"},{"date":"2020-06-09","max_temperature":"28.79","min_temperature":"22.393","phenomena_sn":"01","phenomena":"晴","wind_direction":"东北风","wind_power":"2级","week":"星期二"}],"night":[{"max_temperature":"29.378","min_temperature":"23.768","phenomena_sn":"00","phenomena":"多云","wind_direction":"东北风","wind_power":"3级"},{"max_temperature":"30.949","min_temperature":"22.808","phenomena_sn":"00","phenomena":"多云","wind_direction":"西北风","wind_power":"2级"},{"max_temperature":"28.79","min_temperature":"22.393","phenomena_sn":"00","phenomena":"多云","wind_direction":"东北风","wind_power":"2级"}],"top":{"max_temperature":"40.000","min_temperature":"29.482","phenomena_sn":"01","phenomena":"晴","wind_direction":"北风","wind_power":"5级"}}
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
     * Static nested, so it can be created without an outer instance. Because it is Serializable,
     * it can go through Java serialization while the outer response cannot, provided the lists it
     * holds are serializable too.
     */
    public static class DataBean implements Serializable {
        /**
         * In the example, day and night each hold three entries, and index i of one matches index
         * i of the other. Only DayBean carries date and week, so a night entry takes its date from
         * getDay().get(i). Callers that pair the lists should check both sizes first.
         */
        private List<DayBean> day;
        private List<NightBean> night;
        /**
         * A single entry, not a list. It has the same six fields as NightBean but is a separate
         * type, so code written for NightBean cannot take it without converting.
         */
        private TopBean top;

        public List<DayBean> getDay() {
            return day;
        }

        public List<NightBean> getNight() {
            return night;
        }

        public TopBean getTop() {
            return top;
        }

        public void setDay(List<DayBean> day) {
            this.day = day;
        }

        public void setNight(List<NightBean> night) {
            this.night = night;
        }

        public void setTop(TopBean top) {
            this.top = top;
        }

        /**
         * The temperatures, for instance "29.378" and "23.768", are decimal text and need
         * Double.parseDouble before they are compared. Compared as strings, "9.5" sorts above
         * "23.768" because '9' is greater than '2'.
         */
        public static class DayBean implements Serializable {
            /**
             * date : 2020-06-07
             * max_temperature : 29.378
             * min_temperature : 23.768
             * phenomena_sn : 01
             * phenomena : 晴
             * wind_direction : 东北风
             * wind_power : 3级
             * week : 星期日
             */

            private String date;
            private String max_temperature;
            private String min_temperature;
            /**
             * Kept as a String so leading zeros survive: "01" parsed as an int becomes 1 and no
             * longer matches the text "01".
             */
            private String phenomena_sn;
            private String phenomena;
            private String wind_direction;
            /**
             * Text that ends in a non-digit suffix in the example, so Integer.parseInt on it
             * throws NumberFormatException.
             */
            private String wind_power;
            /**
             * Weekday text as received, not computed from date, and nothing here checks the two
             * against each other.
             */
            private String week;

            public String getDate() {
                return date;
            }

            public String getMax_temperature() {
                return max_temperature;
            }

            public String getMin_temperature() {
                return min_temperature;
            }

            public String getPhenomena_sn() {
                return phenomena_sn;
            }

            public String getPhenomena() {
                return phenomena;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public String getWind_power() {
                return wind_power;
            }

            public String getWeek() {
                return week;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setMax_temperature(String max_temperature) {
                this.max_temperature = max_temperature;
            }

            public void setMin_temperature(String min_temperature) {
                this.min_temperature = min_temperature;
            }

            public void setPhenomena_sn(String phenomena_sn) {
                this.phenomena_sn = phenomena_sn;
            }

            public void setPhenomena(String phenomena) {
                this.phenomena = phenomena;
            }

            public void setWind_direction(String wind_direction) {
                this.wind_direction = wind_direction;
            }

            public void setWind_power(String wind_power) {
                this.wind_power = wind_power;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }

        /**
         * Like DayBean but without date or week, so it has meaning only next to the day entry at
         * the same index.
         */
        public static class NightBean implements Serializable {
            /**
             * max_temperature : 29.378
             * min_temperature : 23.768
             * phenomena_sn : 00
             * phenomena : 多云
             * wind_direction : 东北风
             * wind_power : 3级
             */

            private String max_temperature;
            private String min_temperature;
            private String phenomena_sn;
            private String phenomena;
            private String wind_direction;
            private String wind_power;

            public String getMax_temperature() {
                return max_temperature;
            }

            public String getMin_temperature() {
                return min_temperature;
            }

            public String getPhenomena_sn() {
                return phenomena_sn;
            }

            public String getPhenomena() {
                return phenomena;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public String getWind_power() {
                return wind_power;
            }

            public void setMax_temperature(String max_temperature) {
                this.max_temperature = max_temperature;
            }

            public void setMin_temperature(String min_temperature) {
                this.min_temperature = min_temperature;
            }

            public void setPhenomena_sn(String phenomena_sn) {
                this.phenomena_sn = phenomena_sn;
            }

            public void setPhenomena(String phenomena) {
                this.phenomena = phenomena;
            }

            public void setWind_direction(String wind_direction) {
                this.wind_direction = wind_direction;
            }

            public void setWind_power(String wind_power) {
                this.wind_power = wind_power;
            }
        }

        /**
         * In the example its values lie outside the day ranges, for instance a maximum of 40.000
         * against day maximums up to 30.949, so it is not a copy of any one day.
         */
        public static class TopBean implements Serializable {
            /**
             * max_temperature : 40.000
             * min_temperature : 29.482
             * phenomena_sn : 01
             * phenomena : 晴
             * wind_direction : 北风
             * wind_power : 5级
             */

            private String max_temperature;
            private String min_temperature;
            private String phenomena_sn;
            private String phenomena;
            private String wind_direction;
            private String wind_power;

            public String getMax_temperature() {
                return max_temperature;
            }

            public String getMin_temperature() {
                return min_temperature;
            }

            public String getPhenomena_sn() {
                return phenomena_sn;
            }

            public String getPhenomena() {
                return phenomena;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public String getWind_power() {
                return wind_power;
            }

            public void setMax_temperature(String max_temperature) {
                this.max_temperature = max_temperature;
            }

            public void setMin_temperature(String min_temperature) {
                this.min_temperature = min_temperature;
            }

            public void setPhenomena_sn(String phenomena_sn) {
                this.phenomena_sn = phenomena_sn;
            }

            public void setPhenomena(String phenomena) {
                this.phenomena = phenomena;
            }

            public void setWind_direction(String wind_direction) {
                this.wind_direction = wind_direction;
            }

            public void setWind_power(String wind_power) {
                this.wind_power = wind_power;
            }
        }
    }
}
