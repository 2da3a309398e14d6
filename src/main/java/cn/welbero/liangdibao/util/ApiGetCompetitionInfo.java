/*
 * Holds a response code and one detailed record: owner name and mobile, address and area, a main
 * machine's model, plate, insurance, policy and image fields, a recommend value, an integer status
 * and a list of further machines. The top-level machine fields and the entries in machines are
 * separate copies of similar data, and nothing here keeps them in step. Every type implements
 * Serializable, so the whole record can be serialized at once. Each field is public and also has a
 * getter and a setter.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetCompetitionInfo implements Serializable {

    public int code;
    /**
     * Null until set, so getData().getStatus() on a missing record throws NullPointerException.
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

        /**
         * Ids, counts, hours and oil are all strings, so arithmetic such as adding work_hour
         * across machines needs parsing first.
         */
        public String machine_id;
        public String model;
        public String oil;
        public String work_hour;
        public String count;
        public String mobile;
        public String name_plate;
        public String insurance_company;
        public String name;
        public String policy_no;
        public String area;
        public String image_machine;
        public String address;
        public String machine_name;
        public String image_license;
        public String recommend;
        /**
         * The main machine's fields above live outside this list, so a loop over machines alone
         * does not read them. The list is null until set.
         */
        public List<MachinesBean> machines;
        /**
         * The only int in this record, so status defaults to 0 when unset, while every string
         * field defaults to null.
         */
        public int status;

        /**
         * Getters return fields unchanged and add no defaults, so a missing string comes back as
         * null.
         */
        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getCount() {
            return count;
        }

        public String getImage_license() {
            return image_license;
        }

        public String getImage_machine() {
            return image_machine;
        }

        public String getInsurance_company() {
            return insurance_company;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public List<MachinesBean> getMachines() {
            return machines;
        }

        public String getMobile() {
            return mobile;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public String getName_plate() {
            return name_plate;
        }

        public String getOil() {
            return oil;
        }

        public String getPolicy_no() {
            return policy_no;
        }

        public String getRecommend() {
            return recommend;
        }

        public int getStatus() {
            return status;
        }

        public String getWork_hour() {
            return work_hour;
        }

        /**
         * Setters store values without checks, and setting a field here changes only the top-level
         * copy, not any MachinesBean.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setImage_license(String image_license) {
            this.image_license = image_license;
        }

        public void setImage_machine(String image_machine) {
            this.image_machine = image_machine;
        }

        public void setInsurance_company(String insurance_company) {
            this.insurance_company = insurance_company;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        public void setMachine_name(String machine_name) {
            this.machine_name = machine_name;
        }

        /**
         * Keeps the caller's list reference, so later edits to that list are seen here.
         */
        public void setMachines(List<MachinesBean> machines) {
            this.machines = machines;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_plate(String name_plate) {
            this.name_plate = name_plate;
        }

        public void setOil(String oil) {
            this.oil = oil;
        }

        public void setPolicy_no(String policy_no) {
            this.policy_no = policy_no;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        /**
         * Takes an int, so a status that arrives as text must be converted before calling this.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setWork_hour(String work_hour) {
            this.work_hour = work_hour;
        }

        /**
         * One further machine. Unlike the top level it has its own id and an image_work_hour
         * field, but no oil, count, area or owner fields.
         */
        public static class MachinesBean implements Serializable {

            /**
             * id is kept as a string even when it holds digits, so compare ids with equals, not
             * ==.
             */
            public String id;
            public String model;
            public String name;
            public String name_plate;
            public String insurance_company;
            public String policy_no;
            public String image_machine;
            public String work_hour;
            public String image_work_hour;
            public String image_license;

            /**
             * Getters read fields unchanged, and a missing value comes back as null.
             */
            public String getId() {
                return id;
            }

            public String getImage_license() {
                return image_license;
            }

            public String getImage_machine() {
                return image_machine;
            }

            public String getImage_work_hour() {
                return image_work_hour;
            }

            public String getInsurance_company() {
                return insurance_company;
            }

            public String getModel() {
                return model;
            }

            public String getName() {
                return name;
            }

            public String getName_plate() {
                return name_plate;
            }

            public String getPolicy_no() {
                return policy_no;
            }

            public String getWork_hour() {
                return work_hour;
            }

            /**
             * Setters store values as given, so building a new entry means filling each field one
             * by one before adding it to machines.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setImage_license(String image_license) {
                this.image_license = image_license;
            }

            public void setImage_machine(String image_machine) {
                this.image_machine = image_machine;
            }

            public void setImage_work_hour(String image_work_hour) {
                this.image_work_hour = image_work_hour;
            }

            public void setInsurance_company(String insurance_company) {
                this.insurance_company = insurance_company;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setName_plate(String name_plate) {
                this.name_plate = name_plate;
            }

            public void setPolicy_no(String policy_no) {
                this.policy_no = policy_no;
            }

            public void setWork_hour(String work_hour) {
                this.work_hour = work_hour;
            }
        }
    }
}
