package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Base of the SDK's blocking dialog screens (privacy, real name, anti-addiction notice): no title,
 * transparent window, not cancelable; only the screen's own buttons close it.
 */
public class GABaseDialogFragment extends DialogFragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the dialog, also when the host has already saved its state. */
    public void onFramentShow(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void initBottomBg(View view) {
        setBg(view, "evvenia_base_id_antiaddiction_root_lin", "evvenia_base_main_ui_bg2");
    }

    public void initBottomSmallBg(View view) {
        setBg(view, "evvenia_base_id_main_lay_small_bg", "evvenia_base_main_ui_bg");
    }

    private void setBg(View root, String id, String drawable) {
        try {
            View view = root.findViewById(ResourceUtil.getId(mActivity, id));
            int res = ResourceUtil.getDrawableId(mActivity, drawable);
            if (view != null && res != 0) {
                view.setBackgroundResource(res);
            }
        } catch (Throwable e) {
        }
    }
}
