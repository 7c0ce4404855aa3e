package com.taldarix.sdk.model.send.req;

import java.util.HashMap;

/**
 * A request to the Fanbook app: its check and its parameters.
 */
public abstract class BaseReq {

    public abstract void check() throws ReqException;

    public abstract HashMap params();

    public static class ReqException extends Exception {
        public final int code;
        public final Object extra;

        public ReqException(int code, String msg, Object extra) {
            super(msg);
            this.code = code;
            this.extra = extra;
        }
    }
}
