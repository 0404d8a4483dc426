/*
 * Shows a static screen under the shared custom title bar, sets its title text, and closes itself
 * through back.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalnenix.ioc.R;

public class VersionInforActivity extends Activity{
	Button back;
	TextView title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.version_infor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		title=(TextView) findViewById(R.id.dingwei_title);
		title.setText("版本信息");
	}

	/**
	 * Has the public void name(View) form that an android:onClick handler declared in a layout
	 * requires.
	 */
	public void back(View v){
		finish();
	}
}
