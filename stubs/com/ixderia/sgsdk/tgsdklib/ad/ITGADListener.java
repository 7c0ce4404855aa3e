// Stand-in for the ad-mediation core's ad listener (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String name);

    void onShowFailed(String name, String error);

    void onADClick(String name);

    void onADComplete(String name);

    void onADClose(String name);
}
