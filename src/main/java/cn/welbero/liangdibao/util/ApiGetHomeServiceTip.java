/*
 * Holds one tip response in three Serializable layers: an int code, a record with a title, date,
 * time and text, and a list of timed tip entries each carrying a color, time, text and weather.
 * Every field is public and also has a getter and setter that read or write it directly.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetHomeServiceTip  implements Serializable {

    public int code;
    /**
     * Null until set; getData returns this same object, not a copy.
     */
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

        public String cha_tip;
        public String date;
        public String time;
        public String title;
        /**
         * Stays null until setTip is called; for the whole response to serialize, the list
         * instance stored here must itself be serializable.
         */
        public List<TipBean> tip;

        public String getCha_tip() {
            return cha_tip;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public List<TipBean> getTip() {
            return tip;
        }

        public void setCha_tip(String cha_tip) {
            this.cha_tip = cha_tip;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTip(List<TipBean> tip) {
            this.tip = tip;
        }

        public static class TipBean  implements Serializable {

            /**
             * An int, so an entry without a color reads 0; nothing here checks the value against
             * any range.
             */
            public int color;
            public String time;
            public String tip;
            public String weather;

            public int getColor() {
                return color;
            }

            public String getTime() {
                return time;
            }

            public String getTip() {
                return tip;
            }

            public String getWeather() {
                return weather;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public void setWeather(String weather) {
                this.weather = weather;
            }
        }
    }
}
