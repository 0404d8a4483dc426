/*
 * Shows one coupon's details passed in through Intent extras: id, place, validity range, comment
 * and status. onCreate reads the extras, looks up the views in findviewbyid, and then init fills
 * them in. init also sets a status badge and draws an image generated from the ticket id by
 * MycardActivity.CreateTwoDCode.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.image.RecyclingImageView;

@SuppressLint("NewApi")
public class GiftCouponInfoActivity extends Activity {
	private TextView tv1, tv2, tv3, tv4;
	private TextView couponnum, coupontime, couponadress, tid, num;
	private RecyclingImageView image;
	String ticketid,ticketplace,tickettime,endtime,statuss,comment;
	private ImageView isused;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window attributes are changed so the layout fills the screen in both directions and
		// is centred.
		setContentView(R.layout.activity_giftcouponinfo);
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		window.setGravity(Gravity.CENTER);
		// Reads the extras from the starting Intent; the comment arrives under the key "conmment".
		Bundle bundle=getIntent().getExtras();
		ticketid=bundle.getString("ticketid");
		ticketplace=bundle.getString("ticketplace");
		tickettime=bundle.getString("effectivetime");
		endtime=bundle.getString("receipttime");
		statuss=bundle.getString("statuss");
		comment=bundle.getString("conmment");
		// findviewbyid must run before init, because init writes into the views it looks up.
		findviewbyid();
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		tid.setText(ticketid);
		couponnum.setText(comment);
		// The validity line joins the start and end times with a separator character.
		coupontime.setText(tickettime+"至"+endtime);
		couponadress.setText(ticketplace);
		// Status "0" hides the badge, and "1" or "2" show it with the unused or used drawable; any
		// other value leaves the badge as the layout defines it.
		if (statuss.equals("0")) {
			isused.setVisibility(View.GONE);
		} else if (statuss.equals("1")) {
			isused.setVisibility(View.VISIBLE);
			isused.setBackgroundResource(R.drawable.unused);
		} else if (statuss.equals("2")) {
			isused.setVisibility(View.VISIBLE);
			isused.setBackgroundResource(R.drawable.isused);
		}
		Bitmap bmp = null;
		try {
			// The image is built only for a non-empty id. A WriterException from generation is
			// printed, and the image then stays without a background.
			if (ticketid != null && !"".equals(ticketid)) {
					bmp = MycardActivity.CreateTwoDCode(ticketid);
				}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (bmp != null) {
			BitmapDrawable bd = new BitmapDrawable(bmp);
			image.setBackground(bd);
		}
	}

	private void findviewbyid() {
		tv1 = (TextView) findViewById(R.id.title0);
		tv2 = (TextView) findViewById(R.id.title1);
		tv3 = (TextView) findViewById(R.id.title2);
		tv4 = (TextView) findViewById(R.id.title3);
		couponnum = (TextView) findViewById(R.id.couponnum);
		coupontime = (TextView) findViewById(R.id.coupontime);
		couponadress = (TextView) findViewById(R.id.couponadress);
		image = (RecyclingImageView) findViewById(R.id.image);
		isused = (ImageView) findViewById(R.id.isused);
		tid = (TextView) findViewById(R.id.tiketid);
		num = (TextView) findViewById(R.id.titlenum);

	}
}
