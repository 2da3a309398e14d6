/*
 * Models a ranking response: an int code and a DataBean that holds the current user's own total,
 * id, name and ranking, plus a list of SubDataBean rows, one per ranked user. All values are
 * strings, and each getter hands back the stored object, including the live sub_data list.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiGetPointRankingList {

    /**
     * code : 200
     * data : {"sub_data":[{"name":"","user_id":"88","total":"410","ranking":"1"}],"user_ranking":"","user_total":"410","user_id":"88","user_name":""}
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

    public static class DataBean implements Serializable {
        /**
         * sub_data : [{"name":"","user_id":"88","total":"410","ranking":"1"}]
         * user_ranking :
         * user_total : 410
         * user_id : 88
         * user_name :
         */

        private String user_ranking;
        /**
         * In the example, this equals the total of the sub_data row whose user_id matches user_id,
         * both "410". They are separate fields, so changing one does not change the other.
         */
        private String user_total;
        private String user_id;
        private String user_name;
        /**
         * Each row carries its own ranking string. Display order follows list order, and nothing
         * here sorts the list.
         */
        private List<SubDataBean> sub_data;

        /**
         * Can be an empty string, as in the example, even while the same user appears in sub_data
         * with ranking "1". Check isEmpty before Integer.parseInt, which throws
         * NumberFormatException on "".
         */
        public String getUser_ranking() {
            return user_ranking;
        }

        public String getUser_total() {
            return user_total;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public List<SubDataBean> getSub_data() {
            return sub_data;
        }

        public void setUser_ranking(String user_ranking) {
            this.user_ranking = user_ranking;
        }

        public void setUser_total(String user_total) {
            this.user_total = user_total;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setSub_data(List<SubDataBean> sub_data) {
            this.sub_data = sub_data;
        }

        /**
         * name may be empty, as in the example, so a display needs a fallback such as user_id.
         */
        public static class SubDataBean implements Serializable {
            /**
             * name :
             * user_id : 88
             * total : 410
             * ranking : 1
             */

            private String name;
            private String user_id;
            private String total;
            private String ranking;

            public String getName() {
                return name;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getTotal() {
                return total;
            }

            public String getRanking() {
                return ranking;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public void setRanking(String ranking) {
                this.ranking = ranking;
            }
        }
    }
}
