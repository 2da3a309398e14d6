/*
 * Holds a response code and a list of ad entries, each with a position, a region, text or image
 * content, start and end times, an id and an integer content type. The getters only read the
 * public fields.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetAdPay {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }


    /**
     * Only this entry type implements Serializable, so a single entry can be serialized on its own
     * while the outer response cannot.
     */
    public static class DataBean implements Serializable {

        public String position;        //广告位置
        public String value;           //广告内容
        public String region;          //广告用户区域
        public String start;           //广告开始时间
        public String end;             //广告结束时间
        public String image;           //广告内容图片
        public String id;              //广告主键
        /**
         * The only numeric field; the times and ids stay strings, so callers must parse them.
         */
        public int type;               //广告内容类型

        public String getEnd() {
            return end;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getPosition() {
            return position;
        }

        public String getRegion() {
            return region;
        }

        public String getStart() {
            return start;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
