/*
 * Parses the share config asset into a shared map of tag names to attributes, then builds and
 * serves the list of configured platforms. startThread parses on the calling thread, and only if
 * that succeeds does the handler thread start; its start message then fills the list through
 * MPlatformReflect. The latch opens after that fill or after a failed parse. getMPlatform waits on
 * the latch, while getMPlatformArray and loadLocalHashData do not.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;
import android.os.Message;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.tools.IHandlerThread;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MPlatformHandlImpl extends IHandlerThread {

    private static final String CLASSTAG = "MPlatformHandlImpl";

    private static final String LOGTAG = "GiantSDKSocialBase";

    private static final String TAG = MPlatformHandlImpl.class.getSimpleName();

    /**
     * Filled only by filterPlatform, and also the lock that guards every fill and read of it.
     */
    private ArrayList<MPlatform> mPlatformList;

    /** Opens once the start message has filled the platform list, or the thread did not start. */
    private final CountDownLatch filtered = new CountDownLatch(1);

    /**
     * Maps each tag name to that tag's attributes; MPlatformReflect reads it to choose which
     * classes to create, and loadLocalHashData reads it for settings.
     */
    public static HashMap<String, HashMap<String, String>> mapHashMap = null;

    public MPlatformHandlImpl() {
        // Each new instance replaces the static map, discarding config parsed by any earlier one.
        mapHashMap = new HashMap<String, HashMap<String, String>>();
        mPlatformList = new ArrayList<MPlatform>();
    }

    @Override
    public void startThread() {
        if (getXmlData()) {
            super.startThread();
        }else{
            // On a failed parse the list stays empty, and opening the latch lets getMPlatform
            // return null instead of waiting forever.
            super.stopThread();
            filtered.countDown();
        }
    }

    @Override
    public void onStart(Message msg) {
        super.onStart(msg);
        // Runs on the handler thread; getMPlatform waits for it.
        try {
            filterPlatform();
        } finally {
            filtered.countDown();
        }
    }

    @Override
    protected void onStop(Message msg) {
        super.onStop(msg);
    }

    @Override
    protected void onMessage(Message msg) {

        GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:onMessage() " + msg.what);
        // Message 2 quits the looper and ends the thread; other values are only logged.
        if (msg.what == 2) {
            handler.getLooper().quit();
        }
    }

    private void filterPlatform() {

        // The lock is held through the refill and the getMPlatformArray call below, which takes it
        // again reentrantly; that call's array is discarded, and the call runs configPlatformValue
        // on each platform.
        synchronized (mPlatformList) {

            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:filterPlatform()");

            // 得到平台列表

            ArrayList<MPlatform> afterSortList = MPlatformReflect.getAfterSortList();

            // A null or empty result keeps the previous list instead of clearing it.
            if (null != afterSortList && afterSortList.size() > 0) {

                // 设置平台

                GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:filterPlatform -- get new data ,delete old data");

                mPlatformList.clear();

                mPlatformList.addAll(afterSortList);
            }

            // 计算优先级值

            getMPlatformArray();

        }
    }

    /**
     * Synchronized on this, as loadLocalHashData is, so a lookup never sees the map between being
     * cleared and refilled here.
     */
    private synchronized boolean getXmlData() {

        GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getXmlData()");

        // 获取 Context

        Context context = MShareSDK.getInstance().getContext();


        if (null == context) {
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getXmlData -- context null");
            context = IZTLibBase.getInstance().getContext();
        }

        // 清空 Map 数据

        mapHashMap.clear();

        // 声明相关数据

        XmlPullParserFactory fac;
        XmlPullParser parser;
        InputStream is = null;
        int eventType;

        try {

            // 初始化 Pullparser

            fac = XmlPullParserFactory.newInstance();

            fac.setNamespaceAware(true);

            parser = fac.newPullParser();

            // 获取文件

            is = null;

            // A missing asset returns false with the map already cleared, so no platform is
            // configured.
            try {
                is = context.getAssets().open("mars_share_sdk.xml");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }

            // 开始解析 xml

            parser.setInput(is, "utf-8");

            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // Only start tags are read; text, end tags and other events are skipped.
                switch (eventType) {

                    // 到达标签值
                    case XmlPullParser.START_TAG:

                        // 标签值
                        String tag = parser.getName();

                        // 设置 HashMap
                        HashMap<String, String> hashMap = new HashMap<>(16);

                        int attCount = parser.getAttributeCount();

                        // 将值填充进 HashMap
                        for (int i = 0; i < attCount; i++) {
                            // Values are trimmed, so MId=" 3 " is stored as "3".
                            hashMap.put(parser.getAttributeName(i), parser.getAttributeValue(i).trim());
                        }

                        // 将 HashMap 存入 mapHashMap
                        if(!StringUtils.isEmpty(tag) && !tag.equals("MarsPlatform")){
                            // The root tag MarsPlatform is skipped. A repeated tag name replaces
                            // the earlier entry, and a tag with no attributes still gets an empty
                            // map, which is enough to select its platform class.
                            mapHashMap.put(tag, hashMap);
                        }

                        break;
                }

                // 解析下一个节点

                eventType = parser.next();
            }

            // 关闭读取
            is.close();

            return true;

        } catch (Throwable throwable) {

            // Any parse error returns false; entries added before the error stay in the map.
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getXmlData exception " + throwable.getMessage());

            if (null != is) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }

            return false;
        }
    }

    public synchronized String loadLocalHashData(String platformName, String name) {

        HashMap<String, String> appHashMap;

        appHashMap = MPlatformHandlImpl.mapHashMap.get(platformName);

        if (null == appHashMap) {
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:loadLocalHashData() -- name = " + platformName + " no config");
            return null;
        }

        // Null when the platform has no tag or the tag lacks that attribute.
        return appHashMap.get(name);
    }

    public MPlatform getMPlatform(String platName) {

        GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getMPlatform()");

        // A null name returns before waiting on the latch.
        if (null == platName) {
            return null;
        }

        try {
            filtered.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the lookup goes on with the list as it stands.
            Thread.currentThread().interrupt();
        }

        MPlatform[] platforms = getMPlatformArray();

        if(null == platforms){
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getMPlatform -- MPlatform[] null");
            return null;
        }

        // Names are compared exactly, and the first match in sorted order wins.
        for (MPlatform platform : platforms) {

            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getMPlatform -- platName = " + platName + ", getName = " + platform.getPlatformName());

            if (platName.equals(platform.getPlatformName())) {

                GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:getMPlatform -- release platforms");
                return platform;
            }
        }

        return null;
    }

    /**
     * Does not wait on the latch, so before the start message has run it finds an empty list and
     * returns null.
     */
    public MPlatform[] getMPlatformArray() {

        ArrayList<MPlatform> list = new ArrayList<MPlatform>();

        // Iterated under the lock filterPlatform holds, so this cannot overlap with the list being
        // cleared and refilled.
        synchronized (mPlatformList) {
            for (MPlatform platform : mPlatformList) {

                GiantSDKLog.getInstance().d(LOGTAG, "MPlatformHandlImpl:getMPlatformArray -- size " + mPlatformList.size());

                if (null != platform) {

                    // Re-reads the platform's config values so its sort id is current before
                    // sorting.
                    platform.configPlatformValue();

                    GiantSDKLog.getInstance().d(LOGTAG, "MPlatformHandlImpl:getMPlatformArray -- id " + platform.getmPlatformValue().getmId());

                    list.add(platform);
                }
            }
        }

        MPlatformReflect.sortList(list);

        // An empty result gives null, not an empty array, so callers must check for null.
        if (list.size() <= 0) {
            return null;
        }

        MPlatform[] platforms = new MPlatform[list.size()];

        for (int i = 0; i < platforms.length; i++) {
            platforms[i] = list.get(i);
        }
        return platforms;
    }
}
