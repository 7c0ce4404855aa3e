// Stand-in for the ad-mediation core's ad slot config (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADConfig {
    public enum TGAdType {
        TGAdType3rdInteract, TGAdType3rdAward, TGAdType3rdCP, TGAdType3rdPop, TGAdType3rdVideo
    }

    public TGAdType type;
    public String scene;

    public TGSDKADConfig(TGAdType type, String scene) {
        this.type = type;
        this.scene = scene;
    }
}
