package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Result of a login (account conversion) request: full success, a non-zero server code, or a
 * failure.
 */
public interface ZTConvertListener {
    void onSuccess(ZTSDK params, IZTLibBase libBase);

    void onSuccess(int orderStatus, IZTLibBase ztBase);

    void onFailure(Throwable error, String content, IZTLibBase ztBase);
}
