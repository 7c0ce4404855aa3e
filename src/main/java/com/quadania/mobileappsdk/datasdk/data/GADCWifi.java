package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Collects Wi-Fi and network fields into dataMap; build() clears the map first, so keys from an
 * earlier call never leak into a later one.
 */
public class GADCWifi extends GADCIData {

	public GADCWifi(Context context) {
		super(context);
	}

	@Override
	public GADCHashMap build() {
		dataMap.clear();
		dataMap.put("mac", GADCAppUnid.getMac(context));
		dataMap.put("net_type", getCurrentNetType());  //0-未知 1-WIFI 2-2G 3-3G 4-4G 5-5G
		// The application context is used for WIFI_SERVICE; when the service is null, only mac and
		// net_type are reported.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wm != null) {
        	dataMap.put("wifi_status", wm.getWifiState());    //0:正在关闭；1：WiFi网卡不可用；2：正在打开；3：WiFi网卡可用；4：未知网卡状态
			WifiInfo wifiInfo = wm.getConnectionInfo();
			if (wifiInfo != null) {
				if (wifiInfo.getSSID() != null) {
					// getSSID() usually wraps the name in double quotes, so every quote is
					// stripped; the key is skipped when the SSID is null.
					dataMap.put("ssid", wifiInfo.getSSID().replaceAll("\"", ""));// 获取ssid，去掉双引号
				}
				dataMap.put("bssid", wifiInfo.getBSSID());// 获取bssid
				// calculateSignalLevel with 100 levels maps the RSSI to 0..99, so it is a bucket
				// index, not dBm.
				dataMap.put("rssi", WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100)); // 信号强度等级，范围为 [0, 100)，值越大信号越好。
				dataMap.put("wifi_speed", wifiInfo.getLinkSpeed());//获取当前的连接速度
				dataMap.put("inner_ip", intToIp(wifiInfo.getIpAddress()));
				dataMap.put("ipv6", getLocalIpV6());
			}
		}
		return dataMap;
	}

	//获取wifi下的ip
	public String getIp() {
		// Unlike build(), wifiInfo is not null-checked here, so a null connection info throws
		// NullPointerException.
		WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			return intToIp(wifiInfo.getIpAddress());
		} else {
			return null;
		}
	}

	//TYPE_MOBILE_MMS             int         彩信
	//TYPE_MOBILE_SUPL            int         SUPL
	//TYPE_MOBILE_DUN             int         DUN
	//TYPE_MOBILE_HIPRI           int         HIPRI
	//TYPE_WIMAX                  int         WiMax
	//TYPE_BLUETOOTH              int         蓝牙
	//TYPE_DUMMY                  int         Dummy
	//TYPE_ETHERNET               int         以太网
	//TYPE_MOBILE_FOTA            int         FOTA升级
	//TYPE_MOBILE_IMS             int         IMS
	//TYPE_MOBILE_CBS             int         CBS
	//TYPE_WIFI_P2P               int         WiFiP2PType
	//TYPE_MOBILE                 int         手机移动网络
	//TYPE_WIFI                   int         WIFI
	public int getCurrentNetType() {
		// Result codes: 0 unknown or not connected, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G; any exception
		// also leaves 0.
		int type = 0;//未知网络
		try {
			// 获取手机的连接服务管理器，这里是连接管理器类
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
					type = 1;//wifi
				} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
					String subTypeName = ni.getSubtypeName();
					int subType = ni.getSubtype();
					// 20 is compared as a literal because it is the raw subtype value checked for
					// 5G, not one of the named constants in the switch.
					if (subType == 20) {
						type = 5;//"5g";
					} else {
						switch (subType) {
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								// The 2G and 4G cases return directly; the 3G cases break out of
								// the switch and reach type = 3 below.
								return 2;//2g
							case TelephonyManager.NETWORK_TYPE_LTE:
								return 4;//4g
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
							case TelephonyManager.NETWORK_TYPE_EHRPD:
							case TelephonyManager.NETWORK_TYPE_HSPAP:
								break;
							// Every subtype not listed, including unknown ones, ends as 3 because
							// the equalsIgnoreCase results here are discarded.
							default:
								// 其他制式（含 TD-SCDMA、WCDMA、CDMA2000）也按3g处理
								if (!subTypeName.equalsIgnoreCase("TD-SCDMA") && !subTypeName.equalsIgnoreCase("WCDMA")) {
									subTypeName.equalsIgnoreCase("CDMA2000");
								}
								break;
						}
						type = 3;//3g
					}
				}
			}
		}
		catch (Exception e) {
			;
		}

		return type;
	}


	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)+ "." + ( i >> 24 & 0xFF);
	}

	private String inToIPv6(String Ip) {
		try {
			if ((Ip != null) && (Ip.contains("%"))){
				String[] str = Ip.split("%");
				if ((str[0] != null) && (str[0].contains(":"))){
					String[] str1 = str[0].split(":");
					if ((str1.length == 6) || (str1.length == 8)){
						if ((!str1[0].contains("fe")) && (!str1[0].contains("fc"))){
							return str[0];
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		return "0.0.0.0";
	}

	/**
	 * Joins every non-loopback IPv6 address on all interfaces, each followed by a comma, e.g.
	 * "a::1,b::2,"; gives "" when none exist or on error.
	 */
	public static String getLocalIpV6() {
		try {
			StringBuilder builder = new StringBuilder();
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					GADCLog.d("ip1" + "       " +inetAddress);
					GADCLog.d("ip1" + "  " +inetAddress.getHostAddress()   );
					// getHostName and getCanonicalHostName may trigger a reverse lookup, so
					// logging here can block on the network.
					GADCLog.d("getHostName" + "  " + inetAddress.getHostName()   );
					GADCLog.d("getCanonicalHostName" + "  " + inetAddress.getCanonicalHostName()   );
					GADCLog.d("getAddress" + "  " + Arrays.toString(inetAddress.getAddress())   );
					GADCLog.d("getHostAddress" + "  " + inetAddress.getHostAddress()   );

					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet6Address)) {
						builder.append(inetAddress.getHostAddress()).append(",");
					}
				}
			}
			return builder.toString();
		} catch (Throwable e) {
			Log.e("IP Address", e.toString());
		}
		return "";
	}

}
