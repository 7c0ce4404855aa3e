/*
 * Stand-in for an AMap renderer internal (com.amap.api.mapcore.util.dw): names the SDK whose
 * wrapper classes fx.a loads.
 */
package com.amap.api.mapcore.util;

public class dw {
    public static String e() {
        return "3dmap";
    }
}
