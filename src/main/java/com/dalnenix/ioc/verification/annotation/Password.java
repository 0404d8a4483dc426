/*
 * Runtime-retained field annotation giving a required order, length limits defaulting to 0 and
 * Integer.MAX_VALUE, a trim flag defaulting to true, and a message defaulting to a
 * password-required text.
 */
package com.dalnenix.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Password {
    int order();

    int minLength() default 0;

    int maxLength() default Integer.MAX_VALUE;

    boolean trim() default true;

    int messageResId() default 0;

    String message() default "Password is required";
}
