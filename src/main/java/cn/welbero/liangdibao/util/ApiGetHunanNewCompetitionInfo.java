/*
 * Holds one competition entry under an int code: a record with address, auto and dot area and
 * perimeter figures, license, name plate, status and contact details, plus a list of machines each
 * with its own id, name, license, name plate and status. The outer class is not Serializable but
 * both nested classes are, so a record can be serialized on its own while the whole response
 * cannot. All fields are public and each has a plain getter and setter.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetHunanNewCompetitionInfo {

    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int code;
    /**
     * Null until setData runs or the field is written.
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

    public static class DataBean implements Serializable {
        public String address;
        public String auto_area_num;
        public String auto_perimeter;
        public String dot_area_num;
        public String dot_perimeter;
        public String license;
        /**
         * machine_id and machine_name describe a single machine at the record level, apart from
         * the machines list; nothing ties them to any list entry, so they can differ from it.
         */
        public String machine_id;
        public String machine_name;
        public String mobile;
        public String name;
        public String name_plate;
        public String status;
        /**
         * Stays null until set; a caller looping over it must check for null first.
         */
        public List<MachinesBean> machines;

        public String getAddress() {
            return address;
        }

        public String getAuto_area_num() {
            return auto_area_num;
        }

        public String getAuto_perimeter() {
            return auto_perimeter;
        }

        public String getDot_area_num() {
            return dot_area_num;
        }

        public String getDot_perimeter() {
            return dot_perimeter;
        }

        public String getLicense() {
            return license;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_name() {
            return machine_name;
        }

        /**
         * Returns the stored list itself, so changes through it alter this record.
         */
        public List<MachinesBean> getMachines() {
            return machines;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getName_plate() {
            return name_plate;
        }

        public String getStatus() {
            return status;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAuto_area_num(String auto_area_num) {
            this.auto_area_num = auto_area_num;
        }

        public void setAuto_perimeter(String auto_perimeter) {
            this.auto_perimeter = auto_perimeter;
        }

        public void setDot_area_num(String dot_area_num) {
            this.dot_area_num = dot_area_num;
        }

        public void setDot_perimeter(String dot_perimeter) {
            this.dot_perimeter = dot_perimeter;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        public void setMachine_name(String machine_name) {
            this.machine_name = machine_name;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later edits to that list show
         * up here.
         */
        public void setMachines(List<MachinesBean> machines) {
            this.machines = machines;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_plate(String name_plate) {
            this.name_plate = name_plate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Each entry carries its own license and name plate, kept apart from the record-level
         * fields of the same names.
         */
        public static class MachinesBean implements Serializable {
            public String license;
            public String name_plate;
            public String id;
            /**
             * Status is text; matching it against a known value needs equals, since == compares
             * references.
             */
            public String machine_status;
            public String name;

            public String getId() {
                return id;
            }

            public String getLicense() {
                return license;
            }

            public String getMachine_status() {
                return machine_status;
            }

            public String getName() {
                return name;
            }

            public String getName_plate() {
                return name_plate;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLicense(String license) {
                this.license = license;
            }

            public void setMachine_status(String machine_status) {
                this.machine_status = machine_status;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setName_plate(String name_plate) {
                this.name_plate = name_plate;
            }
        }
    }
}
