/*
 * Holds an operator's work record as a status code and a DataBean with identity, contact,
 * location, service, crop, work area, time window, plots, images, membership and rating fields.
 * DataBean nests FarmBean, with one entry per plot holding an id and an image. DataBean and
 * FarmBean are both Serializable, so a DataBean can be written together with its farm list, while
 * the outer wrapper cannot. Values are kept as raw Strings and lists, with no conversion.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetLightWorkInfo {

    /**
     * Stays 0 when never assigned.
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
     * No serialVersionUID is declared, so the computed identifier shifts with any field change and
     * old serialized instances stop loading. Serialization also needs every list held here, and
     * each list's elements, to be serializable; FarmBean and String elements are.
     */
    public static class DataBean implements Serializable {

        public String address;// 机手地址（天气）
        /**
         * Text, not a number, so parse it before any arithmetic and expect empty or non-numeric
         * values to throw.
         */
        public String area_num;// 作业面积
        public String avatar;// 头像
        /**
         * A single String here, whereas the operator info beans hold category as List<String>, so
         * code moving values between them must convert.
         */
        public String category;// 服务类型
        public String crop;// 作物
        public String date;// 日期
        public String desc;// 详情
        public String end;// 作业结束时间
        /**
         * Held by reference and null until set, so iterate only after a null check.
         */
        public List<FarmBean> farm;// 地块（id:地块ID ， image : 地块截图）
        public String id;// 机手ID
        public List<String> image;// 机手机械图片
        /**
         * Private, like is_me, mobile and tim_other_user_id, so these fields are read only through
         * their getters; the getter and setter for is_machine appear further down.
         */
        private String is_machine;//是否为方便式机手
        private String is_me;// 是否是我自己的信息
        public String lat;// 纬度
        public String lng;//经度
        private String mobile;//手机号
        public String name;//姓名
        public String price;//服务价格
        /**
         * start and end are free-form Strings, and nothing checks their format or that start comes
         * before end.
         */
        public String start;//作业开始时间
        private String tim_other_user_id;// imid
        public List<String> license_image;//会员证图片
        public String identity;//认证状态
        public String light_id;//会员ID
        public String number;//会员机手编号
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

        public String getAddress() {
            return address;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCategory() {
            return category;
        }

        public String getCrop() {
            return crop;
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

        public List<FarmBean> getFarm() {
            return farm;
        }

        public String getId() {
            return id;
        }

        public List<String> getImage() {
            return image;
        }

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

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCrop(String crop) {
            this.crop = crop;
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

        public void setFarm(List<FarmBean> farm) {
            this.farm = farm;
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

        /**
         * Must stay Serializable because it is an element of the farm list, and serializing a
         * DataBean writes each element. Without the interface, that write throws
         * NotSerializableException.
         */
        public static class FarmBean implements Serializable{

            public String id;
            public String image;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        /**
         * Returns the live list, not a copy, and it may be null.
         */
        public List<String> getLicense_image() {
            return license_image;
        }

        public void setLicense_image(List<String> license_image) {
            this.license_image = license_image;
        }

        public String getIs_machine() {
            return is_machine;
        }

        public void setIs_machine(String is_machine) {
            this.is_machine = is_machine;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getLight_id() {
            return light_id;
        }

        public String getNumber() {
            return number;
        }

        public void setLight_id(String light_id) {
            this.light_id = light_id;
        }

        public void setNumber(String number) {
            this.number = number;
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
    }
}
