package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

/**
 * When the queued event files are uploaded besides the 1 MiB rule: on a timer of
 * GADCSDKConfig.getTriggerTime() seconds.
 */
public enum GADCUploadPolicy implements GADCNoProguard {
    GADC_UploadDataPolicyTimeTrigger
}
