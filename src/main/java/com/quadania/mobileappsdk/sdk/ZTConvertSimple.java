/*
 * Default login listener: success with a ZTSDK result does nothing, while an int status or a
 * failure both send message 1 with errcode -1 to the base object. Subclasses override only the
 * methods they need.
 */
package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

public class ZTConvertSimple implements ZTConvertListener {



    @Override
    public void onSuccess(ZTSDK params, IZTLibBase libBase) {
    }

    @Override
    public void onSuccess(int orderStatus, IZTLibBase ztBase) {
        ZTMessage params = new ZTMessage();
        params.errcode = -1;
        ztBase.sendMessage(1,params);

    }

    @Override
    public void onFailure(Throwable error, String content, IZTLibBase ztBase) {
        ZTMessage params = new ZTMessage();
        params.errcode = -1;
        ztBase.sendMessage(1,params);
    }
}
