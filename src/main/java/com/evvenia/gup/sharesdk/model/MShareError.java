/*
 * Result codes for share and login callbacks: zero is success, negatives are cancel or failure.
 */
package com.evvenia.gup.sharesdk.model;

public class MShareError {

    /**
     * 成功
     */
    public static final int ERR_OK = 0;
    /**
     * 用户取消
     */
    public static final int ERR_CANCEL = -1;
    /**
     * 发送失败
     */
    public static final int ERR_FAILED = -2;

}
