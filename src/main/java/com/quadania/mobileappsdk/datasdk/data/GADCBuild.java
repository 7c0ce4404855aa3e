/*
 * Collects hardware and OS facts from android.os.Build and system settings into the shared map,
 * along with root, debug and emulator flags and the WebView user agent. Fields that depend on the
 * API level or may fail are wrapped in their own try blocks, so one failure leaves the rest of the
 * map in place. The emulator flag prefers the platform's IS_EMULATOR field and falls back to the
 * local heuristic in isEmultor.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class GADCBuild extends GADCIData {
    public GADCBuild(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        this.dataMap.clear();
        dataMap.put("android_id", getAndroidId());
        dataMap.put("b_board", Build.BOARD);
        dataMap.put("os", Integer.valueOf(2));
        dataMap.put("b_brand", Build.BRAND);
        dataMap.put("b_abi", Build.CPU_ABI);
        dataMap.put("b_abi2", Build.CPU_ABI2);
        // SUPPORTED_ABIS exists from API 21. The list is joined with commas and the trailing comma
        // is cut, e.g. arm64-v8a,armeabi-v7a.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            StringBuilder sb = new StringBuilder();
            for(String abi : abis)
            {
                sb.append(abi);
                sb.append(",");
            }
            dataMap.put("b_sup_abis", sb.toString().substring(0,sb.toString().length()-1));
        }
        dataMap.put("b_device", Build.DEVICE);
        dataMap.put("b_display", Build.DISPLAY);
        dataMap.put("b_fingering", Build.FINGERPRINT);
        dataMap.put("b_host", Build.HOST);
        dataMap.put("is_root", Integer.valueOf(GADCRootUtil.isDeviceRooted() ? 1 : 0));
        dataMap.put("b_id", Build.ID);
        dataMap.put("b_manu", Build.MANUFACTURER);
        dataMap.put("b_model", Build.MODEL);
        dataMap.put("b_product", Build.PRODUCT);
        dataMap.put("b_radio", Build.getRadioVersion());
        dataMap.put("b_serial", Build.SERIAL);
        dataMap.put("b_tags", Build.TAGS);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Build.TIME is in epoch milliseconds and is formatted in the default time zone as 14
        // digits.
        dataMap.put("b_time", sdf.format(Build.TIME));
        try {
            if (context.getApplicationInfo() != null)
                dataMap.put("b_isdebug", Integer.valueOf((context.getApplicationInfo().flags & 2) != 0 ? 1 : 0));
        } catch (Throwable e) {}
        try {
            // IS_EMULATOR is read by reflection. When it is absent, the lookup throws and
            // isEmultor decides instead.
            Field field = Build.class.getField("IS_EMULATOR");
            field.setAccessible(true);
            boolean isemulator = field.getBoolean(Build.class);
            dataMap.put("b_isemulator", Integer.valueOf(isemulator ? 1 : 0));
        } catch (Throwable e) {
            try {
                dataMap.put("b_isemulator", Integer.valueOf(isEmultor() ? 1 : 0));
            } catch (Throwable ex) {}
        }
        dataMap.put("b_version_os", Build.VERSION.SDK_INT+"");
        dataMap.put("b_type", Build.TYPE);
        try {
            String ua = "";
            if (Build.VERSION.SDK_INT >= 17) {
                // getDefaultUserAgent is available from API 17, so older devices report an empty
                // ua.
                ua = WebSettings.getDefaultUserAgent(context);
            }
            dataMap.put("ua", ua);
        } catch (Throwable e) {}
        return this.dataMap;
    }

    public String getAndroidId() {
        try {
            // Settings.Secure.getString returns null for an unset key, so only a thrown exception
            // produces the empty string.
            return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isEmultor() {
        // Returns true as soon as any check matches: generic or test-keys fingerprints, known
        // emulator models, manufacturers or products, a serial of unknown or android, or an
        // operator name of android. A null TelephonyManager throws here, and the caller then
        // leaves b_isemulator out.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equalsIgnoreCase("google_sdk") || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android");
    }
}
