/*
 * Single-method contract that every payment strategy implements to start a payment from a
 * GiantPayReq.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

public interface IPay {

    /**
     * 支付
     */
    void doPay(GiantPayReq platform);
}
