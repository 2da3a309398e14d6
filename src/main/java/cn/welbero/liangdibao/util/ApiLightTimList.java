/*
 * Keeps a code and a flat set of text fields, with no nested object or list, so one instance
 * describes a single entry with ids, names, images, time and content.
 */
package cn.welbero.liangdibao.util;

public class ApiLightTimList {

    public int code;
    public String number;
    public String id;
    public String name;
    public String image;
    public String user_id;
    public String group_id;
    public String publish_type;
    public String publish_id;
    public String publish_image;
    /**
     * time stays a String, so ordering by it compares text unless it is parsed first.
     */
    public String time;
    public String content;

    public int getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getPublish_type() {
        return publish_type;
    }

    public String getPublish_id() {
        return publish_id;
    }

    public String getPublish_image() {
        return publish_image;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
