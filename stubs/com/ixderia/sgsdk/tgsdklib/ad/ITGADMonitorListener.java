// Stand-in for the ad-mediation core's monitor listener (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADMonitorListener {
    void onADAward(boolean award, String name);

    void onADFetchFailed(String name, String error);
}
