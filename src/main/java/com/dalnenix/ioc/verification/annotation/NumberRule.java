/*
 * Runtime-retained field annotation naming a required order and numeric type, with optional gt, lt
 * and eq bounds as doubles plus message text or resource id. NumberType lists the four numeric
 * kinds a field may be declared as.
 */
package com.dalnenix.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NumberRule {
    int order();

    NumberType type();

    double gt() default Double.MAX_VALUE;

    double lt() default Double.MIN_VALUE;

    double eq() default Double.MAX_VALUE;

    int messageResId() default 0;

    String message() default "";

    enum NumberType {
        INTEGER,
        LONG,
        FLOAT,
        DOUBLE
    }
}
