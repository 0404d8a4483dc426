// Stand-in for the Easemob chat SDK 2.x (com.easemob.util.EMLog), which can't be had.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
