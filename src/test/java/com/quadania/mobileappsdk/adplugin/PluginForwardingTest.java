package com.quadania.mobileappsdk.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadania.bob.UnityPlayerActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTService;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.voiceplugin.api.GiantVoiceApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The game's ad and voice calls, through the SDK's name bridge, with no plug-in in this app. */
@RunWith(RobolectricTestRunner.class)
public class PluginForwardingTest {
    @Test
    public void adCallsWithoutAPluginTellTheGameTheyFailed() throws Exception {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Map<String, String> params = new HashMap<>();
        params.put("type", "fromBase");
        IZTLibBase.getInstance().callFunction("showAds", params);
        IZTLibBase.getInstance().callFunction("hideAds", params);
        IZTLibBase.getInstance().callFunction("preloadAds", params);
        assertEquals(Boolean.FALSE, ZTService.isAdReady(params));
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder actions = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            String prefix = "NativeMessager.OnSDKMessage(";
            if (item.msg.startsWith(prefix)) {
                JSONObject message = new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1));
                JSONObject data = message.getJSONObject("data");
                if (message.getInt("msgid") == 81 && "GiantAds".equals(data.optString("type"))) {
                    actions.append(data.getJSONObject("msg").getInt("action"));
                }
            }
        }
        assertEquals("241", actions.toString());
        IZTLibBase.getInstance().callFunction("GiantVoice_enterRoom", params);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GiantVoiceApi.getInstance().enterRoom(params).contains("-1"));
    }
}
