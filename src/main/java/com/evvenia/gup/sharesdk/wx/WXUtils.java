package com.evvenia.gup.sharesdk.wx;

import android.text.TextUtils;

import com.evvenia.gup.sharesdk.wb.SinaUtils;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Checks and thumbnails for WeChat messages, with WeChat's limits; the twin of SinaUtils.
 */
public class WXUtils {
    private static final String TAG = "GiantSDKWX";
    private static final int THUMB_SIZE = 150;

    public static boolean checkMsgArgs(WXMediaMessage msg) {
        boolean ok = msg != null && msg.mediaObject != null && msg.mediaObject.checkArgs()
                && (msg.thumbData == null || msg.thumbData.length <= WXMediaMessage.THUMB_LENGTH_LIMIT)
                && (TextUtils.isEmpty(msg.title) || msg.title.length() <= 512)
                && (TextUtils.isEmpty(msg.description) || msg.description.length() <= 1024);
        if (!ok) {
            GiantSDKLog.getInstance().i(TAG, "WXUtils:checkMsgArgs -- invalid message");
        }
        return ok;
    }

    public static boolean checkImageArgs(WXImageObject imageObject) {
        return imageObject != null && imageObject.checkArgs();
    }

    public static byte[] buildThumbData(GAShareParams params) {
        return buildThumbData(params, WXMediaMessage.THUMB_LENGTH_LIMIT, THUMB_SIZE, THUMB_SIZE, false);
    }

    public static byte[] buildThumbData(GAShareParams params, int maxSize, int width, int height, boolean isFixedSize) {
        return SinaUtils.buildThumbData(params, maxSize, width, height, isFixedSize);
    }
}
