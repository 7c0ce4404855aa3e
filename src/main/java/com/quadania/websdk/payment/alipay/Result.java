package com.quadania.websdk.payment.alipay;

/**
 * An Alipay pay result, parsed from its "key={value};key={value}" string.
 */
public class Result {
	public String resultStatus;
	public String result;
	public String memo;

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split(";")) {
			int eq = pair.indexOf("={");
			if (eq < 0 || !pair.endsWith("}")) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 2, pair.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
