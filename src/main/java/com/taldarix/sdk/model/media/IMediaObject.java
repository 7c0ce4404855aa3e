/*
 * Base for share parameters: subclasses validate input in check() and supply a map through
 * childParams(), and params() never returns null.
 */
package com.taldarix.sdk.model.media;

import com.taldarix.sdk.model.send.req.BaseReq;

import java.util.HashMap;

/**
 * 分享参数
 */
public abstract class IMediaObject {

    /**
     * By default every object is accepted; subclasses throw ReqException on bad input.
     */
    public void check() throws BaseReq.ReqException {

    }

    protected abstract HashMap childParams();

    public HashMap params() {
        HashMap<String, Object> params = childParams();
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    @Override
    public abstract String toString();
}
