/*
 * Base for view listeners that forward an event to a named method on object through reflection.
 */
package com.dalnenix.ioc.view.listener;

import android.view.View;

import java.lang.reflect.Method;

/**
 * 监听的基类：事件调用目标对象上指定名字的方法
 */
public abstract class OnListener {
	protected Object object;
	protected String methodName;

	/** 调用目标方法（参数个数相同，或无参数），返回其结果；没有该方法时为 null */
	protected Object invoke(Object... args) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				int n = m.getParameterTypes().length;
				// The first match wins, searching the subclass before superclasses. A no-argument
				// method matches any call, and null also comes back for void methods.
				if (m.getName().equals(methodName) && (n == args.length || n == 0)) {
					m.setAccessible(true);
					try {
						return m.invoke(object, n == 0 ? new Object[0] : args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return null;
	}

	protected abstract void listener(View view);
}
