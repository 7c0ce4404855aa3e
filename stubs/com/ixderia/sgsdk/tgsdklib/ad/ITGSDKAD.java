// Stand-in for the ad-mediation core's adapter interface (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

public interface ITGSDKAD {
    void init(TGSDKAD tgsdkad);

    void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig, ITGPreloadListener callback);

    boolean checkParams(TGSDKAD tgsdkad);

    boolean checkADSDK(TGSDKAD tgsdkad);

    void reloadAd(Activity activity, TGSDKAD tgsdkad);

    boolean couldShow(TGSDKADConfig adconfig);

    void setADListener(ITGADListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig);

    void back(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void cleanCache();

    String name();

    String version();

    String platformId();
}
