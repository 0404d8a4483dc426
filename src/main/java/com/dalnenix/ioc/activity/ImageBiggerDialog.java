/*
 * Shows one image, given as a path or URL in the "img" extra, centred in this activity's window,
 * and falls back to the default avatar.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalnenix.ioc.R;
import com.squareup.picasso.Picasso;

public class ImageBiggerDialog extends Activity{

	ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebigger);
		Window window = getWindow();//得到这个Activity的 window
		// layoutParams 用于编辑 这个Window的显示信息（widht，height，x，y）
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The attributes are written back unchanged; only the gravity on the next line alters the
        // window.
        window.setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
		img = (ImageView) findViewById(R.id.img);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		String path = b.getString("img");
		// A null path and an empty path both get the default avatar; otherwise Picasso shows it as
		// a placeholder while loading.
		if (path!=null) {
			if (!path.equals("")) {
				Picasso.with(this).load(path).placeholder(R.drawable.default_avatar).into(img);
			} else {
				img.setImageResource(R.drawable.default_avatar);
			}
		} else {
			img.setImageResource(R.drawable.default_avatar);
		}
	}
}
