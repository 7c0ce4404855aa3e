/*
 * Class annotation kept at runtime, carrying a string tag that defaults to "0";
 * GenericRequestModel sets "1".
 */
package com.dorrarex.SDK;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelTag {
    String tag() default "0";
}
