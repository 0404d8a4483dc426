/*
 * A static helper that turns a loosely typed value into a requested type, wrapper or primitive. It
 * unboxes or widens numbers, and parses strings as a double or a boolean. It throws for target
 * types it does not handle.
 */
package com.dalnenix.ioc.core.kernel;

import java.lang.reflect.Array;

public class KernelDyna {
	/**
	 * 把 value 转成 type：null 对基本类型给默认值（false、0），数字之间互转，字符串解析为数字或boolean
	 */
	@SuppressWarnings("unchecked")
	public static <T> T to(Object value, Class<T> type) {
		// The single element of a new one-slot array is the type's default: int gives 0, boolean
		// gives false, char gives '\0', all boxed.
		if (value == null) return type.isPrimitive() ? (T) Array.get(Array.newInstance(type, 1), 0) : null;
		// A primitive target is replaced by its wrapper, taken from the class of its boxed
		// default, so int.class becomes Integer.class and isInstance works on boxed values.
		Class<?> t = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
		if (t.isInstance(value)) return (T) value;
		if (t == String.class) return (T) value.toString();
		if (t == Boolean.class) {
			// A number is true when it is non-zero. A string is true only for "true" in any case
			// after trimming, so "1" gives false.
			return (T) Boolean.valueOf(value instanceof Number ? ((Number) value).doubleValue() != 0
					: Boolean.parseBoolean(value.toString().trim()));
		}
		// A Boolean counts as 1 or 0. Any other value is parsed as a double after trimming: "12.7"
		// to int gives 12, and "abc" throws NumberFormatException.
		Number n = value instanceof Number ? (Number) value
				: value instanceof Boolean ? (Number) ((Boolean) value ? 1 : 0) : Double.valueOf(value.toString().trim());
		if (t == Integer.class) return (T) Integer.valueOf(n.intValue());
		if (t == Long.class) return (T) Long.valueOf(n.longValue());
		if (t == Double.class) return (T) Double.valueOf(n.doubleValue());
		if (t == Float.class) return (T) Float.valueOf(n.floatValue());
		if (t == Short.class) return (T) Short.valueOf(n.shortValue());
		if (t == Byte.class) return (T) Byte.valueOf(n.byteValue());
		// Reached for char or Character, and for any other class, unless the value was already an
		// instance of it.
		throw new ClassCastException(value.getClass().getName() + " 不能转成 " + type.getName());
	}
}
