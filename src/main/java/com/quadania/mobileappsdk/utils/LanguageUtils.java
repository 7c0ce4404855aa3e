/*
 * Keeps the SDK's chosen language tag in shared preferences and applies it. selectLanguage saves
 * the tag and returns a context using the matching Locale, updateLanguage re-applies the saved
 * tag, and getStringIdForSDKLanguage picks a string resource whose name carries a per-language
 * suffix. When nothing is saved, getDefaultLanguage supplies a tag. Tags are matched by substring
 * (zh-CN, zh-TW, en-, ja-, kr-), so Korean uses the kr- prefix throughout.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {
    private static String  TAG = "LanguageUtil";
    
    /**
     * On API 24+ the locale is applied to a new configuration context, so callers must use the
     * returned context. On older versions the given context's resources are updated in place and
     * that same context is returned. The tag is saved either way.
     */
    public static Context selectLanguage(Context context, String language){

        Context  mContext = context;
        if (Build.VERSION.SDK_INT >= 24){
            mContext = createConfigurationResources(mContext, language);
        } else {
            applyLanguage(mContext,language);
        }
        Log.d(TAG, "selectLanguage: " + language);
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        return mContext;

    }

    private static Context createConfigurationResources(Context context, String language){

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale local = getLocale(language);
        configuration.setLocale(local);
        return context.createConfigurationContext(configuration);

    }


    private static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        Locale locale = null;
        locale = getLocale(language);

        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
        }else{
            // Before API 24, setting the locale field and calling updateConfiguration is what
            // changes the strings the resources return.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }

    }

    /**
     * language must be non-null. Example: "en-US" gives ENGLISH, while an unmatched tag like
     * "fr-FR" or "" gives SIMPLIFIED_CHINESE when not overseas and ENGLISH when overseas.
     */
    private static Locale getLocale(String language) {
        Locale _local;
        if (language.contains("zh-CN") ) {
            _local = Locale.SIMPLIFIED_CHINESE;
        } else if (language.contains("zh-TW") ) {
            _local = Locale.TAIWAN;
        } else if (language.contains("en-") ) {
            _local = Locale.ENGLISH;
        } else if (language.contains("ja-") ) {
            _local = Locale.JAPAN;
        } else if (language.contains("kr-") ) {
            _local = Locale.KOREA;
        } else {
            if(!ZTGiantTools.isOverseas()) {
                _local = Locale.SIMPLIFIED_CHINESE;
            }else{
                _local = Locale.ENGLISH;
            }
        }
        return _local;
    }

    public static Context updateLanguage(Context context){
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        if(language == null || TextUtils.isEmpty(language)) {
            // selectLanguage then saves this default, so the next call reads it back instead of
            // recomputing it.
            language = getDefaultLanguage();
            Log.e(TAG, "updateLanguage: null");
        }
        return selectLanguage(context,language);
    }


    /**
     * Returns 0 when neither the language-specific name nor the fallback exists. Example: stored
     * "ja-JP" and key "title" look up "title" plus the JP suffix. If that is missing, overseas
     * builds try the EN suffix and others the bare key. zh-CN uses the bare key, and unmatched
     * tags go straight to the fallback.
     */
    public static int getStringIdForSDKLanguage(Context context, String key){
        int result = 0;
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        if(TextUtils.isEmpty(language)){
            language = getDefaultLanguage();
        }
        try{
            if (language.contains("zh-CN")) {
                result = context.getResources().getIdentifier(key, "string", context.getPackageName());
            } else if(language.contains("zh-TW")) {
                result = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_TW_SUFFIX, "string", context.getPackageName());
            } else if (language.contains("en-")) {
                result = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
            } else if (language.contains("ja-")) {
                result = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_JP_SUFFIX, "string", context.getPackageName());
            } else if (language.contains("kr-")) {
                result = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_KR_SUFFIX, "string", context.getPackageName());
            }

            if (result == 0)
            {
                if(!ZTGiantTools.isOverseas()) {
                    result = context.getResources().getIdentifier(key, "string", context.getPackageName());
                }else{
                    result = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
                }
            }
        }catch (Throwable e){

            Log.d("giant", e.getMessage());
            // On any error, the bare, unsuffixed key is looked up.
            return context.getResources().getIdentifier(key, "string", context.getPackageName());
        }

        return result;
    }

    /**
     * Returns the ZH constant without reading the device when not overseas. Otherwise the first
     * device locale becomes a tag, and Chinese and Korean tags are normalised. A Hans or Hant
     * script wins over the region, so "zh-Hant-CN" gives "zh-TW". Plain Chinese regions TW, HK and
     * MO give "zh-TW", while others such as "zh-SG" give "zh-CN", and "ko-KR" gives "kr-KO". Other
     * tags like "en-US" pass through unchanged, and an exception leaves whatever value was
     * reached, possibly "".
     */
    public static String getDefaultLanguage(){

        String localeLanguage = "";
        if(!ZTGiantTools.isOverseas()){
            return ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
        }
        try {
            Locale locale;
            if(Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            if(Build.VERSION.SDK_INT >= 21) {
                localeLanguage = locale.toLanguageTag();
            } else {
                // toLanguageTag exists only from API 21, so older versions join language and
                // country by hand.
                localeLanguage = locale.getLanguage() + "-" + locale.getCountry();
            }
            Log.e(TAG, "" + localeLanguage);
            if(localeLanguage.contains("zh-Hans")) {
                localeLanguage = "zh-CN";
            } else if(localeLanguage.contains("zh-Hant")) {
                localeLanguage = "zh-TW";
            } else {
                if(localeLanguage.contains("ko-")) {
                    localeLanguage = "kr-KO";
                } else if(localeLanguage.contains("zh-")) {
                    if(!localeLanguage.contains("-TW") && !localeLanguage.contains("-HK") && !localeLanguage.contains("-MO")) {
                        localeLanguage = "zh-CN";
                    } else {
                        localeLanguage = "zh-TW";
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return localeLanguage;

    }

}
