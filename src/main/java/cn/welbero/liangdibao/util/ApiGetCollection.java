/*
 * Holds a response code and two image paths, one under wechat_image and one under alipay_image,
 * reached through getters and setters.
 */
package cn.welbero.liangdibao.util;

public class ApiGetCollection {
    /**
     * code : 0
     * data : {"wechat_image":"source/wq.png","alipay_image":"source/zfb.png"}
     */

    private int code;
    private DataBean data;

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

    public static class DataBean {
        /**
         * wechat_image : source/wq.png
         * alipay_image : source/zfb.png
         */

        private String wechat_image;
        /**
         * The sample values are relative paths, not full addresses, and either field may be null
         * when unset.
         */
        private String alipay_image;

        public String getWechat_image() {
            return wechat_image;
        }

        public String getAlipay_image() {
            return alipay_image;
        }

        public void setWechat_image(String wechat_image) {
            this.wechat_image = wechat_image;
        }

        public void setAlipay_image(String alipay_image) {
            this.alipay_image = alipay_image;
        }
    }
}
