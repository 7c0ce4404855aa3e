/*
 * Reports memory and storage in MB: the PSS of the process named packageName, available and total
 * RAM from /proc/meminfo, and free and total space on the data partition. build() clears the map
 * and then runs three steps that each write their own keys.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 获取内存相关
 */
public class GADCStorage extends GADCIData {

    private static final String MEMINFO_FILE = "/proc/meminfo";  // 内存信息文件
    /**
     * Compared for equality against running process names to find the pid.
     */
    private String packageName;

    public GADCStorage(Context context,String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        //1：App总内存消耗 M
        dataMap.put("app_men", getAppMemUsage(packageName));

        //2:内存相关
        memoryInfo();

        //3:存储相关
        storeInfo();

        return dataMap;
    }

    /***
     * 获取存储相关
     */
    private void storeInfo() {

        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long blockCount;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getBlockCountLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            blockCount = statFs.getBlockCount();
            availableBlocks = statFs.getAvailableBlocks();
        }
        // Bytes divided by 1048576 gives whole MB; for example 2,621,440 available blocks of 4096
        // bytes make 10 GiB, stored as 10240.
        dataMap.put("disk_left", availableBlocks * blockSize / 1048576L);
        dataMap.put("disk_total", blockCount * blockSize / 1048576L);

    }

    /***
     * 获取内存相关
     */

    @SuppressLint("DefaultLocale")
    private void memoryInfo() {
        // getTotalMemory returns kB, and integer division by 1024 gives MB; for example 3,891,200
        // kB becomes "3800". A missing key yields 0.
        String memory_left = new DecimalFormat("#").format(getTotalMemory("MemAvailable") / 1024L);
        String mem_total = new DecimalFormat("#").format(getTotalMemory("MemTotal") / 1024L);

        try{
            // Values stay Integers when they parse; if parsing throws, both are stored as strings
            // instead.
            dataMap.put("mem_left", Integer.valueOf(memory_left));
            dataMap.put("mem_total", Integer.valueOf(mem_total));
        }catch (Exception e){
            dataMap.put("mem_left", memory_left);
            dataMap.put("mem_total",mem_total);
        }

    }

    /***
     * 程序内存消耗
     */
    private Object getAppMemUsage(String packageName) {
        // -1 is stored when no running process has that name.
        int pid = getPid(context, packageName);
        if (pid == -1) {
            return -1;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] pids = activityManager.getProcessMemoryInfo(new int[]{pid});
        // The three PSS figures are in kB, and their sum is divided by 1024 into MB; for example
        // 20480 + 30720 + 10240 = 61440 kB gives 60.
        long total = pids[0].dalvikPss + pids[0].nativePss + pids[0].otherPss;
        String usage = new DecimalFormat("#").format(total / 1024L);
        try {
            return Integer.valueOf(usage);
        } catch (Exception e) {
            return usage;
        }
    }

    /**
     * 读取 /proc/meminfo 中指定项的值
     */
    private long getTotalMemory(String key) {
        // Uses contains, not a prefix test, and keeps the last matching line; for example
        // "MemTotal:  3891200 kB" gives "3891200 kB", then "3891200". With no match, parsing the
        // empty string throws, and the method returns 0.
        FileReader fileReader = null;

        String str1 = "";
        String line;
        BufferedReader bufferedReader;
        try {
            fileReader = new FileReader(MEMINFO_FILE);
            bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(key)) {
                    String[] arrayOfString = line.split(":");
                    str1 = arrayOfString[1].trim();
                }
            }
            String[] arrayOfString = str1.split(" ");
            //单位 Kb
            return Long.parseLong(arrayOfString[0].trim());
        } catch (Exception e) {
            return 0;
        } finally {
            if(fileReader != null)
            {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the pid of the first running process whose name equals name, or -1 for a null list,
     * no match or any Throwable.
     */
    private int getPid(Context context, String name) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) {
                return -1;
            }
            for (ActivityManager.RunningAppProcessInfo pi : list) {
                if (pi.processName.equals(name)) {
                    return pi.pid;
                }
            }
            return -1;
        } catch (Throwable e) {
            return -1;
        }
    }
}
