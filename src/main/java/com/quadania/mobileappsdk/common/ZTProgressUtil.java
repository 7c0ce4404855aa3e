/*
 * Builds a cancelable `ProgressDialog` with the given title and message, shows it on the
 * activity's UI thread and returns it so the caller can dismiss it later. From a thread without a
 * looper, construction is moved to the UI thread and the caller blocks until it is done. Any
 * exception makes the method return null.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ZTProgressUtil {

	
	public static ProgressDialog show(final Activity activity, String title, String content) {
		
		ProgressDialog pd = null;
		
		try {
			// `myLooper()` is null on a thread with no looper. `latch.await` blocks until the UI
			// runnable counts down, and the `finally` guarantees that happens even if construction
			// fails. In that case `holder[0]` stays null, `isShowing` throws, and the outer catch
			// returns null.
			if (Looper.myLooper() == null && activity != null) {
				// A dialog needs a looper thread, so it is built on the UI thread.
				final ProgressDialog[] holder = new ProgressDialog[1];
				final CountDownLatch latch = new CountDownLatch(1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							holder[0] = new ProgressDialog(activity);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							latch.countDown();
						}
					}
				});
				latch.await();
				pd = holder[0];
			} else {
				pd = new ProgressDialog(activity);
			}
			
			if (pd.isShowing()){
				pd.dismiss();
			}
			
			ZTGiantCommonUtils.ZTLog.d("ProgressDialog show", " pd success--> " + pd);
			
			// A null title leaves the dialog untitled.
			if (title!=null){
				pd.setTitle(title);
			}
			
			pd.setMessage(content);
			pd.setCancelable(true);
	
			// When the activity is null or finishing, the dialog is still returned but never
			// shown.
			if (activity!=null && !activity.isFinishing()){
				final ProgressDialog pdfinal = pd;
				
				activity.runOnUiThread(new Runnable() {
				     @Override
				     public void run() {
						 try {
							 pdfinal.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
				     }
				});
				
			}
			
			return pd;
		} catch (Exception e) {
			ZTGiantCommonUtils.ZTLog.d("ProgressDialog show", " pd Exception--> ");
			return null;
		} 

	}
	
	
}
