package com.quadania.mobileappsdk.datasdk.other;

import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.mobileappsdk.utils.ReflectUtils;

/**
 * Receives every reported event after it is stored, for an attribution plug-in. The plug-in's
 * class is named by the config key "config.sdk.class"; without one the events stop here.
 */
public abstract class IGADCBase {
    public static ZTUserInfo mInstanceConfigInfo = new ZTUserInfo();
    private static IGADCBase mInstance;

    public static synchronized IGADCBase getInstance() {
        if (mInstance == null) {
            try {
                Object plugin = ReflectUtils.reflect(mInstanceConfigInfo.get("config.sdk.class")).newInstance().get();
                if (plugin instanceof IGADCBase) {
                    mInstance = (IGADCBase) plugin;
                }
            } catch (Throwable e) {
            }
            if (mInstance == null) {
                mInstance = new IGADCBase() {
                };
            }
        }
        return mInstance;
    }

    public void onGAEvent(String eventId, String eventData) {
    }
}
