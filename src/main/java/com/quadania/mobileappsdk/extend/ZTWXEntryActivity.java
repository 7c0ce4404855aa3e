package com.quadania.mobileappsdk.extend;

import android.app.Activity;
import android.os.Bundle;

public class ZTWXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes straight away, so the activity never shows anything.
        finish();
    }

    /**
     * No-op; the request is ignored.
     */
    public void onReq(Object baseReq) {

    }

    public void onResp(Object baseResp) {

    }
}
