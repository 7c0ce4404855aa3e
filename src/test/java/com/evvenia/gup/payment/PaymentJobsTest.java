package com.evvenia.gup.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evvenia.gup.payment.ali.AliPayInterceptor;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.qq.CallbackActivity;
import com.quadania.bob.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.evvenia.gup.payment.ui.web.WebJsInterface;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.bob.UnityPlayerActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The payment jobs, run from the app's start: the game's payQuadaNia goes through the channel
 * class to PayPlatformSdk, whose result reaches Unity as message 3.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private ActivityController<UnityPlayerActivity> app;
    private ActivityController<WebPayActivity> page;

    @Before
    public void start() {
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().destroyQuadaNia(); // left by another test class
        }
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        ShadowLog.clear();
        app = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
    }

    @After
    public void stop() {
        OpenApiFactory.answer(OpenApiFactory.NOT_INSTALLED);
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (IZTLibBase.getInstance() != null) {
            app.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game pays an order of its own; the started pay page is returned. */
    private Intent payFromGame(JSONObject extra) throws Exception {
        ZTPayInfo pay = new ZTPayInfo();
        pay.setOrderId("o-1");
        pay.setAmount(600);
        pay.setProductName("gems");
        pay.setJsonExtra(extra);
        assertTrue(IZTLibBase.getInstance().payQuadaNia(pay));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app.get()).getNextStartedActivity();
        assertNotNull("the pay page starts", started);
        return started;
    }

    private WebPayActivity openPage(Intent intent) {
        page = Robolectric.buildActivity(WebPayActivity.class, intent).setup();
        idle();
        return page.get();
    }

    private WebView webView() {
        return ((BaseWebDefault) page.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getWebView();
    }

    /** The last pay result that reached Unity (message 3), or null. */
    private static JSONObject payMessage() throws Exception {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            String prefix = "NativeMessager.OnSDKMessage(";
            if (item.msg.startsWith(prefix)) {
                JSONObject m = new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1));
                if (m.getInt("msgid") == 3) {
                    found = m;
                }
            }
        }
        return found;
    }

    /** Waits for the status that a pay app's result hands back to the pay page. */
    private Intent pageStatus() throws Exception {
        for (int i = 0; i < 50; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.hasExtra(ConstantsUtil.GIANT_PAY_STATUS)) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no page status");
    }

    private static String b64(String s) {
        return android.util.Base64.encodeToString(s.getBytes(), android.util.Base64.NO_WRAP);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private boolean navigate(String url) {
        WebView webView = webView();
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void domesticCheckoutSignsTheOrderAndThePageReportsTheResultOnce() throws Exception {
        Intent intent = payFromGame(new JSONObject("{\"appid\":\"1\",\"pid\":\"p\",\"timestamp\":\"1\",\"uid\":\"u\","
                + "\"v\":\"1\",\"viewtype\":\"1\",\"key\":\"k\"}"));
        assertEquals("0", intent.getStringExtra(ConstantsUtil.GIANT_PAY_TYPE));
        String sign = md5("appid=1&fee=6.00&notify=null&order3rd=o-1&pid=p&subject=gems&ter=android&timestamp=1"
                + "&uid=u&v=1&viewtype=1k");
        openPage(intent);
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://checkout.example/app?"));
        assertEquals(sign, Uri.parse(url).getQueryParameter("sign"));
        assertEquals("o-1", Uri.parse(url).getQueryParameter("order3rd"));

        IZTLibBase.getPayInfo().setOrderId("");
        assertTrue(navigate("pay://exit.mobpay.sdk-vendor.example?order_id=o-9&result=success"));
        idle();
        assertEquals(0, payMessage().getInt("errcode"));
        assertEquals("the page's order id fills an empty one", "o-9", payMessage().getJSONObject("data").getString("order_id"));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        page = null;
        idle();
        assertEquals("one result per payment", 1, payMessages());
    }

    @Test
    public void anOrderWhoseFeeIsNoNumberOpensNoPage() throws Exception {
        ZTPayInfo pay = new ZTPayInfo();
        pay.setOrderId("o-2");
        pay.setJsonExtra(new JSONObject("{\"fee\":\"six\"}"));
        assertTrue(IZTLibBase.getInstance().payQuadaNia(pay));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }

    private static int payMessages() throws Exception {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.contains("\"msgid\":3,")) {
                n++;
            }
        }
        return n;
    }

    private void pressBack() {
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void closingThePageReportsCancelUnlessThePageSaidOtherwise() throws Exception {
        openPage(payFromGame(new JSONObject()));
        pressBack();
        assertNull("the first BACK only warns", payMessage());
        assertEquals("再按一次退出支付", ShadowToast.getTextOfLatestToast());
        pressBack();
        assertEquals(IPayCallback.EXIT, payMessage().getInt("errcode"));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void pageBridgeAnswersAndItsStateIsReportedWhenThePageCloses() throws Exception {
        openPage(payFromGame(new JSONObject()));
        WebJsInterface js = (WebJsInterface) shadowOf(webView()).getJavascriptInterface(BaseWeb.JS_NAME);
        assertFalse(js.isInstallPayClient("com.eg.android.AlipayGphone"));
        assertFalse(js.isInstallWX());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        assertTrue(js.isInstallPayClient("com.eg.android.AlipayGphone"));
        assertFalse(js.checkInstalledAlert("com.tencent.mobileqq", "QQ missing"));
        idle();
        assertEquals("QQ missing", ShadowToast.getTextOfLatestToast());
        js.notifyPaymentResults("doing");
        page.pause().stop().destroy();
        page = null;
        idle();
        assertEquals(IPayCallback.CHECK, payMessage().getInt("errcode"));
    }

    @Test
    public void alipayResultsBecomePageStatusesAndReachThePage() throws Exception {
        openPage(payFromGame(new JSONObject()));
        String[][] cases = {{"9000", "10", "done"}, {"8000", "60", "doing"}, {"6001", "50", "cancel"},
                {"5000", "20", "failed"}, {"4000", "20", "failed"}};
        for (String[] c : cases) {
            AliPayInterceptor.notifyUI(page.get(), c[0]);
            Intent status = pageStatus();
            assertEquals(c[0], Integer.parseInt(c[1]), status.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1));
            page.newIntent(status);
            idle();
            assertEquals("javascript:bridgeRedirect('" + c[2] + "','')", shadowOf(webView()).getLastLoadedUrl());
        }
        assertNull("the page keeps waiting for its own result", payMessage());
    }

    private int qqWalletAnswer() throws Exception {
        ActivityController<CallbackActivity> back = Robolectric.buildActivity(CallbackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qwalletbob://pay"))).create();
        assertTrue(back.get().isFinishing());
        back.destroy();
        return pageStatus().getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
    }

    @Test
    public void qqWalletPayIsHandedOnAndItsAnswerReachesThePage() throws Exception {
        openPage(payFromGame(new JSONObject()));
        String order = "appId=\"qq1\"&tokenId=\"t\"&nonce=\"n\"&timestamp=\"1\"&bargainorId=\"b\"&sign=\"s\""
                + "&sigType=\"HMAC-SHA1\"&callbackScheme=\"qwalletbob\"";
        assertTrue(navigate("pay://sdk.install.mobpay.sdk-vendor.example/?arg=" + b64("schemename=qpay.app&qqstr=" + b64(order))));
        assertEquals("qq1", ConstantsUtil.QQ_APPID);
        assertEquals("no wallet here: unpaid", IPayCallback.FAILE, qqWalletAnswer());
        OpenApiFactory.answer(-1);
        assertEquals(IPayCallback.EXIT, qqWalletAnswer());
        OpenApiFactory.answer(0);
        assertEquals(IPayCallback.SUCCESS, qqWalletAnswer());
    }

    private int weChatAnswer(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.quadania.bob";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create();
        assertTrue(entry.get().isFinishing());
        entry.destroy();
        return pageStatus().getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
    }

    @Test
    public void weChatPayIsHandedOnAndItsResultScreenReachesThePage() throws Exception {
        openPage(payFromGame(new JSONObject()));
        String order = "appid=\"wx1\"&partnerid=\"p\"&prepayid=\"pp\"&package=\"Sign=WXPay\"&noncestr=\"n\""
                + "&timestamp=\"1\"&sign=\"s\"";
        assertTrue(navigate("pay://sdk.install.mobpay.sdk-vendor.example/?arg=" + b64("schemename=wxpay&wxstr=" + b64(order))));
        assertEquals("WeChat is not installed", IPayCallback.FAILE, pageStatus().getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1));
        assertEquals(IPayCallback.SUCCESS, weChatAnswer(BaseResp.ErrCode.ERR_OK));
        assertEquals(IPayCallback.EXIT, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(IPayCallback.FAILE, weChatAnswer(BaseResp.ErrCode.ERR_COMM));
    }

    @Test
    public void appLinksLeaveThePageAndTheWeChatH5ReturnLoadsThePayList() throws Exception {
        openPage(payFromGame(new JSONObject()));
        assertTrue("app links never load in the page", navigate("weixin://wap/pay?x"));
        assertFalse("web pages load in the page", navigate("https://pay.example/next"));

        WebView webView = webView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb"
                + "?a=1&redirect_url=https%3A%2F%2Fm.example%2Fr%3Fout_trade_no%3D77");
        assertEquals("https://sdk.ball.pay.sdk-vendor.example/app/paylist?out_trade_no=77", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void catappultPayOpensTheWalletAndOnlyWaitsForConfirmation() throws Exception {
        ComponentName aptoide = new ComponentName("cm.aptoide.pt", "cm.aptoide.pt.Pay");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(aptoide);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(aptoide, filter);
        PayPlatformSdk.getInstance().initSDK(app.get(), 6);
        Intent wallet = payFromGame(new JSONObject("{\"notify\":\"https://wallet.example/pay?o=1\"}"));
        assertEquals("cm.aptoide.pt", wallet.getPackage());
        assertEquals("https://wallet.example/pay?o=1", wallet.getDataString());
        shadowOf(app.get()).receiveResult(wallet, Activity.RESULT_OK, null);
        idle();
        assertEquals(IPayCallback.CHECK, payMessage().getInt("errcode"));

        // an order without a notify URL can't open the wallet: the game hears it failed
        ZTPayInfo pay = new ZTPayInfo();
        pay.setOrderId("o-2");
        pay.setJsonExtra(new JSONObject());
        assertTrue(IZTLibBase.getInstance().payQuadaNia(pay));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(IPayCallback.FAILE, payMessage().getInt("errcode"));
    }

    @Test
    public void overseasCheckoutLoadsItsPageWithTheClientCookies() throws Exception {
        IZTLibBase.getUserInfo().set("config.payment.method", "2");
        PayPlatformSdk.getInstance().initSDK(app.get(), 2);
        Intent intent = payFromGame(new JSONObject());
        assertEquals("1", intent.getStringExtra(ConstantsUtil.GIANT_PAY_TYPE));
        openPage(intent);
        assertEquals("https://checkout.example/app/oversea?order_id=o-1", shadowOf(webView()).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("checkout.example");
        assertTrue(cookies, cookies.contains("X-CLIENT-INFO=") && cookies.contains("X-Lang=zh-CN"));
    }

    @Test
    public void restoreAnswersThroughTheGameBridge() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", "fromBase");
        IZTLibBase.getInstance().callFunction("getAlreadyPayList", params);
        idle();
        boolean restored = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            restored |= item.msg.contains("\"msgid\":81,") && item.msg.contains("restore");
        }
        assertTrue(restored);
    }
}
