/*
 * Gathers SIM data: whether a SIM is present, slot count, subscription count, and per subscription
 * the country ISO, operator numeric code, serial number and IMEI, each joined with commas. The
 * per-subscription getters are called by reflection, each in its own try, so one failure drops
 * only that value. Keys still missing afterwards are filled from TelephonyManager's single-SIM
 * getters, and sim_count and sim_slot_count fall back to 1 under the conditions at the end.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取sim相关数值
 */
public class GADCSim extends GADCIData {
    /**
     * Looked up once in the constructor; build() uses it without a null check.
     */
    TelephonyManager tManager;

    public GADCSim(Context context) {
        super(context);
        tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        int simstate = tManager.getSimState();
        int has_sim;
        // Only ABSENT and UNKNOWN count as no SIM; locked states such as PIN_REQUIRED count as
        // present.
        has_sim = (simstate == TelephonyManager.SIM_STATE_ABSENT || simstate == TelephonyManager.SIM_STATE_UNKNOWN) ? 0 : 1;
        GADCLog.d("hasSim: " + has_sim);
        dataMap.put("has_sim", has_sim);
        //获取卡槽数
        int sim_slot_count = -1;
        // If the reflective getSimCount lookup fails, the count stays -1, is not stored, and the
        // default of 1 applies later.
        if (Build.VERSION.SDK_INT >= 23) {
            sim_slot_count = tManager.getPhoneCount();
        } else {
            Class<?> teleManager = tManager.getClass();
            try {
                Method getSimCount = teleManager.getMethod("getSimCount");
                getSimCount.setAccessible(true);
                sim_slot_count = (Integer) getSimCount.invoke(tManager);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            }
        }
        if (sim_slot_count > 0) {
            dataMap.put("sim_slot_count", sim_slot_count);
        }
        List<?> infoList = null;
        // The public SubscriptionManager call is used only on API 22+ with READ_PHONE_STATE
        // granted; otherwise a SubscriptionManager is built by reflection and
        // getAllSubscriptionInfoList is invoked. Any failure leaves infoList null and skips the
        // loop.
        if (Build.VERSION.SDK_INT >= 22
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                infoList = subscriptionManager.getActiveSubscriptionInfoList();
            } catch (Throwable t) {
            }
        } else {
            Class<?> clazz;
            try {
                clazz = Class.forName("android.telephony.SubscriptionManager");
                Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});
                SubscriptionManager subscriptionManager = (SubscriptionManager) constructor.newInstance(context);
                Method method = clazz.getMethod("getAllSubscriptionInfoList");
                method.setAccessible(true);
                infoList = (List) method.invoke(subscriptionManager);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException e) {
            }
        }
        if (infoList != null) {
            dataMap.put("sim_count", infoList.size());
            StringBuilder sb_sim_country_iso = new StringBuilder();
            StringBuilder sb_sim_operate_id = new StringBuilder();
            StringBuilder sb_sim_serial = new StringBuilder();
            StringBuilder sb_imei = new StringBuilder();
            // Each entry's subscription id is passed to the per-subscription getters, and index i to
            // getImei, so entries follow the list order.
            for (int i = 0; i < infoList.size(); i++) {
                Class<?> clazz = tManager.getClass();
                // The list index stays as the id when getSubscriptionId cannot be read.
                int subId = i;
                try {
                    Object info = infoList.get(i);
                    subId = (Integer) info.getClass().getMethod("getSubscriptionId").invoke(info);
                } catch (Throwable e) {
                }
                try {
                    Method method = clazz.getMethod("getSimCountryIso", int.class);
                    method.setAccessible(true);
                    String sim_country_iso = (String) method.invoke(tManager, subId);
                    // A null result is appended as "null"; a failed call appends nothing, so that
                    // subscription is absent from the joined value.
                    sb_sim_country_iso.append(sim_country_iso).append(",");
                } catch (Throwable e) {
                }
                if (sb_sim_country_iso.length() >= 1) {
                    // The key is rewritten on each iteration with the last comma removed; for
                    // example "xx,yy," becomes "xx,yy" after two subscriptions.
                    dataMap.put("sim_country_iso", sb_sim_country_iso.toString().substring(0, sb_sim_country_iso.length() - 1));
                }
                try {
                    Method method = clazz.getMethod("getSimOperatorNumeric", int.class);
                    method.setAccessible(true);
                    String sim_operate_id = (String) method.invoke(tManager, subId);
                    sb_sim_operate_id.append(sim_operate_id).append(",");
                } catch (Throwable e) {
                }
                if (sb_sim_operate_id.length() >= 1) {
                    dataMap.put("sim_operate_id", sb_sim_operate_id.toString().substring(0, sb_sim_operate_id.length() - 1));
                }
                try {
                    Method method = clazz.getMethod("getSimSerialNumber", int.class);
                    method.setAccessible(true);
                    String sim_serial = (String) method.invoke(tManager, subId);
                    sb_sim_serial.append(sim_serial).append(",");
                } catch (Throwable e) {
                }
                if (sb_sim_serial.length() >= 1) {
                    dataMap.put("sim_serial", sb_sim_serial.toString().substring(0, sb_sim_serial.length() - 1));
                }
                try {
                    Method method = clazz.getMethod("getImei", int.class);
                    method.setAccessible(true);
                    // getImei receives the slot index i, while the other getters receive subId.
                    String imei = (String) method.invoke(tManager, i);
                    sb_imei.append(imei).append(",");
                } catch (Throwable e) {
                }
                if (sb_imei.length() >= 1) {
                    dataMap.put("imei", sb_imei.toString().substring(0, sb_imei.length() - 1));
                }
            }
        }
        try {
            // These fallbacks run only for keys the loop did not set, and only on API 22+ with
            // READ_PHONE_STATE granted; a Throwable from the first call also skips the second.
            if (!dataMap.containsKey("imei")) {
                if (Build.VERSION.SDK_INT >= 22) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        dataMap.put("imei", tManager.getDeviceId());
                    }
                }
            }
            if (!dataMap.containsKey("sim_serial")) {
                if (Build.VERSION.SDK_INT >= 22) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        dataMap.put("sim_serial", tManager.getSimSerialNumber());
                    }
                }
            }
        } catch (Throwable t) {
            Log.i("gadc", "sim imei error" + t.getMessage());
        }
        try {
            // Operator and country fallbacks run without a permission check and are caught
            // separately, so they still run if the block above failed.
            if (!dataMap.containsKey("sim_operate_id")) {
                dataMap.put("sim_operate_id", tManager.getSimOperator());
            }
            if (!dataMap.containsKey("sim_country_iso")) {
                dataMap.put("sim_country_iso", tManager.getSimCountryIso());
            }
        } catch (Throwable t) {
            Log.i("gadc", "sim imei error" + t.getMessage());
        }
        // With no SIM and no subscription list, sim_count stays absent rather than 0.
        if (!dataMap.containsKey("sim_count") && has_sim == 1) {
            dataMap.put("sim_count", 1);
        }
        // Applies when both slot lookups failed or returned 0 or less.
        if (!dataMap.containsKey("sim_slot_count")) {
            dataMap.put("sim_slot_count", 1);
        }
        return dataMap;
    }
}
