package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * desc    collect battery info
 */
public class GADCBattery extends GADCIData {

    public GADCBattery(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        // Taken before the cache check so the same timestamp is saved as the refresh time below.
        long cur = System.currentTimeMillis();
        try {
            long refresh = GADCPreferences.getRefreshTime(context);
            // A cached result younger than 5 minutes (300000 ms) is returned as-is, without
            // reading the battery again. Any cache error falls through to a fresh read.
            if (cur - refresh < 5 * 60 * 1000) {
                String batteryData = GADCPreferences.getBattery(context);
                if (!TextUtils.isEmpty(batteryData)) {
                    Map<String, Object> oldBatteryData = GADCJson2Map.json2MapO(batteryData);
                    dataMap.putAll(oldBatteryData);
                    return dataMap;
                }
            }
        } catch (Throwable e) {
        }
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver returns the sticky battery broadcast once, without registering
            // anything.
            Intent batteryStatus = context.registerReceiver(null, filter);
            if (batteryStatus == null) {
                // Callers get null, not an empty map, when the sticky intent is missing.
                return null;
            }
            //----------------电池当前状态---------------------
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // 2 is BatteryManager.BATTERY_STATUS_CHARGING; every other status, full included, maps
            // to 0.
            dataMap.put("is_charging", (status == 2) ? 1 : 0);

            //----------------电池电量----------------------------
            dataMap.put("bat_cur_level", batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));

            //----------------电池最大电量---------------------------
            dataMap.put("bat_max_level", batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1));

            //----------------电池温度---------------------------
            dataMap.put("bat_temp", batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10f);

            //----------------电池类型---------------------------
            dataMap.put("bat_type", batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));

            //----------------电池电压---------------------------
            DecimalFormat decimalFormat = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
            // Millivolts to volts with one decimal, e.g. 3842 becomes 3.8. Replacing the comma
            // handles locales that format with a decimal comma before Float parses it.
            Float current_volt = Float.valueOf(decimalFormat.format(batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1000) / 1000f).replace(",", "."));
            dataMap.put("bat_volt", current_volt);

            // Only a completed read reaches this save, so the cache and its timestamp are written
            // together.
            if (dataMap.size() > 0) {
                GADCPreferences.saveRefreshTime(context, cur);
                GADCPreferences.saveBattery(context, GADCMap2Json.mapO2Json(dataMap));
            }
        } catch (Throwable e) {
        }
        return dataMap;
    }

}
