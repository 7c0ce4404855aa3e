package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TApmAgentTest {
    private static Activity engineActivity;

    /** Found by name through setContextInfo, as another engine's activity getter. */
    public static Activity currentEngineActivity() {
        return engineActivity;
    }

    @Before
    public void resetEngine() throws Exception {
        Field cached = TApmAgent.class.getDeclaredField("localActivity");
        cached.setAccessible(true);
        cached.set(null, null);
        TApmAgent.setGameType(1);
        UnityPlayer.currentActivity = null;
        engineActivity = null;
    }

    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HawkAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void unityGameInitialisesApmAndForwardsMarkersTagsAndUser() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        TApmAgent.setGameType(2);
        TApmAgent.initHawk("v", "r", "3.0");
        TApmAgent.markLevelLoad("", 1);
        TApmAgent.markLevelLoad("lobby", 2);
        TApmAgent.beginTag("fight");
        TApmAgent.endTag();
        TApmAgent.setUserId("");
        TApmAgent.setUserId("u1");
        TApmAgent.markLevelLoadCompleted();
        TApmAgent.markLevelFin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init v/r/3.0", "markLevelLoad lobby 2", "beginTag fight", "endTag",
                "setUserId u1", "markLevelLoadCompleted", "markLevelFin"), engineCalls());
    }

    @Test
    public void theEngineTypeDecidesWhereTheActivityIsFound() {
        // The default type looks for a Cocos activity, which a Unity game has not.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        TApmAgent.initHawk("v", "r", "3.0");
        assertTrue(engineCalls().isEmpty());

        engineActivity = UnityPlayer.currentActivity;
        TApmAgent.setContextInfo(TApmAgentTest.class.getName(), "currentEngineActivity");
        TApmAgent.initHawk();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engineCalls().size());
        assertTrue(engineCalls().get(0).startsWith("init "));
    }
}
