// Stand-in for the app's copy of Base64Coder (com.hexiaochun.utils), a class not in the first commit.
package com.hexiaochun.utils;

public class Base64Coder {
	/** MIME风格的Base64：每76个字符一行，以换行符结束 */
	public static String encodeLines(byte[] in) {
		return android.util.Base64.encodeToString(in, android.util.Base64.DEFAULT);
	}
}
