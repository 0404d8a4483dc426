/* Stand-in for the Baidu map SDK (com.baidu.mapapi): initialising keeps the application, as a MapView needs it first. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context application;

	public static void initialize(Context context) {
		application = context.getApplicationContext();
	}

	/** Whether initialize was called with this context's application (the real SDK's MapView fails without it). */
	public static boolean isInitialized(Context context) {
		return application != null && application == context.getApplicationContext();
	}
}
