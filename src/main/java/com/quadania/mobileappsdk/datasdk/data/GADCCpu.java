/*
 * Gathers CPU facts into the shared dataMap when build() is called. The model and hardware strings
 * come from scanning /proc/cpuinfo, the core count from the cpuN entries under
 * /sys/devices/system/cpu, and cpu0's maximum and minimum frequency from running cat on its
 * cpufreq files. build() clears the map first, so each call returns only values from that run.
 * Each helper reports failure as a value (null, -1 or 1) instead of throwing, so build() always
 * completes its five puts.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cpu相关数据
 */
public class GADCCpu extends GADCIData {

    public GADCCpu(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        // dataMap is the same object on every call, so clearing drops keys left by an earlier
        // build().
        dataMap.clear();
        dataMap.put("cpu_model", getCpuModelName());
        // cpu_count is the directory-based count from getNumCores(), not the cpuinfo-based
        // getCpuCount().
        dataMap.put("cpu_count", getNumCores());
        dataMap.put("cpu_max_freq", getMaxCpuFreq());
        dataMap.put("cpu_min_freq", getMinCpuFreq());
        dataMap.put("b_hardware", getCpuName());
        return dataMap;
    }

    private String getCpuName() {
        return getFieldFromCpuinfo("Hardware");
    }

    private String getCpuModelName() {
        return getFieldFromCpuinfo("Processor");
    }

    /**
     * Parses the "CPU architecture" cpuinfo field as an int. A missing field (null) or non-numeric
     * text throws inside parseInt and gives -1; for example "8" yields 8 and "AArch64" yields -1.
     */
    private int getCpuCount() {
        String name = getFieldFromCpuinfo("CPU architecture");
        try {
            return Integer.parseInt(name);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the text after the colon on the first /proc/cpuinfo line matching the pattern, or
     * null when no line matches or reading fails; for example the line "Hardware\t: XYZ" gives
     * "XYZ" for the field name "Hardware".
     */
    private String getFieldFromCpuinfo(String fieldName) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            // matches() must cover the whole line and the name is case-sensitive, so "Processor"
            // does not match a lowercase "processor : 0" line; \s* before the colon accepts the
            // tabs cpuinfo uses for padding.
            Pattern pattern = Pattern.compile(fieldName + "\\s*:\\s*(.*)");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    // Stops at the first match, so later lines with the same field are ignored;
                    // the finally block still closes the reader on this early return.
                    return matcher.group(1);
                }
            }
        } catch (FileNotFoundException e) {
            GADCLog.e(e, "get" + fieldName + " error");
        } catch (Exception e) {
            GADCLog.e(e, "get" + fieldName + " error");
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the file ends with no matching line or after an exception has been logged.
        return null;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    private int getNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // Only names of "cpu" followed by digits are counted, so entries like cpufreq or cpuidle
        // are excluded; cpu0 to cpu7 gives 8. If listFiles returns null, reading files.length
        // throws, and the catch turns that into 1.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq, a value in kHz, and divides it by 1,000,000 to express
     * it in GHz with at most two decimals; for example "1804800" gives 1.8048, formatted as "1.8".
     * It returns null on empty output or any error.
     */
    private static String getMaxCpuFreq() {
        InputStream in = null;
        String result = "";
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            in = process.getInputStream();
            // Each chunk is converted from the whole 24-byte buffer; the later trim() removes the
            // trailing newline and the zero bytes from the unfilled end of the buffer.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            // Empty output returns null before formatting; the finally block still destroys the
            // process.
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            DecimalFormat format = new DecimalFormat("#.##");
            // Non-numeric output makes Long.valueOf throw, and the Throwable catch turns that into
            // null.
            float resultFloat = Long.valueOf(result.trim()) / 1000000.0f;
            result = format.format(resultFloat);
        } catch (Throwable e) {
            GADCLog.e(e, "get max cpu freq error");
            result = null;
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Same steps as getMaxCpuFreq, but it reads cpuinfo_min_freq; for example "300000" kHz gives
     * 0.3, returned as "0.3".
     */
    private static String getMinCpuFreq() {
        String result = "";
        InputStream in = null;
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            DecimalFormat format = new DecimalFormat("#.##");
            float resultFloat = Long.valueOf(result.trim()) / 1000000.0f;
            result = format.format(resultFloat);
        } catch (Throwable e) {
            GADCLog.e(e, "get min cpu freq error");
            result = null;
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
