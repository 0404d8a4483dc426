/*
 * Thin wrapper over android.util.Base64; NO_WRAP makes encoded output a single line with no
 * trailing newline.
 */
package com.dalnenix.util;

/**
 * 标准Base64，不换行
 */
public class Base64 {
	public static String encodeToString(byte[] input) {
		return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
