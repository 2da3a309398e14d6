/*
 * Holds a single weather forecast record under an int code, with maximum and minimum temperatures,
 * two phenomena fields and wind direction and power, all as Strings. Both classes are Serializable
 * and every field is public with a matching getter and setter, none of which parse or check
 * values.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiGetHomeWeatherForecast  implements Serializable {

    /**
     * Reads 0 when never set.
     */
    public int code;
    public DataBean data;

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

    public static class DataBean  implements Serializable {

        /**
         * The temperatures are text, so ordering them needs parsing first: comparing the raw
         * Strings puts "9" after "12".
         */
        public String max_temperature;
        public String min_temperature;
        public String phenomena_cn;
        public String phenomena_sn;
        /**
         * Wind direction and power are kept as given, with no unit or scale applied here.
         */
        public String wind_direction;
        public String wind_power;


        public String getMax_temperature() {
            return max_temperature;
        }

        public String getMin_temperature() {
            return min_temperature;
        }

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

        public void setMax_temperature(String max_temperature) {
            this.max_temperature = max_temperature;
        }

        public void setMin_temperature(String min_temperature) {
            this.min_temperature = min_temperature;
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
    }
}
