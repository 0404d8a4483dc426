/*
 * Shows a list of prize entries fetched from a server. onCreate checks connectivity first.
 * Offline, it only shows a toast and swaps in a background; online, it calls init, which shows a
 * progress dialog and posts style=3 through FastHttp.ajax. The callback parses the JSON into
 * GiftList, appends each entry's name, picture, place and standard to four parallel lists, and
 * tells the list's adapter to refresh. GiftCouponAdapter reads those same lists by position. A
 * server error opens a dialog instead, and its button closes the activity.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.GiftList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GiftCouponActivity extends Activity {
	Button back;
	private TextView tvtitle;
	String username;
	ceshiDialog dialog;
	/**
	 * The four lists are filled in the same loop, so index i in each refers to the same prize.
	 * They must stay the same length, because the adapter sizes itself by imgpath but reads all
	 * four.
	 */
	List<String> title = new ArrayList<String>();
	List<String> imgpath = new ArrayList<String>();
	List<String> chandi = new ArrayList<String>();
	List<String> guige = new ArrayList<String>();
	ListView lt_demo;
	LinearLayout linearLayout;
	protected CustomProgressDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mygiftcoupon);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);

		linearLayout = (LinearLayout) findViewById(R.id.backlinearlayout);
		if (!BaseUrl.isConnect(this)) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_LONG).show();
			linearLayout.setBackgroundResource(R.drawable.internetoff);
		} else {
			init();
		}
		lt_demo = (ListView) findViewById(R.id.lt_demo);
		// The adapter starts with empty lists, so the list shows no rows until the response is
		// appended and the adapter is notified.
		lt_demo.setAdapter(new GiftCouponAdapter(this));
		back = (Button) findViewById(R.id.dingwei_title_back);
		tvtitle = (TextView) findViewById(R.id.dingwei_title);
		tvtitle.setText("奖品池");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void init() {
		// Skipped while the activity is finishing, since a dialog then has no live window to
		// attach to.
		if (!this.isFinishing()) {
			startProgressDialog("正在加载数据");
		}
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("style", "3");
		AjaxCallBack callBack = new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity status) {
				String s2 = status.getContentAsString();
				Gson gson = new Gson();
				System.out.println(s2);
				GiftList giftList = gson.fromJson(s2, GiftList.class);
				if (giftList != null) {
					// Only error "1" is treated as success and fills the lists; a null parse
					// result is ignored.
					if (giftList.error.equals("1")) {
						for (int i = 0; i < giftList.data.size(); i++) {
							title.add(giftList.data.get(i).ticketname);
							imgpath.add(giftList.data.get(i).picture);
							chandi.add(giftList.data.get(i).ticketplace);
							guige.add(giftList.data.get(i).standard);
						}
						((BaseAdapter) lt_demo.getAdapter()).notifyDataSetChanged();
						stopProgressDialog();
					} else {
						dialog = new ceshiDialog(GiftCouponActivity.this,
								giftList.message,
								new ceshiDialog.BBDialogBtnClickListener() {

									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();
										finish();
									}
								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
					}

				}
			}

			@Override
			public boolean stop() {
				return false;
			}
		};

		FastHttp.ajax("http://203.0.113.10:8080/AppServers/luckDraw/List", map, callBack);
	}

	/**
	 * The dialog is created once and reused. Its message is set only on creation, so a second call
	 * before stopProgressDialog keeps the first message.
	 */
	protected void startProgressDialog(String message) {
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message + "...");
		}
		proDialog.show();
	}

	protected void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Clearing the field lets the next startProgressDialog build a fresh dialog with its
			// own message.
			proDialog = null;
		}
	}

	@Override
	public void onStop() {
		// Dismissing the dialog in onStop keeps it from outliving the visible activity.
		stopProgressDialog();
		super.onStop();
	}

	public class GiftCouponAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		Context context;

		private GiftCouponAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;

		}

		@Override
		public int getCount() {
			
			return imgpath.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than an entry; callers that need the data must
			// index the lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row inflates the layout once and caches its views in a
			// ViewHolder tag, while a reused convertView takes its holder from the tag, so every
			// field is rebound below.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.mygiftcoupon_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.deta = (TextView) convertView.findViewById(R.id.deta);
				holder.isused = (ImageView) convertView
						.findViewById(R.id.isused);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(title.get(position));
			holder.info.setText(chandi.get(position));
			holder.deta.setText(guige.get(position));
			// The used-state marker is always hidden in this list.
			holder.isused.setVisibility(View.GONE);
			// Picasso shows the placeholder drawable while the image at that path loads into the
			// row's ImageView.
			Picasso.with(context).load(imgpath.get(position))
					.placeholder(R.drawable.chat_face_pressed).into(holder.img);
			return convertView;
		}
	}

	/**
	 * Caches one row's views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ViewHolder {
		public TextView title;
		public TextView info;
		public TextView deta;
		public ImageView img;
		public ImageView isused;
	}
}
