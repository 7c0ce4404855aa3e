/*
 * Gathers device, app, network and hardware facts on Android and turns some of them into HTTP
 * request metadata. doDevice runs initDeviceInfo on a background thread. That method fills the
 * shared ZTDeviceInfo singleton one piece at a time, each piece in its own try, so one failure
 * leaves the rest intact. Identifiers come through reflection on GADCAppUnid, with local lookups
 * as fallback. requestHeader and getClientInfo later read that singleton, IZTLibBase user info and
 * ZTSharedPrefs to build headers and a JSON client-info string, so their output depends on
 * initDeviceInfo having run first. The other static helpers report CPU, memory, storage,
 * connectivity and foreground state, with sizes formatted by formatSize.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 获取设备相关信息.
 */
public final class ZTDeviceUtil {
    /**
     * Log tag shared by this class's Log and GiantSDKLog calls; it is a public static that is not
     * final, so any caller can reassign it.
     */
    public static String TAG = "ZTDeviceUtil";

    /**
     * 获取设备信息
     */
    public static void doDevice(final Context context) {
        // Hands collection to the CPU thread pool and returns at once, so code that reads
        // ZTDeviceInfo right after doDevice may see fields that initDeviceInfo has not set yet.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {

            // Runs on the worker thread, so all probing happens here and not on the caller's
            // thread, including the reflective calls and the WebView user agent lookup.
            @Override
            public Void doInBackground() throws Throwable {
                GiantSDKLog.getInstance().d(TAG, "doDevice doInBackground");
                initDeviceInfo(context);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // The task carries no result; this callback only cancels its own task object and
                // logs completion.
                this.cancel();
                GiantSDKLog.getInstance().d(TAG, "doDevice onSuccess");
            }
        });
    }

    /*
     * 初始化当前设备的相关方法以及信息.
     */
    public static void initDeviceInfo(Context context) {
        // Results go into the process-wide ZTDeviceInfo singleton, which getDeviceUdid,
        // requestHeader and getClientInfo read later.
        ZTDeviceInfo deviceInfo = ZTDeviceInfo.getInstance();
        try {
            String deviceModel = Build.MODEL;
            deviceInfo.setDeviceModel(deviceModel);

            // The package lookup has its own try: if PackageManager throws, version code and name
            // stay unset, but the screen, id and network steps still run.
            try {
                deviceInfo.setPackageName(context.getPackageName());
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                deviceInfo.setAppVersionCode(pinfo.versionCode);
                deviceInfo.setAppVersionName(pinfo.versionName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Phone Screen resolution
            try {
                DisplayMetrics outMetrics = new DisplayMetrics();
                ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(outMetrics);

                int width = outMetrics.widthPixels;
                int height = outMetrics.heightPixels;
                // Resolution is stored height first, so a screen 1080 wide and 2400 high gives
                // "2400*1080". Width and height are also stored separately, and densityDpi becomes
                // the ppi string.
                deviceInfo.setResolution(String.valueOf(height) + "*" + String.valueOf(width));
                deviceInfo.setScreenwidth(String.valueOf(width));
                deviceInfo.setScreenhight(String.valueOf(height));
                deviceInfo.setPpi(String.valueOf(outMetrics.densityDpi));

            } catch (Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "获取屏幕相关参数 异常");
            }
            // Get imei
            try {
                // The id comes from GADCAppUnid through reflection by class name, so this compiles
                // without that class; if the class is absent or the call throws, the empty catch
                // leaves the device id unset.
                String imei = (String) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                        .method("imei", context).get();
                deviceInfo.setDeviceId(imei);

            } catch (Throwable e) {
            }

            // The MAC lookup tries GADCAppUnid.getMac first and falls back to getMacAddr, which
            // reads the interfaces directly, only when that call throws.
            try {
                String mac = (String) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                        .method("getMac", context).get();
                deviceInfo.setAppMac(mac);
            } catch (Throwable e) {
                String mac = getMacAddr();
                deviceInfo.setAppMac(mac);
            }
            // appUnid
            try {
                // appunid comes from GADCAppUnid.handleStorageAppUnid; any failure is ignored and
                // the value stays unset.
                String appunid = (String) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                        .method("handleStorageAppUnid", context).get();
                deviceInfo.setAppunid(appunid);
            } catch (Throwable e) {
            }
            // 初始化 Ua
            try {
                // WebSettings.getDefaultUserAgent exists from API 17, so older devices skip it and
                // store no UA.
                if (Build.VERSION.SDK_INT >= 17) {
                    String ua = WebSettings.getDefaultUserAgent(context);
                    deviceInfo.setUa(ua);
                }

            } catch (Throwable e) {
            }

            // 运营商
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // getSimOperator gives the MCC+MNC code of the SIM operator, which is stored
                    // as the isp value.
                    String imsi = telephonyManager.getSimOperator();
                    deviceInfo.setIsp(imsi);
                }
            } catch (Throwable e) {
            }
            // Only a non-empty address is stored; getLocalIpAddress returns null when it finds no
            // non-loopback IPv4 address or hits an error.
            String ip = getLocalIpAddress();
            if (ip != null && ip.length() > 0) {
                deviceInfo.setAppIp(ip);
            }

            String net = "";
            Log.i(TAG, "net类型:" + getCurrentNetType(context));
            // The int network type becomes a string by concatenation, so Wi-Fi gives "1".
            // getCurrentNetType is queried a second time here, separately from the log call.
            deviceInfo.setNet(net + getCurrentNetType(context));

        } catch (Throwable e) {
            Log.e(TAG, "initDeviceInfo: ");
            return;
        }
        try {
            String str = "";
            // Prefixing "" turns a null result from Settings.Secure into the string "null" instead
            // of null.
            str = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i(TAG, "androidId:" + str);
            deviceInfo.setAndroidid(str);
        } catch (Throwable e) {
        }
    }

    /**
     * <获取手机MAC地址>
     * 
     * @return String
     */
    public static String getMacAddr() {
        String macAddress = "";
        try {
            // Every interface is put into a map keyed by name while the loop notes whether wlan0
            // exists; interfaces without a hardware address map to null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Map<String, byte[]> map = new HashMap<String, byte[]>();
            boolean isfromwlan0 = false;
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                if (name.equalsIgnoreCase("wlan0")) {
                    isfromwlan0 = true;
                }
                map.put(name, intf.getHardwareAddress());
            }
            Set<Map.Entry<String, byte[]>> set = map.entrySet();
            // HashMap iteration order is unspecified. When wlan0 exists, only its address is used;
            // otherwise the first entry with a non-null address in that order wins, and which
            // interface that is can vary.
            for (Map.Entry<String, byte[]> entry : set) {
                String key = entry.getKey();
                byte[] mac = entry.getValue();
                if (isfromwlan0) {
                    if (key.equalsIgnoreCase("wlan0")) {
                        if (mac != null) {
                            // Each byte becomes two uppercase hex digits plus a colon, then the
                            // last colon is removed: bytes 0x0A, 0x1B give "0A:1B".
                            StringBuilder buf = new StringBuilder();
                            for (byte aMac : mac) {
                                buf.append(String.format("%02X:", aMac));
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            macAddress = buf.toString();
                            break;
                        }
                    }
                } else {
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            buf.append(String.format("%02X:", aMac));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        macAddress = buf.toString();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // A SocketException yields the empty string, and so does a device where the chosen
        // interface has no address.
        return macAddress;

    }


    /**
     * <获取设备IP地址>
     * 
     * @return String
     */
    public static String getLocalIpAddress() {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback; IPv6 addresses are skipped entirely.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    // 检测网络是否可用
    public static boolean netIsAvailable(Context ct) {
        // Counts as available only when the active network's state is CONNECTED; no active network
        // gives false.
        ConnectivityManager manager = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null)
            return false;
        return (info.getState() == NetworkInfo.State.CONNECTED) ? true : false;
    }

    // 检测权限
    public static boolean checkPermission(Context context, String permission) {
        // Grants are checked against this app's own package name; a null PackageManager or any
        // exception counts as not granted.
        boolean result = false;
        PackageManager localPackageManager = context.getPackageManager();
        try {
            if (localPackageManager == null) {
                return false;
            }

            if (localPackageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * True only when a running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND. Processes with other names, such as "pkg:remote", never match, and a
     * null process list gives false.
     */
    static public boolean isAppOnForeground(Context ctx) {
        Context context = ctx.getApplicationContext();
        ActivityManager activityManager = null;
        String packageName = null;
        if (context != null) {
            activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            packageName = context.getPackageName();
        }
        if (activityManager != null){
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if(appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName)
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries ZTDeviceInfo's device id, then its MAC, then GADCAppUnid.getGAID through reflection,
     * moving on only while the value is empty. It returns whatever the last attempt left, so the
     * result can be empty when all three fail.
     */
    static public String getDeviceUdid(Context context) {
        String result = "";

        try {
            result = ZTDeviceInfo.getInstance().getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            try {
                result = ZTDeviceInfo.getInstance().getAppMac();
            } catch (Throwable e) {
            }
        }

        if (TextUtils.isEmpty(result)) {
            try {
                result = (String) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                        .method("getGAID", context).get();

            } catch (Throwable e) {
            }
        }
        return result;
    }


    public static int getNumCores() {
        /**
         * CPU 文件过滤器
         * 
         */
        class CpuFilter implements FileFilter {

            /**
             * Accepts names like cpu0 or cpu12 but not cpufreq or cpuidle, since the whole name
             * must be "cpu" followed by digits.
             */
            @Override
            public boolean accept(File pathname) {
                // 检测文件是否为cpuX，X为0-9的数字
                return Pattern.matches("cpu[0-9]+", pathname.getName());
            }

        }

        // The count is the number of matching entries under /sys/devices/system/cpu; if listFiles
        // returns null, reading its length throws NullPointerException, which the catch turns into
        // 1.
        try {
            // 获取系统CPU信息目录文件
            File dir = new File("/sys/devices/system/cpu/");
            // 用上面自定义的文件过滤器过滤该文件夹下的文件，返回文件列表
            File[] files = dir.listFiles(new CpuFilter());
            Log.i(TAG, "CPU Count: " + files.length);
            // 返回CPU个数
            return files.length;
        } catch (Exception e) {
            // 默认返回1
            Log.i(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Reads cpu0's maximum frequency by running cat in a child process; the value is the raw file
     * text, which the Linux cpufreq interface reports in kHz.
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {
                    "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            // Reads in 24-byte chunks; trim at the end drops the trailing newline and the zero
            // bytes left in the unfilled part of the buffer, since those decode as characters
            // below space.
            while (in.read(re) != -1) {
                result += new String(re);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = "N/A";
        } finally {
            // The child process is destroyed in all cases, including after an IOException, when
            // the result becomes "N/A".
            if (process != null) {
                process.destroy();
            }
        }
        return result.trim();
    }

    /**
     * Works like getMaxCpuFreq but reads cpu0's minimum frequency file, with the same "N/A" result
     * on IOException.
     */
    public static String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {
                    "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
            };
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result += new String(re);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = "N/A";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result.trim();
    }


    /**
     * 获取当前网络类型
     *
     * @return 0：没有网络 1：WIFI网络 2：2G网络 3：3G网络 4：4G网络
     */
    public static int getCurrentNetType(Context context) {
        // Returns 0 when there is no active network, when it is not connected, and when an
        // exception is caught.
        int netType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return netType;
            }
            // Wi-Fi maps to 1; any other type that is not mobile, such as Ethernet, keeps 0.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String mString = networkInfo.getSubtypeName();
                Log.e("cocos2d-x", "Network getSubtypeName : " + mString);
                // Subtypes are bucketed by generation: GPRS, EDGE, CDMA, iDEN and 1xRTT give 2;
                // UMTS, the HSPA variants, EVDO and eHRPD give 3; LTE gives 4.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 4;
                        break;
                    // For example, an NR subtype is not listed above, so it lands here and reports
                    // 3.
                    default:
                        if (!mString.equalsIgnoreCase("TD-SCDMA")
                                && !mString.equalsIgnoreCase("WCDMA")) {
                            mString.equalsIgnoreCase("CDMA2000");
                        }
                        // 其余子类型均按 3 处理
                        netType = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * 获取可用运存大小
     *
     * @param context
     * @return 格式化后的大小
     */
    public static String getAvailMemory(Context context) {
        // Available RAM is returned as a GiB string with three decimals via formatSize, not as
        // bytes.
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return formatSize(mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * 获取总运存大小
     *
     * @param context
     * @return 大小
     */
    private static long getTotalMemory(Context context) {
        // totalMem exists from API 18; below that, /proc/meminfo supplies kilobytes, which are
        // multiplied by 1024 to match the byte unit of totalMem.
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        long totalMem;
        if (Build.VERSION.SDK_INT >= 18) {
            totalMem = mi.totalMem;
        } else {
            totalMem = getTotalMemory() * 1024;
        }
        return totalMem;
    }

    /**
     * 获取格式化总内存
     *
     * @param context
     * @return 字符串
     */
    public static String getTotalMemoryFormat(Context context) {
        // Both branches of getTotalMemory(Context) yield bytes, so formatSize turns 4294967296
        // into "4.000".
        long totalMem = getTotalMemory(context);
        return formatSize(totalMem);
    }

    /**
     * 获取 RAM大小(总的运存大小 兼容 ≤API 17)
     *
     * @return 大小
     */
    private static long getTotalMemory() {
        // Parses a line like "MemTotal:   3867000 kB": the text after the colon is trimmed, then
        // its first space-separated token is parsed as kilobytes. If several lines contain
        // MemTotal, the last one wins; an IOException leaves 0.
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);

            String line = "";
            String memTotal = "";
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.contains("MemTotal")) {
                    memTotal = line.split(":")[1].trim();
                }
            }

            localBufferedReader.close();
            memTotal = memTotal.split(" ")[0].trim();
            ZTGiantCommonUtils.ZTLog.d("memTotal: " + memTotal);
            initial_memory = Long.parseLong(memTotal);
        } catch (IOException e) {
            ZTGiantCommonUtils.ZTLog.d("IOException: " + e.getMessage());
        }
        return initial_memory;
    }

    /**
     * 获取可用内部存储空间
     */
    public static String getAvailableInternalStorgeSize() {
        // Free space on the data partition is available blocks times block size; the long getters
        // exist from API 18, and older releases use the int versions.
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return formatSize(blockSize * availableBlocks);
    }


    /**
     * 获取可用外部存储空间
     */
    public static String getAvailableExternalStorgeSize() {
        // Returns "0" when external storage is not mounted or the stat fails; otherwise it returns
        // formatSize of available blocks times block size.
        String deviceRom = "0";
        if (externalMemoryAvailable()) {
            try {
                File externalDirectory = Environment.getExternalStorageDirectory();
                StatFs externalStatFs = new StatFs(externalDirectory.getPath());
                long externalBlockSize;
                long externalAvailableBlocks;
                if (Build.VERSION.SDK_INT >= 18) {
                    externalBlockSize = externalStatFs.getBlockSizeLong();
                    externalAvailableBlocks = externalStatFs.getAvailableBlocksLong();
                } else {
                    externalBlockSize = externalStatFs.getBlockSize();
                    externalAvailableBlocks = externalStatFs.getAvailableBlocks();
                }
                deviceRom = formatSize(externalAvailableBlocks * externalBlockSize);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return deviceRom;
    }

    /**
     * Builds "android/" plus the release string, for example "android/13", the same form
     * getClientInfo writes for os_version.
     */
    public static String getOsVersion() {
        return "android/" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 检测外部内存是否可读
     */
    private static boolean externalMemoryAvailable() {
        // True only for MEDIA_MOUNTED, the read-write state; read-only mounts, removed media or
        // any throwable give false.
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * 格式化单位
     * @param size
     */
    public static String formatSize(long size) {
        // Divides by 1024 three times to turn bytes into GiB, and the first division is on longs.
        // Example: 3221225472 becomes 3145728, then 3072.0, then 3.0, printed as "3.000".
        long divisor = 1024;
        float result = size / divisor;
        for (int i = 0; i < 2; i++) {
            result = result / 1024;
        }
        // The pattern "#0.000" always prints three decimals and at least one integer digit, so
        // half a GiB becomes "0.500".
        DecimalFormat df = new DecimalFormat("#0.000");
        String resultString = df.format(result);
        return resultString;
    }

    /**
     * 获取设备类型型号
     */
    private static String getDeviceType() {
        String userAgent = "";
        try {
            userAgent = Build.MODEL;
            // An empty model returns "" before any filtering.
            if (TextUtils.isEmpty(userAgent)) {
                return "";
            }
            userAgent = Pattern.compile("[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s]")
                    .matcher(userAgent).replaceAll("");
            userAgent = userAgent.trim();
            // header 值只保留可打印 ASCII 字符，其余字符转义为 Unicode 形式
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < userAgent.length(); i++) {
                char c = userAgent.charAt(i);
                if (c > '\u001f' && c < '\u007f') {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int)c));
                }
            }
            userAgent = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A filtering or formatting exception returns "Android" and skips the conversion
            // below.
            return "Android";
        }

        // When user info has config.gadc.is_gp set to "1", the cleaned model is passed through
        // Md5Util.getConvertStr before it is returned.
        if (IZTLibBase.getUserInfo() != null) {
            if ("1".equals(IZTLibBase.getUserInfo().get("config.gadc.is_gp"))) {
                userAgent = Md5Util.getConvertStr(userAgent);
            }
        }
        return userAgent;
    }

    /**
     * 添加统一的请求头
     */
    public static Map<String, Object> requestHeader() {
        Map<String, Object> rhMap = new HashMap<String, Object>();
        // X-Client-Info uses the variant without the device_udid, mac and imei fields.
        rhMap.put("X-Client-Info", getClientInfo(false));
        rhMap.put("Accept", "application/json");

        String gameId;
        // The game id comes from user info when present and non-empty; otherwise it comes from the
        // "game_id" entry in ZTSharedPrefs, which may also be empty.
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("giant", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        GiantSDKLog.getInstance().d("giant", "gameId = " + gameId);
        rhMap.put("X-GAME-ID", gameId);

        // X-Gp follows ZTGiantTools.isOverseas, while the is_gp field inside X-Client-Info follows
        // ZTGiantTools.isGpData, so the two can differ.
        if (ZTGiantTools.isOverseas()) {
            rhMap.put("X-Gp", "1");
        } else {
            Log.i("giant", " x-gp is not in the configFile. default x-gp = 0");
            rhMap.put("X-Gp", "0");
        }

        try {
            // X-UA holds whatever initDeviceInfo stored; a throwable from the getter leaves the
            // header out.
            rhMap.put("X-UA", ZTDeviceInfo.getInstance().getUa());
        } catch (Throwable e) {
        }
        try {
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                    "evvenia_base_Language");
            // An empty stored language or the zh constant both map to "zh-CN"; any other stored
            // value is sent as is, and an exception also falls back to "zh-CN".
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                rhMap.put("X-Lang", "zh-CN");
            } else {
                rhMap.put("X-Lang", language);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rhMap.put("X-Lang", "zh-CN");
        }
        return rhMap;
    }

    /**
     * 客户端统一信息
     */
    public static String getClientInfo() {
        // This public variant includes the device_udid, mac and imei fields that requestHeader's
        // variant leaves out.
        return getClientInfo(true);
    }

    /**
     * Builds the JSON by string concatenation in a fixed key order; each value goes between quotes
     * as its string form, so a null from ZTDeviceInfo appears as "null".
     */
    private static String getClientInfo(boolean isNeedSensitiveParams) {
        String sdkVersion = IZTLibBase.getInstance().getChannelSDKVersion();
        String bv = IZTLibBase.getInstance().getFrameworkVersion();

        String is_gp = "0";
        if (ZTGiantTools.isGpData()) {
            is_gp = "1";
        }

        String oaid = "";
        try {
            // If reading the OAID fails, the key stays with an empty string rather than being
            // dropped.
            oaid = GADCPreferences.getOAId(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
        }

        String result = "";
        // The true branch adds device_udid, which comes from getDeviceUdid's fallback chain, plus
        // mac and imei; otherwise both branches write the same fields in the same order.
        if (isNeedSensitiveParams) {
            result = "{\"sdk_version\":\"" + sdkVersion + "\"," + "\"bv\":\"" + bv + "\","
                    + "\"device_udid\":\"" + getDeviceUdid(IZTLibBase.getInstance().getContext()) + "\","
                    + "\"os_version\":\"" + "android/" + android.os.Build.VERSION.RELEASE + "\","
                    + "\"device_type\":\"" + getDeviceType() + "\","
                    + "\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\","
                    + "\"game_version\":\"" + ZTDeviceInfo.getInstance().getAppVersionName() + "\","
                    + "\"aid\":\"" + ZTDeviceInfo.getInstance().getAndroidid() + "\","
                    + "\"imei\":\"" + ZTDeviceInfo.getInstance().getDeviceId() + "\","
                    + "\"soi\":\"" + ZTDeviceInfo.getInstance().getIsp() + "\","
                    + "\"appunid\":\"" + ZTDeviceInfo.getInstance().getAppunid() + "\","
                    + "\"is_gp\":\"" + is_gp + "\","
                    + "\"pn\":\"" + ZTDeviceInfo.getInstance().getPackageName() + "\","
                    + "\"oaid\":\"" + oaid + "\""
                    + "}";
        } else {
            result = "{\"sdk_version\":\"" + sdkVersion + "\"," + "\"bv\":\"" + bv + "\","
                    + "\"os_version\":\"" + "android/" + android.os.Build.VERSION.RELEASE + "\","
                    + "\"device_type\":\"" + getDeviceType() + "\","
                    + "\"game_version\":\"" + ZTDeviceInfo.getInstance().getAppVersionName() + "\","
                    + "\"aid\":\"" + ZTDeviceInfo.getInstance().getAndroidid() + "\","
                    + "\"soi\":\"" + ZTDeviceInfo.getInstance().getIsp() + "\","
                    + "\"appunid\":\"" + ZTDeviceInfo.getInstance().getAppunid() + "\","
                    + "\"is_gp\":\"" + is_gp + "\","
                    + "\"pn\":\"" + ZTDeviceInfo.getInstance().getPackageName() + "\","
                    + "\"oaid\":\"" + oaid + "\""
                    + "}";
        }
        return result;
    }
}
