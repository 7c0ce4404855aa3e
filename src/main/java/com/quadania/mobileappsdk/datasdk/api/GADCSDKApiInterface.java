package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

public interface GADCSDKApiInterface extends GADCNoProguard {
    /**
     * Register sdk
     *
     * @param appId
     */
    void registerSDK(String appId);

    /**
     * Register sdk
     *
     * @param appId
     * @param configs
     */
    void registerSDK(String appId, GADCSDKConfig configs);

    /**
     * Register sdk
     *
     * @param appId
     * @param adId
     * @param channelId
     */
    void registerSDK(String appId, String adId, String channelId);

    /**
     * Register sdk
     *
     * @param appId
     * @param adId
     * @param channelId
     * @param configs
     */
    void registerSDK(String appId, String adId, String channelId, GADCSDKConfig configs);

    /**
     * If the data is showed in the log
     *
     * @param isDebug true or false
     */
    void isEnableDebug(boolean isDebug);

    /**
     * Init a event
     *
     * @param eventId
     */
    void event(String eventId);

    /**
     * Same as the three-argument form with no explicit write policy, so the configured policy
     * applies.
     */
    void event(String eventId, String extraData);

    /**
     * init a event
     *
     * @param eventId
     * @param extraData
     * @param writePolicy {@link GADCWritePolicy}
     */
    void event(String eventId, String extraData, GADCWritePolicy writePolicy);

    /**
     * init a event
     *
     * @param eventId
     * @param extraData
     * @param writePolicy
     * @param needDeviceInfo
     */
    void event(String eventId, String extraData, GADCWritePolicy writePolicy, boolean needDeviceInfo);

    /**
     * init a event
     *
     * @param eventId
     * @param extraData
     * @param writePolicy
     * @param needDeviceInfo
     */
    void event(String eventId, String extraData, int writePolicy, boolean needDeviceInfo);

    /**
     * @param appId
     * @param eventType
     * @param eventData
     * @param writeFile
     * @param needInfo
     * @deprecated
     */
    @Deprecated
    void onGAEvent(final String appId, final String eventType, final String eventData, final int writeFile, final boolean needInfo);

    /**
     * Returns a fixed version string.
     */
    String sdkVersion();

    /**
     * 安装app列表信息上报
     * @param eventId
     * @param extraData
     * @param writePolicy
     * @param needDeviceInfo
     */
    void installedAppListEvent(String eventId, String extraData, GADCWritePolicy writePolicy, boolean needDeviceInfo);
}
