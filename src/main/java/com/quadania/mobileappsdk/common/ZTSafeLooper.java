/*
 * Replaces the main thread's message loop with one run inside a posted Runnable, so an exception
 * thrown while dispatching a message reaches a catch block instead of silently unwinding the
 * looper. The loop pulls messages through the reflectively opened MessageQueue.next and hands each
 * to its Message.target Handler until a message carrying the EXIT marker arrives. On a caught
 * exception, uncaughtException collects the stack trace, the last 100 logcat lines and heap
 * figures into a map and sends it as a JSON event through a reflectively loaded analytics API. It
 * then waits, passes the error to the default handler and kills the process.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Safe dispatcher to catch Thread exception.
 * This is useful to prevent an uncaught exception that quit the whole application.
 * @see Runtime#exit(int)
 */
public class ZTSafeLooper implements Runnable, Thread.UncaughtExceptionHandler {
    private static final String TAG = "ZTSafeLooper";
    /**
     * Identity marker compared by reference against Message.obj; pairing it with what 0 lets
     * removeMessages(0, EXIT) cancel exactly the pending exit requests.
     */
    private static final Object EXIT = new Object();
    /**
     * Holds the looper only while its loop runs on this thread, so run can refuse to nest and
     * isSafe can report the state.
     */
    private static final ThreadLocal<ZTSafeLooper> RUNNINGS = new ThreadLocal<>();
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Bound to the main looper, so install runs the safe loop on the main thread, inside a
     * dispatch of the normal loop.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Install to catch uncaught exceptions.
     * This is non-blocking method, returns immediately.
     */
    public static void install() {
        // Drops any exit still queued, so an earlier uninstallDelay cannot end the loop this call
        // starts.
        handler.removeMessages(0, EXIT);
        ZTSafeLooper looper = new ZTSafeLooper();
        handler.post(looper);
    }

    /**
     * Uninstall and restore normal message queue after processing the following messages in queue.
     *
     * @param delayMillis the delay milliseconds in which an uninstallation posted to queue.
     */
    public static void uninstallDelay(long delayMillis) {
        handler.removeMessages(0, EXIT);
        // Only one exit request stays queued. When the safe loop pulls it, run returns and the
        // outer normal loop resumes with the messages that follow.
        handler.sendMessageDelayed(handler.obtainMessage(0, EXIT), delayMillis);
    }

    /** Uninstall immediately. @see #uninstallDelay(long) */
    public static void uninstall() {
        ZTSafeLooper.uninstallDelay(0);
    }

    /** @return true if the current thread is running the safe loop of {@link ZTSafeLooper#run()}. */
    public static boolean isSafe() {
        return RUNNINGS.get() != null;
    }

    public static void installWithUploadUrl(Application application, String upload_url){
        ZTSafeLooper.install();
    }


    @Override
    public void run() {
        // A second install on the same thread would be dispatched by the already running safe
        // loop; returning here keeps loops from nesting.
        if (ZTSafeLooper.RUNNINGS.get() != null) return;
        Method next;
        Field targetField;
        try {
            // If the hidden members cannot be opened, run returns before setting the marker, and
            // the normal loop continues unchanged.
            next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            targetField = Message.class.getDeclaredField("target");
            targetField.setAccessible(true);
        } catch (Throwable e) {
            return;
        }

        ZTSafeLooper.RUNNINGS.set(this);
        MessageQueue queue = Looper.myQueue();
        Binder.clearCallingIdentity();
        try {
            for (;;) {
                // Blocks until a message is due; a null result means the queue is quitting, so the
                // loop stops.
                Message m = (Message) next.invoke(queue);
                if (m == null || m.obj == EXIT) break;

                Handler target = (Handler) targetField.get(m);
                // An exception from the handler escapes the loop to the catch below. After it is
                // reported, the process is killed rather than the loop resumed.
                target.dispatchMessage(m);

                // On API levels below 20 the dispatched message is returned to the pool here; on
                // later levels it is not recycled in this loop.
                if (Build.VERSION.SDK_INT < 20) {
                    m.recycle();
                }
            }
        } catch (Exception e) {
            // An exception thrown inside next arrives wrapped by Method.invoke. It is unwrapped so
            // the report shows the real error, keeping the wrapper when it has no cause.
            Throwable ta = e;
            if (ta instanceof InvocationTargetException) {
                ta = ta.getCause();
                if (ta == null) {
                    ta = e;
                }
            }
            uncaughtException(Thread.currentThread(), ta);
        }
        // Reached when an exit message or a null message ends the loop, so isSafe turns false and
        // a later install can start a new loop.
        ZTSafeLooper.RUNNINGS.set(null);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Each stage has its own try, so a failure while collecting one part leaves the earlier
        // entries and the later steps in place.
        Map<String, Object> params = new HashMap<>();
        try{
            GiantSDKLog.getInstance().e(e.getMessage()+"");
            // The subject line reads thread name, "---", then the message, for example
            // "main---boom".
            params.put("stack_trace", parseStackTrace(t.getName()+"---"+ e.getMessage(), e));
            params.put("logcat", parseLogCatBuffer());
        }catch(Throwable ignore){}

        try{
            final float MEGABYTE= (float) (1024.0*1024.0);//兆

            // A null activity here throws inside the try, so the three memory entries are left
            // out.
            ActivityManager activityManager = (ActivityManager) IZTLibBase.getInstance().mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = activityManager.getMemoryClass();//得到系统给每apk分配的内存
            // Bytes are divided by 1024*1024, so 268435456 bytes becomes 256.0.
            float maxMemory = (float)(1.0 * Runtime.getRuntime().maxMemory() / MEGABYTE); //  最大可用内存
            float totalMemory= (float)(1.0 * Runtime.getRuntime().totalMemory() / MEGABYTE); // jvm 可获得的总内存
            float freeMemory= (float)(1.0 * Runtime.getRuntime().freeMemory() / MEGABYTE);// freeMemory 当前可用内存

            params.put("maxMem",maxMemory);
            params.put("totalMem",totalMemory);
            params.put("freeMem",freeMemory);

        }catch (Throwable ignore){}

        try{
            // Sends the map as a JSON string under event name "pt.5001", with the trailing
            // arguments passed as they stand.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().mActivity)
                    .method("event","pt.5001", map2Json(params).toString(),1,true);

        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        try{
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().mActivity)
                    .method("logDeactivateApp", IZTLibBase.getInstance().mActivity);
        }catch (Throwable ignore){}
        try {
            // Waits 800 ms before the previous default handler runs, since that handler may kill
            // the process, so work started above has time to run.
            Thread.sleep(800);
        } catch (Throwable ignore) {
        }
        // Read at crash time, so the handler chained to is whichever one is current then.
        defaultExceptionHandler =  Thread.getDefaultUncaughtExceptionHandler();
        if(defaultExceptionHandler!=null) {
            Log.d(TAG, "androidExceptionHandler|uncaughtException: Hp ");
            try {
                defaultExceptionHandler.uncaughtException(t, e);
            }catch (Throwable le){
                le.printStackTrace();
            }
        }
        
        try {
            // System.exit only runs if killing the process does not end it first.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignore) {
        }
    }


    /**
     * Prints the subject, then walks the cause chain. Since printStackTrace already prints "Caused
     * by" sections, a nested cause appears once per enclosing level.
     */
    private String parseStackTrace(String subject, Throwable ta) {
        StringWriter writer = new StringWriter();
        PrintWriter print = new PrintWriter(writer);
        if (subject != null && !TextUtils.isEmpty(subject)) print.println(subject);
        for (; ta != null; ta = ta.getCause()) {
            ta.printStackTrace(print);
        }
        String stack = writer.toString();
        print.close();
        return stack;
    }

    private JSONObject parseBuild() throws JSONException {
        Class build0 = Build.class;
        JSONObject object = new JSONObject();
        collectConstants(build0, object);
        Class v1 = Build.VERSION.class;
        JSONObject object1 = new JSONObject();
        collectConstants(v1, object1);
        object.put("VERSION", object1);
        return object;
    }

    /**
     * Reads the public static fields of the class and skips null values. A field that fails,
     * including a primitive array that cannot be cast to Object[], is skipped silently.
     */
    private static void collectConstants(Class<?> c, JSONObject object) {
        for (Field f : c.getFields()) {
            try {
                Object v = f.get(null);
                if (v != null) {
                    if (f.getType().isArray()) {
                        object.put(f.getName(), new JSONArray(Arrays.asList((Object[]) v)));
                    } else {
                        object.put(f.getName(), v);
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    }

    private String buildReportId() {
        return UUID.randomUUID().toString();
    }

    private String parseLogCatBuffer() throws IOException {
        // Starts a logcat process asking for the last 100 lines of the main buffer and reads its
        // output until end of stream, joining the lines with newlines.
        final Process p = Runtime.getRuntime().exec("logcat -b main -t 100");
        final BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 8192);
        try {
            final List<CharSequence> list = new LinkedList<>();
            for (String line; (line = reader.readLine()) != null; ) {
                list.add(line);
            }
            return TextUtils.join("\n", list);
        } finally {
            reader.close();
        }
    }


    /**
     * A key whose value cannot be stored is printed and skipped. A null value makes JSONObject.put
     * drop the key.
     */
    public static JSONObject map2Json(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
