// Stand-in for the Kuaishou OpenSDK (com.kwai), which no registry serves: a login answer.
package com.kwai.auth.common;

public class InternalResponse {
    private final String code;

    public InternalResponse(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
