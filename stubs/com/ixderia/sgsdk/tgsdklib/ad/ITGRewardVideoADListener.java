// Stand-in for the ad-mediation core's reward listener (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String name);
}
