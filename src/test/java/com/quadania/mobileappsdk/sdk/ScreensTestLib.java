package com.quadania.mobileappsdk.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel for these tests: installed as the lib instance (as config.sdk.class would do), it
 * records what reaches the game's listener and whether the channel payment ran.
 */
public class ScreensTestLib extends IZTLibBase {
    public final List<Object[]> messages = new ArrayList<>();
    public int channelPays;

    public static ScreensTestLib install(Activity activity, QuadaNiaListener version) throws Exception {
        ScreensTestLib lib = new ScreensTestLib();
        setStatic("mInstanceUserInfo", new ZTUserInfo());
        setStatic("mInstancePayInfo", new ZTPayInfo());
        setStatic("mInstanceLib", lib);
        lib.setActivity(activity);
        lib.mGameListener = version;
        lib.mListener = new IZTListener() {
            @Override
            public void onFinished(int msgid, int errcode, JSONObject json) {
                lib.messages.add(new Object[]{msgid, errcode, json});
            }
        };
        IZTLibBase.getUserInfo().set("game_id", "5008");
        ZTHttpService.initZtHttpClient(null, activity.getApplication());
        return lib;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = IZTLibBase.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Idles the main looper until the game got message what (or 5 s pass); returns its json. */
    public JSONObject await(int what) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] m : messages) {
                if ((Integer) m[0] == what) {
                    return m[2] == null ? new JSONObject() : (JSONObject) m[2];
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    public int errcode(int what) {
        for (Object[] m : messages) {
            if ((Integer) m[0] == what) {
                return (Integer) m[1];
            }
        }
        throw new AssertionError("no message " + what);
    }

    @Override
    public int getPlatform() {
        return 7;
    }

    @Override
    protected void postPayQuadaNia() {
        channelPays++;
    }
}
