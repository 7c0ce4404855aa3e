// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: a request.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    public String callerLocalEntry;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseResp.KEY_TYPE, getType());
        bundle.putString("douyin_caller_local_entry", callerLocalEntry);
    }
}
