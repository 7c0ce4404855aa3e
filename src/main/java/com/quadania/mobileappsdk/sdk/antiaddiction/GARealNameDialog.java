/*
 * Shows a real-name verification form as a dialog fragment and submits the entered name and ID
 * number to the bind-idcard service. onCreateView picks a landscape or portrait layout and sizes
 * the root container from the display. It also wires the close, switch-account and submit buttons
 * and uses `type` to choose which buttons show. realName validates the input, checks login and
 * posts the request; a success response shows a styled toast, passes the response JSON to the
 * library's channelRealNameCallBack by reflection, then dismisses. dismiss and onDestroyView keep
 * GAAntiAddictionApi's showing flag and stored dialog reference in step with this instance.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.CleanEditText;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import org.json.JSONObject;

public class GARealNameDialog extends GABaseDialogFragment {
    public static final String TAG = "GARealNameDialog";
    /**
     * Read only in onCreateView, so setType must be called before the view is created. Only 4 is
     * tested: it gives a closable dialog with the single-button row, and any other value,
     * including the default 2, gives a non-closable dialog with the two-button row.
     */
    private int type = 2;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout follows the library's landscape flag, not the current display metrics.
        if (IZTLibBase.getInstance().isLandscape()) {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname"),
                    container, false);
        } else {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"),
                    container, false);
        }

        // Display metrics drive the container size below, as fractions of the screen in pixels.
        WindowManager wm = this.getActivity().getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout root_lin = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_root_lin"));
        // In landscape mode the longer side is always used as width, even when the metrics report
        // portrait: for 1080x2340 the container becomes 1872 wide (2340*0.8) and 972 tall
        // (1080*0.9).
        if (IZTLibBase.getInstance().isLandscape()) {
            if (dm.widthPixels > dm.heightPixels) {
                root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.8),
                        (int) (dm.heightPixels * 0.9)));
            } else {
                root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.8)
                        , (int) (dm.widthPixels * 0.9)));
            }

        } else {
            if (dm.widthPixels > dm.heightPixels) {
                root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.94),
                        (int) (dm.widthPixels * 0.7)));
            } else {
                root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.94)
                        , (int) (dm.heightPixels * 0.7)));
            }
        }
        ImageView image_close = (ImageView) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_img_close"));
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button switchbtn = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_switch"));
        // Records an analytics event, then branches on the user-info flag ga_is_switch_login. A
        // missing value or any value other than "1" switches account through the library. "1"
        // stores ga_is_auto_login=true and ends the process.
        switchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZTBuriedPoint.sdkBuriedPoint("11054", "");
                if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) || !"1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"))) {
                    try {
                        IZTLibBase.getInstance().switchAccountQuadaNia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //退出游戏
                    ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
                    // Finishing the host activity is wrapped so that a failure here still lets the
                    // process shutdown run.
                    try {
                        IZTLibBase.getInstance().getActivity().finish();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                // Reached on the account-switch path, after a switch failure has been printed.
                dismiss();
            }
        });
        Button next = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_next"));
        // Both submit buttons run the same submission; `type` decides which of their rows is
        // visible.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName();
            }
        });
        Button next1 = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_next1"));
        next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName();
            }
        });

        evvenia_base_id_realname_et_name = (CleanEditText) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_realname_et_name"));
        evvenia_base_id_realname_et_id = (CleanEditText) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_realname_et_id"));
        evvenia_base_id_realname_et_contact = (CleanEditText) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_realname_et_contact"));
        LinearLayout btn_lin = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_lin_btn"));
        LinearLayout btn_lin_single = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_lin_btn_single"));
        // The contact field is always hidden, so the contacts parameter sent by realName carries
        // whatever text the field holds, with no user input.
        evvenia_base_id_realname_et_contact.setVisibility(View.GONE);
        if (4 == type) {
            image_close.setVisibility(View.VISIBLE);
            btn_lin_single.setVisibility(View.VISIBLE);
            btn_lin.setVisibility(View.GONE);
        } else {
            // This analytics event is recorded only for the non-closable variant, each time its
            // view is built.
            ZTBuriedPoint.sdkBuriedPoint("10013", "");
            image_close.setVisibility(View.GONE);
            btn_lin_single.setVisibility(View.GONE);
            btn_lin.setVisibility(View.VISIBLE);
        }
        initBottomBg(view);
        return view;
    }

    /**
     * Validates the name and ID, then posts them to the bind-idcard endpoint. Analytics logs each
     * field masked, empty or not, before validation, so empty submissions are recorded too.
     */
    private void realName() {
        // Analytics errors are swallowed so they can never block validation and submission.
        try {
            JSONObject bundle = new JSONObject();
            bundle.put("ga_name", TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString()) ? "" : "***");
            bundle.put("ga_idcard", TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString()) ? "" : "***");
            ZTBuriedPoint.sdkBuriedPoint("11055", bundle.toString());
        } catch (Throwable t) {
        }
        // The name is checked first, then the ID number; each failing check shows its own hint and
        // stops without a request.
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            ToastUtils.showToast(mActivity,
                    mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_hint_name")),
                    Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            ToastUtils.showToast(mActivity,
                    mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_hint_id")),
                    Toast.LENGTH_SHORT);
            return;
        }
        // The login check runs only after both fields pass. A logged-out user gets a toast and the
        // dialog closes without posting.
        if (!IZTLibBase.getInstance().isLogined()) {
            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), "please log in first!");
            dismiss();
            return;
        }
        // Name and ID are sent as typed. entity, extra_data, sign and game_id are copied from the
        // user-info map, and channel_id is the platform value turned into a string.
        RequestParams params = new RequestParams();
        params.put("name", evvenia_base_id_realname_et_name.getText().toString());
        params.put("idcard", evvenia_base_id_realname_et_id.getText().toString());
        params.put("contacts", evvenia_base_id_realname_et_contact.getText().toString());
        params.put("entity", IZTLibBase.getUserInfo().get("entity"));
        params.put("extra_data", IZTLibBase.getUserInfo().get("extra_data"));
        params.put("sign", IZTLibBase.getUserInfo().get("sign"));
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("from", "client");

        ZTHttpService
                .post()
                .url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard")
                .addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean result) {
                        super.onSuccess(result);
                        // errorCode is kept from the HTTP layer so failure messages below can
                        // report it even when the body cannot be parsed.
                        String body = result.rawResponse;
                        int errorCode = result.errorCode;

                        try {
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" +
                                    body);
                            JSONObject jsonObject = new JSONObject(body);

                            // A body without "code" is treated as code -1, so only an explicit 0
                            // counts as success.
                            int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                            if (code == 0) {
                                showSucc();

                                // Calls getInstance on the library class by reflection, then
                                // channelRealNameCallBack on the result with the full response
                                // JSON. The toast is shown before this and the dismiss after.
                                ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).
                                        method("getInstance").method("channelRealNameCallBack", jsonObject);

                                dismiss();
                            } else {
                                // Without an "error" field the message falls back to the code as
                                // text: code 1003 gives "1003".
                                String error = jsonObject.has("error") ? jsonObject.getString("error") : code + "";
                                showError(ZTException.ServerFail(error, errorCode));
                            }
                        } catch (Throwable e) {
                            showError(ZTException.ServerFail("", errorCode));
                        }
                    }

                    @Override
                    public void onServerFailure(int status, String error) {
                        super.onServerFailure(status, error);
                        // A server failure toasts the HTTP status and leaves the dialog open for
                        // another try.
                        showError(ZTException.ServerFail("", status));
                    }

                    @Override
                    public void onNetFailure(Throwable t) {
                        super.onNetFailure(t);
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" +
                                t.getMessage());
                    }
                });
    }

    /**
     * Toasts on the library's current activity rather than on mActivity.
     */
    private void showError(String error) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), error);
    }

    /**
     * With an empty highlight string only the plain success text is shown. Otherwise an HTML toast
     * shows the success line, a line break, then the certification text with the highlight part
     * set in the configured color.
     */
    private void showSucc() {
        String evvenia_toast_cerification_succ = mActivity.getString(ResourceUtil.getStringId(mActivity,
                "evvenia_base_string_antiaddiction_toast_certification_succ"));
        try {
            String evvenia_toast_certification =
                    mActivity.getString(ResourceUtil.getStringId(mActivity,
                            "evvenia_base_string_antiaddiction_toast_certification"));
            String evvenia_toast_certification_deep =
                    mActivity.getString(ResourceUtil.getStringId(mActivity,
                            "evvenia_base_string_antiaddiction_toast_certification_deep"));
            String evvenia_toast_certification_deep_color =
                    mActivity.getString(ResourceUtil.getColorId(mActivity,
                            "evvenia_base_color_antiaddiction_toast_certification_deep"));
            if (TextUtils.isEmpty(evvenia_toast_certification_deep)) {
                showToast(mActivity,
                        evvenia_toast_cerification_succ,
                        Toast.LENGTH_SHORT);
            } else {
                // The certification text is split around the highlight string, which split treats
                // as a regex. With text "A-B-C" and highlight "B" this gives "succ<br>A-<font
                // color='c'>B</font>-C". If the highlight is missing or sits at the very end,
                // index [1] throws and the catch shows plain text instead.
                showToast(mActivity,
                        Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font>%s", evvenia_toast_cerification_succ,
                                evvenia_toast_certification.split(evvenia_toast_certification_deep)[0],
                                evvenia_toast_certification_deep_color,
                                evvenia_toast_certification_deep,
                                evvenia_toast_certification.split(evvenia_toast_certification_deep)[1])),
                        Toast.LENGTH_SHORT);
            }
        } catch (Throwable t) {
            showToast(mActivity,
                    evvenia_toast_cerification_succ,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Assigned in onCreateView and read by realName, so submission only works once the view
     * exists.
     */
    private CleanEditText evvenia_base_id_realname_et_name;
    private CleanEditText evvenia_base_id_realname_et_id;
    private CleanEditText evvenia_base_id_realname_et_contact;

    /**
     * Every close path (close button, account switch, success and not logged in) goes through
     * here, so the shared isShowing flag is always cleared when this dialog is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * 显示居中的自定义样式 Toast。
     *
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    private void showToast(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setMinWidth(DipUtils.dip2px(60, context));
        textView.setGravity(Gravity.CENTER);
        try {
            textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "evvenia_base_drawable_realname_toast_bg"));
            textView.setTextColor(
                    context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification"))
            );
        } catch (Exception e) {
            // Used when the SDK drawable or color cannot be resolved: white background and grey
            // text.
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(Color.parseColor("#676666"));
        }
        textView.setText(text);

        int paddingTop = DipUtils.dip2px(5, context);
        int paddingLeftRight = DipUtils.dip2px(30, context);
        int plevation = DipUtils.dip2px(5, context);
        textView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingTop);
        ViewCompat.setElevation(textView, plevation);
        ViewCompat.setTranslationZ(textView, plevation);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Dismisses the dialog instance held by GAAntiAddictionApi and drops that reference, so the
     * API no longer holds a dialog whose view is gone. Errors are printed rather than thrown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (GAAntiAddictionApi.getInstance().mGARealNameDialog != null) {
                GAAntiAddictionApi.getInstance().mGARealNameDialog.dismiss();
                GAAntiAddictionApi.getInstance().mGARealNameDialog = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
