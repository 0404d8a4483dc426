/*
 * Looks a user up by account name and opens PersionDetailActivity for them. With a "zhanghao"
 * extra the screen shows no views and goes straight to that profile; otherwise the typed, trimmed
 * name is used. A name missing from the contact map gets the extras style "1", Isfriend "0" and
 * Nick set to the name itself.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenix.ioc.R;
import com.easemob.chatuidemo.SheQuYiHaoApplication;

/**
 * Find a user by account name (typed, or "zhanghao" from a scanned card) and open the profile:
 * a contact's as it is stored, anyone else's with 添加好友.
 */
public class AddContactActivity extends Activity {
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String zhanghao = getIntent().getStringExtra("zhanghao");
		if (zhanghao != null) {
			openProfile(zhanghao);
			finish();
			// Returns before the layout is set, so a screen that is already finishing never builds
			// its views.
			return;
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.s_add_contact);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		((TextView) findViewById(R.id.dingwei_title)).setText("查找好友");
		name = (EditText) findViewById(R.id.s_add_contact_name);
		findViewById(R.id.s_add_contact_find).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = name.getText().toString().trim();
				if (username.length() == 0) {
					Toast.makeText(AddContactActivity.this, "请输入对方的账号", Toast.LENGTH_SHORT).show();
				} else {
					openProfile(username);
				}
			}
		});
	}

	private void openProfile(String username) {
		Intent intent = new Intent(this, PersionDetailActivity.class);
		intent.putExtra("username", username);
		// Membership is checked in the application's contact map, which is empty before login, so
		// at that point every name takes the non-friend branch.
		if (!SheQuYiHaoApplication.getInstance().getContactList().containsKey(username)) {
			intent.putExtra("style", "1");
			intent.putExtra("Isfriend", "0");
			intent.putExtra("Nick", username);
		}
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}
}
