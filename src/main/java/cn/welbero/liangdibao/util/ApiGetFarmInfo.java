/*
 * Holds the details of one farm: a string code and a single nested record whose nineteen fields
 * describe the farm, its group, owner, crop and photos. All fields are private and reached only
 * through getters and setters that read or write the field directly, with no checks, conversion or
 * copying. Every value except the photo list is a String, so numbers and dates arrive as text and
 * any arithmetic or ordering is up to the caller.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetFarmInfo {

    /**
     * Here code is a String, unlike the int code of ApiGetFarms, so a check against a status value
     * must compare text with equals rather than with ==.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Exactly one farm record per response, not a list; it stays null until setData is called.
     */
    public static class DataBean {

        /**
         * Area figures are Strings; a caller that sums or compares them has to parse first, for
         * example "12.5" becomes 12.5 through Double.parseDouble, which throws on null or
         * non-numeric text.
         */
        private String area_num;
        private String confirm_area;
        private String crop;
        private String crop_id;
        /**
         * date and year are separate Strings with no link enforced between them; setting one never
         * updates the other.
         */
        private String date;
        private String farm_color;
        private String farm_group_color;
        private String farm_group_id;
        private String farm_group_name;
        private String farm_trans;
        private String id;
        private String name;
        private String niandu;
        private String owner_mobile;
        private String owner_name;
        private String remarks;
        private String rukou;
        private String year;
        /**
         * The only non-String field; it holds a list of strings and may be null or empty.
         */
        private List<String> photo;


        public String getArea_num() {
            return area_num;
        }

        public String getConfirm_area() {
            return confirm_area;
        }

        public String getCrop() {
            return crop;
        }

        public String getCrop_id() {
            return crop_id;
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

        public String getFarm_trans() {
            return farm_trans;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNiandu() {
            return niandu;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public String getOwner_name() {
            return owner_name;
        }


        /**
         * Returns the stored list itself, not a copy, so changes made through the result show up
         * in this record.
         */
        public List<String> getPhoto() {
            return photo;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getRukou() {
            return rukou;
        }

        public String getYear() {
            return year;
        }

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public void setConfirm_area(String confirm_area) {
            this.confirm_area = confirm_area;
        }

        public void setCrop(String crop) {
            this.crop = crop;
        }

        public void setCrop_id(String crop_id) {
            this.crop_id = crop_id;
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

        public void setFarm_trans(String farm_trans) {
            this.farm_trans = farm_trans;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNiandu(String niandu) {
            this.niandu = niandu;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }


        /**
         * Keeps the caller's list reference, so later changes to that list also change this
         * record's photos.
         */
        public void setPhoto(List<String> photo) {
            this.photo = photo;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setRukou(String rukou) {
            this.rukou = rukou;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }
}
