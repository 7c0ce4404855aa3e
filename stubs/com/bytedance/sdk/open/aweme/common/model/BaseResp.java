// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: a response, read from the extras the Douyin app sends back.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "douyin_type";
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt("douyin_error_code");
        errorMsg = bundle.getString("douyin_error_msg");
    }
}
