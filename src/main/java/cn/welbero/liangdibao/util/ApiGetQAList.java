package cn.welbero.liangdibao.util;

public class ApiGetQAList {

    public int code;

    public int getCode() {
        return code;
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
