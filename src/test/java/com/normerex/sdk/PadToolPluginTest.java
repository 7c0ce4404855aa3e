package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.normerex.app.NewgameActivity;
import com.normerex.app.NewgameNativeActivity;
import com.normerex.gamepad.sdk.sample.KeymapPromptActivity;
import com.normerex.padtool.app.KeyboardEditActivity;
import com.normerex.sdk.proxy.KeyboardEditProxyActivity;
import com.normerex.sdk.proxy.NewgameProxyActivity;
import com.normerex.sdk.proxy.NewgameProxyNativeActivity;
import com.normerex.sdk.proxy.PadProxyService;
import com.normerex.sdk.proxy.PluginHelperProxy;
import com.obvotor.pad.server.PadService;
import com.quadania.bob.UnityPlayerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadToolPluginTest {

    @Test
    public void proxyActivityHostsThePluginScreenInItsWindow() {
        Intent start = new Intent("x.start");
        NewgameProxyActivity proxy = Robolectric.buildActivity(NewgameProxyActivity.class, start).setup().get();
        NewgameActivity plugin = (NewgameActivity) ((BaseProxyActivity) proxy).mPlugin;
        assertTrue(plugin.isPluginMode());
        assertSame(start, plugin.getIntent());
        TextView view = new TextView(proxy);
        plugin.setContentView(view);
        assertSame(view, ((ViewGroup) proxy.findViewById(android.R.id.content)).getChildAt(0));
        plugin.finish();
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void fragmentProxyLendsItsFragmentManagerToThePlugin() {
        KeyboardEditProxyActivity proxy = Robolectric.buildActivity(KeyboardEditProxyActivity.class).setup().get();
        KeyboardEditActivity plugin = (KeyboardEditActivity) ((BaseProxyFragmentActivity) proxy).mPlugin;
        assertSame(proxy.getSupportFragmentManager(), plugin.getSupportFragmentManager());
        assertSame(proxy.getWindow(), plugin.getWindow());
    }

    /** NativeActivity.onCreate needs a dex class loader, so the native proxy is only loaded here. */
    @Test
    public void nativeProxyLoadsItsPluginScreen() {
        NewgameProxyNativeActivity proxy = Robolectric.buildActivity(NewgameProxyNativeActivity.class).get();
        proxy.initPlugin();
        NewgameNativeActivity plugin = (NewgameNativeActivity) ((BaseProxyNativeActivity) proxy).mPlugin;
        assertSame(proxy.getApplicationContext(), plugin.getApplicationContext());
        assertTrue(plugin.isPluginMode());
    }

    @Test
    public void proxyServiceHostsThePluginService() {
        PadProxyService proxy = Robolectric.buildService(PadProxyService.class).create().get();
        assertTrue(((PadService) ((BaseProxyService) proxy).mPlugin).isPluginMode());
        assertEquals(0, proxy.onStartCommand(new Intent(), 0, 1));
    }

    @Test
    public void pluginHelperAttachesToAHostActivity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginHelperProxy helper = new PluginHelperProxy(host);
        java.lang.reflect.Field f = PluginHelperProxy.class.getDeclaredField("mPluginHelper");
        f.setAccessible(true);
        assertNotNull(f.get(helper));
    }

    @Test
    public void pluginUtilitiesGiveTheWorkingFolder() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Utils.initTp(app);
        assertTrue(new File(Utils.getTpPath(app)).isDirectory());
    }

    @Test
    public void keymapPromptStartsTheGameOnAnyKey() {
        KeymapPromptActivity prompt = Robolectric.buildActivity(KeymapPromptActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        prompt.onKeyUp(KeyEvent.KEYCODE_BUTTON_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newgame.intent.action.ORIGINAL_MAIN", next.getAction());
        assertTrue(prompt.isFinishing());
    }
}
