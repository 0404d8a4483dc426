/*
 * Offers a static check for mounted external storage.
 */
package com.dalnenix.ioc.util;

import android.os.Environment;

public class Tools {

	/**
	 * 判断sdcard是否存在了
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Any state other than mounted, including read-only, gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
