/*
 * Reports free space in the external storage directory, in whole megabytes.
 */
package com.ralvidor.video.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间工具类
 */
public class MemoryUtils {
    /**
     * 获取外部存储可用空间 M
     *
     * @return 剩余空间（MB）
     */
    public static long getAvailableSize() {
        // 外部SD储存卡目录
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Integer division truncates, e.g. 1572863 free bytes gives 1.
        return stat.getFreeBytes() / 1024 / 1024;
    }
}
