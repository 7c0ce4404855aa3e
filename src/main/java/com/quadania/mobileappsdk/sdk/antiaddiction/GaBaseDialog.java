/*
 * Dialog base class with two helpers that set SDK background drawables on known container views.
 * Each helper does nothing when the view or drawable cannot be found or an error occurs, and must
 * run after the content view is set because it uses findViewById.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class GaBaseDialog extends Dialog {

    public GaBaseDialog(Context context) {
        super(context);
    }

    public void initBottomBg() {
        try {
            View view = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_antiaddiction_root_lin"));
            if (view != null) {
                int iddaer = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg2");
                // A resolved id of 0 means the drawable does not exist, so the background is left
                // unchanged.
                if (iddaer != 0)
                    view.setBackgroundResource(iddaer);
            }
        } catch (Throwable e) {
        }
    }

    public void initBottomSmallBg() {
        try {
            View view = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_main_lay_small_bg"));
            if (view != null) {
                int iddaer = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg");
                if (iddaer != 0)
                    view.setBackgroundResource(iddaer);
            }
        } catch (Throwable e) {
        }
    }


}
