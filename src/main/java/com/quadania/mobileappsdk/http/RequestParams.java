package com.quadania.mobileappsdk.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The string params of a request. A null key or value is not stored; toString gives the params
 * as "key=value" pairs joined by "&".
 */
public class RequestParams extends ConcurrentHashMap<String, String> {

	@Override
	public String put(String key, String value) {
		if (key == null || value == null) {
			return null;
		}
		return super.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(e.getKey()).append("=").append(e.getValue());
		}
		return sb.toString();
	}
}
