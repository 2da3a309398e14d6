/*
 * Holds a chat list reply as a status code plus a list of entries, each entry being a mutable bean
 * read and written through getters and setters. The wrapper and each entry start with every field
 * null and keep whatever a setter last stored, with no checks or conversion on the way in or out.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiLightGetChatList {
    /**
     * Boxed Integer, so an unset code reads as null, and unboxing it into an int comparison throws
     * NullPointerException.
     */
    private Integer code;
    private List<Data> data;

    public Integer getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<Data> getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Keeps the caller's list reference as is, and a null argument leaves getData returning null.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String avatar;
        private String content;
        /**
         * Field names such as event_id differ from the accessor names getEventId and setEventId,
         * so field-based and property-based access see different keys.
         */
        private String event_id;
        private String event_image;
        private String event_type;
        private String id;
        private String name;
        /**
         * number and type are the only Integer fields in an entry, while the rest, times included,
         * are Strings.
         */
        private Integer number;
        private String other_user_id;
        private String times;
        private Integer type;

        public String getAvatar() {
            return this.avatar;
        }

        public String getContent() {
            return this.content;
        }

        public String getEventId() {
            return this.event_id;
        }

        public String getEventImage() {
            return this.event_image;
        }

        public String getEventType() {
            return this.event_type;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public Integer getNumber() {
            return this.number;
        }

        public String getOtherUserId() {
            return this.other_user_id;
        }

        public String getTimes() {
            return this.times;
        }

        public Integer getType() {
            return this.type;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEventId(String event_id) {
            this.event_id = event_id;
        }

        public void setEventImage(String event_image) {
            this.event_image = event_image;
        }

        public void setEventType(String event_type) {
            this.event_type = event_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(Integer number) {
            this.number = number;
        }

        public void setOtherUserId(String other_user_id) {
            this.other_user_id = other_user_id;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }
}
