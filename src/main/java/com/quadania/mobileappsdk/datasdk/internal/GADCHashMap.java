package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * The key/value data that one collector gathers; values may be null.
 */
public class GADCHashMap extends HashMap<String, Object> {
}
