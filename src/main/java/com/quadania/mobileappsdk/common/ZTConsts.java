package com.quadania.mobileappsdk.common;

/**
 * The SDK's constants: server hosts and URLs (IZTLibBase.newInstance rewrites them for overseas
 * builds) and the keys of the SDK's preferences.
 */
public class ZTConsts {

    public static class Config {
        public static String HTTPS = "https://";

        public static String CONFIG_V4_LOGIN_HOST = "channel.sdk.example";
        public static String CONFIG_V4_CREATE_ORDER_HOST = "pay.sdk.example";
        public static String CONFIG_SDK_APIS_HOST = "apis.sdk.example";
        public static String CONFIG_SDK_API_GIANT_HOST = "passport-api.sdk.example";

        public static String CONFIG_V4_LOGIN_URL = HTTPS + CONFIG_V4_LOGIN_HOST;
        public static String CONFIG_V4_CREATE_ORDER_URL = HTTPS + CONFIG_V4_CREATE_ORDER_HOST;
        public static String CONFIG_SDK_APIS_URL = HTTPS + CONFIG_SDK_APIS_HOST;
        public static String CONFIG_V3_LOGIN_URL = HTTPS + CONFIG_SDK_API_GIANT_HOST;
        public static String CONFIG_V3_CREATE_ORDER_URL = HTTPS + CONFIG_V4_CREATE_ORDER_HOST;

        /** Keys of ztsdk_config.properties that switch the service and children links of the privacy dialog. */
        public static String CONFIG_USER_PRIVACY_SWITCH = "config.privacy.user_switch";
        public static String CONFIG_CHILDREN_PRIVACY_SWITCH = "config.privacy.children_switch";
    }

    public static class SharePreferenceParams {
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";
        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
        /** Suffixes of the string resources in other languages than simplified Chinese. */
        public static final String EVVENIA_LANGUAGE_TW_SUFFIX = "_tw";
        public static final String EVVENIA_LANGUAGE_EN_SUFFIX = "_en";
        public static final String EVVENIA_LANGUAGE_JP_SUFFIX = "_jp";
        public static final String EVVENIA_LANGUAGE_KR_SUFFIX = "_kr";
    }
}
