/*
 * Shows a message with a text field and hands the field's text back to the activity that started
 * it. Pressing 确定 sets RESULT_OK with that text. The cancel button, or leaving without pressing
 * 确定, finishes with no result set, which the caller receives as RESULT_CANCELED.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnenix.ioc.R;

/**
 * A dialog started for a result: shows "msg" and the text "edit_text" (editable only with
 * "editTextShow"), a cancel button with "cancel"; 确定 returns RESULT_OK with "edittext".
 */
public class AlertDialog extends Activity {
	EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_alert_dialog);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.s_alert_msg)).setText(intent.getStringExtra("msg"));
		editText = (EditText) findViewById(R.id.s_alert_edit);
		editText.setText(intent.getStringExtra("edit_text"));
		// The text is always shown; unless "editTextShow" is true the field is disabled, and 确定
		// returns the given text unchanged.
		editText.setEnabled(intent.getBooleanExtra("editTextShow", false));
		View cancel = findViewById(R.id.s_alert_cancel);
		cancel.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.s_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("edittext", editText.getText().toString()));
				finish();
			}
		});
	}
}
