/*
 * Static reflection helpers that reduce a generic field or parameter type to the class of its
 * elements.
 */
package com.dalnenix.ioc.core.kernel;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class KernelClass {
	/**
	 * 泛型类型的第一个类型参数的类、数组的元素类；其他为 Object.class
	 */
	public static Class<?> componentClass(Type type) {
		// Only the first type argument counts: List<String> gives String, Map<K,V> gives K's
		// class, and List<List<String>> gives List. A wildcard or type variable argument gives
		// Object.
		if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getActualTypeArguments()[0]);
		// Example: List<String>[] gives List.class, through rawClass of the component type.
		if (type instanceof GenericArrayType) return rawClass(((GenericArrayType) type).getGenericComponentType());
		if (type instanceof Class && ((Class<?>) type).isArray()) return ((Class<?>) type).getComponentType();
		return Object.class;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) return (Class<?>) type;
		if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
		// A nested generic array such as List<String>[][] reduces to Object[].class.
		if (type instanceof GenericArrayType) return Object[].class;
		return Object.class;
	}
}
