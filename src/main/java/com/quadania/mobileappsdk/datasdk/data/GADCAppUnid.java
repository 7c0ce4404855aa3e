/*
 * Builds and caches device-level identifiers in GADCPreferences with a read-through pattern:
 * return the stored value, otherwise compute it and store it. On first use, handleStorageAppUnid
 * derives an app unid from the MAC address, or the IMEI when no MAC is found, plus the current
 * time, so later calls return the same value. The derived id is a prefix digit, then the device
 * string, then a base-32 timestamp, reversed and then rotated. getGAID stores a random UUID, and
 * getMac caches the network-interface address.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GADCAppUnid {

    public static String handleStorageAppUnid(Context cxt) {
        String appunidSH = GADCPreferences.getAppUnidInternal(cxt);
        if (TextUtils.isEmpty(appunidSH)) {
            appunidSH = getAppunid(cxt);
            GADCPreferences.saveAppUnidInternal(cxt, appunidSH);
        }
        return appunidSH;
    }

    public static String getAppunid(Context cxt) {
        String appunid = null;
        String mac = GADCAppUnid.getMac(cxt);
        String imei = GADCAppUnid.imei(cxt);
        // The pattern produces 19 digits because SSSSS pads milliseconds to five, which is too
        // large for an int, so the BigInteger overload of baseString is used.
        String timestr = new SimpleDateFormat("yyyyMMddHHmmssSSSSS").format(Calendar.getInstance().getTime());
        //mac和imei都取不到时使用的默认设备串
        String device = "7abb1499522e";
        // Digits are taken from 0-9A-V, most significant first. For example, 100 becomes 34, since
        // 3*32+4 = 100.
        String time = baseString(new BigInteger(timestr), 32);
        try {
            String prefixed;
            // The prefix digit marks the source: 2 for a MAC address or the default string, 3 for
            // an IMEI. An all-zero IMEI counts as missing.
            if (TextUtils.isEmpty(mac)) {
                if (TextUtils.isEmpty(imei) || "000000000000000".equals(imei)) {
                    prefixed = "27abb1499522e";
                } else {
                    prefixed = "3" + imei;
                }
            } else {
                // Colons are stripped so only the hex digits remain, e.g. AA:BB:CC:DD:EE:FF
                // becomes AABBCCDDEEFF.
                device = mac.replaceAll(":", "");
                prefixed = "2" + device;
            }
            appunid = reverseString(prefixed + time);
            //前4位挪到其后11位之后
            if (appunid.length() > 15) {
                // Example: the reversed string abcdefghijklmnopq becomes efghijklmnoabcdpq.
                // Characters 4 to 14 come first, then the first four, then the remainder, and the
                // length is unchanged.
                appunid = appunid.substring(4, 15)+appunid.substring(0, 4)+appunid.substring(15);
            }
        } catch (Exception e) {
            // The fallback uses the device string, which is still the default unless the MAC
            // branch had already replaced it.
            appunid = reverseString("2" + device + time);
            if (appunid.length() > 15) {
                appunid = appunid.substring(4, 15)+appunid.substring(0, 4)+appunid.substring(15);
            }
        }
        return appunid;
    }

    private static String mac() {
        String strMacAddr = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Map<String, byte[]> macAddress = new HashMap<>();
            boolean containWlan0 = false;
            for (NetworkInterface nif : all) {
                String name = nif.getName();
                // When a wlan0 interface exists, only its entry is used below. Otherwise the first
                // entry with a hardware address wins, in HashMap iteration order, which is
                // unspecified.
                if (name.equalsIgnoreCase("wlan0")) {
                    containWlan0 = true;
                }
                macAddress.put(name, nif.getHardwareAddress());
            }
            for (Map.Entry<String, byte[]> stringEntry : macAddress.entrySet()) {
                String key = stringEntry.getKey();
                byte[] value = stringEntry.getValue();
                if (containWlan0 && !key.equalsIgnoreCase("wlan0")) {
                    continue;
                }
                if (value != null) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : value)
                        builder.append(String.format("%02X:", b));
                    if (builder.length() > 0)
                        builder.deleteCharAt(builder.length() - 1);
                    strMacAddr = builder.toString();
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return strMacAddr;
    }

    public static String imei(Context context) {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The method is looked up by reflection. A missing getImei method, a denied call or a
            // null TelephonyManager all fall into the catch and leave the empty string.
            Method method = tm.getClass().getMethod("getImei");
            method.setAccessible(true);
            String m = (String) method.invoke(tm);
            imei = m;
        } catch (Throwable e) {
        }
        return imei;
    }

    /**
     *
     * 颠倒字符串
     *
     */
    private static String reverseString(String str) {
        // Reverses the string by splitting it in half and joining the reversed halves in swapped
        // order, so recursion depth grows with the log of the length; e.g. abcd gives
        // reverse(cd)+reverse(ab) = dcba.
        int len = str.length();
        if (len <= 1) {
            return str;
        }
        int mid = len / 2;
        String str1 = str.substring(0, mid);
        String str2 = str.substring(mid, len);
        return reverseString(str2) + reverseString(str1);
    }

    /**
     * 将十进制转换为其他进制的字符串表示
     */
    private static String baseString(int number, int base) {
        // Zero ends the recursion with an empty string, so an input of 0 itself yields an empty
        // string, not 0.
        if (number == 0)
            return "";
        return baseString(number / base, base) + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(number % base);
    }

    /**
     * 将十进制转换为其他进制的字符串表示
     */
    private static String baseString(BigInteger number, int base) {
        if (number.signum() == 0)
            return "";
        BigInteger biBase = BigInteger.valueOf(base);
        // mod always gives a non-negative remainder below base, so shortValue is a valid index
        // into the 36-character digit table for any base from 2 to 36.
        return baseString(number.divide(biBase), base) + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(number.mod(biBase).shortValue());
    }

    public static String getGAID(Context cxt) {
        String gaid = GADCPreferences.getConfigGAIDInternal(cxt);
        // A stored value longer than 64 characters is discarded and replaced with a new random
        // UUID, which is 36 characters long.
        if(!TextUtils.isEmpty(gaid)&&gaid.length()>64)
            gaid = "";
        if (TextUtils.isEmpty(gaid)) {
            gaid = UUID.randomUUID().toString();
            GADCPreferences.saveConfigGAIDInternal(cxt, gaid);
        }
        return gaid;
    }

    public static String getMac(Context context){
        String mac = GADCPreferences.getConfigMacInternal(context);
        // An empty result from mac() is stored as well, so each call repeats the interface scan
        // until a non-empty address is found.
        if(TextUtils.isEmpty(mac)){
            mac = mac();
            GADCPreferences.saveConfigMacInternal(context, mac);
        }
        return mac;
    }
}
