/*
 * Models a chat fetch response: a boxed code and a list of Data messages, each with an id, an
 * integer type, content, an integer content_type, and time and avatar text. Fields are private and
 * reached only through accessors, which use contentType naming for the content_type field.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiLightGetChat {

    /**
     * code : 200
     * data : [{"id":"1","type":2,"content":"今天注意防晒，多喝水","content_type":2,"times":"刚刚","avatar":"/images/common/default-head.png"},{"id":"3","type":2,"content":"今天注意防晒，多喝水","content_type":1,"times":"刚刚","avatar":"/images/common/default-head.png"},{"id":"4","type":2,"content":"今天注意防晒，多喝水。","content_type":3,"times":"刚刚","avatar":"/images/common/default-head.png"},{"id":"7","type":2,"content":"这是消息通知标题","content_type":4,"times":"刚刚","avatar":"/images/common/default-head.png"},{"content":"您有一个新的订单，请您及时处理。","times":"刚刚","avatar":"/images/common/default-head.png","type":2,"id":"","content_type":8},{"content":"已采纳","times":"刚刚","avatar":"/images/common/default-head.png","type":2,"id":"","content_type":9},{"content":"6","times":"刚刚","avatar":"/images/common/default-head.png","type":2,"id":"","content_type":2},{"content":"问题","times":"刚刚","avatar":"/images/common/default-head.png","type":1,"id":"","content_type":6}]
     */

    private Integer code;
    /**
     * Null until set, and may be empty.
     */
    private List<Data> data;

    public Integer getCode() {
        return this.code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public List<Data> getData() {
        return this.data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * id : 1
         * type : 2
         * content : 今天注意防晒，多喝水
         * content_type : 2
         * times : 刚刚
         * avatar : /images/common/default-head.png
         */

        private String id;
        /**
         * type and content_type are boxed Integers, so unboxing a missing value into an int throws
         * NullPointerException; check for null first.
         */
        private Integer type;
        private String content;
        private Integer content_type;
        private String times;
        /**
         * avatar is a path string in the sample; building an ApiLightChat from a message means
         * passing it as head_portrait and converting type from Integer to String.
         */
        private String avatar;

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Integer getType() {
            return this.type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getContent() {
            return this.content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The accessor pair is named getContentType and setContentType, so tools that map by
         * property name see contentType, while tools that map fields directly see content_type.
         */
        public Integer getContentType() {
            return this.content_type;
        }

        public void setContentType(Integer content_type) {
            this.content_type = content_type;
        }

        public String getTimes() {
            return this.times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getAvatar() {
            return this.avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
