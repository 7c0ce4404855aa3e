/*
 * Shows a full-screen dialog that cannot be cancelled and lists which permissions the app wants.
 * Requested permission names are matched against three parallel string-array resources: names,
 * titles and descriptions. onCreate sets the layout, reports event 10009, reads the app label and
 * builds the prompt. If nothing matches, or the build throws, a dismiss is posted so the dialog
 * closes right after it appears. Every dismiss, from the confirm button or automatic, notifies the
 * optional callback.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.antiaddiction.GaBaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动态权限弹窗
 */
public class EVVENIAPermissionDialog extends GaBaseDialog {

    public static final String TAG = "EVVENIAPermissionDialog";

    private TextView evvenia_base_id_permission_tv_title;
    private TextView evvenia_base_id_permission_tv_content;

    private Context context;
    /**
     * These are parallel arrays filled in initPromptView: keys[j] is a permission name, titles[j]
     * its short title, contents[j] its description, so all three must have the same order and
     * length.
     */
    private String[] titles;
    private String[] contents;
    private String[] keys;
    private List<String> permissionsList = new ArrayList<>();
    private String appName = "";
    /**
     * These defaults stay in place only if initPromptView throws before replacing them from string
     * resources.
     */
    private String tipsOne = "想访问您的";
    private String tipsTwo = "权限";

    private PermissionDialogCallback mCallback;

    public EVVENIAPermissionDialog(Context context, String[] permissions) {
        super(context);
        this.context = context;
        Collections.addAll(permissionsList, permissions);
        // requestWindowFeature must run before any content view is set, which is why it is called
        // here and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start so the dialog stays immersive, hiding the status and navigation
        // bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE| View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for width and height, so the window covers the whole screen.
        getWindow().setLayout(-1, -1);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_dialog_permission"));
        // Reported before the prompt is built, so it is sent even when the dialog then closes
        // itself.
        ZTBuriedPoint.sdkBuriedPointWithGameId("10009", "");
        try {
            // Any throwable leaves appName at its empty default.
            appName = getAppName(getContext());
        } catch (Throwable e) {
        }
        try {
            // A missing resource or view makes the dialog close itself after showing, and the
            // callback still fires through dismiss.
            initPromptView();
        } catch (Throwable e) {
            dismissWhenShown();
        }
        initBottomSmallBg();
    }

    private void initPromptView() {
        // getIdentifier returns 0 for an absent array, and getStringArray(0) throws
        // Resources.NotFoundException, which reaches the catch in onCreate.
        tipsOne = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_permission_tips_one"));
        tipsTwo = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_permission_tips_two"));
        titles = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("evvenia_base_string_permission_title", "array", getContext().getPackageName()));
        contents = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("evvenia_base_string_permission_value", "array", getContext().getPackageName()));
        keys = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("evvenia_base_string_permission_name", "array", getContext().getPackageName()));
        evvenia_base_id_permission_tv_title = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_permission_tv_title"));
        evvenia_base_id_permission_tv_content = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_permission_tv_content"));
        evvenia_base_id_permission_tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button evvenia_base_id_permission_btn_confirm = (Button) findViewById(ResourceUtil.getId(context, "evvenia_base_id_permission_btn_confirm"));
        evvenia_base_id_permission_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before dismiss, so the report comes before the callback.
                ZTBuriedPoint.sdkBuriedPointWithGameId("11034", "");
                dismiss();
            }
        });
        updateView();
    }

    /**
     * Example: requests ["a","x","b"] with keys ["b","a"] give title text titles[1]+"、"+titles[0]
     * and description text contents[1]+"\n"+contents[0]. Order follows the requests, not the keys,
     * and "x" is skipped. A permission requested twice appears twice.
     */
    private void updateView() {
        StringBuilder titleBuffer = new StringBuilder();
        StringBuilder contentBuffer = new StringBuilder();
        boolean isValid = true;
        if (permissionsList != null && permissionsList.size() > 0) {
            for (int i = 0; i < permissionsList.size(); i++) {
                String msg = permissionsList.get(i);
                for (int j = 0; j < keys.length; j++) {
                    if (msg.equals(keys[j])) {
                        // One match is enough to keep the dialog open.
                        isValid = false;
                        // Separators go only before the second and later entries, so there is
                        // never a leading "、" or newline.
                        if (titleBuffer.length() != 0) {
                            titleBuffer.append("、");
                            contentBuffer.append("\n");
                        }

                        titleBuffer.append(titles[j]);
                        contentBuffer.append(contents[j]);
                    }
                }
            }
        }
        evvenia_base_id_permission_tv_title.setText("\"" + appName + "\"" + tipsOne + titleBuffer + tipsTwo);
        evvenia_base_id_permission_tv_content.setText(contentBuffer);

        // When no request matched, the empty prompt is not left on screen.
        if (isValid) {
            dismissWhenShown();
        }
    }

    /** A dismiss during onCreate comes before the dialog counts as shown, so it is posted. */
    private void dismissWhenShown() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Nothing guards against a second call, so each dismiss notifies the callback again.
        super.dismiss();
        if(mCallback!=null){
            mCallback.onClickConfirmBtn();
        }
    }

    /**
     * Returns the application label, null if getPackageInfo gives null, or "" when the package is
     * not found.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The callback can be set any time before dismiss. Without it, dismiss notifies nobody.
     */
    public void setDialogCallback(PermissionDialogCallback callback) {
        this.mCallback=callback;
    }


    /**
     * Called from dismiss, so it fires both for the confirm button and for automatic closes.
     */
    public interface PermissionDialogCallback {
        void onClickConfirmBtn();
    }
}
