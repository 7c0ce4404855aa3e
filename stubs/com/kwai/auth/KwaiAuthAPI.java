// Stand-in for the Kuaishou OpenSDK (com.kwai), which no registry serves. Login hands the request to an installed Kuaishou app; with none installed it
// reports -1005 to the listener.
package com.kwai.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.KwaiApps;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;

public class KwaiAuthAPI {
    private static final KwaiAuthAPI INSTANCE = new KwaiAuthAPI();
    private Application application;

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public static KwaiAuthAPI getInstance() {
        return INSTANCE;
    }

    public boolean sendRequest(Activity activity, KwaiAuthRequest request, ILoginListener listener) {
        Bundle extras = new Bundle();
        extras.putString("kwai_state", request.state);
        extras.putString("kwai_auth_mode", request.authMode);
        extras.putInt("kwai_login_type", request.loginType);
        extras.putString("kwai_caller_package", activity.getPackageName());
        if (KwaiApps.send(activity, "login", request.platforms, extras)) {
            return true;
        }
        listener.onFailed(request.state, -1005, "kwai app is not installed");
        return false;
    }
}
