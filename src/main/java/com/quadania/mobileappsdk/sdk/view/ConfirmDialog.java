package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * One-button message dialog; the button closes it and then calls the callback.
 */
public class ConfirmDialog extends Dialog {
    private final String msg;
    private ConfirmDialogCallback callback;

    public ConfirmDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_dialog_confirm"));
        ((TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_confirm_tv_msg"))).setText(msg);
        findViewById(ResourceUtil.getId(context, "evvenia_base_id_confirm_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });
    }

    public interface ConfirmDialogCallback {
        void onClick(View v);
    }
}
