/*
 * Holds one operator record as an integer status code plus a DataBean with the operator's profile,
 * location, price, time window, category, area and image lists, and rating fields. The outer class
 * only wraps code and data, and all content lives in DataBean. DataBean is the only Serializable
 * part, so only it can be written with Java serialization. Every value except code is kept as a
 * String or List<String> exactly as assigned, with no parsing or validation, so readers must
 * convert values and check for null themselves.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetLightOperatorInfo {

    /**
     * Status value; it stays 0 if never assigned, so a real 0 cannot be told apart from an unset
     * code.
     */
    public int code;
    /**
     * Null until assigned, so callers reading getData() must check for null before touching its
     * fields.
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

    /**
     * Implementing Serializable requires every field to be serializable as well. String is, and
     * the List fields work only if the concrete list objects assigned to them are serializable. No
     * serialVersionUID is declared, so the JVM computes one from the class shape, and adding,
     * removing or retyping a field makes earlier serialized copies fail to load.
     */
    public static class DataBean implements Serializable {

        public String address;
        public String avatar;
        public String date;
        public String desc;
        public String end;
        public String id;
        /**
         * Private, unlike most fields here, so it is reachable only through getIs_me and setIs_me.
         * It is a String flag rather than a boolean, and this class does not fix which values it
         * may take.
         */
        private String is_me;
        /**
         * Coordinates are Strings. Double.parseDouble throws on null or non-numeric text, so check
         * before parsing.
         */
        public String lat;
        public String lng;
        private String mobile;
        public String name;
        /**
         * price, start and end are free-form Strings with no format check, and nothing here
         * ensures that start comes before end.
         */
        public String price;
        public String start;
        public String tim_other_user_id;
        //是否为方便式机手
        public String is_machine;
        /**
         * The lists are stored and returned by reference without copying, so changing a list
         * obtained from a getter changes this bean. Any list may also be null if it was never set.
         */
        public List<String> category;
        public List<String> area;
        public List<String> image;
        public List<String> machine_image;
        //是否显示评分
        private String is_evaluation;
        //评论总人数
        private String evaluation_total;
        //评论说明
        private String evaluation_name;
        //评分值
        private String evaluation_value;
        //群ID
        private String group_id;
        //会员ID
        public String light_id;

        public String getAddress() {
            return address;
        }

        public List<String> getArea() {
            return area;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<String> getCategory() {
            return category;
        }

        public String getDate() {
            return date;
        }

        public String getDesc() {
            return desc;
        }

        public String getEnd() {
            return end;
        }

        public String getId() {
            return id;
        }

        public List<String> getImage() {
            return image;
        }

        /**
         * Returns the raw String, so compare it with equals rather than ==, since == only tests
         * reference identity.
         */
        public String getIs_me() {
            return is_me;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getStart() {
            return start;
        }

        public String getTim_other_user_id() {
            return tim_other_user_id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCategory(List<String> category) {
            this.category = category;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public void setIs_me(String is_me) {
            this.is_me = is_me;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setTim_other_user_id(String tim_other_user_id) {
            this.tim_other_user_id = tim_other_user_id;
        }

        public String getIs_machine() {
            return is_machine;
        }

        public void setIs_machine(String is_machine) {
            this.is_machine = is_machine;
        }

        public String getIs_evaluation() {
            return is_evaluation;
        }

        public void setIs_evaluation(String is_evaluation) {
            this.is_evaluation = is_evaluation;
        }

        public String getEvaluation_total() {
            return evaluation_total;
        }

        public void setEvaluation_total(String evaluation_total) {
            this.evaluation_total = evaluation_total;
        }

        public String getEvaluation_name() {
            return evaluation_name;
        }

        public void setEvaluation_name(String evaluation_name) {
            this.evaluation_name = evaluation_name;
        }

        public String getEvaluation_value() {
            return evaluation_value;
        }

        public void setEvaluation_value(String evaluation_value) {
            this.evaluation_value = evaluation_value;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getLight_id() {
            return light_id;
        }

        public void setLight_id(String light_id) {
            this.light_id = light_id;
        }

        /**
         * machine_image is a separate list from image. Like the other list getters, this returns
         * the live field, which may be null.
         */
        public List<String> getMachine_image() {
            return machine_image;
        }

        public void setMachine_image(List<String> machine_image) {
            this.machine_image = machine_image;
        }

    }
}
