/*
 * Handles intents sent to this IntentService on its worker thread. When an intent carries exactly
 * the scheduleService action, it passes the base context, the user's game_id and the platform
 * value (converted to a string) to ZTBaseUtils.competitiveComparison. Any other intent, or a null
 * one, is ignored, and exceptions are printed rather than rethrown.
 */
package com.quadania.mobileappsdk.sdk.dm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;

public class GAStatScheduleService extends IntentService {

    public GAStatScheduleService(String name) {
        super(name);
    }

    public GAStatScheduleService() {
        super("stat_schedule_service");
    }

    public static final String ACTION = "com.quadania.giant.scheduleService";

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // TextUtils.isEmpty already rejects a null action, so the equals check only runs on a
            // real string.
            if (intent != null && !TextUtils.isEmpty(intent.getAction())
                    && ACTION.equals(intent.getAction())) {
                ZTBaseUtils.competitiveComparison(getBaseContext(), IZTLibBase.getUserInfo().get("game_id"), IZTLibBase.getInstance().getPlatform() + "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
