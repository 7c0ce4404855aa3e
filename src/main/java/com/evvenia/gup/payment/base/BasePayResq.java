/*
 * Abstract base for payment results, carrying the order3rd value and an exceptionMsg error text,
 * each with a plain getter and setter.
 */
package com.evvenia.gup.payment.base;

//支付结果响应基类
public abstract class BasePayResq {
    protected String order3rd;
    protected String exceptionMsg;//异常信息

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
