package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class GADCWrappedData {
	
	/**
	 * Lazily created singleton with no synchronization, so two threads calling instance() at the
	 * same time may each build one.
	 */
	private static GADCWrappedData wrappedData;
	private Context mContext;

	private GADCApp gadcApp;
	private GADCBuild gadcBuild;
	private GADCCamera gadcCamera;
	private GADCScreen gadcScreen;
	private GADCSim gadcSim;
	private GADCStorage gadcStorage;
	private GADCWifi gadcWifi;

	private GADCBasicInfo gadcBasicInfo;
	private GADCCpu gadcCpu;
	private GADCInstalledAppList gadcInstalledAppList;
	private GADCSDKModule gadcsdkModule;

	
	/**
	 * The context of the first call is kept for the life of the singleton; later context arguments
	 * are ignored.
	 */
	public static GADCWrappedData instance(Context context) {
		if (wrappedData == null) {
			wrappedData = new GADCWrappedData(context);
		}
		return wrappedData;
	}

	private GADCWrappedData(Context context) {
		mContext = context;
		gadcApp = new GADCApp(context);
		gadcBuild = new GADCBuild(context);
		gadcCamera = new GADCCamera(context);
		gadcScreen = new GADCScreen(context);
		gadcSim = new GADCSim(context);
		gadcStorage = new GADCStorage(context, context.getPackageName());
		gadcWifi = new GADCWifi(context);
		gadcBasicInfo = new GADCBasicInfo(context);
		gadcCpu = new GADCCpu(context);
		gadcInstalledAppList = new GADCInstalledAppList(context);
		gadcsdkModule = new GADCSDKModule(context);
	}

	public Map<String, Object> appInstalledData() {
		Map<String, Object> gadcInstalledAppData = new HashMap<String, Object>();
		// The built map is copied, so the caller can change the result without touching the
		// collector's own map.
		gadcInstalledAppData.putAll(new HashMap<String, Object>(gadcInstalledAppList.build()));
		return gadcInstalledAppData;
	}

	public Map<String, Object> buildSdkModuleData() {
		Map<String, Object> sdkModuleData = new HashMap<String, Object>();
		sdkModuleData.putAll(new HashMap<String, Object>(gadcsdkModule.build()));
		return sdkModuleData;
	}

	/**
	 * 构建采集上来的数据
	 */
	public Map<String, Object> buildAllData() {
		Map<String, Object> extData = new HashMap<String, Object>();
		extData.putAll(gadcBasicInfo.build());
		// GADCBaseStation is loaded by name through reflection, so a missing class only logs and
		// is skipped instead of failing the build.
		try{
			extData.putAll((GADCHashMap) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseStation").newInstance(mContext).method("build").get());
		}catch (Exception e){
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no station func");
		}
		// All collectors share one try, so a Throwable in one drops the ones after it while
		// keeping those already merged.
		try{
			extData.putAll(gadcApp.build());
			extData.putAll(gadcBuild.build());
			extData.putAll(gadcScreen.build());
			extData.putAll(gadcWifi.build());
			extData.putAll(gadcCpu.build());
			extData.putAll(gadcSim.build());
			extData.putAll(gadcCamera.build());
			extData.putAll(gadcStorage.build());
		}catch (Throwable e){
		}
		// GADCBaseMsa is merged last, so its keys override every field collected before it.
		try{
			extData.putAll((GADCHashMap)ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa").newInstance(mContext).method("build").get());
		}catch (Exception e){
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
		}
		return extData;
	}

	/**
	 * 构建精简字段
	 */
	public Map<String, Object> buildSimpleData() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.putAll(gadcBasicInfo.build());
		data.putAll(gadcApp.build());
		// os is always 2 in this simplified map.
		data.put("os", 2);
		data.put("imei", GADCAppUnid.imei(mContext));
		data.put("android_id", gadcBuild.getAndroidId());
		data.put("mac", GADCAppUnid.getMac(mContext));
		data.put("b_version_os", "" + Build.VERSION.SDK_INT); //操作系统版本
		data.put("inner_ip", gadcWifi.getIp());
		data.put("net_type", gadcWifi.getCurrentNetType());
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wm != null) {
			WifiInfo wifiInfo = wm.getConnectionInfo();
			if (wifiInfo != null) {
				// Unlike GADCWifi.build(), getSSID() is not null-checked here, so a null SSID
				// throws and aborts the whole method.
				data.put("ssid", wifiInfo.getSSID().replaceAll("\"", ""));// 获取ssid，去掉双引号
				data.put("bssid", wifiInfo.getBSSID());// 获取bssid
			}
		}
		// The station and Msa maps go in after the fixed fields and may overwrite them.
		try{
			data.putAll((GADCHashMap) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseStation").newInstance(mContext).method("build").get());
		}catch (Exception e){
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no station func");
		}
		try{
			data.putAll((GADCHashMap)ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa").newInstance(mContext).method("build").get());
		}catch (Exception e){
			Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
		}
		return data;
	}

	public GADCApp getGadcApp() {
		return gadcApp;
	}

	public GADCBuild getGadcBuild() {
		return gadcBuild;
	}

	public GADCCamera getGadcCamera() {
		return gadcCamera;
	}

	public GADCScreen getGadcScreen() {
		return gadcScreen;
	}

	public GADCSim getGadcSim() {
		return gadcSim;
	}

	public GADCStorage getGadcStorage() {
		return gadcStorage;
	}

	public GADCWifi getGadcWifi() {
		return gadcWifi;
	}

	public GADCBasicInfo getGadcBasicInfo() {
		return gadcBasicInfo;
	}

	public GADCCpu getGadcCpu() {
		return gadcCpu;
	}
}
