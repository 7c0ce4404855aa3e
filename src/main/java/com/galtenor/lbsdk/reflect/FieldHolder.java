/*
 * Resolves the target-class field named by a holder field's FieldName annotation, makes it
 * accessible and keeps only the Field; a holder field without the annotation makes the constructor
 * throw.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Field;

public class FieldHolder<T> {

	private Field field;
	public FieldHolder(Class cls, Field field) throws NoSuchFieldException {
		if (field.isAnnotationPresent(FieldName.class)) {
			FieldName nameAnnotation = field.getAnnotation(FieldName.class);
			Field localField = cls.getDeclaredField(nameAnnotation.name());
			localField.setAccessible(true);
			this.field = localField;
		} else {
			throw new NoSuchFieldException(field.getName());
		}
	}
}
