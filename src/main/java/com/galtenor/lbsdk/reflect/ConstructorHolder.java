/*
 * Looks up the target class's declared constructor with the parameter types that parseSignature
 * reads from the holder field's annotations, and makes it accessible; the signature's name part is
 * not used.
 */
package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ConstructorHolder<T> {

	private final Constructor<T> constructor;
	public ConstructorHolder(Class cls, Field field) throws ClassNotFoundException, NoSuchMethodException {
		Pair<String, Class[]> pair = ReflectHelper.parseSignature(field);
		Constructor<T> constructor = cls.getDeclaredConstructor(pair.second);
		constructor.setAccessible(true);
		this.constructor = constructor;
	}
}
