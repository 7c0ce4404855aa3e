/*
 * Callback interface whose implementer receives an int token through changeSpecialEffects.
 */
package com.tencent.hawk.bridge;

public interface VmpGCallbackWrapper {
	public void changeSpecialEffects(int tokenId);
}
