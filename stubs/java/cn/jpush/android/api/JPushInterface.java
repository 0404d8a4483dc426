// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had.
// Push can't be had, so the device never registers and its registration id stays "" (as JPush gives before registering).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String getRegistrationID(Context context) {
		return "";
	}
}
