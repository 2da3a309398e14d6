/*
 * Holds a code and a list of question and answer text pairs.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetQAList {

    public int code;
    /**
     * Null until assigned; getData returns this same list object.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String question;
        public String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
