package com.quadania.websdk.payment.alipay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.quadania.bob.UnityPlayerActivity;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilTest {
    @Test
    public void alipayResultsReachTheGameAsThePayMessage() throws Exception {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AlipayUtil alipay = new AlipayUtil(game, "app_id=1&biz_content=x");
        // PayTask's answer, as its thread hands it over (the served SDK itself would ask Alipay's servers)
        Field field = AlipayUtil.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(alipay);
        handler.obtainMessage(1, "resultStatus={9000};memo={};result={ok}").sendToTarget();
        handler.obtainMessage(1, "resultStatus={6001};memo={cancelled};result={}").sendToTarget();
        handler.obtainMessage(1, "resultStatus={8000};memo={};result={}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentToUnity(10));
        assertTrue(sentToUnity(50));
        assertTrue(sentToUnity(60));
    }

    private static boolean sentToUnity(int code) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("NativeMessager.OnSDKMessage({\"msgid\":3,\"errcode\":" + code + ",")) {
                return true;
            }
        }
        return false;
    }
}
