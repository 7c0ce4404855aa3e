package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

/**
 * Where an event goes: appended to the local event file, or uploaded at once.
 */
public enum GADCWritePolicy implements GADCNoProguard {
    GADC_WriteDataPolicyFile,
    GADC_WriteDataPolicyNetwork
}
