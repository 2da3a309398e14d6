/*
 * Holds one chat list entry: id, name, times and content text, a number string, other_user_id, an
 * int type and three event fields. It can be built empty and filled through setters, or filled in
 * one call by the ten-argument constructor.
 */
package cn.welbero.liangdibao.util;

public class ApiLightChatList {
    public String id;
    public String name;
    public String times;
    public String content;
    public String number;
    public String other_user_id;
    /**
     * type is an int, so an entry from the no-argument constructor has type 0 until set, while
     * every String field is null.
     */
    public int type;
    public String event_image;
    public String event_id;
    public String event_type;

    public String getContent() {
        return content;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_image() {
        return event_image;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOther_user_id() {
        return other_user_id;
    }

    public String getTimes() {
        return times;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOther_user_id(String other_user_id) {
        this.other_user_id = other_user_id;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The parameters end with event_type, event_id, event_image, the reverse of the field
     * declaration order; all three are Strings, so passing them in field order compiles but stores
     * each in the wrong field.
     */
    public ApiLightChatList(String id, String name, String times, String content, String number, String other_user_id, int type, String event_type, String event_id, String event_image) {
        this.id = id;
        this.name = name;
        this.times = times;
        this.content = content;
        this.number = number;
        this.other_user_id = other_user_id;
        this.type = type;
        this.event_image = event_image;
        this.event_id = event_id;
        this.event_type = event_type;
    }

    /**
     * Leaves every field at its default so the setters can fill the entry one at a time.
     */
    public ApiLightChatList() {
    }
}
