/*
 * Supplies the OAID to the report map. initEntry calls MdidSdkHelper.InitSdk with a listener that
 * saves the OAID to GADCPreferences, but only when the supplier reports support and the value is
 * non-empty. build only reads that saved value. initEntry must have run, and its callback must
 * have saved a value, before build can report an OAID.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

public class GADCBaseMsa extends GADCIData {
    public GADCBaseMsa(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        try {
            String oaid = GADCPreferences.getOAId(context);
            dataMap.put("oaid", oaid);
        } catch (Throwable e) {
        }
        return dataMap;
    }

    private static int CallFromReflect(Context cxt) {
        int code = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // With a null supplier there is nothing to read, so any previously saved OAID is
                // left unchanged.
                if (_supplier == null) {
                    return;
                }
                String oaid = _supplier.getOAID();
                Log.d("GiantSdkDC", "oaid : " + oaid);
                if (isSupport && !TextUtils.isEmpty(oaid)) {
                    GADCPreferences.saveOAId(cxt, oaid);
                }
            }
        });
        // The return code is only logged here, and initEntry discards it.
        Log.d("GiantSdkDC", "return value: " + code);
        return code;
    }

    public static void initEntry(Context cxt){
        CallFromReflect(cxt);
    }
}
