/*
 * Holds a list response: an int code plus a list of farm records, each with twenty String fields
 * covering address, area, crop, group, owner, temperatures, perimeter and a point count. Fields
 * are private and exposed only through getters and setters that pass values straight through,
 * without checks or copies. Because every record field is text, numeric values such as
 * temperatures or area must be parsed by whoever reads them.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetFarms {

    /**
     * Primitive int, so an unset code reads 0 rather than null.
     */
    private int code;
    /**
     * Null until setData runs; a null list and an empty list are different states the caller must
     * tell apart.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    /**
     * Hands back the stored list itself, so adding or removing entries through it changes this
     * response.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Same farm fields as the records in ApiGetFarmsLimit, minus photo_num and isLocked; the two
     * are separate types, so a record of one cannot be assigned to the other without copying field
     * by field.
     */
    public static class DataBean {

        private String address;
        private String area_num;
        private String crop;
        private String date;
        private String farm_color;
        private String farm_group_color;
        private String farm_group_id;
        private String farm_group_name;
        private String id;
        private String image;
        /**
         * The temperature bounds are independent Strings and nothing enforces min below max; a
         * caller ordering them must parse both first, since comparing the raw text ranks "15"
         * before "8".
         */
        private String max_temperature;
        private String min_temperature;
        private String mode;
        private String name;
        private String owner_mobile;
        private String owner_name;
        private String perimeter;
        private String phenomena_cn;
        private String phenomena_sn;
        /**
         * A count kept as text; Integer.parseInt("0") gives 0, while null or non-digit text makes
         * parseInt throw NumberFormatException.
         */
        private String points_count;


        public String getAddress() {
            return address;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getCrop() {
            return crop;
        }

        public String getDate() {
            return date;
        }

        public String getFarm_color() {
            return farm_color;
        }

        public String getFarm_group_color() {
            return farm_group_color;
        }

        public String getFarm_group_id() {
            return farm_group_id;
        }

        public String getFarm_group_name() {
            return farm_group_name;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getMax_temperature() {
            return max_temperature;
        }

        public String getMin_temperature() {
            return min_temperature;
        }

        public String getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getPerimeter() {
            return perimeter;
        }

        public String getPhenomena_cn() {
            return phenomena_cn;
        }

        public String getPhenomena_sn() {
            return phenomena_sn;
        }

        public String getPoints_count() {
            return points_count;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public void setCrop(String crop) {
            this.crop = crop;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setFarm_color(String farm_color) {
            this.farm_color = farm_color;
        }

        public void setFarm_group_color(String farm_group_color) {
            this.farm_group_color = farm_group_color;
        }

        public void setFarm_group_id(String farm_group_id) {
            this.farm_group_id = farm_group_id;
        }

        public void setFarm_group_name(String farm_group_name) {
            this.farm_group_name = farm_group_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setMax_temperature(String max_temperature) {
            this.max_temperature = max_temperature;
        }

        public void setMin_temperature(String min_temperature) {
            this.min_temperature = min_temperature;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setPerimeter(String perimeter) {
            this.perimeter = perimeter;
        }

        public void setPhenomena_cn(String phenomena_cn) {
            this.phenomena_cn = phenomena_cn;
        }

        public void setPhenomena_sn(String phenomena_sn) {
            this.phenomena_sn = phenomena_sn;
        }

        public void setPoints_count(String points_count) {
            this.points_count = points_count;
        }
    }

}
