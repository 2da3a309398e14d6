/*
 * Gson-annotated response with an int code and a list of task rows, all text.
 */
package cn.welbero.liangdibao.util;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取cultivated_land/new/getTaskList数据bean
 */
public class ApiGetTaskList {

    /**
     * code : 200
     * data : [{"content":"测试2","end":"1","id":"5","task_status":"1","niandu":"2019","start":"0","create_date":"2021-04-07 19:25:00"}]
     */

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<DataDataBean> data;

    public static class DataDataBean {
        /**
         * content : 测试2
         * end : 1
         * id : 5
         * task_status : 1
         * niandu : 2019
         * start : 0
         * create_date : 2021-04-07 19:25:00
         */

        @SerializedName("content")
        public String content;
        @SerializedName("end")
        public String end;
        @SerializedName("id")
        public String id;
        @SerializedName("task_status")
        public String taskStatus;
        @SerializedName("niandu")
        public String niandu;
        @SerializedName("start")
        public String start;
        /**
         * Timestamp text in yyyy-MM-dd HH:mm:ss form in the example; parse it with a matching
         * pattern.
         */
        @SerializedName("create_date")
        public String createDate;
    }
}
