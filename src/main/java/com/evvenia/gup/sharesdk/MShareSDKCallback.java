package com.evvenia.gup.sharesdk;

/**
 * Result of a platform login or share, by action type (GAShareType.ACTION_*).
 */
public interface MShareSDKCallback {
    void onSuccess(int actionType, String msg);

    void onCancel(int actionType, String msg);

    void onError(int actionType, String msg);
}
