/*
 * Shows a full-screen, non-cancelable forced-exit notice whose only exit in this class is a button
 * that switches account or logs out before dismissing. onCreate picks a landscape or portrait
 * layout from IZTLibBase and sizes the root panel as a fraction of the screen. It then uses type,
 * set by setType before the first show, to reveal one of two panels: type 5 shows a panel with two
 * highlighted time limits, and type 9 a channel panel with one. Dismissing clears the shared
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

@Keep
public class GAAntiAddictionForceDialog extends Dialog {

	public static final String TAG = "GAAntiAddictionDialog";
	private Context context;
	/**
	 * Defaults to 5, so the panel with two limits appears when setType is never called.
	 */
	private int type = 5;

	public GAAntiAddictionForceDialog(Context context) {
		super(context);
		this.context = context;

		// Must precede content setup in onCreate for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied on every start to hide the status and navigation bars while the notice is up.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Orientation comes from the SDK's landscape flag, not from the current display metrics.
		if (IZTLibBase.getInstance().isLandscape()) {
			window.setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_force"));
		} else {
			window.setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_force_p"));
		}
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager m = window.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel size of the display, used below to size the root panel.
		m.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window fills the screen; the root panel sized below sits inside it.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		LinearLayout evvenia_base_id_antiaddiction_root_lin = (LinearLayout) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_root_lin"));
		if (IZTLibBase.getInstance().isLandscape()) {
			// Both branches take the longer side for width and the shorter side for height, so the
			// result does not depend on which way the metrics report the screen. For example,
			// 2340×1080 gives a 1872×972 panel (80% and 90%, truncated).
			if (dm.widthPixels > dm.heightPixels) {
				evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.9)));
			} else {
				evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.8), (int) (dm.widthPixels * 0.9)));
			}
		} else {
			// Portrait uses the shorter side for width at 94% and the longer side for height at
			// 65%; for example, 1080×2340 gives 1015×1521.
			if (dm.widthPixels > dm.heightPixels) {
				evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.94), (int) (dm.widthPixels * 0.65)));
			} else {
				evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.94), (int) (dm.heightPixels * 0.65)));
			}
		}

		Button evvenia_base_id_antiaddiction_btn_switch = (Button) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_switch"));
		evvenia_base_id_antiaddiction_btn_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches account when the SDK reports that switching is available, otherwise
				// logs out; the dialog is dismissed in both cases.
				if (IZTLibBase.getInstance().isHasSwitchAccountQuadaNia()) {
					IZTLibBase.getInstance().switchAccountQuadaNia();
				} else {
					IZTLibBase.getInstance().logoutQuadania();
				}
				GAAntiAddictionForceDialog.this.dismiss();
			}
		});

		LinearLayout evvenia_base_id_antiaddiction_rl_channel = (LinearLayout) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_rl_channel"));
		RelativeLayout evvenia_base_id_antiaddiction_rl_ga = (RelativeLayout) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_rl_ga"));

		// Only one panel is made visible. A type other than 5 or 9 leaves both panels as the
		// layout defines them and sets no prompt text.
		if (5 == type) {
			evvenia_base_id_antiaddiction_rl_ga.setVisibility(View.VISIBLE);
			evvenia_base_id_antiaddiction_rl_channel.setVisibility(View.GONE);
			TextView evvenia_base_id_antiaddiction_tv_prompt = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));

			// Three lines: a heading, then two policy sentences, each followed by a highlighted
			// hour limit in the shared color.
			String s = "%s<br>%s<font color='%s'>%s</font><br>%s<font color='%s'>%s</font>";
			String evvenia_base_string_antiaddiction_policy2 = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy2"));
			String effectColor = context.getResources().getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
			String evvenia_base_string_antiaddiction_policy3 = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy3"));
			String evvenia_base_string_antiaddiction_policy4 = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy4"));
			// The color string is passed twice, once for each font tag.
			String s1 = String.format(s, evvenia_base_string_antiaddiction_policy2, evvenia_base_string_antiaddiction_policy3, effectColor, "3小时", evvenia_base_string_antiaddiction_policy4, effectColor, "1.5小时");
			evvenia_base_id_antiaddiction_tv_prompt.setText(Html.fromHtml(s1));
		} else if (9 == type) {
			evvenia_base_id_antiaddiction_rl_ga.setVisibility(View.GONE);
			evvenia_base_id_antiaddiction_rl_channel.setVisibility(View.VISIBLE);
			TextView evvenia_base_id_antiaddiction_tv_channel_prompt = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_channel_prompt"));
			// One sentence followed by the highlighted one-hour limit.
			String s = "%s<font color='%s'>%s</font>";
			String evvenia_base_id_antiaddiction_tv_strings = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy8"));
			String effectColor = context.getResources().getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
			String evvenia_base_string_antiaddiction_strings = "1小时";
			String s1 = String.format(s, evvenia_base_id_antiaddiction_tv_strings, effectColor, evvenia_base_string_antiaddiction_strings);
			evvenia_base_id_antiaddiction_tv_channel_prompt.setText(Html.fromHtml(s1));
		}
	}

	@Override
	public void dismiss() {
		// Clears the shared flag so another notice can be shown later.
		super.dismiss();
		GAAntiAddictionApi.isShowing = false;
	}
}
