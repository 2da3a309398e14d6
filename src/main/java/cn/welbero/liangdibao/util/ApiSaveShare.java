/*
 * Holds a code and one nested object with title, share, bitmap and content Strings.
 */
package cn.welbero.liangdibao.util;

public class ApiSaveShare {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String title;
        public String share;
        /**
         * bitmap is a String, not an image object, so any image has to be built from it
         * separately.
         */
        public String bitmap;
        public String content;

        public String getTitle() {
            return title;
        }

        public String getShare() {
            return share;
        }

        public String getBitmap() {
            return bitmap;
        }

        public String getContent() {
            return content;
        }
    }
}
