/*
 * Response model for a ranking list: a code, the current user's own standing, and a list of other
 * entries. Fields are private and reached only through plain getters and setters that neither
 * check nor copy values. A list passed to setSub_data or taken from getSub_data is therefore
 * shared with this object.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiCompetitionRankingList {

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

    /**
     * The user's own entry: rank, name, id, user_work_num and avatar, plus the total, the two date
     * fields and the sub_data list.
     */
    public static class DataBean {

        private String date;
        /**
         * Rank, total and the work number are held as strings; parse them before any arithmetic or
         * numeric comparison, since text order puts "10" before "9".
         */
        private String user_ranking;
        private String end_date;
        private String total;
        private String user_id;
        private String user_name;
        private String user_work_num;
        private String user_avatar;
        private List<SubDataBean> sub_data;

        public String getDate() {
            return date;
        }

        public String getUser_ranking() {
            return user_ranking;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getTotal() {
            return total;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_work_num() {
            return user_work_num;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public List<SubDataBean> getSub_data() {
            return sub_data;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setUser_ranking(String user_ranking) {
            this.user_ranking = user_ranking;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_work_num(String user_work_num) {
            this.user_work_num = user_work_num;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setSub_data(List<SubDataBean> sub_data) {
            this.sub_data = sub_data;
        }

        /**
         * One entry of sub_data, with the same kinds of values as the user's own entry but without
         * the user_ prefix; ranking and work_num are strings too.
         */
        public static class SubDataBean {

            private String name;
            private String user_id;
            private String ranking;
            private String avatar;
            private String work_num;

            public String getName() {
                return name;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getRanking() {
                return ranking;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getWork_num() {
                return work_num;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setRanking(String ranking) {
                this.ranking = ranking;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setWork_num(String work_num) {
                this.work_num = work_num;
            }
        }
    }
}
