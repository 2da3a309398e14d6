/*
 * Holds a response with an integer code and a list of warning entries, each a set of text fields
 * such as title, severity and sender. The outer class and its nested entry class both implement
 * Serializable, so a whole response can go through Java serialization as long as the list it holds
 * is serializable too. Every field is public and also has a plain getter and setter, so callers
 * may use either route.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetEarlyWarning implements Serializable {

    /**
     * Being a primitive int, code reads 0 until something sets it.
     */
    public int code;
    /**
     * Stays null until set, so a caller must check it before iterating.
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
     * Each field, including effective and severity, is kept as a String, so any date or level
     * comparison needs parsing by the caller first.
     */
    public static class DataBean implements Serializable {
        public String description;
        public String effective;
        public String eventType;
        public String eventType_CN;
        public String sender;
        public String severity;
        public String title;

        public String getDescription() {
            return description;
        }

        public String getEffective() {
            return effective;
        }

        public String getEventType() {
            return eventType;
        }

        public String getEventType_CN() {
            return eventType_CN;
        }

        public String getSender() {
            return sender;
        }

        public String getSeverity() {
            return severity;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEffective(String effective) {
            this.effective = effective;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setEventType_CN(String eventType_CN) {
            this.eventType_CN = eventType_CN;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
