// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), not served here. No Alipay app or
// service is reachable, so every payment answers unpaid: resultStatus "4000" (payment failed).
// Only a test may make the next payment succeed, through its own call to nextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String NOT_PAID_STATUS = "4000";
    public static final String NOT_PAID_MEMO = "本机没有支付宝，支付未完成";

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers with this result (e.g. "9000"), once. */
    public static synchronized void nextResultForTest(String resultStatus, String result, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        nextResult = answer;
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> answer = nextResult;
        nextResult = null;
        return answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = takeNextResult();
        if (answer != null) {
            return answer;
        }
        answer = new HashMap<>();
        answer.put("resultStatus", NOT_PAID_STATUS);
        answer.put("result", "");
        answer.put("memo", NOT_PAID_MEMO);
        return answer;
    }
}
