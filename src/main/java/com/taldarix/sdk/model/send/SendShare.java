package com.taldarix.sdk.model.send;

import com.taldarix.sdk.model.media.IShareObject;
import com.taldarix.sdk.model.send.req.BaseReq;

import java.util.HashMap;

public class SendShare {
    public static class Req extends BaseReq {
        private final IShareObject shareObject;

        public Req(IShareObject shareObject) {
            this.shareObject = shareObject;
        }

        @Override
        public void check() throws ReqException {
            shareObject.check();
        }

        @Override
        public HashMap params() {
            return shareObject.params();
        }
    }
}
