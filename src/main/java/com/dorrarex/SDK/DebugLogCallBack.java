package com.dorrarex.SDK;

/**
 * Set by the host to receive the SDK's debug log.
 */
public interface DebugLogCallBack {
}
