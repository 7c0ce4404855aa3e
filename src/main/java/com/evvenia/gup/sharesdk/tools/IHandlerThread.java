/*
 * Runs subclass work on a dedicated background looper. The constructor starts a handler thread and
 * binds a Handler to it, with this object as the callback. The start and stop methods post
 * messages that handleMessage then dispatches on that thread. Start messages reach onStart and
 * stop messages reach onMessage, so the subclass hooks run one at a time, in posting order.
 */
package com.evvenia.gup.sharesdk.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quadania.mobileappsdk.log.GiantSDKLog;

public abstract class IHandlerThread implements Handler.Callback {
    private static final String CLASSTAG = "IHandlerThread";
    private static final String TAG = "GiantSDKSocialBase";
    /**
     * Each constant goes in msg.what to pick the dispatch branch.
     */
    public static final int MSG_START = 1;
    public static final int MSG_STOP = 2;
    protected final Handler handler;

    public IHandlerThread() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG+":IHandlerThread()");
        HandlerThread handlerThread = new HandlerThread("MarsHandler");
        handlerThread.start();
        // The handler is final and set here, so it exists before any start or stop call can post
        // to it.
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    public void startThread() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG+":startThread()");
        startThread(0, 0, null);
    }

    public void startThread(int what, int arg, Object obj) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG+":startThread(int, int, Object)");
        // msg.what is taken by MSG_START, so the caller's what moves to arg1; startThread() sends
        // what=1, arg1=0, arg2=0, obj=null.
        Message msg = new Message();
        msg.what = MSG_START;
        msg.arg1 = what;
        msg.arg2 = arg;
        msg.obj = obj;

        handler.sendMessage(msg);
    }

    public void stopThread() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG+":stopThread()");
        stopThread(0,0,null);
    }

    public void stopThread(int what, int arg, Object obj) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG+":stopThread(int, int, Object)");
        Message msg = new Message();
        msg.what = MSG_STOP;
        msg.arg1 = what;
        msg.arg2 = arg;
        msg.obj = obj;

        handler.sendMessage(msg);
    }

    protected void onStart(Message msg){

    }

    protected void onStop(Message msg){

    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                GiantSDKLog.getInstance().i(TAG,CLASSTAG+":handleMessage() -- start msg " + msg.what);
                onStart(msg);
                break;
            case MSG_STOP:
                GiantSDKLog.getInstance().i(TAG,CLASSTAG+":handleMessage() -- stop msg " + msg.what);
                // stop messages are handed to the subclass through onMessage
                onMessage(msg);
                break;
            default:
                break;
        }
        // Returning false passes the message on to the plain Handler's own handleMessage, which
        // does nothing.
        return false;
    }

    protected abstract void onMessage(Message msg);
}
