/*
 * Encodes and decodes strings as Base64, using the platform default charset for both byte
 * conversions.
 */
package com.dalnenix.util;

public class CoderBase {
	public static String encodeBase64(String content) throws Exception {
		return Base64.encodeToString(content.getBytes());
	}
	public static String decodeBase64(String content) throws Exception {
		return new String(Base64.decode(content));
	}

}
