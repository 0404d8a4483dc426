/*
 * Shows the members registered for one community, as returned by the server, and lets the user
 * send a contact request to each member who is not yet bound. When the device is online, onCreate
 * calls init(). init() reads the logged-in username from the "user" preferences and the community
 * id from the launching intent, posts both, and the callback parses the reply with Gson into the
 * shared field data. For each entry, the callback also builds a text of address ranges into
 * club_members_info at the same index, and BindingAdapter reads both lists by position. A row's
 * button calls addContact, which sends the request off the UI thread and reports back on it.
 */
package com.dalnenix.ioc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.BindingSelectInfo;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class BindingAcivity extends BaseActivity {
	/**
	 * userid is the logged-in username; getView compares it with each row's username to hide the
	 * button on the user's own row.
	 */
	String userid, communityid;
	LinearLayout linearLayout;
	/**
	 * Filled by init()'s callback; BindingAdapter reads this list directly, so it must be set
	 * before the adapter is attached.
	 */
	List<BindingSelectInfo.BingdingInfo> data;
	List<String> ticket_titles = new ArrayList<String>();
	List<String> ticketcomment = new ArrayList<String>();
	List<String> statuss = new ArrayList<String>();
	List<String> ticketid = new ArrayList<String>();
	List<String> ticketplace = new ArrayList<String>();
	List<String> ticketimage = new ArrayList<String>();
	List<String> effectivetime = new ArrayList<String>();
	List<String> receipttime = new ArrayList<String>();
	List<String> endtime = new ArrayList<String>();
	List<String> startime = new ArrayList<String>();
	SharedPreferences preferences2, preferences3;
	Button back;
	// ZrcListView 这个是一个下拉刷新的listview，使用方法和原来的没有区别
	ZrcListView lt_demo;
	ceshiDialog dialog;
	protected CustomProgressDialog proDialog = null;
	String[] imagepath_array, isfriend_array, nickname_array, telphone_array, username_array, club_members_info_array;
	/**
	 * club_members_info holds one preformatted address text per entry of data, at the same index,
	 * and getView shows it under each member.
	 */
	ArrayList<String> imagepath = new ArrayList<String>(), isfriend = new ArrayList<String>(), nickname = new ArrayList<String>(),
			telphone = new ArrayList<String>(), username = new ArrayList<String>(), club_members_info = new ArrayList<String>(),
			club_members_info2 = new ArrayList<String>();
	private TextView tvtitle;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		// requestWindowFeature has to come before setContentView, or Android throws; the custom
		// title layout can only be set after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mygiftcoupon);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		linearLayout = (LinearLayout) findViewById(R.id.backlinearlayout);
		// When offline, a notice dialog is shown, the background becomes the offline image and no
		// request is sent, so the list stays without an adapter.
		if (!BaseUrl.isConnect(BindingAcivity.this)) {
			dialog = new ceshiDialog(this, "网络未连接。。", new ceshiDialog.BBDialogBtnClickListener() {

				@Override
				public void cancelBtnOnClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			linearLayout.setBackgroundResource(R.drawable.internetoff);
		} else {
			init();
		}
		lt_demo = (ZrcListView) findViewById(R.id.lt_demo);
		tvtitle = (TextView) findViewById(R.id.dingwei_title);
		tvtitle.setText("绑定社网员");
		super.onCreate(arg0);
	}

	public void back(View view) {
		finish();
	}

	private void init() {
		// Falls back to an empty string when no username is stored, so no row can match it in
		// getView.
		userid = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
		communityid = getIntent().getStringExtra("communityid");
		System.out.println("username===========================" + userid);
		System.out.println("communityid===========================" + communityid);
		try {
			JSONObject object = new JSONObject();
			object.put("userid", userid);
			object.put("communityid", communityid);
			String json = object.toString();
			System.out.println("tt===============" + json);
			// The server expects a single form field, jsonparm, holding the whole JSON object,
			// e.g. {"userid":"u1","communityid":"c9"}.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("jsonparm", json);
			AjaxCallBack back = new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity status) {
					String s = status.getContentAsString();
					System.out.println("s++++++++++++++++++++++++" + s);
					// A null or empty body gets the same "no members" dialog as an empty list.
					if (s != null && !s.equals("")) {
						Gson gson = new Gson();
						BindingSelectInfo result = gson.fromJson(s, BindingSelectInfo.class);
						String error = result.error, message = result.message;
						data = result.data;

						if (data.size() != 0) {
							System.out.println("biList============");
							// For each member, its address ranges are joined as bulleted lines:
							// ranges "A" and "B" give "●\t\tA\n●\t\tB\n", and a member with no
							// ranges gets "".
							for (int i = 0; i < data.size(); i++) {
								String addresses = "";
								for (int j = 0; j < result.data.get(i).club_members_info.size(); j++) {
									addresses = addresses + "●\t\t" + result.data.get(i).club_members_info.get(j).address_range + "\n";
									System.out.println("A+++++++++++++" + addresses);
								}
								club_members_info.add(addresses);
							}
							// The adapter is built only after club_members_info is filled, so
							// every position it asks for exists in both lists.
							BindingAdapter adapter = new BindingAdapter(BindingAcivity.this);
							lt_demo.setAdapter(adapter);
						} else {
							dialog = new ceshiDialog(BindingAcivity.this, "暂未有入驻社网员！！！", new ceshiDialog.BBDialogBtnClickListener() {

								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
						}
					} else {
						dialog = new ceshiDialog(BindingAcivity.this, "暂未有入驻社网员！！！", new ceshiDialog.BBDialogBtnClickListener() {

							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}
				}

				@Override
				public boolean stop() {
					return false;
				}
			};
			FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/selectcommunitySWY", map, back);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses an open dialog if one exists, so the message is set only when the dialog is first
	 * created, with "..." appended.
	 */
	protected void startProgressDialog(String message) {
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message + "...");
		}

		proDialog.show();
	}

	/**
	 * Clearing the reference lets the next startProgressDialog create a fresh dialog with a new
	 * message.
	 */
	protected void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public void onStop() {
		// Dismisses any progress dialog so that it is not left attached when the activity leaves
		// the screen.
		stopProgressDialog();
		super.onStop();
	}

	/**
	 * Caches a row's child views, looked up once per inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		public ImageView img_user_icon;
		public TextView circle_item_userName;
		public TextView phone;
		public TextView circle_item_content;
		public Button add;
	}

	public class BindingAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		Context context;

		private BindingAdapter(Context context) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: only a new row is inflated and searched for its children; a
			// reused row gets its holder back from the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.circle_item, null);

				holder.img_user_icon = (ImageView) convertView.findViewById(R.id.img_user_icon);
				holder.circle_item_userName = (TextView) convertView.findViewById(R.id.circle_item_userName);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.circle_item_content = (TextView) convertView.findViewById(R.id.circle_item_content);
				holder.add = (Button) convertView.findViewById(R.id.add);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.circle_item_userName.setText(data.get(position).nickname);
			holder.phone.setText("电话：" + data.get(position).telphone);
			holder.circle_item_content.setText(club_members_info.get(position));
			String isfriend = data.get(position).isfriend;
			// A recycled row may have had its button hidden, so visibility is reset before the
			// three cases: own row hides it, isfriend "1" shows it as bound with no click action,
			// anything else shows bind and wires addContact.
			holder.add.setVisibility(View.VISIBLE);
			if (data.get(position).username.equals(userid)) {
				System.out.println("userid++++++++++++++++++++++++++++" + userid);
				holder.add.setVisibility(View.GONE);
			} else if (isfriend.equals("1")) {
				holder.add.setText("已绑定");
				holder.add.setBackgroundColor(getResources().getColor(R.color.gray));
				holder.add.setOnClickListener(null);
			} else {

				holder.add.setText("绑定");
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addContact(position);
					}
				});
			}
			// An image path that is null, empty or a single space shows the default avatar;
			// otherwise Picasso loads it with a placeholder until it arrives.
			if (data.get(position).imagepath != null && !data.get(position).imagepath.equals("") && !data.get(position).imagepath.equals(" ")) {
				Picasso.with(BindingAcivity.this).load(data.get(position).imagepath).placeholder(R.drawable.chat_face_pressed)
						.into(holder.img_user_icon);
			} else {
				holder.img_user_icon.setImageResource(R.drawable.default_avatar);
			}

			return convertView;
		}
	}

	/**
	 * Shows a progress dialog that a touch outside cannot close, then sends the contact request
	 * with a fixed reason string on a new thread. The dialog dismissal and the toast go through
	 * runOnUiThread, because views may only be touched on the UI thread.
	 */
	public void addContact(final int position) {
		progressDialog = new ProgressDialog(BindingAcivity.this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// demo写死了个reason，实际应该让用户手动填入
					String s = getResources().getString(R.string.Add_a_friend);
					EMContactManager.getInstance().addContact(data.get(position).username, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
