package com.tencent.hawk.bridge;

/**
 * String array handed in by the engine as a key-value value.
 */
public class JArrS {
}
