// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves.
// The vendor's identifier service is a part of the phone; here the device's OAID is a random
// UUID made on the first call and kept in this stand-in's own preferences, so it stays the same
// for the device, as an OAID does.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String PREFS = "msa_identifier";
    private static final String OAID = "oaid";

    /** Returns 0 (done) and hands the identifiers to the listener on the calling thread. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(OAID, oaid).apply();
        }
        final String id = oaid;
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return id;
                }
            });
        }
        return 0;
    }
}
