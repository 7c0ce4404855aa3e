// Stand-in for the ad-mediation core's ad manager (com.ixderia.sgsdk.tgsdklib, not rebuilt): promo
// values come from the SDK config the host gave TGSDK; the self-healing filter is the set of network
// names the host has switched off.
package com.ixderia.sgsdk.tgsdklib.ad;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

import java.util.HashSet;
import java.util.Set;

public class TGSDKAD {
    private static final TGSDKAD instance = new TGSDKAD();
    public final Set<String> selfHealingFilter = new HashSet<String>();

    public static TGSDKAD getInstance() {
        return instance;
    }

    public boolean isInSelfHealingFilter(String name) {
        return selfHealingFilter.contains(name);
    }

    public String getFromSGPROMO(String key) {
        return TGSDK.getSDKConfig(key);
    }
}
