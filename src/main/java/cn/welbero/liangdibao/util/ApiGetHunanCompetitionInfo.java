/*
 * Holds one set of competition totals under an int code: a count, an air hour value and area and
 * perimeter figures for three groups named air, auto and dot, all as Strings. The outer class has
 * getters only and is not Serializable while the nested one is, and neither has setters, so values
 * are filled by writing the public fields.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

public class ApiGetHunanCompetitionInfo {
    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }
    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public String air_area_num;
        public String air_hour;
        public String air_perimeter;
        public String auto_area_num;
        public String auto_perimeter;
        public String count;
        public String dot_area_num;
        public String dot_perimeter;

        public String getAir_area_num() {
            return air_area_num;
        }

        public String getAir_hour() {
            return air_hour;
        }

        public String getAir_perimeter() {
            return air_perimeter;
        }

        public String getAuto_area_num() {
            return auto_area_num;
        }

        public String getAuto_perimeter() {
            return auto_perimeter;
        }

        public String getCount() {
            return count;
        }

        public String getDot_area_num() {
            return dot_area_num;
        }

        public String getDot_perimeter() {
            return dot_perimeter;
        }
    }
}
