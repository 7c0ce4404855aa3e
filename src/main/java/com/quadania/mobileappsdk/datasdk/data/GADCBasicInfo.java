/*
 * Assembles the common fields sent with each event: GAID and app unid, app, ad and channel ids,
 * user fields held on the GADCSDKApi singleton, event time, time zone, phone language, and extra
 * pairs from a stored channel JSON. Most ids prefer a stored or API-supplied value. When that is
 * empty, they fall back to reflection on IZTLibBase or to the tdconfig.json asset. Optional user
 * fields are added only when non-empty, so the set of keys can differ between calls.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCAssetsF2Str;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class GADCBasicInfo extends GADCIData {
    /**
     * Cached after the first lookup, so build asks GADCPreferences for the app unid only while
     * this field is empty.
     */
    String appUnid;

    public GADCBasicInfo(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        try {
            String gaid = GADCAppUnid.getGAID(context);
            if (TextUtils.isEmpty(gaid))
                gaid = "";
            dataMap.put("gaid", gaid);
        } catch (Throwable e) {
            GADCLog.d(e, "cannot get gaid");
        }
        if (TextUtils.isEmpty(appUnid))
            appUnid = GADCAppUnid.handleStorageAppUnid(context);
        dataMap.put("appunid", appUnid);
        try {
            String isGp = IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp");
            // Only the exact string 1 adds is_gp. Any other value leaves the key absent rather
            // than setting it to 0.
            if (!TextUtils.isEmpty(isGp) && "1".equals(isGp)) {
                dataMap.put("is_gp", "1");
            }
        } catch (Throwable e) {}
        GADCSDKApi api = GADCSDKApi.instance(context);
        // The app id from the API wins, and the stored app id is used when the API field is empty.
        if (TextUtils.isEmpty(api.appId)) {
            dataMap.put("appid", GADCPreferences.getAppId(context));
        } else {
            dataMap.put("appid", api.appId);
        }
        String adId = GADCPreferences.getAdId(context);
        String channelId = GADCPreferences.getChannelId(context);
        String openid = api.openid;
        String account = api.account;
        String charid = api.charid;
        String zoneid = api.zoneid;
        String openidtype = api.openidtype;
        String SysLanguage = api.SysLanguage;
        String page = GADCPreferences.getPage(context);
        String level = api.level;
        // An empty stored ad id falls back to adid(), which tries IZTLibBase first and then the
        // asset file.
        if (TextUtils.isEmpty(adId))
            dataMap.put("adid", adid());
        else
            dataMap.put("adid", adId);
        // channelId() returns the platform object from IZTLibBase, or an empty string when
        // reflection fails.
        if (TextUtils.isEmpty(channelId))
            dataMap.put("channelid", channelId());
        else
            dataMap.put("channelid", channelId);
        if (!TextUtils.isEmpty(openid))
            dataMap.put("openid", openid);
        if (!TextUtils.isEmpty(account))
            dataMap.put("account", account);
        if (!TextUtils.isEmpty(charid))
            dataMap.put("charid", charid);
        if (!TextUtils.isEmpty(zoneid))
            dataMap.put("zoneid", zoneid);
        if (!TextUtils.isEmpty(SysLanguage))
            dataMap.put("SysLanguage", SysLanguage);
        if (!TextUtils.isEmpty(openidtype))
            dataMap.put("openidtype", openidtype);
        if (!TextUtils.isEmpty(level)) {
            dataMap.put("level", level);
        }
        if (!TextUtils.isEmpty(page)) {
            dataMap.put("page", page);
        }
        // The time is formatted in the device's default time zone, which the time_zone field below
        // identifies.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        dataMap.put("eventtime", sd.format(date));

        try{
            // Example value: "Asia/Shanghai,CST"; the name reflects whether daylight saving is in effect at the event time.
            dataMap.put("time_zone", TimeZone.getDefault().getID() + "," + TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(date), TimeZone.SHORT));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Locale locale;
            // LocaleList exists from API 24, and its first entry is the user's top preferred
            // locale. Older devices use Locale.getDefault. English in the United States gives
            // en-US, and a locale with no country gives a trailing dash, e.g. en-.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String phone_language = locale.getLanguage() + "-" + locale.getCountry();
            dataMap.put("phone_language", phone_language);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try{
            String json = GADCPreferences.getChannelJson(context);
            if(!TextUtils.isEmpty(json)){
                // Channel JSON pairs are merged last, so its keys overwrite any field of the same
                // name set above.
                dataMap.putAll(GADCJson2Map.json2MapO(json));
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        return dataMap;
    }

    private String adid() {
        String adid = "";
        try {
            Class<?> libClass = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            // Reads config.ad_id from the object returned by IZTLibBase.getUserInfo, calling its
            // get method by reflection so the class is only needed at run time.
            Object rTempUserInfo = libClass.getMethod("getUserInfo").invoke(libClass);
            adid = (String) rTempUserInfo.getClass().getMethod("get", String.class).invoke(rTempUserInfo, "config.ad_id");
        } catch (ClassNotFoundException e) {
            GADCLog.d(e, "cannot get adid");
        } catch (NoSuchMethodException e) {
            GADCLog.d(e, "cannot get adid");
        } catch (IllegalAccessException e) {
            GADCLog.d(e, "cannot get adid");
        } catch (InvocationTargetException e) {
            GADCLog.d(e, "cannot get adid");
        } catch (NullPointerException e) {
            GADCLog.d(e, "cannot get adid");
        }
        try {
            //增加从assets读取配置 如果配置丢失
            if (TextUtils.isEmpty(adid)) {
                String data = GADCAssetsF2Str.getAssetsFileString("tdconfig.json", context);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jobj = new JSONObject(data);
                    // getString throws when td_channel_id is missing, as does the parse on
                    // malformed JSON; the catch then sets adid to an empty string.
                    adid = jobj.getString("td_channel_id");
                }
            }
        }catch (Exception ex){
            adid = "";
        }
        return adid;
    }

    private Object channelId() {
        try {
            Class<?> libClass = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            // getInstance is invoked with a null receiver, which only works for a static method; a
            // non-static one raises NullPointerException, which is caught below.
            Object lib = libClass.getMethod("getInstance").invoke(null);
            return libClass.getMethod("getPlatform").invoke(lib);
        } catch (ClassNotFoundException e) {
            GADCLog.d(e, "cannot get channelId");
        } catch (NoSuchMethodException e) {
            GADCLog.d(e, "cannot get channelId");
        } catch (IllegalAccessException e) {
            GADCLog.d(e, "cannot get channelId");
        } catch (InvocationTargetException e) {
            GADCLog.d(e, "cannot get channelId");
        } catch (NullPointerException e) {
            GADCLog.d(e, "cannot get channelId");
        }

        // Reached only after one of the caught reflection exceptions.
        return "";
    }

}
