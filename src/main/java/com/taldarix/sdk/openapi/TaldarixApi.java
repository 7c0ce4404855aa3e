package com.taldarix.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.taldarix.sdk.callback.CallBack;
import com.taldarix.sdk.code.Code;
import com.taldarix.sdk.model.send.req.BaseReq;
import com.taldarix.sdk.proguard.AppContextHolder;

import java.util.Map;

/**
 * Entry of the Fanbook SDK: checks a request and hands its parameters to the Fanbook app.
 */
public class TaldarixApi {
    public static final String TALDARIX_PACKAGE = "com.idreamsky.buff";
    private static final TaldarixApi INSTANCE = new TaldarixApi();

    public static TaldarixApi get() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return "1.0.0";
    }

    public void registerApp(Activity activity) {
        AppContextHolder.setContext(activity);
    }

    public boolean isTaldarixAppInstalled() {
        try {
            AppContextHolder.getContext().getPackageManager().getPackageInfo(TALDARIX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void sendReq(BaseReq req, CallBack<String> callBack) {
        try {
            req.check();
        } catch (BaseReq.ReqException e) {
            callBack.onFail(e.code, e.getMessage(), e.extra);
            return;
        }
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TALDARIX_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        for (Object entry : req.params().entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            intent.putExtra(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        try {
            context.startActivity(intent);
            callBack.onSuccess("sent", null);
        } catch (ActivityNotFoundException e) {
            callBack.onFail(Code.ERROR_TALDARIX_UNINSTALLED, "Fanbook is not installed", null);
        }
    }
}
