/*
 * Initializes the third-party SDK once when the application process starts, passing the
 * application context.
 */
package com.dalnenix.ioc.activity;

import android.app.Application;

import com.thinkland.sdk.android.JuheSDKInitializer;

public class MyApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		JuheSDKInitializer.initialize(getApplicationContext());

	}
}
