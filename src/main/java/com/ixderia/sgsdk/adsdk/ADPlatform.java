package com.ixderia.sgsdk.adsdk;

/**
 * Platform ids that the adapters report through platformId().
 */
public class ADPlatform {
    public static final String PLATFORM_GUANGDIANTONG = "21";
}
