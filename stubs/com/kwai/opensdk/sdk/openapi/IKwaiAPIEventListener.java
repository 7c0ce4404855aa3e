// Stand-in for the Kuaishou OpenSDK (com.kwai), which no registry serves: the response listener.
package com.kwai.opensdk.sdk.openapi;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public interface IKwaiAPIEventListener {
    void handleResponse(BaseResp resp);
}
