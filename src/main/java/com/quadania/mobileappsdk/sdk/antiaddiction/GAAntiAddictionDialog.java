/*
 * Shows a full-screen, non-cancelable anti-addiction notice whose content is chosen by an integer
 * type read in onCreate, so setType must be called before the dialog is first shown. Types 1, 2
 * and 3 show a policy prompt with a type-specific highlighted sentence. Type 4 shows a real-name
 * prompt that can open the verification view, and type 8 shows a channel prompt; any other type
 * sets no content view here. Each prompt builds an HTML string in which highlighted parts are
 * wrapped in a font tag colored from a shared color resource. Dismissing clears the shared
 * GAAntiAddictionApi.isShowing flag.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

@Keep
public class GAAntiAddictionDialog extends Dialog {
    public static final String TAG = "GAAntiAddictionDialog";

    /**
     * Context used to resolve layout, view id, string and color resources by name, and passed on
     * to GAAntiAddictionApi.
     */
    private Context context;
    /**
     * Selects the layout in onCreate; the default 0 matches no branch there.
     */
    private int type = 0;

    public GAAntiAddictionDialog(Context context) {
        super(context);
        this.context = context;

        // The no-title feature has to be requested before any content view is set, which happens
        // later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither a back press nor an outside touch closes the dialog, so it ends only through a
        // button in the chosen layout or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on each start so the status and navigation bars stay hidden while the dialog
        // is visible; the immersive flag lets a swipe bring them back briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Stretches the window to the whole screen so the layout's own background and centering
        // define what the user sees.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Type codes 1–3 share one layout and differ only in the highlighted sentence picked
        // inside initPromptView.
        if (3 == type || 1 == type || 2 == type) {
            initPromptView();
        } else if (4 == type) {
            initRealNamePromptView();
        } else if (8 == type) {
            initChannelPromptView();
        }
    }

    /**
     * 展示政策弹窗
     */
    private void initPromptView() {
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction"));

        TextView evvenia_base_id_antiaddiction_tv_prompt = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));

        Button evvenia_base_id_antiaddiction_btn_ok = (Button) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_ok"));
        evvenia_base_id_antiaddiction_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();
            }
        });

        // The first argument is plain text, the second is a color value inserted into the font
        // tag, and the third is the highlighted text.
        String format = "%s，<font color='%s'>%s</font>";
        String content1 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy"));
        // The color resource is read as a string so it can go into the HTML color attribute.
        String content2 = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
        // Starts empty so that a type with no matching sentence still formats without a null.
        String content3 = "";
        if (3 == type) {
            content3 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge1"));
        } else if (1 == type) {
            content3 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge2"));
        } else if (2 == type) {
            content3 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge3"));
        }
        evvenia_base_id_antiaddiction_tv_prompt.setText(Html.fromHtml(String.format(format, content1, content2, content3)));
    }

    /**
     * 实名提示弹窗
     */
    private void initRealNamePromptView() {
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_jump"));

        TextView evvenia_base_id_antiaddiction_tv_prompt = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));

        // 实名认证按钮
        Button evvenia_base_id_antiaddiction_btn_registration = (Button) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_registration"));
        evvenia_base_id_antiaddiction_btn_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();

                // Runs after dismiss, so isShowing is already false when the verification view
                // with code 7 is opened.
                GAAntiAddictionApi.getInstance().gotoAntiAddictionView(context, 7);
            }
        });

        // 确认按钮
        Button evvenia_base_id_antiaddiction_btn_confirm = (Button) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_confirm"));
        evvenia_base_id_antiaddiction_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();
            }
        });

        String content1 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy1"));
        String content2 = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));

        if (4 == type) {
            String format;
            String content3;
            // A zero duration shows only the one-hour limit. Otherwise a second policy sentence
            // follows with the duration in minutes; for example, duration 30 appends a colored
            // "30" plus the minutes suffix. Both highlights share one color.
            if (GAAntiAddictionApi.duration == 0) {
                format = "%s<font color='%s'>%s</font>";
                content3 = "1小时。";
                evvenia_base_id_antiaddiction_tv_prompt.setText(Html.fromHtml(String.format(format, content1, content2, content3)));
            } else {
                format = "%s<font color='%s'>%s</font>，%s<font color='%s'>%s</font>";
                content3 = "1小时";
                String content4 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy5"));
                evvenia_base_id_antiaddiction_tv_prompt.setText(Html.fromHtml(String.format(format, content1, content2, content3, content4, content2, GAAntiAddictionApi.duration + "分钟。")));
            }
        }

        // 实名认证提示，重点文字高亮
        TextView evvenia_base_id_antiaddiction_tv_prompt_realname = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt_realname"));

        String prompt_realname = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_registration_prompt"));
        String prompt_realname1 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_registration_prompt_deep"));
        // With no highlight text, the prompt is shown as plain text.
        if (TextUtils.isEmpty(prompt_realname1)) {
            evvenia_base_id_antiaddiction_tv_prompt_realname.setText(prompt_realname);
        } else {
            String realnameFormat = "%s<font color='%s'>%s</font>%s";
            // split takes the highlight as a regular expression. When the highlight occurs once,
            // element 0 is the text before it and element 1 the text after it. For example,
            // "Please verify now" with highlight "verify" becomes "Please " + colored "verify" + "
            // now".
            evvenia_base_id_antiaddiction_tv_prompt_realname.setText(Html.fromHtml(String.format(realnameFormat, prompt_realname.split(prompt_realname1)[0], content2, prompt_realname1, prompt_realname.split(prompt_realname1)[1])));
        }
    }

    /**
     * 展示渠道限制弹窗
     */
    private void initChannelPromptView() {
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_channel"));
        TextView evvenia_base_id_antiaddiction_tv_prompt = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));

        Button evvenia_base_id_antiaddiction_btn_confirm = (Button) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_confirm"));
        evvenia_base_id_antiaddiction_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();
            }
        });
        // Same pattern as the policy prompt, with a fixed channel-restriction sentence as the
        // highlight.
        String format = "%s，<font color='%s'>%s</font>";
        String content1 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy"));
        String content2 = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
        String content3 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge4"));
        evvenia_base_id_antiaddiction_tv_prompt.setText(Html.fromHtml(String.format(format, content1, content2, content3)));
    }

    @Override
    public void dismiss() {
        // Clears the shared flag after closing so the API can show another notice; every button
        // here goes through this override.
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }
}
