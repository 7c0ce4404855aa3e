package mobi.oneway.sdk.utils;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import mobi.oneway.sdk.properties.ClientProperties;

public class DownloadRequestFactory {
    public static DownloadManager.Request create(String url, String title, String desc, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(ClientProperties.getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }
}
