/*
 * Lists the saved user's gift coupons from the server and opens a detail screen for the tapped
 * one. When online, init posts the userid, and its callback parses the reply with Gson into
 * TicketListData. An error of "0" shows the server message in a dialog; any other value copies
 * each coupon's fields into parallel lists. GiftCouponAdapter and the click listener read these
 * lists at the same position, so index i in each list belongs to one coupon. onCreate also sets up
 * the custom title bar and the pull list's header and animations.
 */
package com.dalnenix.ioc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalnenix.util.TicketListData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyGiftCoupon extends BaseActivity {

	Button back;
	private TextView tvtitle;
	SharedPreferences preferences2;
	SharedPreferences preferences3;
	ZrcListView lt_demo;
	/**
	 * Parallel lists filled together in init's callback, one entry per coupon. Nothing in this
	 * class clears them.
	 */
	List<String> ticket_titles = new ArrayList<>();
	List<String> ticketcomment = new ArrayList<>();
	List<String> statuss = new ArrayList<>();
	List<String> ticketid = new ArrayList<>();
	List<String> ticketplace = new ArrayList<>();
	List<String> ticketimage = new ArrayList<>();
	List<String> effectivetime = new ArrayList<>();
	List<String> receipttime = new ArrayList<>();
	List<String> endtime = new ArrayList<>();
	List<String> startime = new ArrayList<>();
	protected CustomProgressDialog proDialog = null;
	String username;
	ceshiDialog dialog;
	String haha;
	private Handler handler;
	LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and the custom title layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mygiftcoupon);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		linearLayout = (LinearLayout) findViewById(R.id.backlinearlayout);
		boolean isConnect = BaseUrl.isConnect(MyGiftCoupon.this);
		// When offline, no request is made, so the list gets no adapter.
		if (isConnect == false) {
			Toast.makeText(MyGiftCoupon.this, "网络未连接", Toast.LENGTH_LONG).show(); // 网络未连接
			linearLayout.setBackgroundResource(R.drawable.internetoff);
		} else {
			init();
		}

			// The list is configured whether or not the device is online.
			lt_demo = (ZrcListView) findViewById(R.id.lt_demo);
			// 获取Handler对象
			handler = new Handler();
			// 获取像素密度，控制大小值（用于适配屏幕）
			float density = this.getResources().getDisplayMetrics().density;
			// 下移
			lt_demo.setFirstTopOffset((int) (0 * density));

			// 设置下拉刷新的样式（如果没有Header则无法下拉刷新）
			SimpleHeader header = new SimpleHeader(this);
			header.setTextColor(0xffdd4145);
			header.setCircleColor(0xffdd4145);
			// Only a header is set and no footer, so this list has pull-to-refresh styling but no
			// load-more.
			lt_demo.setHeadable(header);

			// 设置列表项出现动画
			lt_demo.setItemAnimForTopIn(R.anim.topitem_in);
			lt_demo.setItemAnimForBottomIn(R.anim.bottomitem_in);

		back = (Button) findViewById(R.id.dingwei_title_back);
		tvtitle = (TextView) findViewById(R.id.dingwei_title);
		tvtitle.setText("优惠奖券");

		super.onCreate(savedInstanceState);
	}

	public void back(View view) {
		finish();
	}

	private void init() {
		if (isFinishing()) {

		}
		// An empty string is used if no username was saved.
		username = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
		LinkedHashMap<String, String> map;
		map = new LinkedHashMap<String, String>();
		map.put("userid", username);
		AjaxCallBack back = new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity status) {
				// 获得返回信息
				String s2 = status.getContentAsString();

				if (s2 != null) {
					if (!s2.equals("")) {
						Gson gson = new Gson();
						System.out.println(s2);
						// Gson fills the fields of TicketListData by matching JSON names.
						TicketListData result = gson.fromJson(s2,
								TicketListData.class);
						if (s2 != null) {
							String error = result.error;
							String message = result.message;
							// "0" means the message is shown in a dialog and the lists stay empty.
							// Any other error value is treated as success and data is read.
							if (error.equals("0")) {
								dialog = new ceshiDialog(
										MyGiftCoupon.this,
										message,
										new ceshiDialog.BBDialogBtnClickListener() {

											@Override
											public void cancelBtnOnClick(View v) {
												dialog.dismiss();
											}
										});
								// Touching outside the dialog dismisses it, as the cancel button
								// also does.
								dialog.show();
								dialog.setCanceledOnTouchOutside(true);
							} else {
								// Data that is null or empty leaves the list without an adapter.
								if (result.data != null) {
									if (result.data.size() > 0) {
										// With three coupons, each list grows by three and
										// getCount returns 3.
										for (int i = 0; i < result.data.size(); i++) {
											ticket_titles
													.add(result.data.get(i).ticketname);
											ticketcomment
													.add(result.data.get(i).ticketuse);
											statuss.add(result.data.get(i).status);
											ticketid.add(result.data.get(i).id);
											ticketplace
													.add(result.data.get(i).ticketplace);
											effectivetime
													.add(result.data.get(i).receivestarttime);
											endtime.add(result.data.get(i).receiveendtime);
											receipttime
													.add(result.data.get(i).receipttime);
											ticketimage
													.add(result.data.get(i).picture);
										}

										// The adapter reads the outer lists directly, so its rows
										// match their current contents.
										GiftCouponAdapter adapter = new GiftCouponAdapter(
												MyGiftCoupon.this);

										lt_demo.setAdapter(adapter);

										lt_demo.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
											@Override
											public void onItemClick(
													ZrcListView parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														MyGiftCoupon.this,
														GiftCouponInfoActivity.class);
												// Each extra is read from the parallel lists at the
												// tapped position.
												intent.putExtra(
														"ticketid",
														ticketid.get(position));
												intent.putExtra(
														"ticketplace",
														ticketplace
																.get(position));
												intent.putExtra(
														"effectivetime",
														effectivetime
																.get(position));
												intent.putExtra("receipttime",
														endtime.get(position));
												intent.putExtra("statuss",
														statuss.get(position));
												intent.putExtra("conmment",
														ticketcomment
																.get(position));
												intent.putExtra("title",
														ticket_titles
																.get(position));
												startActivity(intent);
											}
										});
									}
								}
							}
							System.out.println(s2);
						} else {
							dialog = new ceshiDialog(MyGiftCoupon.this,
									"服务器未开启", new ceshiDialog.BBDialogBtnClickListener() {

										@Override
										public void cancelBtnOnClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
						}
					}
				}
			}

			@Override
			public boolean stop() {
				return false;
			}

		};

		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/jiangquan/selectTicketByPrimaryKey",
				map, back);

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * An inner class, so every method reads the activity's parallel lists. The row count follows
	 * ticket_titles.
	 */
	public class GiftCouponAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		Context context;

		private GiftCouponAdapter(Context context) {
			// 根据context来获得Inflater，相当于(LayoutInflater)context.getSystemService
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// how many items are in the list
			return ticket_titles.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the coupon data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			// get item id by position
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// Inflates the row layout only when no recycled view is available and caches the child
			// lookups in the tag.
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
			// Status "0" hides the badge, "1" shows the unused image and "2" shows the used image.
			if (statuss.get(position).equals("0")) {
				holder.isused.setVisibility(View.GONE);
				
			} else if (statuss.get(position).equals("1")) {
				holder.isused.setVisibility(View.VISIBLE);
				holder.isused.setBackgroundResource(R.drawable.unused);
			} else if (statuss.get(position).equals("2")) {
				holder.isused.setVisibility(View.VISIBLE);
				holder.isused.setBackgroundResource(R.drawable.isused);
			}
			holder.title.setText(ticket_titles.get(position));
			holder.info.setText(ticketcomment.get(position));
			// The expiry label shows the endtime entry for this row.
			holder.deta.setText("过期时间：" + endtime.get(position));
			// Picasso shows the placeholder until the coupon picture loads into the recycled image
			// view.
			Picasso.with(context).load(ticketimage.get(position))
					.placeholder(R.drawable.chat_face_pressed)
					.into(holder.img);
			return convertView;

		}

	}

	/**
	 * Holds the row's child views so that getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView title, info, deta;
		public ImageView isused;
	}
}
