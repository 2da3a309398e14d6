/*
 * Holds an operator record in a second shape: a status code plus a DataBean whose fields are all
 * public and cover profile, location, refresh time, and category, area and image lists. Compared
 * with ApiGetLightOperatorInfo.DataBean, it adds is_location, refresh_time and sex and has no
 * price, start, end, is_machine or rating fields, so the two beans are not interchangeable. Values
 * are stored as assigned, with no conversion.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetLightV2OperatorInfo {

    /**
     * Left at 0 when never assigned.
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

    /**
     * No serialVersionUID is declared, so the stream identifier is computed from the class shape
     * and changes whenever fields change. The List fields serialize only if the concrete lists
     * assigned to them are serializable.
     */
    public static class DataBean implements Serializable{

        public String address;
        public String avatar;
        public String date;
        public String desc;
        public String id;
        /**
         * is_location and is_me are String flags, not booleans, so callers must compare the text
         * themselves.
         */
        public String is_location;
        public String is_me;
        /**
         * lat and lng are text, so parse them before use and expect null or non-numeric values to
         * throw.
         */
        public String lat;
        public String lng;
        public String mobile;
        public String name;
        /**
         * refresh_time is kept as an unparsed String.
         */
        public String refresh_time;
        public String sex;
        public String tim_other_user_id;
        public String light_id;
        /**
         * These lists are held and returned by reference and stay null until set.
         */
        public List<String> area;
        public List<String> category;
        public List<String> image;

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

        public String getId() {
            return id;
        }

        public List<String> getImage() {
            return image;
        }

        public String getIs_location() {
            return is_location;
        }

        public String getIs_me() {
            return is_me;
        }

        public String getLat() {
            return lat;
        }

        public String getLight_id() {
            return light_id;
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

        public String getRefresh_time() {
            return refresh_time;
        }

        public String getSex() {
            return sex;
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

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public void setIs_location(String is_location) {
            this.is_location = is_location;
        }

        public void setIs_me(String is_me) {
            this.is_me = is_me;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLight_id(String light_id) {
            this.light_id = light_id;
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

        public void setRefresh_time(String refresh_time) {
            this.refresh_time = refresh_time;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTim_other_user_id(String tim_other_user_id) {
            this.tim_other_user_id = tim_other_user_id;
        }
    }
}
