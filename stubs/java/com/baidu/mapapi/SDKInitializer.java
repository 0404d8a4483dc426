/* Stand-in for the Baidu map SDK (com.baidu.mapapi): nothing to initialise, the stand-in map draws nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
