/*
 * Models a vote list response: an int code and a list of DataBean votes, each holding its own list
 * of OptionsBean choices. A vote carries counters and flags for likes, shares, finish and top
 * status, and each option carries its own count. In the sample the option counts add up to the
 * vote's number (3 + 2 = 5 for the first vote, 3 + 3 + 3 = 9 for the second), but no code here
 * computes or checks that. All three classes are Serializable and expose public fields alongside
 * plain getters and setters.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetVotes implements Serializable {

    /**
     * code : 200
     * data : [{"vote_id":"1","vote_option_id":"1","title":"标题1","number":5,"like_number":2,"share_number":5,"is_like":"0","is_finish":"0","is_top":"0","options":[{"vote_option_id":"1","title":"选项1","number":3},{"vote_option_id":"2","title":"选项2","number":2}]},{"vote_id":"2","vote_option_id":"1","title":"标题2","number":9,"like_number":2,"share_number":5,"is_like":"0","is_finish":"0","is_top":"0","options":[{"vote_option_id":"3","title":"选项2","number":3},{"vote_option_id":"4","title":"选项2","number":3},{"vote_option_id":"5","title":"选项2","number":3}]}]
     */

    public int code;
    /**
     * data is a list rather than a single object; it is null until set and may be empty.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * vote_id : 1
         * vote_option_id : 1
         * title : 标题1
         * number : 5
         * like_number : 2
         * share_number : 5
         * is_like : 0
         * is_finish : 0
         * is_top : 0
         * options : [{"vote_option_id":"1","title":"选项1","number":3},{"vote_option_id":"2","title":"选项2","number":2}]
         */

        public String vote_id;
        /**
         * The vote also carries a vote_option_id of its own, apart from each option's
         * vote_option_id; nothing here links it to an entry in options.
         */
        public String vote_option_id;
        public String title;
        /**
         * number, like_number and share_number are Strings although the sample shows JSON numbers,
         * so parse them before any arithmetic.
         */
        public String number;
        public String like_number;
        public String share_number;
        /**
         * is_like, is_finish and is_top are text flags, "0" in the sample, compared as strings; a
         * missing flag is null.
         */
        public String is_like;
        public String is_finish;
        public String is_top;
        public List<OptionsBean> options;

        public String getVote_id() {
            return vote_id;
        }

        public String getVote_option_id() {
            return vote_option_id;
        }

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }

        public String getLike_number() {
            return like_number;
        }

        public String getShare_number() {
            return share_number;
        }

        public String getIs_like() {
            return is_like;
        }

        public String getIs_finish() {
            return is_finish;
        }

        public String getIs_top() {
            return is_top;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setVote_id(String vote_id) {
            this.vote_id = vote_id;
        }

        public void setVote_option_id(String vote_option_id) {
            this.vote_option_id = vote_option_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setLike_number(String like_number) {
            this.like_number = like_number;
        }

        public void setShare_number(String share_number) {
            this.share_number = share_number;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        public void setIs_finish(String is_finish) {
            this.is_finish = is_finish;
        }

        public void setIs_top(String is_top) {
            this.is_top = is_top;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        /**
         * OptionsBean is Serializable so that serializing a vote also writes the entries of its
         * options list.
         */
        public static class OptionsBean implements Serializable {
            /**
             * vote_option_id : 1
             * title : 选项1
             * number : 3
             */

            public String vote_option_id;
            public String title;
            /**
             * The option count is a String too; for an option's share, parse it and the vote
             * number, e.g. 3 of 5 gives 60 percent.
             */
            public String number;

            public String getVote_option_id() {
                return vote_option_id;
            }

            public String getTitle() {
                return title;
            }

            public String getNumber() {
                return number;
            }

            public void setVote_option_id(String vote_option_id) {
                this.vote_option_id = vote_option_id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }
    }
}
