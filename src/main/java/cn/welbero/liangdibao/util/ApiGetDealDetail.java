/*
 * Holds a response code and one deal record: date, received, area, price, mode, remarks, address,
 * owner name and mobile, and a list of fields. Each field has a crop, year, area, name, remarks
 * and a list of coordinate points. Only DataBean and the types under it implement Serializable, so
 * the record can be serialized without its outer wrapper, but the wrapper itself cannot. All state
 * is in private fields reached by getters and setters.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetDealDetail {

    private int code;
    /**
     * Null until set, so check it before calling any getData() method.
     */
    private DataBean data;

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

    public static class DataBean implements Serializable {

        /**
         * Price, area and date values are strings, so a sum such as adding price across records
         * needs parsing first.
         */
        private String date;
        private String received;
        private String area;
        private String id;
        private String field_owner_name;
        private String address;
        private String field_owner_mobile;
        private String price;
        private String remarks;
        private String mode;
        /**
         * Null until set. Each FieldBean carries its own area, separate from the deal's area
         * above, and nothing keeps their sum equal to it.
         */
        private List<FieldBean> field;

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getDate() {
            return date;
        }

        public List<FieldBean> getField() {
            return field;
        }

        public String getField_owner_mobile() {
            return field_owner_mobile;
        }

        public String getField_owner_name() {
            return field_owner_name;
        }

        public String getId() {
            return id;
        }

        public String getMode() {
            return mode;
        }

        public String getPrice() {
            return price;
        }

        public String getReceived() {
            return received;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Keeps the caller's list reference rather than a copy.
         */
        public void setField(List<FieldBean> field) {
            this.field = field;
        }

        public void setField_owner_mobile(String field_owner_mobile) {
            this.field_owner_mobile = field_owner_mobile;
        }

        public void setField_owner_name(String field_owner_name) {
            this.field_owner_name = field_owner_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReceived(String received) {
            this.received = received;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * One field of the deal; like the parent, it keeps crop, year and area as strings.
         */
        public static class FieldBean implements Serializable {

            private String crop;
            private String area;
            private String name;
            private String remarks;
            private String year;
            /**
             * Points in list order, null until set, so check before iterating.
             */
            private List<PointsBean> points;

            public String getArea() {
                return area;
            }

            public String getCrop() {
                return crop;
            }

            public String getName() {
                return name;
            }

            public List<PointsBean> getPoints() {
                return points;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getYear() {
                return year;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setCrop(String crop) {
                this.crop = crop;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Stores the list reference, so later changes to that list show up here.
             */
            public void setPoints(List<PointsBean> points) {
                this.points = points;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public void setYear(String year) {
                this.year = year;
            }

            /**
             * One coordinate pair as doubles, the only numeric values in this record. Both default
             * to 0.0 when unset, so a point at 0.0, 0.0 cannot be told apart from missing data.
             */
            public static class PointsBean implements Serializable {

                private double longitude;
                private double latitude;

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                /**
                 * Setters take any double; no check keeps latitude within -90 to 90 or longitude
                 * within -180 to 180.
                 */
                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }
            }
        }
    }
}
