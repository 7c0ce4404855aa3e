package com.evvenia.gup.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.wx.WXQrcodeActivity;
import com.evvenia.gup.sharesdk.wx.WXQrcodeUtils;
import com.quadania.bob.ShareManager;
import com.quadania.bob.UnityPlayerActivity;
import com.quadania.bob.social.douyinapi.DouYinEntryActivity;
import com.quadania.bob.social.douyinapi.DouyinManager;
import com.quadania.bob.social.kwaiapi.KwaiManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.extend.ZTWXEntryActivity;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * Share and social login jobs, each from the app's start: the SDK loads the share config
 * (assets/mars_share_sdk.xml) on start-up, and the game's calls go through the app's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;

    @Before
    public void start() throws Exception {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        ShadowLog.clear();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        if (IZTLibBase.getInstance() != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the message that went to Unity with this text, through the share thread too. */
    private static String unity(String prefix) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The SDK's third-party login call of this login type, as its report records it. */
    private static String sdkLogin(int type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZTBuriedPoint")) {
                if (item.msg.contains("login|type:" + type)) {
                    return item.msg;
                }
            }
        }
        throw new AssertionError("no login of type " + type);
    }

    private static JSONObject sdkMessage(int msgid) throws Exception {
        String msg = unity("NativeMessager.OnSDKMessage({\"msgid\":" + msgid);
        assertNotNull("message " + msgid, msg);
        return new JSONObject(msg.substring("NativeMessager.OnSDKMessage(".length(), msg.length() - 1));
    }

    @Test
    public void startLoadsTheConfiguredPlatforms() {
        assertNotNull(MShareSDK.getInstance().getContext());
        assertEquals("YOUR_QQ_APPID", MPlatformReflect.getMPlatform("MPlatformQQ").getmPlatformValue().getmAppID());
        assertNotNull(MPlatformReflect.getMPlatform("MPlatformFan"));
        assertNull("not in this app's config", MPlatformReflect.getMPlatform("MPlatformFB"));
    }

    @Test
    public void shareButtonWithoutWeChatSaysSo() {
        ShareManager.getInstance().Share(activity, 22,
                "{\"type\":\"0\",\"title\":\"t\",\"description\":\"d\",\"image\":\"\",\"url\":\"u\"}");
        idle();
        assertEquals("MPlatformWX", MShareSDK.getInstance().getmPlatform().getPlatformName());
        assertEquals(activity.getString(ResourceUtil.getStringIdForSDKLanguage(activity,
                "evvenia_shareplugin_string_share_notinstall_wx")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginOpensTheQrScreenAndItsAnswerReachesTheGameOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setBody(
                    "{\"data\":{\"appid\":\"a\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"signature\":\"s\"}}"));
        }
        server.start(InetAddress.getLoopbackAddress(), 0);
        Field url = WXQrcodeUtils.class.getDeclaredField("sdk_ticket_url");
        url.setAccessible(true);
        Object passport = url.get(null);
        url.set(null, server.url("/v2/auth/third-ticket").toString());
        try {
            MShareSDK.getInstance().doLogin(activity, "MPlatformWX");
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("5014", request.getHeader("X-GAME-ID"));
            assertTrue(request.getBody().readUtf8().contains("type=3"));
            Intent qr = null;
            for (int i = 0; i < 100 && qr == null; i++) {
                Thread.sleep(20);
                idle();
                qr = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(WXQrcodeActivity.class.getName(), qr.getComponent().getClassName());
            assertEquals("s", qr.getStringExtra("signature"));

            // a second login: its one answer reaches the game once
            MShareSDK.getInstance().doLogin(activity, "MPlatformWX");
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            SendAuth.Resp denied = new SendAuth.Resp();
            denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            Robolectric.buildActivity(ZTWXEntryActivity.class, fromWeChat(denied)).setup();
            assertEquals(-1, sdkMessage(1).getInt("errcode"));
            Thread.sleep(200);
            idle();
            int answers = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                answers += item.msg.startsWith("NativeMessager.OnSDKMessage({\"msgid\":1,") ? 1 : 0;
            }
            assertEquals(1, answers);

            SendAuth.Resp answer = new SendAuth.Resp();
            answer.errCode = BaseResp.ErrCode.ERR_OK;
            answer.code = "C1";
            Robolectric.buildActivity(ZTWXEntryActivity.class, fromWeChat(answer)).setup();
            idle();
            assertTrue(sdkLogin(3).contains("C1"));
        } finally {
            url.set(null, passport);
            server.shutdown();
        }
    }

    @Test
    public void weChatLoginWithoutATicketTellsTheGame() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start(InetAddress.getLoopbackAddress(), 0);
        Field url = WXQrcodeUtils.class.getDeclaredField("sdk_ticket_url");
        url.setAccessible(true);
        Object passport = url.get(null);
        url.set(null, server.url("/v2/auth/third-ticket").toString());
        try {
            for (int i = 0; i < 2; i++) {
                ShadowLog.clear();
                MShareSDK.getInstance().doLogin(activity, "MPlatformWX");
                assertEquals(-1, sdkMessage(1).getInt("errcode"));
            }
        } finally {
            url.set(null, passport);
            server.shutdown();
        }
    }

    @Test
    public void qqShareGoesToQQAndItsAnswerReachesTheGame() throws Exception {
        install("com.tencent.mobileqq");
        ShareManager.getInstance().Share(activity, 24,
                "{\"type\":\"2\",\"title\":\"t\",\"description\":\"d\",\"image\":\"https://h/i.png\",\"url\":\"https://h/p\"}");
        idle();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("https://h/p", sent.getStringExtra("targetUrl"));

        IZTLibBase.getInstance().onActivityResultQuadaNia(10103, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"ret\":0}"));
        JSONObject result = sdkMessage(82);
        assertEquals(0, result.getInt("errcode"));
        assertEquals(3, result.getJSONObject("data").getInt("type"));
    }

    @Test
    public void qqShareWithoutQQIsAnError() throws Exception {
        ShareManager.getInstance().Share(activity, 24,
                "{\"type\":\"2\",\"title\":\"t\",\"description\":\"d\",\"image\":\"https://h/i.png\",\"url\":\"https://h/p\"}");
        assertEquals(-4, sdkMessage(82).getInt("errcode"));
    }

    @Test
    public void weiboShareGoesToWeiboAndItsAnswerReachesTheGame() throws Exception {
        install("com.sina.weibo");
        ShareManager.getInstance().Share(activity, 1,
                "{\"type\":\"0\",\"title\":\"t\",\"description\":\"d\",\"image\":\"\",\"url\":\"https://h/p\"}");
        ShadowActivity.IntentForResult sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(20);
            idle();
            sent = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals("com.sina.weibo", sent.intent.getPackage());
        assertEquals("https://h/p", sent.intent.getStringExtra("action_url"));

        IZTLibBase.getInstance().onActivityResultQuadaNia(sent.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("error_code", 0));
        JSONObject result = sdkMessage(82);
        assertEquals(0, result.getInt("errcode"));
        assertEquals(5, result.getJSONObject("data").getInt("type"));
    }

    @Test
    public void screenshotIsSharedToQQAsALocalImage() throws Exception {
        install("com.tencent.mobileqq");
        View screen = activity.getWindow().getDecorView();
        String path = IZTLibBase.getInstance().screenshotShare(activity, 0, 0, screen.getWidth(), screen.getHeight());
        ShareManager.getInstance().Share(activity, 24,
                "{\"type\":\"1\",\"title\":\"t\",\"description\":\"d\",\"image\":\"" + path + "\",\"url\":\"u\"}");
        ShadowActivity.IntentForResult sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(20);
            idle();
            sent = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(10103, sent.requestCode);
        assertEquals(5, sent.intent.getIntExtra("req_type", 0));
        assertEquals(path, sent.intent.getStringExtra("imageLocalUrl"));
    }

    @Test
    public void cancelledQQLoginIsAFailedLoginForTheGame() throws Exception {
        install("com.tencent.mobileqq");
        MShareSDK.getInstance().doLogin(activity, "MPlatformQQ");
        assertEquals("login", shadowOf(activity).getNextStartedActivityForResult().intent.getAction().replace("com.tencent.tauth.", ""));
        IZTLibBase.getInstance().onActivityResultQuadaNia(11101, Activity.RESULT_CANCELED, null);
        assertEquals(-1, sdkMessage(1).getInt("errcode"));
    }

    @Test
    public void qqLoginAnswerGoesToTheSdkLoginAsQQ() throws Exception {
        install("com.tencent.mobileqq");
        MShareSDK.getInstance().doLogin(activity, "MPlatformQQ");
        IZTLibBase.getInstance().onActivityResultQuadaNia(11101, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"openid\":\"o\"}"));
        String point = sdkLogin(4);
        assertTrue(point, point.contains("openid"));
    }

    @Test
    public void douyinShareHandsTheVideoOverAsAGrantedContentUri() throws Exception {
        install("com.ss.android.ugc.aweme");
        File video = new File(activity.getExternalFilesDir(null), "v.mp4");
        video.createNewFile();
        DouyinManager.getInstance().ShareVideo(activity, new String[]{video.getPath()}, new String[]{"a"}, "s");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", sent.getPackage());
        String uri = sent.getStringArrayListExtra("douyin_video_paths").get(0);
        assertTrue(uri, uri.startsWith("content://com.quadania.bob.giantfileProvider/"));
        assertEquals("com.quadania.bob.social.douyinapi.DouYinEntryActivity", sent.getStringExtra("douyin_caller_local_entry"));
    }

    @Test
    public void taldarixShareSendsOneRequestToFanbook() {
        install("com.idreamsky.buff");
        GAShareParams params = new GAShareParams();
        params.setTitle("t");
        params.setTargetUrl("https://h/l");
        params.setObjMedia("https://h/i.png");
        MShareSDK.getInstance().doShare(activity, "MPlatformFan", params, GAShareType.GAShareTypeWebPage);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.idreamsky.buff", sent.getPackage());
        assertEquals("link", sent.getStringExtra("shareContentType"));
        assertEquals("https://h/l", sent.getStringExtra("link"));
        assertNull("sent once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void douyinAuthCodeReachesUnityAndTheGameComesBack() throws Exception {
        Intent answer = new Intent(activity, DouYinEntryActivity.class)
                .putExtra("douyin_type", 2).putExtra("douyin_error_code", 0).putExtra("douyin_auth_code", "abc");
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get();
        assertEquals("NativeMessager.AppAuthDouYinResult(abc)", unity("NativeMessager.AppAuthDouYinResult"));
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void douyinShareWithoutDouyinIsAnError() throws Exception {
        DouyinManager.getInstance().ShareVideo(activity, new String[]{"/v.mp4"}, new String[]{"a"}, "s");
        assertEquals("NativeMessager.AppAuthDouYinResult(error:抖音授权失败,不支持分享)",
                unity("NativeMessager.AppAuthDouYinResult"));
    }

    @Test
    public void kuaishouLoginWithoutKuaishouIsAnError() throws Exception {
        KwaiManager.getInstance().AppAuth(activity);
        assertTrue(unity("NativeMessager.AppAuthKuaiShouResult").startsWith("NativeMessager.AppAuthKuaiShouResult(error:-1005 "));
        assertEquals("请先安装快手", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's answer as the WeChat app sends it to this app's WXEntryActivity. */
    private static Intent fromWeChat(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    @Test
    public void weChatShareAnswerReachesTheGame() throws Exception {
        ShareManager.getInstance().Share(activity, 22,
                "{\"type\":\"0\",\"title\":\"t\",\"description\":\"d\",\"image\":\"\",\"url\":\"u\"}");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ZTWXEntryActivity entry = Robolectric.buildActivity(ZTWXEntryActivity.class, fromWeChat(resp)).setup().get();
        assertTrue(entry.isFinishing());
        JSONObject result = sdkMessage(82);
        assertEquals(-1, result.getInt("errcode"));
        assertEquals(1, result.getJSONObject("data").getInt("type"));
    }
}
