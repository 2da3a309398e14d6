/*
 * Holds the parsed result of a verification query: an int code and a DataBean with two status
 * groups, one for a personal identity record and one for a business record. Each group pairs an
 * int status with a text status and free-text fields, and the image fields are plain strings.
 * Every field is public and also wrapped by getters and setters that only read or assign it, so
 * reading either way gives the same value.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;

/**
 * The class is Serializable, so Java serialization also writes data; that works only because
 * DataBean implements Serializable too, otherwise writing would fail with
 * NotSerializableException.
 */
public class ApiGetVerify implements Serializable {

    /**
     * code : 200
     * data : {"id_status":-1,"business_status":-1,"id_status_info":"未提交","business_status_info":"未提交","real_name":"","id_no":"","address":"","id_front":"","id_back":"","business_name":"","business_number":"","business_agent":"","business_contact":"","business_address":"","business_image":""}
     */

    public int code;
    /**
     * Null until set, so check it before reading the nested statuses.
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

    /**
     * DataBean is static, so it can be created without an enclosing ApiGetVerify instance.
     */
    public static class DataBean implements Serializable {
        /**
         * id_status : -1
         * business_status : -1
         * id_status_info : 未提交
         * business_status_info : 未提交
         * real_name :
         * id_no :
         * address :
         * id_front :
         * id_back :
         * business_name :
         * business_number :
         * business_agent :
         * business_contact :
         * business_address :
         * business_image :
         */

        public int id_status;
        /**
         * Both statuses are ints, so a status that is never set keeps Java's default 0, not the -1
         * shown in the sample; the paired status_info strings hold the text form.
         */
        public int business_status;
        public String id_status_info;
        public String business_status_info;
        /**
         * The text fields default to null, while the sample shows them as empty strings, so
         * display code has to handle both null and empty.
         */
        public String real_name;
        public String id_no;
        public String address;
        /**
         * id_front, id_back and business_image are only stored strings; nothing here loads or
         * checks them.
         */
        public String id_front;
        public String id_back;
        public String business_name;
        public String business_number;
        public String business_agent;
        public String business_contact;
        public String business_address;
        public String business_image;

        public int getId_status() {
            return id_status;
        }

        public int getBusiness_status() {
            return business_status;
        }

        public String getId_status_info() {
            return id_status_info;
        }

        public String getBusiness_status_info() {
            return business_status_info;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getId_no() {
            return id_no;
        }

        public String getAddress() {
            return address;
        }

        public String getId_front() {
            return id_front;
        }

        public String getId_back() {
            return id_back;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getBusiness_number() {
            return business_number;
        }

        public String getBusiness_agent() {
            return business_agent;
        }

        public String getBusiness_contact() {
            return business_contact;
        }

        public String getBusiness_address() {
            return business_address;
        }

        public String getBusiness_image() {
            return business_image;
        }

        public void setId_status(int id_status) {
            this.id_status = id_status;
        }

        public void setBusiness_status(int business_status) {
            this.business_status = business_status;
        }

        public void setId_status_info(String id_status_info) {
            this.id_status_info = id_status_info;
        }

        public void setBusiness_status_info(String business_status_info) {
            this.business_status_info = business_status_info;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setId_no(String id_no) {
            this.id_no = id_no;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setId_front(String id_front) {
            this.id_front = id_front;
        }

        public void setId_back(String id_back) {
            this.id_back = id_back;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public void setBusiness_number(String business_number) {
            this.business_number = business_number;
        }

        public void setBusiness_agent(String business_agent) {
            this.business_agent = business_agent;
        }

        public void setBusiness_contact(String business_contact) {
            this.business_contact = business_contact;
        }

        public void setBusiness_address(String business_address) {
            this.business_address = business_address;
        }

        public void setBusiness_image(String business_image) {
            this.business_image = business_image;
        }
    }
}
