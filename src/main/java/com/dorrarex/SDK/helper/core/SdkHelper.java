package com.dorrarex.SDK.helper.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Hands a click over to the advertiser's app: opens its link with the ad id, so that app can
 * credit the ad.
 */
public class SdkHelper {
    public void init(Context context, String link, String adId) {
        if (link == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("dorrarex_ad_id", adId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.e("Dorrarex", "no app for " + link);
        }
    }
}
