/*
 * Supplies the version string that the Guangdiantong interstitial adapter reports.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * 广点通广告版本
 */

public abstract class TGSDKADGuangdiantongVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.7.1";
    }
}
