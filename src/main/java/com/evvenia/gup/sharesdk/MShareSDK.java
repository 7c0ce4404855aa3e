package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

/**
 * Facade of the share plugin, reached by reflection from the SDK core: loads the platform
 * config at start-up and hands each share or login to the named platform, which becomes the
 * current one that results are read from.
 */
public class MShareSDK {
    private static final String TAG = "GiantSDKSocialBase";
    private static final MShareSDK INSTANCE = new MShareSDK();
    private Context mContext;
    private MPlatform mPlatform;

    /**
     * Login results go on to the SDK's third-party login with the login type of the action;
     * a failed or cancelled login is reported to the game as a failed login (message 1).
     */
    private final MShareSDKCallback mCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int actionType, String msg) {
            String type = GAShareType.getTypeByActionId(actionType);
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:onSuccess -- action " + actionType);
            if (!TextUtils.isEmpty(type)) {
                Map<String, String> param = new HashMap<>();
                param.put("data", msg);
                IZTLibBase.getInstance().login(Integer.parseInt(type), param);
            }
        }

        @Override
        public void onCancel(int actionType, String msg) {
            onError(actionType, msg);
        }

        @Override
        public void onError(int actionType, String msg) {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:onError -- action " + actionType + ", msg " + msg);
            if (!TextUtils.isEmpty(GAShareType.getTypeByActionId(actionType))) {
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                message.put("msg", msg);
                IZTLibBase.getInstance().sendMessage(1, message);
            }
        }
    };

    public static MShareSDK getInstance() {
        return INSTANCE;
    }

    public static void initSdk(Context context) {
        INSTANCE.mContext = context.getApplicationContext();
        MPlatformReflect.startPlatformHandlThread();
    }

    public Context getContext() {
        return mContext;
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    public void doShare(Activity activity, String platformName, GAShareParams params, int shareType) {
        MPlatform platform = current(platformName);
        if (platform != null) {
            platform.doShare(activity, params, shareType, mCallback);
        }
    }

    public void doLogin(Activity activity, String platformName) {
        MPlatform platform = current(platformName);
        if (platform != null) {
            platform.doLogin(activity, mCallback);
        }
    }

    private MPlatform current(String platformName) {
        MPlatform platform = MPlatformReflect.getMPlatform(platformName);
        if (platform == null) {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK: platform not configured " + platformName);
            return null;
        }
        mPlatform = platform;
        return platform;
    }
}
