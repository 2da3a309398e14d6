/*
 * Models a video list response with the same outer shape as the tutorial list: an int code, and a
 * DataBean with a string total, temporary access credentials and a list of VideoListBean entries.
 * The entries add like and top flags, a url, view and comment counts and a time, all held as
 * Strings. Every class is Serializable, so an instance passes through Java serialization with its
 * credentials and list. Fields are private; the getters and setters only read or assign them.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetVodVideoList implements Serializable {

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

        private String Total;
        private VodStsBean VodSts;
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
             * The credential fields are non-transient strings, so they are written into any
             * serialized form of the object.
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
         * This is a separate type from the tutorial list entry, so a list of one cannot be
         * assigned to the other even though five fields match.
         */
        public static class VideoListBean implements Serializable {

            private String id;
            private String VideoId;
            private String Title;
            private String Duration;
            private String CoverURL;
            /**
             * like and is_like are Strings, not numbers or booleans; callers compare or parse
             * text, and a missing value is null rather than 0 or false.
             */
            private String like;
            private String is_like;
            private String is_top;
            private String url;
            /**
             * view_count and comment_count are counts stored as text; Integer.parseInt throws
             * NumberFormatException on null or non-numeric content, so guard the call.
             */
            private String view_count;
            private String comment_count;
            /**
             * time is raw text, and no format is enforced here.
             */
            private String time;

            public String getComment_count() {
                return comment_count;
            }

            public void setComment_count(String comment_count) {
                this.comment_count = comment_count;
            }

            public String getIs_top() {
                return is_top;
            }

            public String getUrl() {
                return url;
            }

            public String getView_count() {
                return view_count;
            }

            public void setIs_top(String is_top) {
                this.is_top = is_top;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setView_count(String view_count) {
                this.view_count = view_count;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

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

            public String getLike() {
                return like;
            }

            public String getIs_like() {
                return is_like;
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

            public void setLike(String like) {
                this.like = like;
            }

            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            /**
             * The only constructor sets just the first seven fields, leaving is_top, url,
             * view_count, comment_count and time null until their setters run; there is no
             * no-argument constructor.
             */
            public VideoListBean(String id, String videoId, String title, String duration, String coverURL, String like, String is_like) {
                this.id = id;
                VideoId = videoId;
                Title = title;
                Duration = duration;
                CoverURL = coverURL;
                // like and is_like need this. because their parameters share the field names,
                // while the capitalized fields are set bare since their lowercase parameters do
                // not shadow them.
                this.like = like;
                this.is_like = is_like;
            }
        }
    }
}
