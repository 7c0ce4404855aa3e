package com.quadania.mobileappsdk.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.QuadaNia4;
import com.quadania.mobileappsdk.sdk.ScreensTestLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Privacy consent before init, and the permission explanation that answers the game (81). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPermissionTest {
    private Activity activity;
    private ScreensTestLib lib;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lib = ScreensTestLib.install(activity, new QuadaNia4());
    }

    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    @Test
    public void privacyIsAgreedOnlyWithTheBoxTickedAndTheConsentIsKept() throws Exception {
        IZTLibBase.getUserInfo().set("config.permission.list", "200|206");
        ZTSharedPrefs.putPair(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY, false);
        final int[] agreed = {0};
        GAPrivacyDialog dialog = new GAPrivacyDialog();
        dialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
            @Override
            public void agree() {
                agreed[0]++;
            }

            @Override
            public void disagree() {
            }
        });
        dialog.onFramentShow(activity.getFragmentManager(), "privateDialog");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = dialog.getView().findViewById(id("evvenia_base_id_private_permission_ll"));
        assertEquals(2, rows.getChildCount());

        Thread.sleep(850); // the agree button ignores taps within 800 ms of the last one
        dialog.getView().findViewById(id("evvenia_base_privacy_agree")).performClick();
        assertEquals(0, agreed[0]);
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "evvenia_base_string_need_private_read")),
                ShadowToast.getTextOfLatestToast());
        assertFalse(ZTSharedPrefs.getBoolean(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY));

        ((CheckBox) dialog.getView().findViewById(id("evvenia_base_id_privacy_check_box"))).setChecked(true);
        Thread.sleep(850);
        dialog.getView().findViewById(id("evvenia_base_privacy_agree")).performClick();
        assertEquals(1, agreed[0]);
        assertTrue(ZTSharedPrefs.getBoolean(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY));
    }

    @Test
    public void permissionExplanationAnswersTheGameOnceConfirmed() throws Exception {
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_SWITCH, "1");
        GAPermissionManager.showPermissionView(Collections.singletonMap("permissions", "200,206"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(id("evvenia_base_id_permission_tv_title"))).getText().toString();
        assertTrue(title, title.contains("位置、相机"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lib.messages.isEmpty());

        dialog.findViewById(id("evvenia_base_id_permission_btn_confirm")).performClick();
        JSONObject json = lib.await(81);
        assertEquals("permissions", json.getString("type"));
        assertEquals("200,206", json.getJSONObject("msg").getString("permissions"));
        assertEquals(1, lib.messages.size());

        GAPermissionManager.showPermissionView(Collections.singletonMap("permissions", "999"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, lib.messages.size());
    }

    @Test
    public void withOnceSetEachPermissionIsExplainedOnlyOnce() {
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_ONCE, "1");
        assertEquals("300,301", GAPermissionManager.getShowPermissions("300,301"));
        assertEquals("302", GAPermissionManager.getShowPermissions("300,302"));
        assertEquals("", GAPermissionManager.getShowPermissions("301"));
    }
}
