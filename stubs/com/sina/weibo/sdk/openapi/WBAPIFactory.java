// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): the
// factory and the SDK itself. Registration only checks the app key (no visitor login on Weibo's
// servers). Login and share go to the Weibo app (com.sina.weibo) as an activity intent for a
// result; the app answers with the extras error_code (0 done, 1 cancelled, other failed) and
// error_message, and for a login uid, access_token and refresh_token. With no Weibo app a login
// fails at once, and a share fails at the next doResultIntent. There is no web fallback.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.ArrayList;

public class WBAPIFactory {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int AUTH_REQUEST = 5801;
    static final int SHARE_REQUEST = 5802;

    public static IWBAPI createWBAPI(Context context) {
        return new WBAPI(context.getApplicationContext());
    }

    private static class WBAPI implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;
        private WbAuthListener authListener;
        private boolean sharing;
        private UiError shareError;

        WBAPI(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context ctx, final AuthInfo info, final SdkListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (info == null || TextUtils.isEmpty(info.getAppKey())) {
                        listener.onInitFailure(new IllegalArgumentException("no app key"));
                        return;
                    }
                    authInfo = info;
                    listener.onInitSuccess();
                }
            });
        }

        @Override
        public void authorize(Activity activity, WbAuthListener listener) {
            if (!installed()) {
                listener.onError(new UiError(-1, "Weibo is not installed", null));
                return;
            }
            authListener = listener;
            Bundle extras = new Bundle();
            extras.putString("redirect_uri", authInfo.getRedirectUrl());
            extras.putString("scope", authInfo.getScope());
            if (!send(activity, "com.sina.weibo.sdk.AUTHORIZE", extras, AUTH_REQUEST)) {
                authListener = null;
                listener.onError(new UiError(-1, "Weibo does not take logins", null));
            }
        }

        @Override
        public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            WbAuthListener listener = authListener;
            if (listener == null || requestCode != AUTH_REQUEST) {
                return;
            }
            authListener = null;
            if (resultCode != Activity.RESULT_OK || data == null) {
                listener.onCancel();
                return;
            }
            int code = data.getIntExtra("error_code", 0);
            String token = data.getStringExtra("access_token");
            if (code == 1) {
                listener.onCancel();
            } else if (code != 0 || TextUtils.isEmpty(token)) {
                listener.onError(new UiError(code, data.getStringExtra("error_message"), null));
            } else {
                listener.onComplete(new Oauth2AccessToken(data.getStringExtra("uid"), token,
                        data.getStringExtra("refresh_token")));
            }
        }

        @Override
        public void shareMessage(final Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            sharing = true;
            if (!installed()) {
                shareError = new UiError(-1, "Weibo is not installed", null);
                return;
            }
            shareError = null;
            final Bundle extras = message.toBundle();
            ArrayList<Uri> images = extras.getParcelableArrayList("image_list");
            if (images != null) {
                for (Uri uri : images) {
                    if (uri != null && "content".equals(uri.getScheme())) {
                        activity.grantUriPermission(WEIBO_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!send(activity, "com.sina.weibo.sdk.SHARE", extras, SHARE_REQUEST)) {
                        shareError = new UiError(-1, "Weibo does not take shares", null);
                    }
                }
            });
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (!sharing) {
                return;
            }
            sharing = false;
            if (shareError != null) {
                callback.onError(shareError);
                return;
            }
            int code = data == null ? 1 : data.getIntExtra("error_code", 1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra("error_message"), null));
            }
        }

        private boolean installed() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private boolean send(Activity activity, String action, Bundle extras, int requestCode) {
            Intent intent = new Intent(action).setPackage(WEIBO_PACKAGE).putExtras(extras)
                    .putExtra("app_key", authInfo.getAppKey())
                    .putExtra("caller_package", context.getPackageName());
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
