/*
 * Supplies the version string that the Bianxianmao interactive ad adapter reports.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * 互动广告版本
 */

public abstract class TGSDKADBianxianmaoVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.7.1";
    }
}
