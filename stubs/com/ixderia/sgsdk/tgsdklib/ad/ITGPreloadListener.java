// Stand-in for the ad-mediation core's preload listener (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onVideoADLoaded(String name);

    void onCPADLoaded(String name);
}
