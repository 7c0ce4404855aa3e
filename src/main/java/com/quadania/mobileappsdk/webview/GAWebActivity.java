/*
 * Hosts a web page whose JavaScript calls, exposed under the name WebviewConnectObject, are
 * forwarded to a remote service over AIDL. otherInit fetches the service binder on a background
 * thread. Until that binder arrives, handleWebAction queues each call in pendingActions, and the
 * fetching thread replays them in order once the interface is set. Both sides lock pendingActions,
 * so each call either enters the queue before the replay or sees the interface already set.
 */
package com.quadania.mobileappsdk.webview;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.aidl.RemoteWebBinderPool;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 *  webView页面，JS调用通过AIDL转发给平台处理
 */
public class GAWebActivity extends ZTBaseWebActivity {
    private static final String TAG = "GAWebActivity";
    protected IWebAidlInterface webAidlInterface;
    /**
     * Each entry holds the boxed function type, the method name and the JSON string, matching the
     * casts made during replay.
     */
    private final List<Object[]> pendingActions = new ArrayList<>();
    @Override
    public void otherInit() {
        super.otherInit();
        // 注册webView的js与平台的Native交互
        webView.addJavascriptInterface(this, "WebviewConnectObject");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // If no interface results here, webAidlInterface stays null and every later call
                // keeps queuing.
                IBinder iBinder = RemoteWebBinderPool.getInstance(GAWebActivity.this).queryBinder(2);
                IWebAidlInterface anInterface = IWebAidlInterface.Stub.asInterface(iBinder);
                synchronized (pendingActions) {
                    webAidlInterface = anInterface;
                    if (anInterface != null) {
                        for (Object[] action : pendingActions) {
                            // The replay runs while holding the lock. The nested lock in
                            // handleWebAction is reentrant and now sees a non-null interface, so
                            // entries are sent instead of being queued again.
                            handleWebAction((Integer) action[0], (String) action[1], (String) action[2]);
                        }
                        pendingActions.clear();
                    }
                }
            }
        }).start();
    }

    private void handleWebAction(final int functionType, String methodName, String paramjsonStr){
        synchronized (pendingActions) {
            if (webAidlInterface == null) {
                pendingActions.add(new Object[]{functionType, methodName, paramjsonStr});
                return;
            }
        }
        try {
            // The callback ignores every result, so callers get no outcome; a RemoteException or
            // any other exception is only logged.
            webAidlInterface.handleWebAction(functionType, methodName, paramjsonStr, new IWebAidlCallback.Stub() {
                @Override
                public void onResult(int errorCode, String message, String result) throws RemoteException {
                }
            });
        } catch (Exception e) {
            Log.e("giant", "handleWebAction异常"+e.getMessage());
        }
    }
    @Override
    public void finish() {
        // Notifies the remote side, using the inherited functionType field, before the activity
        // closes; if the binder has not arrived yet, the notice is queued instead.
        handleWebAction(1,"webviewFinish",functionType);
        super.finish();
    }


    // 该方法会在子线程中调用
    @JavascriptInterface
    public void webviewConnect(final String eventjsonStr) {
        // Logs the raw event string, then forwards it unchanged as a webviewConnect action.
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr"+eventjsonStr);
        handleWebAction(1,"webviewConnect",eventjsonStr);
    }

    // JS调用关闭页面
    @Override
    @JavascriptInterface
    public void closePage() {
        // Hides the soft keyboard while the window still exists; finish then also sends
        // webviewFinish.
        keyBoardCancle();
        finish();
    }

    // JS调用关闭页面
    @JavascriptInterface
    public void onClosePage() {
        keyBoardCancle();
        finish();
    }

    // 切换账号
    @JavascriptInterface
    public void switchAccount() {
        handleWebAction(1,"switchAccount", null);
    }

    // 请求打开系统网页
    @JavascriptInterface
    public void openSystemWeb(String json) {
        handleWebAction(1,"openSystemWeb",json);
    }

    private void keyBoardCancle(){
        // peekDecorView returns null before the decor view exists, in which case there is no
        // window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


}
