/*
 * One chat message made of time, avatar, content, a String type and an int content_type. The
 * five-argument constructor is the only way to build one, and the public fields and setters let
 * each value change afterwards.
 */
package cn.welbero.liangdibao.util;

public class ApiLightTimChat {

    public String times;
    public String head_portrait;
    public String content;
    public String type;
    public int content_type;

    /**
     * Assigns each argument to the field of the same name without checks, so null strings are
     * stored as given.
     */
    public ApiLightTimChat(String times,String head_portrait,String content,String type,int content_type) {
        this.times=times;
        this.head_portrait=head_portrait;
        this.content=content;
        this.type=type;
        this.content_type=content_type;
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

    public void setTimes(String times) {
        this.times = times;
    }

    public void setType(String type) {
        this.type = type;
    }
}
