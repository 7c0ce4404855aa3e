// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): the registration listener.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
