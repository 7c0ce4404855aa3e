package mobi.oneway.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {
    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
