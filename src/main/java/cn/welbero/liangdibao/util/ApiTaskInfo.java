/*
 * Holds one task as a response: an Integer code and a data object with task dates, status, season,
 * crop and totals as strings, plus four lists for farms, machines, members and materials. Each
 * farm in turn carries its points as latitude and longitude pairs and a member_complete list of
 * names. Fields are public and most also have getters and setters, and both routes reach the same
 * field. Getters return the stored references and setters keep the given ones, so lists are shared
 * rather than copied.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskInfo {

    /**
     * Boxed Integer, so it is null when unset. Comparing it with == against another Integer
     * outside the cached range of -128 to 127 compares references, so use equals or intValue.
     */
    public Integer code;
    public DataDataBean data;

    public Integer getCode() {
        return code;
    }

    public DataDataBean getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDataBean data) {
        this.data = data;
    }

    public static class DataDataBean {
        public String content;
        public String end;
        public String owner_name;
        /**
         * id is an Integer here, unlike the string ids of the nested farm entries; unboxing a null
         * id to int throws NullPointerException.
         */
        public Integer id;
        public String season;
        /**
         * is_task_complete is a string, so a check must compare text rather than test a boolean.
         */
        public String is_task_complete;
        public String start;
        /**
         * farm_total_area, owner_name, crop and create_date have no accessors and are read
         * straight from the public fields.
         */
        public String farm_total_area;
        public String desc;
        public String crop;
        public String task_status;
        public String create_date;

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public String getEnd() {
            return end;
        }

        /**
         * The list fields this returns are declared further down, which Java allows.
         */
        public List<FarmDataDataBean> getFarm_data() {
            return farm_data;
        }

        public Integer getId() {
            return id;
        }

        public String getIs_task_complete() {
            return is_task_complete;
        }

        public List<MachineDataDataBean> getMachine_data() {
            return machine_data;
        }

        public List<MaterialDataDataBean> getMaterial_data() {
            return material_data;
        }

        public List<MemberDataDataBean> getMember_data() {
            return member_data;
        }

        public String getSeason() {
            return season;
        }

        public String getStart() {
            return start;
        }

        public String getTask_status() {
            return task_status;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        /**
         * Stores the caller's list reference, so adding to that list afterwards also changes this
         * task's farms.
         */
        public void setFarm_data(List<FarmDataDataBean> farm_data) {
            this.farm_data = farm_data;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIs_task_complete(String is_task_complete) {
            this.is_task_complete = is_task_complete;
        }

        public void setMachine_data(List<MachineDataDataBean> machine_data) {
            this.machine_data = machine_data;
        }

        public void setMaterial_data(List<MaterialDataDataBean> material_data) {
            this.material_data = material_data;
        }

        public void setMember_data(List<MemberDataDataBean> member_data) {
            this.member_data = member_data;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        /**
         * All four lists stay null until set, and no empty list is substituted, so a caller must
         * check for null before iterating them.
         */
        public List<FarmDataDataBean> farm_data;
        public List<MachineDataDataBean> machine_data;
        public List<MemberDataDataBean> member_data;
        public List<MaterialDataDataBean> material_data;

        public static class FarmDataDataBean {
            /**
             * is_complete and is_me_complete are separate string flags; one can be set without the
             * other.
             */
            public String is_complete;
            public String id;
            public String area;
            public String is_me_complete;
            public String name;
            /**
             * points and member_complete belong to each farm, so a task's total point count is the
             * sum over its farm_data entries; for example, two farms with 4 and 5 points give 9.
             */
            public List<PointsDataBean> points;
            public List<MemberCompleteBean> member_complete;

            public String getArea() {
                return area;
            }

            public String getId() {
                return id;
            }

            public String getIs_complete() {
                return is_complete;
            }

            public String getIs_me_complete() {
                return is_me_complete;
            }

            public List<MemberCompleteBean> getMember_complete() {
                return member_complete;
            }

            public String getName() {
                return name;
            }

            public List<PointsDataBean> getPoints() {
                return points;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_complete(String is_complete) {
                this.is_complete = is_complete;
            }

            public void setIs_me_complete(String is_me_complete) {
                this.is_me_complete = is_me_complete;
            }

            public void setMember_complete(List<MemberCompleteBean> member_complete) {
                this.member_complete = member_complete;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPoints(List<PointsDataBean> points) {
                this.points = points;
            }

            public static class MemberCompleteBean {
                public String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class PointsDataBean {

                /**
                 * Boxed Double coordinates may be null; using them in double arithmetic without a
                 * check throws NullPointerException.
                 */
                public Double latitude;
                public Double longitude;

                public Double getLatitude() {
                    return latitude;
                }

                public Double getLongitude() {
                    return longitude;
                }

                public void setLatitude(Double latitude) {
                    this.latitude = latitude;
                }

                public void setLongitude(Double longitude) {
                    this.longitude = longitude;
                }
            }
        }

        /**
         * MachineDataDataBean, MemberDataDataBean and MaterialDataDataBean have the same single
         * name field but are separate types, so a list of one cannot be passed where another is
         * expected.
         */
        public static class MachineDataDataBean {

            public String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class MemberDataDataBean {

            public String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class MaterialDataDataBean {

            public String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
