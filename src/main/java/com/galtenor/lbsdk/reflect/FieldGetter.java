/*
 * Resolves the target-class field named by a holder field's FieldName annotation, makes it
 * accessible, and reads it on demand; without the annotation the constructor throws
 * NoSuchFieldException carrying the holder field's name.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Field;

public class FieldGetter<T> {

	private final Field field;
	public FieldGetter(Class cls, Field field) throws NoSuchFieldException {
		if (field.isAnnotationPresent(FieldName.class)) {
			FieldName nameAnnotation = field.getAnnotation(FieldName.class);
			Field localField = cls.getDeclaredField(nameAnnotation.name());
			localField.setAccessible(true);
			this.field = localField;
		} else {
			throw new NoSuchFieldException(field.getName());
		}
	}

	/**
	 * Pass null for a static field; any exception from the read yields null.
	 */
	public T getValue(Object bindObject) {
		try {
			return (T) this.field.get(bindObject);
		} catch (Exception e) {
			return null;
		}
	}

}
