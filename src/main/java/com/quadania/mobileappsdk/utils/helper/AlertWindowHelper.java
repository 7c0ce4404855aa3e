/*
 * Asks for the draw-over-other-apps permission and reports the outcome through CallBack. Below API
 * 23, or when the permission is already held, onGranted fires at once. Otherwise a confirm dialog
 * appears: cancelling reports denied, while confirming opens the system overlay settings with
 * request code 1002. The host activity must forward its onActivityResult to
 * onActivityResultQuadaNia on the same helper, because the context and listener stored by
 * handlerAlertWindow are what the result check uses.
 */
package com.quadania.mobileappsdk.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.sdk.view.ConfirmTwoDialog;

public class AlertWindowHelper {

    private Context context;
    private CallBack listener;

    /**
     * Results carrying any other request code are ignored by onActivityResultQuadaNia.
     */
    private static final int RequestCode_for_overlay = 1002;

    public AlertWindowHelper() {

    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_for_overlay) {
            // resultCode and data are not read; the outcome rests only on re-checking the
            // permission after returning from settings.
            if (canDrwaOverlays()) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
    }

    public void handlerAlertWindow(Context context, CallBack callBack) {
        final Activity activity = getActivity(context);
        // With a null or non-Activity context, neither callback is ever called.
        if (activity == null) {
            return;
        }
        this.listener = callBack;
        // The application context is kept instead of the activity for the later permission check
        // in canDrwaOverlays.
        this.context = activity.getApplicationContext();

        //6.0以上版本的动态权限检查
        if (Build.VERSION.SDK_INT >= 23) {
            if (canDrwaOverlays()) {
                onPermissionGranted();
            } else {
                ConfirmTwoDialog dialog = new ConfirmTwoDialog(activity, activity.getString
                        (ResourceUtil.getStringId(activity, "evvenia_base_string_please_sure_window_permission")));
                dialog.setDialogCallback(new ConfirmTwoDialog.ConfirmDialogCallback() {
                    @Override
                    public void onClickConfirmBtn(View v) {
                        //android.permission.SYSTEM_ALERT_WINDOW
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, RequestCode_for_overlay);
                    }

                    @Override
                    public void onClickCancelBtn(View v) {
                        // Cancelling the dialog counts as a denial.
                        onPermissionDenied();
                    }
                });
                dialog.show();
            }
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Only a context that is itself an Activity qualifies; a wrapper around an activity yields
     * null.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            ZTGiantCommonUtils.ZTLog.d("ZTLibCoolpad getInstance.getContext null, return");
            return null;
        } else {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return null;
            }
        }
    }

    private boolean canDrwaOverlays() {
        // Stays true below API 23, where there is no runtime overlay check to make.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    /**
     * With no listener set, the grant and deny calls do nothing.
     */
    private void onPermissionGranted() {
        if (listener != null) {
            listener.onGranted();
        }
    }

    private void onPermissionDenied() {
        if (listener != null) {
            listener.onDenied();
        }
    }

    /**
     * 权限申请授权回调
     */
    public interface CallBack {
        /**
         * 允许权限申请
         */
        void onGranted();

        /**
         * 拒绝权限申请
         */
        void onDenied();
    }

}
