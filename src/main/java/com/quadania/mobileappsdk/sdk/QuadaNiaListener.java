/*
 * Contract for a versioned listener implementation: account conversion reported through a
 * ZTConvertSimple callback, payment reported through ZTPayIntf, plus its version number and two
 * configured strings.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.util.HashMap;

public interface QuadaNiaListener {
	/**
	 * Returns nothing; the outcome reaches the caller only through callback, with userInfo and
	 * orientation passed as maps.
	 */
	public void convertAccount(
			Activity activity,
			IZTLibBase base, 
			HashMap<String, Object> userInfo, 
			HashMap<String, Boolean> orientation,
			ZTConvertSimple callback);

	public void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase base, ZTPayIntf intf);

	public int getCurrentVersion();
	
	public String getConvertUrl();
	
	public String getPayUrl();
}
