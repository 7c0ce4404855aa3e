// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: the client key.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
