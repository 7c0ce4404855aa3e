/*
 * Callback pair a payment flow invokes at its start and end, with an int result.
 */
package com.quadania.mobileappsdk.sdk;

public interface ZTPayIntf {
	public void payStart();

	public void payEnd(int result);
}
