/*
 * Builds the payment screen in code around a supplied WebView. The result is a white
 * RelativeLayout holding the WebView at full size, a centered loading spinner and a centered retry
 * panel that starts hidden. The widgets live in the RelativeLayout returned by initView, not in
 * this view itself. The spinner and retry panel are kept in fields so callers can show or hide
 * them through the getters after initView has run.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

public class PayWebView extends View {

    private LinearLayout retryLayout;
    private Context mContext;
    private ProgressBar loadingBar;

    public PayWebView(Context context) {
        super(context);
        this.mContext = context;
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Must run before the getters are used, and each call creates new widgets that replace the
     * fields. The WebView is added first so the spinner and retry panel, added later, draw on top
     * of it in the RelativeLayout.
     */
    public View initView(final WebView mWebView) {
        RelativeLayout payLayout = new RelativeLayout(mContext);
        payLayout.setBackgroundColor(Color.WHITE);

        mWebView.setBackgroundColor(Color.WHITE);
        payLayout.addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));

        loadingBar = new ProgressBar(mContext);
        // The spinner is 20dp square, converted to pixels for the screen density, and centered
        // over the WebView.
        LayoutParams loadingParams = new LayoutParams(DipUtils.dip2px(20,
                mContext), DipUtils.dip2px(20, mContext));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The drawable id is resolved from its resource name at run time rather than through an R
        // constant.
        Drawable progressDrawable = mContext.getResources().getDrawable(ResourceUtil
                .getDrawableId(mContext, "evvenia_pay_drawable_pgload"));
        loadingBar.setIndeterminateDrawable(progressDrawable);
        payLayout.addView(loadingBar, loadingParams);

        retryLayout = new LinearLayout(mContext);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        // No image is set on this ImageView here, so it stays an empty slot above the message.
        ImageView errorHolder = new ImageView(mContext);
        retryLayout.addView(errorHolder);
        TextView textView = new TextView(mContext);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#424243"));

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = DipUtils.dip2px(18, mContext);
        tvParams.bottomMargin = DipUtils.dip2px(20, mContext);
        retryLayout.addView(textView, tvParams);
        Button rebtn = new Button(mContext);
        rebtn.setTextSize(16);
        rebtn.setTextColor(Color.parseColor("#878788"));
        // The retry button is fixed at 142 by 46 dp and centered horizontally inside the vertical
        // panel.
        LinearLayout.LayoutParams parasm = new LinearLayout.LayoutParams(DipUtils.dip2px(142, mContext),
                DipUtils.dip2px(46, mContext));
        parasm.gravity = Gravity.CENTER;
        retryLayout.addView(rebtn, parasm);
        LayoutParams retryParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        retryParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        payLayout.addView(retryLayout, retryParams);
        // Hidden at start, and becomes visible only when a caller changes it through
        // getRetryLayout().
        retryLayout.setVisibility(GONE);
        rebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the same WebView that was passed to initView, which the anonymous
                // listener captures through the final parameter.
                mWebView.reload();
            }
        });
        textView.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_neterror"));
        rebtn.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_retry"));
        return payLayout;
    }

    /**
     * Returns null until initView has run, and likewise for getRetryLayout.
     */
    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }
}
