/*
 * Supplies the version string that the Dorrarex rewarded-video adapter reports.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * Dorrarex 第三方广告版本
 */

public abstract class TGSDKADDorrarexVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.7.1";
    }
}
