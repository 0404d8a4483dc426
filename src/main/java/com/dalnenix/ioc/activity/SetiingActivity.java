/*
 * Wires four settings buttons to one listener type that dispatches on the clicked view's ID.
 * Logging out clears the "user" preferences, then calls the application's logout with a callback,
 * and only on its success closes this screen and opens LoginActivity.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalnenix.ioc.R;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.SheQuYiHaoApplication;

/**
 * Settings screen (started as SettingsFragment). 设置密码 opens SettingNewPasActivity and 退出登录
 * logs out; the two other buttons only show a toast with their own digit.
 */
public class SetiingActivity extends Activity {
	Button set_password;//设置密码
	Button set_security;//设置密保问题
	Button set_clear_cache;//清除缓存
	Button EXIT;//退出登录
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		set_password = (Button)findViewById(R.id.setting_set_password);
		set_security = (Button)findViewById(R.id.setting_set_security);
		set_clear_cache=(Button)findViewById(R.id.setting_clear_cache);
		EXIT=(Button)findViewById(R.id.system_logout);
		
		set_password.setOnClickListener(new ButtonListener());
		set_security.setOnClickListener(new ButtonListener());
		set_clear_cache.setOnClickListener(new ButtonListener());
		EXIT.setOnClickListener(new ButtonListener());
	}
	/**
	 * Each button gets its own instance; the switch on the view ID picks the action, and an ID not
	 * listed does nothing.
	 */
	private class ButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.setting_set_password:
				startActivity(new Intent(SetiingActivity.this, SettingNewPasActivity.class));
				break;
			case R.id.setting_set_security:
				Toast.makeText(SetiingActivity.this, "1", Toast.LENGTH_SHORT).show();
				break;
			case R.id.setting_clear_cache:
				Toast.makeText(SetiingActivity.this, "2", Toast.LENGTH_SHORT).show();
				break;
			case R.id.system_logout:
				logout();
				break;
			}
			
		}

		
		
	}

	/**
	 * 退出登录
	 */
	void logout() {
		// Cleared with commit before the application logout starts, so the data is gone even if
		// that logout then fails.
		getSharedPreferences("user", MODE_PRIVATE).edit().clear().commit();
		SheQuYiHaoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// runOnUiThread moves the screen change to the main thread, whichever thread calls
				// onSuccess.
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
						// LoginActivity receives "stop" set to "1"; finish removes this screen, so
						// Back from the login screen does not return here.
						startActivity(new Intent(SetiingActivity.this, LoginActivity.class).putExtra("stop", "1"));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// On error nothing happens: the screen stays open although the stored user data has
			// already been cleared.
			@Override
			public void onError(int code, String message) {
			}
		});
	}
}
