/*
 * Callback that delivers a single boolean result through onResult.
 */
package com.dorrarex.SDK;

public interface FlagListener {
    void onResult(boolean flag);
}
