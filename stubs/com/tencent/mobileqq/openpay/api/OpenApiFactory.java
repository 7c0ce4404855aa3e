/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay, not served by any
 * registry). QQ is never installed here: execApi sends nothing and reports false, and every
 * result that handleIntent hands on is unpaid, unless a test's own call to answer() says what the
 * wallet answers.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    /** Result code of a wallet that is not installed. */
    public static final int NOT_INSTALLED = -2;
    private static volatile int answer = NOT_INSTALLED;

    public static IOpenApi getInstance(Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || listener == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = answer;
                listener.onOpenResponse(response);
                return true;
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }
        };
    }

    /** For tests only: the result code the wallet answers from now on. */
    public static void answer(int retCode) {
        answer = retCode;
    }
}
