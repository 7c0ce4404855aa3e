package com.taldarix.sdk.proguard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content uri for a local file, readable by the given package.
 */
public class PackageUriUtils {
    public static String getUriForPackage(Context context, String path, String packageName) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.TaldarixProvider", new File(path));
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
