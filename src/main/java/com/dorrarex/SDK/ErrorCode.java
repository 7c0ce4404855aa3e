package com.dorrarex.SDK;

/**
 * The SDK's error codes, reported to listeners and in the log.
 */
enum ErrorCode {
    NETWORK_ERROR_CODE_API("10001"),
    API_ERROR_ALTHOUGH_SUCCESS("10002"),
    API_ERROR_WHILE_SUBMIT_EXCEPTION("10003"),
    API_ERROR_CODE_PRELOAD("10004"),
    API_ERROR_CODE_REPORT("10005"),
    SDK_ERROR_CODE_SDK_NOT_INITIATED("20001"),
    SDK_ERROR_CODE_SDK_ADPLAYABLE_ERROR("20002"),
    SDK_ERROR_CODE_AD_ISPLAYING("20003"),
    SDK_ERROR_CODE_PLAYAD_TIME_NOT_ALLOW("20004"),
    SDK_ERROR_CODE_NO_PRELOAD_ITEM("20005"),
    SDK_ERROR_CODE_NO_STORAGE_PATH("20006"),
    SDK_ERROR_INVAILD_NO_ACTIVITY("20007"),
    SDK_ERROR_IS_SLEEP("20008"),
    SDK_ERROR_SPLASH_NO_ENABLE("20009"),
    WEIXIN_ERROR_CODE_SHARE_PARAMS_INVAILD("30001");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + name();
    }
}
