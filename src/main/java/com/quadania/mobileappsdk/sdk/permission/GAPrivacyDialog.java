/*
 * Shows a privacy-consent dialog with clickable policy links, an optional list of permission
 * explanations, and agree and disagree buttons that report to one registered callback.
 * onCreateView picks one of three layouts: a full-screen one when the configured permission list
 * is empty, a landscape one sized from the screen metrics, or a portrait one. initView must run
 * first because it fills the views, resource arrays and link strings that initPrivate, the
 * permission-list builders and initData all read. Agreeing needs the checkbox ticked, stores a
 * shared-preferences flag and then calls agree. GAAntiAddictionApi.isShowing is set true while the
 * views are built and set false again in dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

/**
 * Dialog fragment; callers register a GAPrivacyResultCallBack through registerLoginCallback to
 * hear the user's choice.
 */
public class GAPrivacyDialog extends GABaseDialogFragment {
    /**
     * Preference key written with true only after the agree button passes both the double-click
     * check and the checkbox check.
     */
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
    public static final String TAG = "GAPrivacyDialog";

    /**
     * Static, so one debounce window is shared by every instance of this dialog; it starts at 0,
     * which lets the first click through.
     */
    private static long lastClickTime;
    protected Button disAgreePrivacy;
    protected Button agreePrivacy;
    private GAPrivacyResultCallBack gaPrivacyResultCallBack;

    private LinearLayout evvenia_base_id_private_permission_ll;
    /**
     * Replaced in onCreateView by the split "config.permission.list" value, so this default is
     * only seen if a method reads it before onCreateView.
     */
    String[] permissions = {"201"};
    /**
     * Parallel string arrays from resources: index j in keys matches titles[j], contents[j] and
     * images[j], so each array must be at least as long as keys.
     */
    private String[] titles, contents, keys, images;

    /**
     * The three URLs are the pages the links open; the three Rule strings are the link labels that
     * are searched for inside the policy texts.
     */
    private String service_rule_url, privacy_rule_url, privacy_kids_rule_url, serviceRule, privacyRule, childrenRule;
    private TextView evvenia_base_id_tv_privacy_content;
    private TextView evvenia_base_id_tv_privacy_content_end;
    private CheckBox evvenia_base_id_privacy_check_box;
    private TextView evvenia_base_id_privacy_check_text;

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the view by layout branch; each branch calls initView before initPrivate, and the
     * permission list is only built in the two branches that have a non-empty list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        permissions = RegexUtils.getSplits(IZTLibBase.getUserInfo().get("config.permission.list"), "\\|");
        View view = null;
        // The empty-list layout is chosen when the split result is null or empty, or when the raw
        // config value itself is empty.
        if (permissions == null || permissions.length == 0 || TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.permission.list"))) {
            // With no permission rows the dialog window is made transparent and full screen, so
            // the inflated layout alone decides what is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy_no_permission"), container, false);
            initView(view);
            initPrivate();
        } else {
            if (IZTLibBase.getInstance().isLandscape()) {
                WindowManager wm = getActivity().getWindow().getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy"), container, false);
                RelativeLayout evvenia_base_id_main_lay_small_bg = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_main_lay_small_bg"));
                // Sizes the card from the longer side whichever way the metrics report it. For
                // 2400x1080 the card is 1920 wide by 972 high; for 1080x2400 the else branch swaps
                // the sides and yields the same 1920x972. The int casts truncate fractions.
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.8), (int) (displayMetrics.heightPixels * 0.9));
                    evvenia_base_id_main_lay_small_bg.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayMetrics.heightPixels * 0.8), (int) (displayMetrics.widthPixels * 0.9));
                    evvenia_base_id_main_lay_small_bg.setLayoutParams(layoutParams);
                }
                initView(view);
                initPrivate();
                initPermissionList(view);
            } else {
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy_p"), container, false);
                initView(view);
                initPrivate();
                initPPermissionList(view);
            }
        }
        // Runs for all three layouts, after initView has found the buttons and the checkbox that
        // the listeners use.
        initData();
        initBottomSmallBg(view);
        return view;
    }

    /**
     * Returns true when the previous accepted click was less than 800 ms ago. lastClickTime is
     * only updated on an accepted click, so clicks at 1000, 1500 and 1900 ms give false, true,
     * false: 1500 is 500 ms after 1000, and 1900 is 900 ms after 1000. A gap of zero or a negative
     * gap (same millisecond, or the clock moved back) counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Wires both buttons; only the agree button is debounced and gated by the checkbox.
     */
    protected void initData() {
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first clears GAAntiAddictionApi.isShowing before the callback runs;
                // the callback is optional and skipped when none was registered.
                dismiss();
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rejected fast click returns without a toast; an accepted one has already moved
                // lastClickTime forward, so the unticked-checkbox path below also restarts the 800
                // ms window.
                if (isFastDoubleClick()) {
                    return;
                }
                // An unticked box shows a toast and keeps the dialog open, so neither the
                // preference nor agree() is written or called.
                if (!evvenia_base_id_privacy_check_box.isChecked()) {
                    ToastUtils.showToast(mActivity, ResourceUtil.getStringId(mActivity, "evvenia_base_string_need_private_read"), Toast.LENGTH_SHORT);
                    return;
                }
                dismiss();
                ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, Boolean.valueOf(true));
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.agree();
                }
            }
        });
    }

    /**
     * Marks the dialog as showing, then loads the four permission arrays by resource name through
     * getIdentifier with the activity's package, and the buttons, text views and link strings
     * through ResourceUtil. Every later init method depends on the fields set here.
     */
    protected void initView(View view) {
        GAAntiAddictionApi.isShowing = true;
        titles = getActivity().getResources().getStringArray(getActivity().getResources().getIdentifier("evvenia_base_string_permission_title", "array", getActivity().getPackageName()));
        contents = getActivity().getResources().getStringArray(getActivity().getResources().getIdentifier("evvenia_base_string_permission_value", "array", getActivity().getPackageName()));
        keys = getActivity().getResources().getStringArray(getActivity().getResources().getIdentifier("evvenia_base_string_permission_name", "array", getActivity().getPackageName()));
        images = getActivity().getResources().getStringArray(getActivity().getResources().getIdentifier("evvenia_base_string_permission_icon", "array", getActivity().getPackageName()));
        disAgreePrivacy = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_dis_agree"));
        agreePrivacy = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_agree"));
        evvenia_base_id_tv_privacy_content = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content"));
        evvenia_base_id_privacy_check_box = (CheckBox) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_box"));
        evvenia_base_id_privacy_check_text = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_text"));
        service_rule_url = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_service_rule_url"));
        privacy_rule_url = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_rule_url"));
        privacy_kids_rule_url = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_child_url"));
        serviceRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_user_policy"));
        privacyRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_policy"));
        childrenRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_kids_policy"));
    }

    /**
     * For each configured code, in config order, scans keys and adds one landscape row per
     * matching index. A code with no match adds nothing; a code listed twice in the config adds
     * its row twice.
     */
    public void initPermissionList(View view) {
        evvenia_base_id_private_permission_ll = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_private_permission_ll"));
        evvenia_base_id_tv_privacy_content_end = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content_end"));
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            for (int j = 0; j < keys.length; j++) {
                if (permission.equals(keys[j])) {
                    initItem(j);
                }
            }
        }
        // The cast requires the row container's parent layout to be a FrameLayout. With fewer than
        // 6 rows the container is centered; with 6 or more it keeps the layout's own gravity.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) evvenia_base_id_private_permission_ll.getLayoutParams();
        if (evvenia_base_id_private_permission_ll.getChildCount() < 6) {
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * Portrait twin of initPermissionList: same matching and centering, but rows come from
     * initPItem.
     */
    public void initPPermissionList(View view) {
        evvenia_base_id_private_permission_ll = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_private_permission_ll"));
        evvenia_base_id_tv_privacy_content_end = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content_end"));
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            for (int j = 0; j < keys.length; j++) {
                if (permission.equals(keys[j])) {
                    initPItem(j);
                }
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) evvenia_base_id_private_permission_ll.getLayoutParams();
        if (evvenia_base_id_private_permission_ll.getChildCount() < 6) {
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * Picks one of three text variants. If the privacy switch is anything but "1", variant 1 links
     * only the privacy policy. If it is "1" and the children switch is not "1", variant 2 links
     * the service terms and the privacy policy. If both are "1", variant 3 adds the children's
     * policy link.
     */
    public void initPrivate() {
        String privacySwitch = IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_USER_PRIVACY_SWITCH);
        String privacyRuleSwitch = IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_CHILDREN_PRIVACY_SWITCH);
        if (TextUtils.isEmpty(privacySwitch) || !"1".equals(privacySwitch)) {
            initPrivateTop1();
            initPrivateBottom1();
        } else {
            if (TextUtils.isEmpty(privacyRuleSwitch) || !"1".equals(privacyRuleSwitch)) {
                initPrivateTop2();
                initPrivateBottom2();
            } else {
                initPrivateTop3();
                initPrivateBottom3();
            }
        }
    }

    /**
     * Only the first occurrence of privacyRule inside the resource text becomes a link. The text
     * must contain the label, because a missing label gives indexOf -1 and setSpan rejects a
     * negative start.
     */
    public void initPrivateTop1() {
        String privacyContent = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_channel_content"));
        int sentence3 = privacyContent.indexOf(privacyRule);
        SpannableStringBuilder style = new SpannableStringBuilder(privacyContent);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The channel id is appended with "?", which assumes the resource URL has no query
                // string of its own.
                IZTLibBase.getInstance().openBaseWeb(privacy_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and recolors the span; super is called first so
                // other paint state stays as the framework set it.
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence3, sentence3 + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The movement method is what lets the TextView deliver taps to the ClickableSpans, and
        // the transparent highlight hides the tap highlight.
        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(style);
    }

    /**
     * Links two labels in one text; each label is searched separately, so each must appear in the
     * resource text, and only its first occurrence is linked.
     */
    public void initPrivateTop2() {
        String privacyContent = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content"));
        int sentence1 = privacyContent.indexOf(serviceRule);
        int sentence2 = privacyContent.indexOf(privacyRule);
        SpannableStringBuilder style = new SpannableStringBuilder(privacyContent);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(service_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence1, sentence1 + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence2, sentence2 + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(style);
    }

    /**
     * Same as variant 2 plus a third span for childrenRule, which opens the children's policy URL.
     */
    public void initPrivateTop3() {
        String privacyContent = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content_children"));
        int sentence1 = privacyContent.indexOf(serviceRule);
        int sentence2 = privacyContent.indexOf(privacyRule);
        int sentence3 = privacyContent.indexOf(childrenRule);
        SpannableStringBuilder style = new SpannableStringBuilder(privacyContent);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(service_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence1, sentence1 + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence2, sentence2 + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_kids_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence3, sentence3 + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(style);
    }

    /**
     * Bottom text for variant 1, set on the label beside the checkbox rather than on the main
     * content view.
     */
    public void initPrivateBottom1() {
        String privacyContent = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_channel_read"));
        int sentence3 = privacyContent.indexOf(privacyRule);
        SpannableStringBuilder style = new SpannableStringBuilder(privacyContent);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence3, sentence3 + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(style);
    }

    /**
     * Bottom text for variant 2 on the checkbox label, linking service terms and privacy policy
     * with the same first-occurrence rule.
     */
    public void initPrivateBottom2() {
        String privacyContent = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_read"));
        int sentence1 = privacyContent.indexOf(serviceRule);
        int sentence2 = privacyContent.indexOf(privacyRule);
        SpannableStringBuilder style = new SpannableStringBuilder(privacyContent);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(service_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence1, sentence1 + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence2, sentence2 + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(style);
    }

    /**
     * Bottom text for variant 3 on the checkbox label, adding the children's policy link.
     */
    public void initPrivateBottom3() {
        String privacyContent = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_read_children"));
        int sentence1 = privacyContent.indexOf(serviceRule);
        int sentence2 = privacyContent.indexOf(privacyRule);
        int sentence3 = privacyContent.indexOf(childrenRule);
        SpannableStringBuilder style = new SpannableStringBuilder(privacyContent);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(service_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence1, sentence1 + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence2, sentence2 + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IZTLibBase.getInstance().openBaseWeb(privacy_kids_rule_url + "?channel_id=" + IZTLibBase.getInstance().getPlatform());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, sentence3, sentence3 + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(style);
    }

    /**
     * Inflates one landscape row for index i of the parallel arrays and appends it to the
     * container. Inflating with a null parent means the row's root layout_ attributes are not
     * applied, so addView gives it the container's default parameters. images[i] is a drawable
     * name resolved through ResourceUtil.
     */
    public void initItem(int i) {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_permission_list_item"), null);
        ImageView item_iv = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_permission_item_iv"));
        TextView item_title = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_permission_item_tv_title"));
        TextView item_content = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_permission_item_tv_content"));
        item_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, images[i]));
        item_title.setText(titles[i]);
        item_content.setText(contents[i]);
        evvenia_base_id_private_permission_ll.addView(view);
    }

    /**
     * Portrait version of initItem, inflating the _p row layout with the same child ids and data.
     */
    public void initPItem(int i) {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_permission_list_item_p"), null);
        ImageView item_iv = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_permission_item_iv"));
        TextView item_title = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_permission_item_tv_title"));
        TextView item_content = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_permission_item_tv_content"));
        item_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, images[i]));
        item_title.setText(titles[i]);
        item_content.setText(contents[i]);
        evvenia_base_id_private_permission_ll.addView(view);
    }

    /**
     * Both buttons close through here, so isShowing is cleared after either choice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Stores a single callback and replaces any earlier one; it must be set before a button is
     * pressed, because the listeners skip a null callback.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack GAPrivacyResultCallBack) {
        this.gaPrivacyResultCallBack = GAPrivacyResultCallBack;
    }

    /**
     * agree() is called only after the box is ticked and the preference is stored; disagree() is
     * called from the disagree button with no checks.
     */
    public interface GAPrivacyResultCallBack {
        void agree();

        void disagree();
    }
}
