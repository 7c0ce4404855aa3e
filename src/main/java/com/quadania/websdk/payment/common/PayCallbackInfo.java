package com.quadania.websdk.payment.common;

/**
 * What a pay result tells the game: the order it belongs to.
 */
public class PayCallbackInfo {
	private String order3rd;

	public String getOrder3rd() {
		return order3rd;
	}

	public void setOrder3rd(String order3rd) {
		this.order3rd = order3rd;
	}
}
