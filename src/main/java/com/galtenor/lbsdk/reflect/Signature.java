package com.galtenor.lbsdk.reflect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Parameter types: type 0 reads classes, type 1 reads class names.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Signature {
	int type();

	Class[] classes() default {};

	String[] strings() default {};
}
