/*
 * Field annotation kept at runtime for reflection, carrying a required order, a checked flag
 * defaulting to true, and message text or resource id.
 */
package com.dalnenix.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Checked {
    int order();

    boolean checked() default true;

    int messageResId() default 0;

    String message() default "";
}
