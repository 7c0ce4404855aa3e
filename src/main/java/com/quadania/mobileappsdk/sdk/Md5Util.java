package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

/**
 * MD5 helper for the order and heartbeat signatures.
 */
public class Md5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String strMD5(String str) {
        return ZTGiantCommonUtils.getMD5Str(str);
    }
}
