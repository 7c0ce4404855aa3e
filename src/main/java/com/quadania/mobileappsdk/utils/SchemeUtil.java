package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Checks links with an app scheme.
 */
public class SchemeUtil {

    /** True when the URL parses as an intent link and some installed app handles it. */
    public static boolean isValidForScheme(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
