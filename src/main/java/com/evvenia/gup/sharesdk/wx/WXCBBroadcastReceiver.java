/*
 * Turns a WXCALLBACK broadcast, such as the ones WXQrcodeActivity sends when QR authorization
 * ends, into a result on the platform looked up as MPlatformWX. The integer CODE extra picks the
 * outcome, and JSONDATA carries the payload or message text.
 */
package com.evvenia.gup.sharesdk.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class WXCBBroadcastReceiver extends BroadcastReceiver {
    private static final String CLASSTAG = "WXCBBroadcastReceiver";
    public static final String WXCALLBACK_ACTIONNAME = "WXCALLBACK";
    public static final String JSONDATA = "JSONDATA";
    public static final String CODE = "CODE";
    private static final String TAG = "GiantSDKWX";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (WXCALLBACK_ACTIONNAME.equals(intent.getAction())){
                String jsonData = intent.getStringExtra(JSONDATA);
                // A missing CODE extra defaults to -2, so it is reported as an error.
                int code = intent.getIntExtra(CODE, -2);
                GiantSDKLog.getInstance().i(TAG,CLASSTAG+":onReceive -- code = "+code);
                MPlatform wxPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
                // Codes other than 0, -1 and -2 match no branch, and nothing is sent.
                if (code == 0) {
                    wxPlatform.sendSuccessMsg(jsonData);
                }else if(-1 ==  code){
                    wxPlatform.sendCancelMsg();
                }else if (-2 ==  code){
                    wxPlatform.sendErrorMsg(code,jsonData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
