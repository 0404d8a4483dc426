/*
 * Reflectively fills annotated View fields of object from root, walking from its class up to, but
 * not including, Object. It then runs every @InjectInit method, with no arguments, in the same
 * walk order, so all fields are set before any init method runs.
 */
package com.dalnenix.util;

import android.view.View;

import com.dalnenix.ioc.inject.InjectInit;
import com.dalnenix.ioc.inject.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把 root 中 id 名与字段名相同的控件赋给 @InjectView 字段（非 View 字段、找不到的控件跳过），
 * 然后调用 @InjectInit 方法。
 */
public class Handler_Inject {

	public static void injectFragment(Object object, View root) {
		try {
			for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!f.isAnnotationPresent(InjectView.class) || !View.class.isAssignableFrom(f.getType())) {
						continue;
					}
					// Looks the field name up as an id resource in the app package; 0 means no
					// such id.
					int id = root.getResources().getIdentifier(f.getName(), "id", root.getContext().getPackageName());
					View v = id == 0 ? null : root.findViewById(id);
					// isInstance is false for null or for a view of another type, so those fields
					// keep their value.
					if (f.getType().isInstance(v)) {
						f.setAccessible(true);
						f.set(object, v);
					}
				}
			}
			for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.isAnnotationPresent(InjectInit.class)) {
						m.setAccessible(true);
						m.invoke(object);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception so the init method's own exception becomes the cause.
			throw new RuntimeException(e.getCause());
		}
	}
}
