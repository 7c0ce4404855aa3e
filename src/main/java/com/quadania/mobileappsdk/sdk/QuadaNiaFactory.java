/*
 * Lazily builds one shared QuadaNiaListener with double-checked locking; the first call with
 * version 3 or 4 fixes the implementation, and any other version returns null.
 */
package com.quadania.mobileappsdk.sdk;

public class QuadaNiaFactory {

	private static QuadaNiaListener listener = null;

	public static QuadaNiaListener getInstance(int version) {
		if (listener == null) {
			synchronized (QuadaNiaFactory.class) {
				if (listener == null) {
					
					if (version == 3) {
						listener = new QuadaNia3();
					} else if (version == 4) {
						listener = new QuadaNia4();
					} 
				}
			}
		}
		
		return listener;
	}

}
