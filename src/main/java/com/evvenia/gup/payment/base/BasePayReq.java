/*
 * Abstract base for payment request parameters, holding only the order3rd value with a getter and
 * setter.
 */
package com.evvenia.gup.payment.base;

//支付请求参数基类
public abstract class BasePayReq {
    protected String order3rd;

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }
}
