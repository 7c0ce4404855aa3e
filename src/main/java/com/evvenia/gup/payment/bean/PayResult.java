package com.evvenia.gup.payment.bean;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
