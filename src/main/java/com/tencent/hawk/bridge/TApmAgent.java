/*
 * Forwards game-engine calls to HawkAgent, first finding the game's current Activity by
 * reflection. The Activity comes from Cocos2d-x's static getContext (type 1), from Unity's static
 * currentActivity field (type 2), or from a class and method named by setContextInfo (type 3).
 * getActivity caches the first Activity it finds in localActivity. After that, setGameType and
 * setContextInfo no longer change which Activity is used. The two initHawk overloads stop when no
 * Activity can be found; otherwise they pass its application context to HawkAgent. Most calls are
 * wrapped in a Runnable and sent through runTaskInUiThread.
 */
package com.tencent.hawk.bridge;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TApmAgent {
    /**
     * Cocos2d-x activity class; getCocosActivity calls its static no-argument getContext method by
     * reflection.
     */
    private static final String CLASS_COCOS_ACTIVITY = "org.cocos2dx.lib.Cocos2dxActivity";
    /**
     * Unity player class; getUnityActivity reads its static currentActivity field by reflection.
     */
    private static final String CLASS_UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    /**
     * Filled by getActivity. Once it is non-null it is returned as it is and never looked up
     * again, and it holds a strong reference to that Activity.
     */
    private static Activity localActivity = null;
    private static WeakReference<Activity> sContext;
    /**
     * Rebuilt on the main looper by each initHawk call that gets past the context check.
     */
    private static Handler sHandler;
    /**
     * Chooses the lookup in getActivity; any value other than 1, 2 or 3 makes getActivity log an
     * error and return null.
     */
    private static int sGameType = 1; //1 = cocos, 2 = unity, 3 = SRD
    /**
     * Class name and static no-argument method name for type 3; if either is null, getSRDActivity
     * returns null without trying reflection.
     */
    private static String sFullClassName;
    private static String sMethodName;

    /**
     * Reflection helpers that log checked failures and return null instead of throwing them.
     */
    private static class Reflection {
        /**
         * Reads a declared field, private ones included; passing target as null reads a static
         * field. Returns null if the class or field is missing or access is refused.
         */
        private static Object getStaticField(String className, String fieldName, Object target) {
            Class clazz = null;
            try {
                clazz = Class.forName(className);
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                target = field.get(target);
                return target;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Calls a declared static method. Passing args as null together with an empty
         * parameterTypes array calls a no-argument method. Every caught failure, including an
         * exception thrown inside the called method, becomes a null result.
         */
        private static Object invokeStaticMethod(String className, String methodName, Object[] args, Class[] parameterTypes) {
            try {
                Class clazz = Class.forName(className);
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (method == null) {
                    HawkLogger.e("localMethod found error");
                    return null;
                }

                // Lets private or package-private static methods be called as well.
                method.setAccessible(true);
                return method.invoke(null, args);
            } catch (ClassNotFoundException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns null if UnityPlayer is missing or its currentActivity is null or not an Activity.
     */
    public static Activity getUnityActivity() {
        HawkLogger.d("try get unity activity");
        try {
            Object result = Reflection.getStaticField(CLASS_UNITY_PLAYER, "currentActivity", null);
            if ((result != null) && ((result instanceof Activity))) {
                return (Activity)result;
            }
        }
        catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from UnityPlayer");
            e.printStackTrace();
        }

        return null;
    }

    public static Activity getCocosActivity() {
        HawkLogger.d("try get cocos activity");
        try {
            // getContext is called with no arguments; the result is accepted only if it is an
            // Activity.
            Object result = Reflection.invokeStaticMethod(CLASS_COCOS_ACTIVITY, "getContext", null, new Class[0]);
            if ((result != null) && ((result instanceof Activity))) {
                return (Activity)result;
            }
        }
        catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from Cocos2Dx");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the class and method stored by setContextInfo; the lookup is logged at error level
     * whether it works or not.
     */
    public static Activity getSRDActivity() {
        HawkLogger.e("try get independent RD activity");
        Object result;
        if (sFullClassName != null && sMethodName != null) {
            try {
                result = Reflection.invokeStaticMethod(sFullClassName, sMethodName, null, new Class[0]);
                if ((result != null) && ((result instanceof Activity))) {
                    HawkLogger.e("get independent RD activity successed");
                    return (Activity)result;
                }
            }
            catch (Exception e) {
                HawkLogger.e("Failed to get the current activity from independent RD engine");
                e.printStackTrace();
            }

            return null;
        } else {
            HawkLogger.e("FullClassName or Method name is null");
            return null;
        }
    }

    /**
     * A null result is not cached, so the lookup runs again on the next call. For example, with
     * type 2 and currentActivity still null, each call reads the Unity field again until it is
     * set.
     */
    private static Activity getActivity() {
        if (localActivity != null) {
            return localActivity;
        }
        switch (sGameType)
        {
            case 1:
                localActivity = getCocosActivity();
                return localActivity;
            case 2:
                localActivity = getUnityActivity();
                return localActivity;
            case 3:
                localActivity = getSRDActivity();
                return localActivity;
        }

        HawkLogger.e("unknown game engine...");
        return null;
    }

    /**
     * Returns null when no Activity can be found, and the initHawk overloads treat that as fatal.
     */
    private static Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return null;
    }

    // Runs on the UI thread when an activity is available, otherwise on a new thread
    private static void runTaskInUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            // Each call without an Activity starts its own thread, so two such tasks may run in
            // either order.
            new Thread(runnable).start();
        }
    }

    /**
     * Has effect only while localActivity is still null.
     */
    public static void setGameType(int type)
    {
        sGameType = type;
    }

    /**
     * Switches to type 3; like setGameType, this counts only before an Activity has been cached.
     */
    public static void setContextInfo(String fullClassName, String methodName)
    {
        sGameType = 3;
        sFullClassName = fullClassName;
        sMethodName = methodName;
    }

    /**
     * The context is fetched on the calling thread, before the Runnable is queued, so an error is
     * logged and nothing is sent when it is null. The caller supplies the GPU strings.
     */
    public static void initHawk(final String vender, final String renderer, final String version) {

        final Context localContext = getApplicationContext();
        if (localContext == null) {
            HawkLogger.e("Context is null. tapm initialize terminated.");
            return;
        }

        sHandler  = new Handler(Looper.getMainLooper());

        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.hawkInitForCocos(localContext, vender, renderer, version);
            }
        });
    }

    /**
     * Reads the GPU vendor, renderer and version itself, so it needs a current OpenGL ES context
     * on the calling thread. Without one, glGetString yields no values.
     */
    public static void initHawk() {

        final Context localContext = getApplicationContext();
        if (localContext == null) {
            HawkLogger.e("Context is null. tapm initialize terminated.");
            return;
        }
        final String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        final String version = GLES20.glGetString(GLES20.GL_VERSION);
        final String vender = GLES20.glGetString(GLES20.GL_VENDOR);

        HawkLogger.d(renderer);
        HawkLogger.d(version);
        HawkLogger.d(vender);

        sHandler  = new Handler(Looper.getMainLooper());

        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                // The arguments go in the order vender, renderer, version, the same as in the
                // three-argument overload.
                HawkAgent.hawkInitForCocos(localContext, vender, renderer, version);
            }
        });
    }

    /**
     * A null or empty scene name is dropped silently. quality is passed on unchanged.
     */
    public static void markLevelLoad(final String sceneName, final int quality) {
        if (TextUtils.isEmpty(sceneName)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoad(sceneName, quality);
            }
        });
    }

    public static void markLevelLoadCompleted() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoadCompleted();
            }
        });
    }

    public static void markLevelFin() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelFin();
            }
        });
    }



    /**
     * A null or empty user id is ignored before anything is queued.
     */
    public static void setUserId(final String userid) {
        if ( TextUtils.isEmpty(userid)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.setUserId(userid);
            }
        });
    }

    /**
     * Returns early on a null or empty appId.
     */
    public static void setAppId( final String appId) {
        if ( TextUtils.isEmpty(appId)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Runs on the calling thread, unlike the queued mark and tag calls.
     */
    public static void postNTL(final int value1, final int value2) {
        HawkAgent.postNTL(value1, value2);
    }

    /**
     * Runs directly on the calling thread.
     */
    public static void enableDebugMode() {
        HawkAgent.enableDebugMode();
    }

    /**
     * tagName is not checked for null or empty, unlike sceneName and userid.
     */
    public static void beginTag( final String tagName) {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.beginTag(tagName);
            }
        });

    }


    /**
     * Queued the same way as beginTag, but without an Activity each goes on its own thread, so
     * their order is not assured.
     */
    public static void endTag() {
         runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.endTag();
            }
        });
    }

    public static void putKVI(String key, int valueInt) {

    }

    public static void putKVArrI(String key, int[] valueArrInt, int valueArrIntlength) {

    }

    public static void putKVD(String key, double valueDouble) {

    }

    public static void putKVArrD(String key, double[] valueArrDouble) {

    }

    public static void putKVS(String key, String valueArrString) {

    }

    public static void putKVArrS(String key, JArrS valueArrString) {

    }

    public static int checkDCLS() {
        return 0;
    }

}
