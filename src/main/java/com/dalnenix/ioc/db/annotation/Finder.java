/*
 * A marker kept at runtime. Db.columns skips fields that carry it, so they are never created,
 * written or read as columns. Both column names must be given when it is applied.
 */
package com.dalnenix.ioc.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关联查询的字段（不是表的列）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
	String targetColumn();

	String valueColumn();
}
