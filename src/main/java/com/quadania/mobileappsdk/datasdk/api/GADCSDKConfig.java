package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Settings given to registerSDK: upload policies, the upload timer in seconds, the default write
 * policy of events and whether GPS data is collected.
 */
public class GADCSDKConfig implements GADCNoProguard {
    private final Set<GADCUploadPolicy> uploadPolicies = EnumSet.noneOf(GADCUploadPolicy.class);
    private int triggerTime;
    private GADCWritePolicy writeDataPolicy;
    private boolean collectGPS;

    public GADCSDKConfig setUploadPolicy(GADCUploadPolicy... policies) {
        uploadPolicies.addAll(Arrays.asList(policies));
        return this;
    }

    public boolean isContainPolicy(GADCUploadPolicy policy) {
        return uploadPolicies.contains(policy);
    }

    public GADCSDKConfig setTriggerTime(int seconds) {
        this.triggerTime = seconds;
        return this;
    }

    public int getTriggerTime() {
        return triggerTime;
    }

    public GADCSDKConfig setWriteDataPolicy(GADCWritePolicy writeDataPolicy) {
        this.writeDataPolicy = writeDataPolicy;
        return this;
    }

    public GADCWritePolicy getWriteDataPolicy() {
        return writeDataPolicy;
    }

    public GADCSDKConfig setCollectGPS(boolean collectGPS) {
        this.collectGPS = collectGPS;
        return this;
    }

    public boolean isCollectGPS() {
        return collectGPS;
    }
}
