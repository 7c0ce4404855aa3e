/*
 * Lazily creates the one MPlatformHandlImpl that parses the share config, and offers static entry
 * points for platform lookup, config values and the sorted platform list. It also creates platform
 * objects by reflection, keeping only classes whose names end with a tag from the config. It
 * orders them by sort id and then by platform id.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MPlatformReflect {

    private static final String CLASSTAG = "MPlatformReflect";

    private static final String TAG = "GiantSDKSocialBase";

    /**
     * Set once by startPlatformHandlThread and never cleared, so every entry point shares this
     * instance.
     */
    private static MPlatformHandlImpl mPlatformHandlThread;


    private static ArrayList<MPlatform> getMPlatformList() {

        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList()");

        // Candidate classes; this order is only the order before sorting.
        String mDefaultClasses[] = {
                "com.evvenia.gup.sharesdk.wx.MPlatformWX",
                "com.evvenia.gup.sharesdk.wx.MPlatformWXMoments",
                "com.evvenia.gup.sharesdk.qq.MPlatformQQ",
                "com.evvenia.gup.sharesdk.qq.MPlatformQzone",
                "com.evvenia.gup.sharesdk.gp.MPlatformGP",
                "com.evvenia.gup.sharesdk.fb.MPlatformFB",
                "com.evvenia.gup.sharesdk.wb.MPlatformWB",
                "com.evvenia.gup.sharesdk.line.MPlatformLINE",
                "com.evvenia.gup.sharesdk.ins.MPlatformINS",
                "com.evvenia.gup.sharesdk.gamm.MPlatformGamm",
                "com.evvenia.gup.sharesdk.tt.MPlatformTT",
                "com.evvenia.gup.sharesdk.wework.MPlatformWW",
                "com.evvenia.gup.sharesdk.douyin.MPlatformDY",
                "com.evvenia.gup.sharesdk.taptap.MPlatformTapTap",
                "com.evvenia.gup.sharesdk.taldarix.MPlatformFan"
        };


        MPlatform platform;

        ArrayList<MPlatform> list = new ArrayList<MPlatform>();

        try {
            for (String platformName : mDefaultClasses) {

                // 只加载 xml 中配置过的平台
                for (Map.Entry<String, HashMap<String, String>> entry : MPlatformHandlImpl.mapHashMap.entrySet()) {

                    // A class is picked when its name ends with a config tag, so tag WX matches
                    // MPlatformWX but not MPlatformWXMoments. Each matching tag adds another
                    // instance, so two tags that both match one class create it twice.
                    if (platformName.endsWith(entry.getKey())) {
                        try {
                            GiantSDKLog.getInstance().d(TAG, "MPlatformReflect:getMPlatformList -- key" + entry.getKey());

                            // A class that cannot be loaded or constructed is logged and skipped,
                            // and the loop goes on.
                            platform = ReflectUtils.reflect(platformName).newInstance().get();

                            list.add(platform);
                        } catch (Throwable throwable) {

                            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList exception" + throwable.getMessage());
                        }
                    }
                }
            }

            return list;

        } catch (Throwable e) {
            // Any other failure, such as the static map still being null, returns whatever was
            // built so far.
            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList -- exception" + e.getMessage());
        }

        return list;
    }

    public static ArrayList<MPlatform> getAfterSortList() {

        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getAfterSortList()");

        ArrayList<MPlatform> arrayList = getMPlatformList();

        sortList(arrayList);

        return arrayList;
    }

    public static void sortList(ArrayList<MPlatform> arrayList) {

        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:sortList()");

        if (arrayList == null) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:sortList -- arrayList null");
            return;
        }

        Collections.sort(arrayList, new Comparator<MPlatform>() {
            @Override
            public int compare(MPlatform lhs, MPlatform rhs) {

                int left, right;

                // Sort id decides first and platform id breaks ties: sort ids 1 and 3 give -2, so
                // lhs comes first; equal sort ids with platform ids 7 and 4 give 3, so rhs comes
                // first.
                if (lhs.getSortId() != rhs.getSortId()) {
                    left = lhs.getSortId();
                    right = rhs.getSortId();
                } else {
                    left = lhs.getPlatformId();
                    right = rhs.getPlatformId();
                }

                return (left - right);
            }
        });
    }

    public static MPlatform getMPlatform(String platName){

        // The first call creates and starts the thread, which reads the XML on this thread; the
        // platform list fills on the handler thread, and the lookup waits for it.
        startPlatformHandlThread();

        MPlatform ptPlatform = mPlatformHandlThread.getMPlatform(platName);

        return ptPlatform;
    }

    public static String getPlatformData(String platformName, String name) {

        startPlatformHandlThread();

        String str = mPlatformHandlThread.loadLocalHashData(platformName,name);

        return str;
    }

    public static MPlatform[] getPlatformList() {

        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getPlatformList()");

        startPlatformHandlThread();

        // Does not wait for the handler thread, so this may be null before the list has been
        // filled.
        MPlatform[] platformArrays = mPlatformHandlThread.getMPlatformArray();

        return platformArrays;
    }

    public static void startPlatformHandlThread() {
        if (null == mPlatformHandlThread) {
            MPlatformHandlImpl thread = new MPlatformHandlImpl();
            // startThread parses the XML before the field is set.
            thread.startThread();
            mPlatformHandlThread = thread;
        }
    }

    public static void stopPlatformHandlThread(){
        if(null == mPlatformHandlThread){
            return;
        }
        // The field is not cleared, so later calls keep using this stopped instance instead of
        // creating a new one.
        mPlatformHandlThread.stopThread();
    }
}
