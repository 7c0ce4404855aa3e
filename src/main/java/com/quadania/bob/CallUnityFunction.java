/*
 * Groups public string constants whose values are method names, like the method argument
 * CallUnityHelper.CallBack forwards to UnitySendMessage. The string value, not the field name, is
 * what the receiving side gets.
 */
package com.quadania.bob;

public class CallUnityFunction {
	public static final String Func_HtmlcallApp = "HtmlcallApp";
	public static final String Func_AppAuthDouYinResult = "AppAuthDouYinResult";
	public static final String Func_AppAuthKuaiShouResult = "AppAuthKuaiShouResult";
	public static final String Func_ShareKuaiShouResult = "ShareKuaiShouResult";
	public static final String Func_ShareDouYinResult = "ShareDouYinResult";
	public static final String Func_SetActionUrlParmams = "SetActionUriParmams";
	public static final String Func_BarcodeResult = "BarcodeResult";
	public static final String Func_SelectPhotoOK = "SelectPhotoOK";
	public static final String Func_GetGPSResult = "GetGPSResult";
	public static final String Func_GetPoiSearchResult = "GetPoiSearchResult";
	public static final String Func_RecordScreenResult = "RecordScreenResult";
}
