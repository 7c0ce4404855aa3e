/*
 * Copies SDK configuration values from GADCPreferences and IGADCBase.mInstanceConfigInfo into the
 * map under fixed keys.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

/**
 * 获取接入方式
 */
public class GADCSDKModule extends GADCIData {
    public GADCSDKModule(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();

        try {
            // An empty or null stored value becomes "0"; any other stored text is passed through
            // unchanged.
            String is_oversea = TextUtils.isEmpty(GADCPreferences.getUserInfo("config.login.h5")) ? "0" : GADCPreferences.getUserInfo("config.login.h5");
            dataMap.put("is_overseas",is_oversea);
            dataMap.put("sdk_module", GADCPreferences.getUserInfo("config.gupsdk_pack_params"));
            dataMap.put("sdk_pay_method", GADCPreferences.getUserInfo("config.payment.method"));
            dataMap.put("ad_name", IGADCBase.mInstanceConfigInfo.get("config.sdk.class"));
        } catch (Throwable e) {
        }

        // A Throwable part way through is swallowed, so keys put before it stay in the map and the
        // later ones are missing.
        return dataMap;
    }
}
