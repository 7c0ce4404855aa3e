package com.quadania.websdk.payment.alipay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadania.bob.UnityPlayerActivity;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilTest {
    private static final String PAY_FAILED = "NativeMessager.OnSDKMessage({\"msgid\":3,\"errcode\":20,";

    @Test
    public void alipayResultReachesTheGameAsThePayMessage() throws Exception {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // the served Alipay SDK can't pay here: it answers with a status that maps to failure (20)
        new AlipayUtil(game, "app_id=1&biz_content=x").pay();
        for (int i = 0; i < 100 && !sentToUnity(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sentToUnity());
    }

    private static boolean sentToUnity() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(PAY_FAILED)) {
                return true;
            }
        }
        return false;
    }
}
