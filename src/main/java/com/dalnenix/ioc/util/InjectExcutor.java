/*
 * Base for helpers that find views by id, set content views and load views for a target of type T,
 * keeping one optional object.
 */
package com.dalnenix.ioc.util;

import android.view.View;

import com.dalnenix.ioc.core.kernel.KernelClass;

public abstract class InjectExcutor<T> { 
	protected Class<?> type; 
	protected Object object = null; 
	 
	public InjectExcutor() {
		// 获取泛型类型 
		type = KernelClass.componentClass(getClass().getGenericSuperclass()); 
	} 
	 
	/**
	 * Returns this so the call can be chained.
	 */
	public InjectExcutor<T> setObject(Object object) {
		this.object = object; 
		return this; 
	} 
	 
	public Object getObject() {
		return object; 
	} 
	 
	public abstract View findViewById(int id); 
	public abstract View findViewById(T t, int id); 
	public abstract void setContentView(T t, int id);
	public abstract View loadView(T t, int id); 
}
