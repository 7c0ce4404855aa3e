/*
 * Hosts the web checkout page in a fragment and reports its outcome through PayPlatformSdk.
 * onCreate picks the page URL from the GIANT_PAY_TYPE intent extra, sets a pending report flag and
 * state 50, and shows a BaseWebDefault fragment. onAttachedToWindow then sizes the window either
 * full screen or as a centred dialog. Back presses walk the WebView history before closing, later
 * intents push a status into the page through a JavaScript call, and onDestroy sends the current
 * state if the pending flag is still set.
 */
package com.evvenia.gup.payment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import org.json.JSONObject;

/**
 * 用于支付页面跳转
 * 
 */
public class WebPayActivity extends FragmentActivity{
	private WebView mWebView;
	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	private Fragment baseFragment ;
	/**
	 * Overwritten from the intent extra in onCreate; an absent extra leaves null, which takes the
	 * old full-screen window here and the default URL in onCreate.
	 */
	private String type = "0";
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// For type "0", a page_type of "1" in the dcversion JSON selects the old window;
		// unparsable JSON falls through to the new dialog window.
		if("0".equals(type)){
			try {
				if (!TextUtils.isEmpty(PayPlatformSdk.getInstance().getDcversion())) {
					JSONObject json = new JSONObject(PayPlatformSdk.getInstance().getDcversion());
					String pagetype = json.optString("page_type");
					if (!TextUtils.isEmpty(pagetype) && "1".equals(pagetype)){
						initOldWindow();
						return;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			initNewWindow();
		}else{
			initOldWindow();
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try{
			ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
		}catch (Throwable e){

		}
		try {
			boolean misHS = PayPlatformSdk.getInstance().ismIsHorizontalScreen();

            boolean isL =misHS;
            try {
                // On API 26 no orientation is requested here; initNewWindow asks IZTLibBase for
                // landscape instead. Otherwise 6 is sensor landscape, 0 plain landscape and 1
                // portrait.
                if(Build.VERSION.SDK_INT!=26) {
                    if (isL) {
                        if (Build.VERSION.SDK_INT < 9) {
                            setRequestedOrientation(0);
                        } else {
                            setRequestedOrientation(6);
                        }
                    } else {
                        setRequestedOrientation(1);
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
			try {
				 type = getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
			}catch (Throwable e){

			}
			// Marks a report as pending with state 50, so closing the page without a newer state
			// sends 50 from onDestroy or a back press.
			PayPlatformSdk.getInstance().setSendmessge(true);
			PayPlatformSdk.getInstance().setCurrentState(50);
			if("1".equals(type)){
				baseFragment = BaseWebDefault.create(MethodsUtil.getOverseaPayUrl(this));
			}else if("2".equals(type)){
				baseFragment = BaseWebDefault.create(MethodsUtil.getZTHTPayUrl());
			}else{
				baseFragment= BaseWebDefault.create("https://checkout.example/app"+MethodsUtil.getPayUrl(this,getIntent()));
			}

			// The fragment replaces the whole content view and is added to the back stack.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, baseFragment).addToBackStack(null).commit();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above, including a bad URL build, reports a load failure with code 50.
			PayPlatformSdk.getInstance().callback("支付页面加载失败", 50);
		}
	}

	/**
	 * 旧版
	 */
	private void initOldWindow(){
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		win.setAttributes(params);
	}

	/**
	 * 新版
	 */
	private void initNewWindow(){
		Window win = this.getWindow();
		WindowManager wm = win.getWindowManager();
		DisplayMetrics ds = new DisplayMetrics();
		Display d = wm.getDefaultDisplay();
		d.getMetrics(ds);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams p = win.getAttributes();
		try{
			boolean misHS = PayPlatformSdk.getInstance().ismIsHorizontalScreen();
			boolean isL =misHS;
			if(Build.VERSION.SDK_INT==26){
				isL = IZTLibBase.getInstance().isLandscape();
			}
			GiantSDKLog.getInstance().d("GiantSdkPayBase","WebPayActivity:initNewWindow"+ds.heightPixels+"---"+ds.widthPixels);
			// Both sizes scale from the shorter display side. On a 2340x1080 display in landscape:
			// 1080*1.49 gives 1609 wide and 1080*0.83 gives 896 high. In portrait on 1080x2340:
			// 1080*0.933333 gives 1007 and 1080*1.452777 gives 1568.
			if(isL){
				if(ds.widthPixels>ds.heightPixels){
					p.width = (int) (ds.heightPixels * 1.49);
					p.height = (int) (ds.heightPixels * 0.83);
				}else{
					p.width = (int) (ds.widthPixels * 1.49);
					p.height = (int) (ds.widthPixels * 0.83);
				}

			}else{
				if(ds.widthPixels>ds.heightPixels){
					p.width = (int) (ds.heightPixels * 0.933333);
					p.height = (int) (ds.heightPixels * 1.452777);
				}else{
					p.width = (int) (ds.widthPixels * 0.933333);
					p.height = (int) (ds.widthPixels * 1.452777);

				}
			}
			p.gravity = Gravity.CENTER;// 设置对话框居中显示
			p.dimAmount = 0.5f;// 设置背景变暗程度
			win.setAttributes(p);
			//设置弹窗背景
			win.setBackgroundDrawableResource(ResourceUtil.getDrawableId(this,"evvenia_pay_drawable_window_bg"));
			// Touches outside the dialog window do not close the page.
			setFinishOnTouchOutside(false);
		}catch (Throwable e){

		}
	}
	/**
	 * 关闭当前页面时弹窗
	 */
	private void closeCurrentPage() {
		try {
			// A second back press within 2000 ms sends the current state; a slower one only shows
			// the toast again and restarts the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(WebPayActivity.this,
						ResourceUtil.getStringForResName(this,"evvenia_pay_string_toast_back"),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
			}
		} catch (Throwable e) {
			GiantSDKLog.getInstance().d("GiantSdkPayBase","WebPayActivity:closeCurrentPage"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 处理webview的返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The WebView is fetched from the fragment on each key press, so it stays current after
		// the fragment's view is recreated.
		if(baseFragment instanceof BaseWebDefault) {
			mWebView = ((BaseWebDefault) baseFragment).getWebView();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mWebView == null) {
				closeOptionsMenu();
				return true;
			}
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				// Reaching the first history entry also sends the current state, while the page
				// stays open.
				if (!mWebView.canGoBack()) {
					PayPlatformSdk.getInstance().callback("",
							PayPlatformSdk.getInstance().getCurrentState());
				}
			} else {
				closeCurrentPage();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GiantSDKLog.getInstance().d("GiantSdkPayBase","WebPayActivity:onResume");

	}

	@Override
	protected void onStop() {
		super.onStop();
		GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onStop-onStop");
	}

	@Override
	protected void onDestroy() {
		GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onDestroy-onDestroy");
		try{
			if (PayPlatformSdk.getInstance().isSendmessge()) {
				GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onDestroy-issendmsg");
				// Runs only while the pending flag is still true, and passes false as the extra
				// argument; any exception is ignored so super.onDestroy still runs.
				PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState(), false);
			}
		}catch (Exception e){

		}

		super.onDestroy();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onNewIntent-onNewIntent");
		 // A missing extra gives -1, which maps to "failed" below, like any code other than 10, 60
		 // or 50.
		 int status = intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
		try{
			if(baseFragment instanceof  BaseWebDefault){

				runOnUiThread(new Runnable() {
					public void run() {
						try{
							GiantSDKLog.getInstance().d("GiantSdkPayBase","WebPayActivity:onNewIntent-onNewIntent"+status);
							String str = "failed";
							if(status== 10){
								str = "done";
							}else if(status==60){
								str = "doing";
							}else if(status == 50){
								str = "cancel";
							}
							mWebView = ((BaseWebDefault)baseFragment).getWebView();
							// Hands the mapped status to the page's bridgeRedirect function with
							// an empty second argument.
							mWebView.loadUrl("javascript:bridgeRedirect('"+str+"','')");
						}catch (Throwable e){

						}
					}
				});

			}
		}catch (Throwable e){

		}


	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GiantSDKLog.getInstance().i("GiantSdkPayBase","WebPayActivity:onConfigurationChanged-onConfigurationChanged");
	}
}
