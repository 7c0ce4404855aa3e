package mobi.oneway.sdk.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.properties.Configuration;
import mobi.oneway.sdk.views.PopupWebView;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * The calls the ad web app makes into the port classes, through the web app's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class OnewayBridgeTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnewaySdk.configure(activity, "pub1");
        WebViewApp.create(new Configuration("", "about:blank", "", ""));
        Unit.setActAdShow(null);
    }

    private static Object call(String className, String method, Object... args) throws Exception {
        return WebViewApp.invoke(className, method, new JSONArray(java.util.Arrays.asList(args)));
    }

    @Test
    public void cryptoCodecAndHashHelpers() throws Exception {
        String sealed = (String) call("Kit", "ea", "hello web app", "pub1", "token1");
        assertEquals("hello web app", call("Kit", "da", sealed, "pub1", "token1"));
        assertEquals("error", call("Kit", "da", sealed, "pub1", "other"));
        assertEquals("x=1&y=中", call("Kit", "db", call("Kit", "eb", "x=1&y=中")));
        assertEquals("fb8e20fc2e4c3f248c60c39bd652f3c1347298bb977b8b4d5903b85055620603", call("Kit", "em", "a", "b"));
    }

    @Test
    public void readFileKeepsToTheSdkFolder() throws Exception {
        File own = new File(activity.getExternalFilesDir(null), "campaign.json");
        Files.write(own.toPath(), "{}".getBytes("UTF-8"));
        File secret = new File(activity.getFilesDir(), "secret.txt");
        Files.write(secret.toPath(), "s".getBytes("UTF-8"));
        assertEquals("{}", call("Kit", "readFile", own.getPath()));
        assertTrue(((String) call("Kit", "readFile", secret.getPath())).startsWith("java.io.IOException"));
        String around = own.getParent() + "/" + own.getParentFile().toPath().relativize(secret.toPath());
        assertTrue(((String) call("Kit", "readFile", around)).startsWith("java.io.IOException"));
    }

    @Test
    public void launchesAnInstalledAppAndWebPages() throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.other.game", "com.other.game.Main"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.other.game", "com.other.game.Main"),
                new IntentFilter("android.intent.action.MAIN"));
        assertEquals(true, call("Intent", "launchApp", "com.other.game", null, null));
        assertEquals("com.other.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(true, call("Intent", "launch", new JSONObject().put("uri", "http://127.0.0.1/page").put("appStoreId", "com.other.game")));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupWebView);
    }

    @Test
    public void downloadsAnApkAndPromptsItsInstall() throws Exception {
        assertEquals(true, call("Intent", "launchDownloader", new JSONObject().put("apkUrl", "http://127.0.0.1/game.apk")
                .put("apkFileName", "game.apk").put("isNeedConfirm", false)));
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).getNextStartedActivity().getAction());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        long id = 0;
        while (shadowDm.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        android.content.Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().matches("file:///[^:]*game\\.apk"));
    }

    @Test
    public void connectivityMonitoringFollowsTheSwitch() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        call("Network", "setConnectionMonitoring", true);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        call("Network", "setConnectionMonitoring", false);
        assertFalse(shadowOf(cm).getNetworkCallbacks().size() > 0);
    }
}
