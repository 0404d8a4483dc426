/*
 * Kept at runtime so Handler_Inject can find marked fields by reflection; the field's own name
 * selects the view id.
 */
package com.dalnenix.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 由 Handler_Inject 按字段名（即控件 id 名）注入控件。down/pull 为列表的下拉刷新/上拉加载标记。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	boolean down() default false;

	boolean pull() default false;
}
