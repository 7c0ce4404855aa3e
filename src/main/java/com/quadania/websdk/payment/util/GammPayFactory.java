package com.quadania.websdk.payment.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The current web payment's parameters (such as "order3rd").
 */
public class GammPayFactory {
	private static final GammPayFactory INSTANCE = new GammPayFactory();
	private final Map<String, String> params = new HashMap<>();

	public static GammPayFactory getInstance() {
		return INSTANCE;
	}

	public String get(String key) {
		return params.get(key);
	}

	/** Ends the current payment. */
	public void exit() {
		params.clear();
	}
}
