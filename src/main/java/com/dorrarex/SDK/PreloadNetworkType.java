/*
 * Maps an integer code from configuration to a preload network mode. fromCode returns MOBILE for 1
 * and WIFI for 2. It returns DEFAULT for 0 and for any code outside 0 to 2, so fromCode(5) yields
 * DEFAULT.
 */
package com.dorrarex.SDK;

public enum PreloadNetworkType {
    DEFAULT(0), 
    MOBILE(1), 
    WIFI(2);
    
    private final int code;
    PreloadNetworkType(int code) {
       this.code = code;
    }

    public static PreloadNetworkType fromCode(int code) {
        PreloadNetworkType result = PreloadNetworkType.DEFAULT;
        switch (code) {
            case 0:
                result = PreloadNetworkType.DEFAULT;
                break;
            case 1:
                result = PreloadNetworkType.MOBILE;
                break;
            case 2:
                result = PreloadNetworkType.WIFI;
                break;
            default:
                break;
        }
        return result;
    }
}
