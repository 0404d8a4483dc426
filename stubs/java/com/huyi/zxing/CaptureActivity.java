/*
 * Stand-in for the zxing scanner screen (com.huyi.zxing.CaptureActivity): the camera is the
 * device's, so the code is typed in; it is returned as RESULT_OK with the extra "result".
 */
package com.huyi.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnenix.ioc.R;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_capture);
		final EditText text = (EditText) findViewById(R.id.m_capture_text);
		findViewById(R.id.m_capture_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", text.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
