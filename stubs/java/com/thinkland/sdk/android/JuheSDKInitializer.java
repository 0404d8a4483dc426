// Stand-in for the Juhe data SDK (com.thinkland.sdk.android.JuheSDKInitializer), which can't be had.
// The real one reads the app key from the manifest; the stand-in's requests need none, so there is nothing to set up.
package com.thinkland.sdk.android;

import android.content.Context;

public class JuheSDKInitializer {
	public static void initialize(Context context) {
	}
}
