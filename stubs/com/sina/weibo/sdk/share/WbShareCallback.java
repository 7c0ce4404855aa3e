// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): the share result listener.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
