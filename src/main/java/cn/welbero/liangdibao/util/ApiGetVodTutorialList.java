/*
 * Models a tutorial video list response: an int code, then a DataBean holding a total, a set of
 * temporary access credentials with an Expiration string, and a list of VideoListBean entries.
 * Every class is Serializable, so the whole tree can pass through Java serialization together.
 * Fields are private and reached only through getters and setters that do no parsing or checking.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetVodTutorialList implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * Total is a String, not a number, so any count comparison needs parsing first; nothing
         * here ties it to the size of VideoList.
         */
        private String Total;
        private VodStsBean VodSts;
        /**
         * Null until set, and not kept consistent with Total.
         */
        private List<VideoListBean> VideoList;

        public String getTotal() {
            return Total;
        }

        public VodStsBean getVodSts() {
            return VodSts;
        }

        public List<VideoListBean> getVideoList() {
            return VideoList;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }

        public void setVodSts(VodStsBean VodSts) {
            this.VodSts = VodSts;
        }

        public void setVideoList(List<VideoListBean> VideoList) {
            this.VideoList = VideoList;
        }

        public static class VodStsBean implements Serializable {

            /**
             * These credential strings are ordinary non-transient fields, so they are held in
             * memory and written into any serialized form of the object.
             */
            private String SecurityToken;
            private String AccessKeySecret;
            private String AccessKeyId;
            private String Expiration;

            public String getSecurityToken() {
                return SecurityToken;
            }

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public String getExpiration() {
                return Expiration;
            }

            public void setSecurityToken(String SecurityToken) {
                this.SecurityToken = SecurityToken;
            }

            public void setAccessKeySecret(String AccessKeySecret) {
                this.AccessKeySecret = AccessKeySecret;
            }

            public void setAccessKeyId(String AccessKeyId) {
                this.AccessKeyId = AccessKeyId;
            }

            public void setExpiration(String Expiration) {
                this.Expiration = Expiration;
            }
        }

        /**
         * Only a five-argument constructor is declared, so Java supplies no no-argument one and
         * new VideoListBean() does not compile.
         */
        public static class VideoListBean implements Serializable {

            private String id;
            private String VideoId;
            private String Title;
            private String Duration;
            private String CoverURL;

            public String getId() {
                return id;
            }

            public String getVideoId() {
                return VideoId;
            }

            public String getTitle() {
                return Title;
            }

            public String getDuration() {
                return Duration;
            }

            public String getCoverURL() {
                return CoverURL;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setVideoId(String VideoId) {
                this.VideoId = VideoId;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public void setDuration(String Duration) {
                this.Duration = Duration;
            }

            public void setCoverURL(String CoverURL) {
                this.CoverURL = CoverURL;
            }

            public VideoListBean(String id, String videoId, String title, String duration, String coverURL) {
                this.id = id;
                // Only id needs this. because its parameter has the same name; VideoId, Title and
                // the rest are set bare because their parameters differ in case and do not shadow
                // the fields.
                VideoId = videoId;
                Title = title;
                Duration = duration;
                CoverURL = coverURL;
            }
        }
    }
}
