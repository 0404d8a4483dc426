/*
 * Runtime-retained field annotation holding a required order, a pattern given inline (default ".")
 * or as a resource id, a trim flag defaulting to true, and message settings.
 */
package com.dalnenix.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Regex {
    int order();

    String pattern() default ".";

    int patternResId() default 0;

    boolean trim() default true;

    int messageResId() default 0;

    String message() default "";
}
