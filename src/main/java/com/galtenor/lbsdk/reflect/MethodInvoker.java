package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Field;

public class MethodInvoker<T> extends MethodCaller<T> {

	public MethodInvoker(Class cls, Field field) throws ClassNotFoundException, NoSuchMethodException {
		super(cls, field);
	}

	/**
	 * Any failure, including one thrown by the method itself, returns null instead of throwing.
	 */
	public T call(Object receiver, Object... args) {
		try {
			return (T) method.invoke(receiver, args);
		} catch (Exception e) {
			return null;
		}
	}
}
