/*
 * Reply with a status code and a list of chat summaries. Each summary names the other user by id,
 * name and avatar, and gives an unread count and the last message with its time.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetChatList {

    public int code;
    public List<DataDataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataDataBean> getData() {
        return data;
    }

    public static class DataDataBean {

        public TargetUserBean target_user;
        /**
         * An int, so a missing count reads as zero, while missing strings read as null.
         */
        public int unread_count;
        public String last_message_time;
        public String last_message;

        /**
         * Null when it was never set, so check it before reading its id, name or avatar.
         */
        public TargetUserBean getTarget_user() {
            return target_user;
        }

        public int getUnread_count() {
            return unread_count;
        }

        public String getLast_message_time() {
            return last_message_time;
        }

        public String getLast_message() {
            return last_message;
        }

        public static class TargetUserBean {

            public String id;
            public String name;
            public String avatar;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
