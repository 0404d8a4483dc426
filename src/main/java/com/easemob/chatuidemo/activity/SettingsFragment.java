package com.easemob.chatuidemo.activity;

import android.os.Bundle;

import com.dalnenix.ioc.activity.SetiingActivity;

/**
 * Despite its name an Activity: the settings screen (SetiingActivity) under the name TabCFragment
 * starts. SettingNewPasActivity finishes it through instance after a password change.
 */
public class SettingsFragment extends SetiingActivity {
	public static SettingsFragment instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
}
