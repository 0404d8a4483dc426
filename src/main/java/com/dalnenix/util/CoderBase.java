package com.dalnenix.util;

public class CoderBase {
	public static String encryptDES(String content) throws Exception {
		return Base64.encodeToString(( content.getBytes()));
	}
	public static String decryptDES(String content) throws Exception {
		return new String(Base64.decode(content));
	}

}
