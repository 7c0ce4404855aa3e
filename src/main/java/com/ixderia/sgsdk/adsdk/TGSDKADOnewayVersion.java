/*
 * Supplies the fixed version string that TGSDKADOneway inherits through version().
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADOnewayVersion implements ITGSDKAD {

	@Override
	public String version() {
		return "1.7.1";
	}
}
