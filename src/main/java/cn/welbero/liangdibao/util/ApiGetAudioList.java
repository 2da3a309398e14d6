/*
 * Holds a paged video listing: a response code, then data with a Total count and a list of video
 * entries. Every class in the chain implements Serializable, which Java serialization needs for
 * each object in the graph, so the whole response can be serialized as one piece. Each field is
 * public and also has a getter, and entries add setters, so a single entry can be updated in
 * place, for example its like or collect count.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetAudioList implements Serializable {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Total is set independently of VideoList, and nothing here keeps it equal to the list
         * size.
         */
        public int Total;
        /**
         * Null until filled, so check it before iterating.
         */
        public List<VideoListBean> VideoList;

        public int getTotal() {
            return Total;
        }

        public List<VideoListBean> getVideoList() {
            return VideoList;
        }


        public static class VideoListBean implements Serializable {
            /**
             * These getters sit above the fields they read, and each returns its field unchanged,
             * with no parsing or defaults.
             */
            public String getCollect() {
                return collect;
            }

            public String getComment_count() {
                return comment_count;
            }

            public String getCoverURL() {
                return CoverURL;
            }

            public String getDuration() {
                return Duration;
            }

            public String getId() {
                return id;
            }

            public String getIs_collect() {
                return is_collect;
            }

            public String getIs_like() {
                return is_like;
            }

            public String getIs_top() {
                return is_top;
            }

            public String getLike() {
                return like;
            }

            public String getRecommend() {
                return recommend;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return Title;
            }

            public String getUrl() {
                return url;
            }

            public String getVideoId() {
                return VideoId;
            }

            public String getView_count() {
                return view_count;
            }

            /**
             * Renaming any field here changes which key a name-matching JSON mapper fills, so keep
             * the names as they stand.
             */
            public String CoverURL;
            public String Duration;
            public String Title;
            public String VideoId;
            /**
             * The flags and counts are strings, so a count such as view_count must be parsed
             * before arithmetic, and a flag must be compared as text with equals.
             */
            public String is_like;          //视频是否点赞
            public String view_count;       //视频播放量
            public String comment_count;    //视频评论数量
            public String collect;          //视频收藏数量
            public String id;               //视频数据库id
            public String like;             //视频点赞数量
            public String recommend;        //是否推荐
            public String remarks;          //视频描述
            public String time;             //视频发布时间
            public String is_collect;       //视频是否收藏
            public String is_top;
            public String url;

            /**
             * Setters store the value as given, so raising like after a tap, from "5" to "6",
             * means parsing the old string, adding one and writing the result back as a string.
             */
            public void setCollect(String collect) {
                this.collect = collect;
            }

            public void setComment_count(String comment_count) {
                this.comment_count = comment_count;
            }

            public void setCoverURL(String CoverURL) {
                this.CoverURL = CoverURL;
            }

            public void setDuration(String Duration) {
                this.Duration = Duration;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_collect(String is_collect) {
                this.is_collect = is_collect;
            }

            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            public void setIs_top(String is_top) {
                this.is_top = is_top;
            }

            public void setLike(String like) {
                this.like = like;
            }

            public void setRecommend(String recommend) {
                this.recommend = recommend;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVideoId(String VideoId) {
                this.VideoId = VideoId;
            }

            public void setView_count(String view_count) {
                this.view_count = view_count;
            }
        }
    }
}
