/*
 * Holds a ranking response: a code, a list of ranked users each with its own list of sub-entries,
 * and a set of top-level user fields. The only constructor fills the top-level user fields and one
 * sub-entry and leaves code and data unset, and there is no no-argument constructor. Every type
 * implements Serializable, so the whole object can go through Java serialization. Rankings, totals
 * and counts are all strings.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetAutoRankingList implements Serializable {

    public int code;
    /**
     * Typed as the nested SubDataBean, so this single entry has the same shape as one item of
     * DataBean.sub_data.
     */
    public DataBean.SubDataBean subDataBean;
    /**
     * These top-level user fields share names with fields of DataBean but are separate copies, so
     * setting one never changes an entry in data.
     */
    public String user_ranking;
    public String user_name;
    public String user_total;
    public String user_number;
    public List<DataBean> data;

    /**
     * Fills five fields; code stays 0 and data stays null until their setters run.
     */
    public ApiGetAutoRankingList(DataBean.SubDataBean subDataBean, String user_ranking, String user_name, String user_total, String user_number) {
        this.subDataBean = subDataBean;
        this.user_ranking = user_ranking;
        this.user_name = user_name;
        this.user_total = user_total;
        this.user_number = user_number;
    }

    /**
     * The getters and setters below only read or store fields, and none of them copies lists or
     * checks values.
     */
    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public DataBean.SubDataBean getSubDataBean() {
        return subDataBean;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_number() {
        return user_number;
    }

    public String getUser_ranking() {
        return user_ranking;
    }

    public String getUser_total() {
        return user_total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSubDataBean(DataBean.SubDataBean subDataBean) {
        this.subDataBean = subDataBean;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public void setUser_ranking(String user_ranking) {
        this.user_ranking = user_ranking;
    }

    public void setUser_total(String user_total) {
        this.user_total = user_total;
    }

    /**
     * One ranked user. user_ranking and user_work_num are strings, so sorting by them compares
     * text, where "10" comes before "9", unless they are parsed first.
     */
    public static class DataBean implements Serializable {

        public String user_avatar;
        public String user_id;
        public String user_name;
        public String user_number;
        public String user_ranking;
        public String user_work_num;
        /**
         * Null until set, so callers must check it before iterating.
         */
        public List<SubDataBean> sub_data;

        public List<SubDataBean> getSub_data() {
            return sub_data;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_number() {
            return user_number;
        }

        public String getUser_ranking() {
            return user_ranking;
        }

        public String getUser_work_num() {
            return user_work_num;
        }

        /**
         * Keeps the given list reference, as setData does.
         */
        public void setSub_data(List<SubDataBean> sub_data) {
            this.sub_data = sub_data;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_number(String user_number) {
            this.user_number = user_number;
        }

        public void setUser_ranking(String user_ranking) {
            this.user_ranking = user_ranking;
        }

        public void setUser_work_num(String user_work_num) {
            this.user_work_num = user_work_num;
        }

        /**
         * One sub-entry. Its ranking and number are strings like the parent's, and address appears
         * only at this level.
         */
        public static class SubDataBean implements Serializable {

            public String address;
            public String avatar;
            public String name;
            public String number;
            public String ranking;
            public String user_id;
            public String work_num;

            public String getAddress() {
                return address;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            public String getRanking() {
                return ranking;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getWork_num() {
                return work_num;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setRanking(String ranking) {
                this.ranking = ranking;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setWork_num(String work_num) {
                this.work_num = work_num;
            }
        }
    }
}
