// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), not served here. No Alipay app or
// service is reachable, so every payment answers unpaid: resultStatus "4000" (payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String NOT_PAID_STATUS = "4000";
    public static final String NOT_PAID_MEMO = "本机没有支付宝，支付未完成";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", NOT_PAID_STATUS);
        answer.put("result", "");
        answer.put("memo", NOT_PAID_MEMO);
        return answer;
    }
}
