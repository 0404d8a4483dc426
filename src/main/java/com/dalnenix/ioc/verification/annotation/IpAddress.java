/*
 * Runtime-retained field annotation carrying only a required order and an optional message, given
 * either as text or as a resource id defaulting to 0.
 */
package com.dalnenix.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface IpAddress {
    int order();

    int messageResId() default 0;

    String message() default "";
}
