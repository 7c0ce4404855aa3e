package com.dorrarex.SDK;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * When an app the ad offered has downloaded, asks to install it.
 */
class DownLoadCompleteReceiver extends BroadcastReceiver {
    static final String APK = "application/vnd.android.package-archive";

    DownLoadCompleteReceiver(Dorrarex dorrarex) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (id < 0 || manager == null) {
            return;
        }
        Uri uri = manager.getUriForDownloadedFile(id);
        if (uri != null && APK.equals(manager.getMimeTypeForDownloadedFile(id))) {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
