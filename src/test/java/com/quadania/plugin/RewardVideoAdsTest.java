package com.quadania.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.bob.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdsTest {
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void mobVistaReportsLoadAndShowFailuresToItsGameObject() {
        MobVistaAd ad = new MobVistaAd(game);
        ad.init("Ads", "{\"appId\":\"1\",\"appKey\":\"k\",\"unitId\":\"u1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ad.loadRewardView("u1");
        ad.showRewardView("u1", "r", "user");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isReady("u1"));
        List<String> sent = unityMessages();
        assertEquals("Ads.OnVideoLoadFail(no fill)", sent.get(0));
        assertEquals("Ads.OnShowFail(no fill)", sent.get(1));
    }

    @Test
    public void kingsoftReportsNoAdForItsSlot() {
        KingsoftAd ad = new KingsoftAd(game);
        ad.init("Ads", "{\"appId\":\"1\",\"slotId\":\"s1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isReady());
        ad.showAd();
        List<String> sent = unityMessages();
        assertEquals("Ads.OnAdExist(no fill)", sent.get(0));
        assertEquals("Ads.OnVideoError(no fill)", sent.get(1));
    }

    private static List<String> unityMessages() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        return sent;
    }
}
