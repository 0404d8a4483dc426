/*
 * A static helper that normalizes a phone number: for example "+86 12-34" becomes "1234". Only a
 * leading "+86" is removed.
 */
package com.dalnenix.ioc.contact;

public class Utils {

	/** 去掉空格、横线和开头的 +86；null 返回 "" */
	public static String formatNumber(String number) {
		if (number == null) {
			return "";
		}
		String n = number.replace(" ", "").replace("-", "");
		return n.startsWith("+86") ? n.substring(3) : n;
	}
}
