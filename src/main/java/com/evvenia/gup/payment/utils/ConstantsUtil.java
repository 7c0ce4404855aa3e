package com.evvenia.gup.payment.utils;

public class ConstantsUtil {
    /** Intent extra: which checkout WebPayActivity loads ("0" domestic, "1" overseas, "2" ZTHT). */
    public static final String GIANT_PAY_TYPE = "giant_pay_type";
    /** Intent extra: the pay status that WebPayActivity hands to the page. */
    public static final String GIANT_PAY_STATUS = "giant_pay_status";
    /** The QQ wallet app id of the order being paid, set by QQPaySdk. */
    public static String QQ_APPID;
    /** The WeChat app id of the order being paid, set by WxPaySdk. */
    public static String WX_APPID;
}
