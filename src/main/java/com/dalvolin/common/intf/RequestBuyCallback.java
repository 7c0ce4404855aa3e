package com.dalvolin.common.intf;

/**
 * 购买结果的回调接口
 */
public interface RequestBuyCallback {

    /**
     * @param resultCode 结果码，0表示服务器确认已支付
     * @param result     服务器返回的订单结果（JSON文本）；失败时为null
     */
    void onRequestBuyResult(int resultCode, String result);
}
