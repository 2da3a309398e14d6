/*
 * Holds a farm listing with summary figures in three layers: an int code, a middle object with an
 * area figure, a total and the list, and the list's farm records. Every field is public and most
 * also have getters and setters, so code can read either way with the same result. The record
 * class repeats the twenty String fields of ApiGetFarms.DataBean and adds photo_num and isLocked,
 * which have no accessors and are reached only as fields.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetFarmsLimit {

    /**
     * Unset, the primitive code reads 0.
     */
    public int code;
    /**
     * The payload is an object, not a list as in ApiGetFarms, so reaching the records takes
     * getData().getData(), and either step may return null.
     */
    public ApiGetFarmsDataBean data;

    public int getCode() {
        return code;
    }

    public ApiGetFarmsDataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ApiGetFarmsDataBean data) {
        this.data = data;
    }

    /**
     * Groups the summary values with the records they go with; area and total are not computed
     * from data here, so they can disagree with the list if set separately.
     */
    public static class ApiGetFarmsDataBean {
        public String area;
        public List<DataDataBean> data;
        /**
         * total is text and independent of data.size(); for example a total of "120" can sit
         * beside a list of 20 records, and nothing here checks the two against each other.
         */
        public String total;

        public String getArea() {
            return area;
        }

        /**
         * Returns the live list, so a caller that sorts or filters it in place changes what every
         * other holder of this object sees.
         */
        public List<DataDataBean> getData() {
            return data;
        }

        public String getTotal() {
            return total;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setData(List<DataDataBean> data) {
            this.data = data;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Records are reached only through the middle object's list, never directly from the outer
         * response.
         */
        public static class DataDataBean {
            public String address;
            public String area_num;
            public String crop;
            public String date;
            public String farm_color;
            public String farm_group_color;
            public String farm_group_id;
            public String farm_group_name;
            public String id;
            public String image;
            public String max_temperature;
            public String min_temperature;
            public String mode;
            public String name;
            public String owner_mobile;
            public String owner_name;
            public String perimeter;
            public String phenomena_cn;
            public String phenomena_sn;
            public String points_count;
            /**
             * photo_num has no getter or setter in this class, so it is read and written only
             * through the public field.
             */
            public String photo_num;
            /**
             * A primitive boolean, so a record where it was never set reads false; nothing in this
             * class changes it.
             */
            public boolean isLocked;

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

            /**
             * Like the other numeric-looking values, the temperatures come back as raw text and
             * need parsing before any comparison.
             */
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
}
