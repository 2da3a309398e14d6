/*
 * Holds a plot list in a second shape: a status code and a list of DataBean entries with owner,
 * plot, group, color and crop text, a PointsBean coordinate list and a photo list. Compared with
 * ApiGetMapFarms.DataBean, it adds farm_trans and drops the harvest info, the view-state fields,
 * is_heatmap and confirm_area, and every field is public. DataBean and PointsBean are
 * Serializable, but the outer wrapper is not.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetMapFarmsNew {

    /**
     * Stays 0 if never assigned.
     */
    public int code;
    /**
     * Null until set, and getData returns the list itself rather than a copy.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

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
     * No serialVersionUID is declared, so the derived identifier follows the field layout and
     * changes when it does. Serializing also writes the points and photo lists. The points
     * elements are Serializable PointsBean objects, while photo is List<?> and succeeds only if
     * whatever elements it holds are serializable.
     */
    public static class DataBean implements Serializable{

        public String id;
        public String owner_name;
        public String owner_mobile;
        public String name;
        public String address;
        public String area_num;
        public String crop;
        public String date;
        public String farm_color;
        public String farm_group_color;
        public String farm_group_id;
        public String farm_group_name;
        /**
         * Stored as raw text, with no interpretation in this class.
         */
        public String farm_trans;
        public String image;
        public String perimeter;
        public String remarks;
        public String year;
        public List<PointsBean> points;
        /**
         * The element type is an open wildcard, so setPhoto accepts a list of any element type.
         * Readers must cast each element, and a wrong cast fails at runtime with
         * ClassCastException.
         */
        public List<?> photo;

        public String getId() {
            return id;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public String getName() {
            return name;
        }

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

        public String getFarm_trans() {
            return farm_trans;
        }

        public String getImage() {
            return image;
        }

        public String getPerimeter() {
            return perimeter;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getYear() {
            return year;
        }

        public List<PointsBean> getPoints() {
            return points;
        }

        public List<?> getPhoto() {
            return photo;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setFarm_trans(String farm_trans) {
            this.farm_trans = farm_trans;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setPerimeter(String perimeter) {
            this.perimeter = perimeter;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public void setPoints(List<PointsBean> points) {
            this.points = points;
        }

        public void setPhoto(List<?> photo) {
            this.photo = photo;
        }

        /**
         * Must stay Serializable because it is an element of points; both doubles read 0.0 when
         * never assigned.
         */
        public static class PointsBean implements Serializable{

            public double latitude;
            public double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }
        }
    }
}
