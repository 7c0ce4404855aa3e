package com.quadania.mobileappsdk.datasdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKConfig;
import com.quadania.mobileappsdk.datasdk.api.GADCUploadPolicy;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.AlarmService;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.Job;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobFinishedCondition;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobScheduledCallback;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobSchedulerService;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GADCSDKApiTest {
    private MockWebServer server;
    private Application app;
    private GADCSDKApi api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        System.setProperty("gadc.collect.url", url.substring(0, url.length() - 1));
        ReflectionHelpers.setStaticField(GADCSDKApi.class, "api", null);
        ReflectionHelpers.setStaticField(GADCWrappedData.class, "wrappedData", null);
        ReflectionHelpers.setStaticField(WrapScheduler.class, "wapScheduler", null);
        ReflectionHelpers.setStaticField(IZTLibBase.class, "mInstanceUserInfo", new ZTUserInfo());
        app = RuntimeEnvironment.getApplication();
        api = GADCSDKApi.instance(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("gadc.collect.url");
        server.shutdown();
    }

    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(GADCAESUtils.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(GADCAESUtils.KEY, "AES"), new IvParameterSpec(GADCAESUtils.IV));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    /** Waits until the serial event queue has run everything given so far. */
    private static void drainEvents() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(20, TimeUnit.SECONDS));
    }

    private File dataDir() {
        return new File(app.getFilesDir(), "gadc-data");
    }

    /** The decrypted records of the queued (not yet zipped) event files. */
    private List<JSONObject> records() throws Exception {
        List<JSONObject> records = new ArrayList<JSONObject>();
        File[] files = dataDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".zip")) {
                continue;
            }
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null; ) {
                assertTrue(line, line.startsWith("data=") && line.endsWith("&ver=3"));
                String data = URLDecoder.decode(line.substring(5, line.length() - 6), "UTF-8");
                records.add(new JSONObject(decrypt(data)));
            }
            reader.close();
        }
        return records;
    }

    /** The form fields of an upload body "data=<encrypted k=v&...>". */
    private static Map<String, String> uploaded(RecordedRequest request) throws Exception {
        String body = request.getBody().readUtf8();
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : decrypt(URLDecoder.decode(body.substring(5), "UTF-8")).split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    @Test
    public void anEventIsSignedEncryptedAndQueuedInAFile() throws Exception {
        api.registerSDK("1001", "ad1", "ch1");
        api.isEnableDebug(true);
        assertTrue(GADCLog.isOpen());
        api.event("e1", "{\"openid\":\"u1\",\"page\":\"p1\"}");
        drainEvents();

        List<JSONObject> records = records();
        assertEquals(1, records.size());
        JSONObject record = records.get(0);
        assertEquals("e1", record.getString("event_type"));
        Map<String, String> signed = new HashMap<String, String>();
        signed.put("base_data", record.getString("base_data"));
        signed.put("event_type", "e1");
        signed.put("extra_data", record.getString("extra_data"));
        assertEquals(GADCMd5.md5(signed), record.getString("sign"));
        JSONObject base = new JSONObject(record.getString("base_data"));
        assertEquals("1001", base.getString("appid"));
        assertEquals("ad1", base.getString("adid"));
        assertEquals("u1", base.getString("openid"));
        assertEquals("p1", base.getString("page"));
    }

    @Test
    public void eventsWaitForAnAppIdAndOverseasOnesForConsent() throws Exception {
        api.event("e0", "{}", 1, false);
        drainEvents();
        assertEquals(0, records().size());

        api.registerSDK("1001");
        IZTLibBase.getUserInfo().set("config.login.h5", "1");
        api.event("e1", "{}", 1, false);
        drainEvents();
        assertEquals(0, records().size());

        IZTLibBase.getUserInfo().set("dataUpload_Close", "1");
        api.event("e2", "{}", 1, false);
        drainEvents();
        assertEquals(1, records().size());
        assertEquals("e2", records().get(0).getString("event_type"));
    }

    @Test
    public void aNetworkEventIsUploadedAndKeptInAFileWhenRefused() throws Exception {
        api.registerSDK("1001");
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"msg\":\"busy\"}"));
        api.event("e1", "{\"k\":\"v\"}", 0, false);
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);

        assertEquals("/dm/collectV3", request.getPath());
        Map<String, String> fields = uploaded(request);
        assertEquals("e1", fields.get("event_type"));
        assertEquals("{\"k\":\"v\"}", fields.get("extra_data"));
        assertEquals("1001", new JSONObject(fields.get("base_data")).getString("appid"));
        assertNotNull(fields.get("sign"));
        drainEvents();
        assertEquals(0, records().size());

        api.event("e2", "{}", 0, false);
        server.takeRequest(20, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 20000;
        while (records().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("e2", records().get(0).getString("event_type"));
    }

    @Test
    public void theTimerZipsAndUploadsQueuedFiles() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        api.registerSDK("1001", new GADCSDKConfig()
                .setUploadPolicy(GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger).setTriggerTime(3));
        api.event("e1", "{}", 1, false);
        drainEvents();
        assertEquals("1001", GADCPreferences.getAppId(app));
        assertEquals(1, records().size());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/dm/multiCollect", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("name=\"dmfile\"; filename=\"file.zip\""));
        long end = System.currentTimeMillis() + 20000;
        while (dataDir().list().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, dataDir().list().length);
    }

    @Test
    public void goingToTheBackgroundZipsQueuedFiles() throws Exception {
        api.hookApplicationCallbacks(app);
        api.registerSDK("1001");
        api.event("e1", "{}", 1, false);
        drainEvents();
        server.enqueue(new MockResponse().setResponseCode(500));

        Robolectric.buildActivity(Activity.class).setup().stop();
        assertNotNull(server.takeRequest(20, TimeUnit.SECONDS));
        assertEquals(0, records().size());
        assertTrue(dataDir().list()[0].endsWith(".zip"));
    }

    @Test
    public void loginSearchesAndReportsTheAppListOncePerDay() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "2.0";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        api.registerSDK("1001");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"code\":1}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"code\":0}}"));

        api.event("1010", "{\"openid\":\"u1\"}", 1, false);
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/dataapi/loginSearchV3", request.getPath());
        assertEquals("u1", uploaded(request).get("openid"));
        drainEvents();
        api.event("1010", "{\"openid\":\"u1\"}", 1, false);
        drainEvents();

        int appLists = 0;
        int logins = 0;
        for (JSONObject record : records()) {
            String type = record.getString("event_type");
            if ("1010".equals(type)) {
                logins++;
            } else {
                appLists++;
                assertTrue(new JSONObject(record.getString("base_data")).getString("app_lists").contains("#com.example.other#"));
            }
        }
        assertEquals(2, logins);
        assertEquals(1, appLists);
    }

    @Test
    public void thePayEventStoresThePageRecommendationOfItsUser() throws Exception {
        api.registerSDK("1001");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"page_type\":\"1\"}}"));
        api.event("pt_2007", "{\"openid\":\"u9\"}", 1, false);

        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/dataapi/mpayRecommV3", request.getPath());
        assertEquals("u9", uploaded(request).get("openid"));
        long end = System.currentTimeMillis() + 20000;
        while (ZTSharedPrefs.getString(app, "mpayrecomm_page_result").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JSONObject stored = new JSONObject(ZTSharedPrefs.getString(app, "mpayrecomm_page_result"));
        assertEquals("1", stored.getJSONObject("u9").getString("page_type"));
        drainEvents();
        assertEquals(0, records().size());
    }

    /** An APK whose signing block holds the ad id in an id-value pair. */
    private static void writeSignedApk(File apk, String value) throws Exception {
        byte[] text = value.getBytes("UTF-8");
        int pairs = 12 + text.length;
        ByteBuffer block = ByteBuffer.allocate(pairs + 32 + 22).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(pairs + 24).putLong(4 + text.length).putInt(0x7a7a7a7a).put(text);
        block.putLong(pairs + 24).put("APK Sig Block 42".getBytes("US-ASCII"));
        block.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(pairs + 32).putShort((short) 0);
        FileOutputStream out = new FileOutputStream(apk);
        out.write(block.array());
        out.close();
    }

    @Test
    public void startTrackingTakesTheAdIdFromTheApkAndFetchesTheOaid() throws Exception {
        final File apk = File.createTempFile("app", ".apk");
        writeSignedApk(apk, "giantadid__ad42");
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        ReflectionHelpers.setStaticField(GADCSDKApi.class, "api", null);
        api = GADCSDKApi.instance(context);
        api.startTracking("1002");
        assertEquals("ad42", IZTLibBase.getUserInfo().get("config.ad_id"));
        String oaid = GADCPreferences.getOAId(app);
        assertFalse(oaid.isEmpty());

        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.setComment("giantadid__ad7");
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.closeEntry();
        zip.close();
        api.startTracking("1003");
        assertEquals("ad7", IZTLibBase.getUserInfo().get("config.ad_id"));

        api.event("e1", "{}", 1, false);
        drainEvents();
        JSONObject base = new JSONObject(records().get(0).getString("base_data"));
        assertEquals("1002", base.getString("appid"));
        assertEquals(oaid, base.getString("oaid"));
    }

    @Test
    public void alarmAndJobSchedulerJobsAreScheduledAndRun() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        JobScheduledCallback callback = new JobScheduledCallback() {
            @Override
            public void onJobScheduled(Context context, Job job) {
                runs.incrementAndGet();
            }
        };
        Job alarm = new Job().setJobType(1).setIntervalMillis(60000).setScheduledCallback(callback);
        Job periodic = new Job().setJobType(2).setIntervalMillis(15 * 60000).setScheduledCallback(callback);
        WrapScheduler scheduler = WrapScheduler.getInstance(app);
        assertTrue(scheduler.addJob(alarm));
        assertTrue(scheduler.addJob(periodic));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(periodic.getJobId(), jobs.getAllPendingJobs().get(0).getId());

        Intent intent = new Intent(app, AlarmService.class).setAction(AlarmService.ACTION)
                .putExtra(AlarmService.ALARM_JOB_ID, alarm.getJobId());
        Robolectric.buildIntentService(AlarmService.class, intent).create().handleIntent();
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idle();

        // a run is done when its callback returns; a finished job is cancelled
        JobSchedulerService jobService = Robolectric.buildService(JobSchedulerService.class).create().get();
        JobParameters run = new JobParameters(null, null, periodic.getJobId(), null, null, null, 0, false, false, false, null, null, null);
        assertFalse(jobService.onStartJob(run));
        assertEquals(2, runs.get());
        periodic.setFinishedCondition(new JobFinishedCondition() {
            @Override
            public boolean needFinish(Job job) {
                return true;
            }
        });
        assertFalse(jobService.onStartJob(run));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }
}
