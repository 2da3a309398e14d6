/*
 * Holds one chat message: time text, a head_portrait path, the content, a String type, an int
 * content_type and an id. Fields are public and also wrapped by getters and setters that only read
 * or assign them.
 */
package cn.welbero.liangdibao.util;

public class ApiLightChat {
    public String times;
    public String head_portrait;
    public String content;
    public String type;
    public int content_type;
    public String id;

    /**
     * Argument order is times, head_portrait, content, type, content_type, id; five of the six are
     * Strings, so swapping them compiles but mislabels the message. There is no no-argument
     * constructor.
     */
    public ApiLightChat(String times, String head_portrait, String content , String type, int content_type,String id) {
        this.times = times;
        this.head_portrait = head_portrait;
        this.content = content;
        this.type = type;
        this.content_type = content_type;
        this.id=id;
    }

    public String getContent() {
        return content;
    }

    public int getContent_type() {
        return content_type;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getId() {
        return id;
    }

    public String getTimes() {
        return times;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setType(String type) {
        this.type = type;
    }
}
