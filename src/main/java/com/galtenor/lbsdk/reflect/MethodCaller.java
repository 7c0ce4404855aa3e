package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Resolves a declared method of cls by the field's signature and makes it accessible.
 */
public class MethodCaller<T> {

	final Method method;
	public MethodCaller(Class cls, Field field) throws ClassNotFoundException, NoSuchMethodException {
		Pair<String, Class[]> pair = ReflectHelper.parseSignature(field);
		Method method = cls.getDeclaredMethod(pair.first, pair.second);
		method.setAccessible(true);
		this.method = method;
	}
}
