package com.dorrarex.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.ixderia.sgsdk.adsdk.TGSDKADDorrarex;
import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The video and splash ad SDK as the mediation core drives it through its adapter, against an ad
 * server on this machine. The SDK is a process-wide singleton, so one test walks its jobs in
 * order: start and preload, play and report, tracking resend, splash preload and show, expose
 * resend, session sync and session reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DorrarexJobsTest {
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    /** "METHOD path?query body" of each request the server got. */
    private final List<String> hits = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String base;

    private class Recorder implements ITGADListener, ITGPreloadListener, ITGRewardVideoADListener, ITGADMonitorListener {
        public void onShowSuccess(String n) { calls.add("showSuccess"); }
        public void onShowFailed(String n, String e) { calls.add("showFailed:" + e); }
        public void onADClick(String n) { calls.add("click"); }
        public void onADComplete(String n) { calls.add("complete"); }
        public void onADClose(String n) { calls.add("close"); }
        public void onVideoADLoaded(String n) { calls.add("videoLoaded:" + n); }
        public void onCPADLoaded(String n) { calls.add("cpLoaded"); }
        public void onADAwardSuccess(String n) { calls.add("award"); }
        public void onADAward(boolean b, String n) { calls.add("monitorAward:" + b); }
        public void onADFetchFailed(String n, String e) { calls.add("fetchFailed"); }
    }

    /**
     * Answers each request to the path with the next of the given "code body" replies, the last
     * one again and again; ECHO in a body stands for the request's top-level requestID.
     */
    private void serve(final String path, final String... replies) {
        server.createContext(path, new HttpHandler() {
            private int count;

            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream req = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    req.write(buf, 0, n);
                }
                String body = req.toString("UTF-8");
                hits.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
                String reply = replies[Math.min(count++, replies.length - 1)];
                String echo = "";
                try {
                    echo = new JSONObject(body).optString("requestID");
                } catch (org.json.JSONException e) {
                    // not a JSON body
                }
                byte[] out = reply.substring(4).replace("BASE", base).replace("ECHO", echo).getBytes("UTF-8");
                ex.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), out.length == 0 ? -1 : out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    private String hit(String prefix) {
        for (String h : hits) {
            if (h.startsWith(prefix)) {
                return h;
            }
        }
        return null;
    }

    private int count(String prefix) {
        int n = 0;
        for (String h : hits) {
            if (h.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static long rows(String table) {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dorrarex_db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        db.close();
        return n;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void videoAndSplashAdsRunAgainstTheAdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String tpat = new JSONObject().put("urls", new JSONArray().put("BASE/track?c={CAMPAIGN_ID}")).toString();
        JSONObject video = new JSONObject().put("campaignID", 7).put("creativeID", 8).put("impressionID", "ad7")
                .put("videoURL", "BASE/video").put("videoMD5", "v7").put("videoWidth", 1280).put("videoHeight", 720)
                .put("score", 1).put("actionType", 0).put("actionURL", "BASE/action").put("tpat", tpat);
        JSONObject splash = new JSONObject().put("campaignID", 9).put("creativeID", 10).put("adID", "sp9")
                .put("imageURL", "BASE/image").put("reportType", 1).put("impressionTrackingURL", "BASE/imp").put("duration", 3)
                .put("urlTemplate", "BASE/landing?id={AD_ID}");
        serve("/ads", "200 " + new JSONObject().put("status", "1000").put("requestID", "r1")
                .put("evictCampaignIds", new JSONArray()).put("preloadVideos", new JSONArray().put(video)));
        serve("/requestSplashAD", "200 " + new JSONObject().put("status", "1000").put("splasherAd", splash));
        // The first impression fails (with its retry), the resent one gets through.
        serve("/impressionSplashAD", "500 {\"status\":\"01500\"}", "500 {\"status\":\"01500\"}",
                "200 {\"status\":\"1000\",\"requestID\":\"ECHO\"}");
        serve("/video", "200 not really a video");
        serve("/image", "200 not really an image");
        serve("/track", "500 ", "500 ", "200 ");
        // The first report fails (with its retry).
        serve("/report", "500 {\"status\":\"01500\"}", "500 {\"status\":\"01500\"}", "200 {\"status\":\"1000\"}");
        serve("/", "200 {\"status\":\"1000\"}");
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        JSONObject endpoints = new JSONObject().put("ads", base + "/ads").put("report", base + "/report")
                .put("log", base + "/log").put("sessionStart", base + "/start").put("sessionEnd", base + "/end");
        app.getSharedPreferences("dorrarex_config", 0).edit()
                .putString("config", new JSONObject().put("endpoints", endpoints).put("playInterval", 30).toString()).commit();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        Map<String, String> sdkConfig = new HashMap<String, String>();
        sdkConfig.put("DorrarexAppID", "app1");
        sdkConfig.put("DorrarexSecretKey", "key1");
        TGSDK.initialize(activity, sdkConfig);

        ITGSDKAD ad = TGSDKADSDKFactory.sdk(activity, "dorrarex");
        assertTrue(ad instanceof TGSDKADDorrarex);
        Recorder recorder = new Recorder();
        ad.setADListener(recorder);
        ad.setRewardVideoADListener(recorder);
        ad.setADMonitorListener(recorder);
        final TGSDKADConfig award = new TGSDKADConfig(TGAdType.TGAdType3rdAward, "s");
        final List<String> firstLoad = new CopyOnWriteArrayList<String>();
        Dorrarex.sharedInstance().setFirstLoadCallback(new Runnable() {
            public void run() {
                firstLoad.add("done");
            }
        });
        ad.preload(activity, TGSDKAD.getInstance(), award, recorder);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return calls.contains("videoLoaded:dorrarex");
            }
        });
        assertTrue(hit("POST /ads ").contains("\"appID\":\"app1\""));
        // A new app id takes the first-launch path, which ends in the host's first-load callback.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstLoad.size() == 1;
            }
        });
        assertEquals(1, rows("ADDownloadedTable"));
        assertTrue(ad.couldShow(award));

        ad.show(activity, TGSDKAD.getInstance(), award);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenADActivity.class.getName(), started.getComponent().getClassName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(30000, 0));
        FullScreenADActivity player = Robolectric.buildActivity(FullScreenADActivity.class, started).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hit("GET /track?c=7") != null;
            }
        });
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        player.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hit("POST /report ") != null;
            }
        });
        // The next ad waits for the play interval.
        assertEquals("[videoLoaded:dorrarex, showSuccess, monitorAward:true, award, complete, close,"
                + " showFailed:DorraRex dorraRexVideoADShowFail: {error : PLAYAD_TIME_NOT_ALLOW:20004}]", calls.toString());
        String report = hit("POST /report ");
        assertTrue(report, report.contains("\"eventType\":110") && report.contains("\"eventType\":107"));
        // That report failed, so the next one sends its events again, each once.
        Matcher sent = Pattern.compile("\"eventID\":\"(\\w+)\"").matcher(report);
        assertTrue(sent.find());
        Dorrarex.sharedInstance().cleanVideoCache();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST /report ") == 3;
            }
        });
        String again = null;
        for (String h : hits) {
            again = h.startsWith("POST /report ") ? h : again;
        }
        assertEquals(again, 2, again.split(sent.group(1), -1).length);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows("VideoADEventTable") == 0;
            }
        });

        // The tracking URL failed at play: it was stored, and goes again with the stored ones.
        final Dorrarex dorrarex = Dorrarex.sharedInstance();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows("TrackingTable") == 1 || count("GET /track") == 3;
            }
        });
        dorrarex.loadDefaultTrackData();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("GET /track") == 3 && rows("TrackingTable") == 0;
            }
        });

        // The splash fetched at start shows; its failed impression is stored and resent.
        final File splashFile = new File(CommonUtils.getStoragePath(app), "splashItem");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splashFile.exists() && hit("GET /image") != null;
            }
        });
        final List<String> splashCalls = new CopyOnWriteArrayList<String>();
        dorrarex.playSplashAD(activity, new SplashADEventListener() {
            public void dorrarexSplashADShowFail(AD_PlayError error) { splashCalls.add("fail:" + error); }
            public void dorrarexSplashADDidShow(Map params) { splashCalls.add("show:" + params.get("ADID")); }
            public void dorrarexSplashADClick(Map params) { splashCalls.add("click"); }
            public void dorrarexSplashADClose(Map params) { splashCalls.add("close"); }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows("SaveExpose") == 1 && rows("TrackingEventTable") == 1;
            }
        });
        assertTrue(hit("GET /imp") != null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hit("POST /clickSplashAD ") != null;
            }
        });
        dorrarex.loadExposeData();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows("SaveExpose") == 0 && count("POST /impressionSplashAD") == 3;
            }
        });
        // At its end the splash closes, and the session sync reports the tracking outcome.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows("TrackingEventTable") == 0;
            }
        });
        assertEquals("[show:sp9, click, close]", splashCalls.toString());
        // A clicked splash opens its landing page when it closes.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(base + "/landing?id="));
        assertTrue(hit("POST /report ").contains("trackingEvents") || count("POST /report ") > 1);
        assertEquals(4, rows("SplashADEventTable"));

        // Sessions: the launch time went out at start, a pause sends the session's span.
        assertTrue(hit("POST /start ").contains("\"start\":"));
        controller.pause();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hit("POST /end ") != null;
            }
        });
        assertTrue(hit("POST /end ").contains("\"end\":"));

        // Bury points: an upload deletes the points it sent, and keeps the one its own request
        // stored while in flight.
        final int logs = count("POST /log ");
        Analytics.report("test", null, 5);
        dorrarex.sendBuryPoints();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST /log ") > logs && rows("BuryingPointTable where type=5") == 0;
            }
        });
        assertEquals(1, rows("BuryingPointTable where info like '%/log%'"));

        // Session sync: a tracking outcome stored while the sync is in flight stays for the next.
        server.removeContext("/report");
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                DbAccessor.getInstance(app).insert(new CachedReport(1, 2, "late", 2, 0, 0, "u", "s"), null);
                hits.add("sync");
                byte[] out = "{\"status\":\"1000\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        DbAccessor.getInstance(app).insert(new CachedReport(1, 2, "sent", 1, 0, 0, "u", "s"), null);
        dorrarex.syncSession();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hits.contains("sync") && rows("TrackingEventTable where playID='sent'") == 0;
            }
        });
        assertEquals(1, rows("TrackingEventTable where playID='late'"));
    }
}
