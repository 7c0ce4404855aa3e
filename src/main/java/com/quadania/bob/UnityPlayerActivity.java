package com.quadania.bob;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's launcher: the Unity player activity that the game runs in. It starts the SDK, hands
 * each SDK message on to the game and forwards its lifecycle to the SDK.
 */
public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {
    /** The Unity method on CallUnityHelper's GameObject that receives the SDK's messages. */
    static final String Func_SDKMessage = "OnSDKMessage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IZTLibBase.newInstance(this)) {
            IZTLibBase.getInstance().initQuadaNia(IZTLibBase.getUserInfo().get("game_id"), getString(R.string.app_name),
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    new IZTListener() {
                        @Override
                        public void onFinished(int msgid, int errcode, JSONObject jsonobj) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("msgid", msgid);
                                data.put("errcode", errcode);
                                data.put("data", jsonobj);
                            } catch (JSONException ignored) {
                            }
                            CallUnityHelper.getInstance().CallBack(Func_SDKMessage, data.toString());
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onStartQuadaNia();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onRestartQuadaNia();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onResumeQuadaNia();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onPauseQuadaNia();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onStopQuadaNia();
        }
    }

    @Override
    protected void onDestroy() {
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().destroyQuadaNia();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
        }
    }
}
