/*
 * Releasable probe that reports a WiFi count, used as a dual-WiFi fallback.
 */
package com.dalvolin.common.parallel;

import com.dalvolin.common.Releasable;

/**
 * 双WiFi探测器
 */
public interface DualWifiProbe extends Releasable {

    int getWifiCount();
}
