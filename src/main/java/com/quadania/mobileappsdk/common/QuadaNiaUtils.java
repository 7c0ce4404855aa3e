/*
 * Three static URL getters that each call getFrameworkCode() on the IZTLibBase instance, ignore
 * what it returns, and hand back null to the caller.
 */
package com.quadania.mobileappsdk.common;

public class QuadaNiaUtils
{

	public static String getCreateOrderURL(long sdkVersion)
	{
		IZTLibBase.getInstance().getFrameworkCode();

		String resultURL = null;
		return resultURL;
	}
	
	public static String getConvertURL(long sdkVersion)
	{
		IZTLibBase.getInstance().getFrameworkCode();

		String resultURL = null;
		return resultURL;
	}	
	
	
	public static String getNotifyURL(long sdkVersion)
	{
		IZTLibBase.getInstance().getFrameworkCode();

		String resultURL = null;
		return resultURL;
	}	
}
