/*
 * Shows a pull-to-refresh list of coupons that can be bought with points, for the coupon kind
 * passed in as "style", and lets the user exchange points for one. onCreateView asks the server
 * for the user's point balance into wodejifen2, loads the first page through init, and wires
 * refresh and load-more events to reload or page forward after a 2-second delay. init's callback
 * appends parsed rows to whatever adapter giftCouponAdapter refers to when the response arrives.
 * GiftCouponAdapter compares each coupon's price with wodejifen2 to enable its exchange button,
 * and a confirmed exchange posts to the server, updates the balance and sends a broadcast.
 */
package com.dalnenix.ioc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.AddCommunityActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.WuYeTitleBarView;
import com.dalnenix.ioc.view.ceshiDialog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@SuppressLint("NewApi")
public class GiftTabFragment extends Fragment {
	private ZrcListView listView;
	private Handler handler;
	private WuYeTitleBarView mTitleBarView;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Current page number, starting at 1; refresh resets it and loadMore increments it before
	 * calling init.
	 */
	int page = 1;
	/**
	 * Page size sent as "pagesize"; init also compares a response's item count with it to decide
	 * whether more pages may exist.
	 */
	int num = 6;
	List<String> ticket_titles = new ArrayList<String>();
	List<String> ticketcomment = new ArrayList<String>();
	List<String> statuss = new ArrayList<String>();
	List<String> ticketplace = new ArrayList<String>();
	List<String> ticketimage = new ArrayList<String>();
	List<String> startime = new ArrayList<String>();
	int ihaha = 0;
	private ArrayList<HashMap<String, String>> itemsMap;
	GiftCouponAdapter giftCouponAdapter;
	private LinearLayout invis;
	protected CustomProgressDialog proDialog = null;

	JSONObject infomation;
	ceshiDialog dialog;
	String points;
	String jifenresult;
	int screenWidth;
	int screenHeight;
	RelativeLayout relativeLayout;
	String username, loginUsername;
	SharedPreferences preferences2;
	int needPoints, myPoints;
	String nowpoints;
	/**
	 * Balance as returned by the server, kept as a string and parsed in getView; it starts at "0",
	 * so until the balance arrives every priced coupon compares against zero.
	 */
	String wodejifen2 = "0";
	String userid;
	PersonDat result = null;
	/**
	 * Intent action broadcast after a successful exchange.
	 */
	public static String action = "jason.broadcast.action";
	MyDialog myDialog;
	String jiancepanduan;
	private String style;

	public GiftTabFragment() {
		super();
	}

	/**
	 * Keeps the coupon kind in the arguments bundle so it is still there when the system recreates
	 * the fragment; onCreateView reads it back.
	 */
	public GiftTabFragment(String style) {
		super();
		Bundle args = new Bundle();
		args.putString("style", style);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		style = getArguments().getString("style");
		View tab1 = inflater.inflate(R.layout.fragment_wuye_father, container,
				false);
		listView = (ZrcListView) tab1.findViewById(R.id.hahagege);
		listView.setDivider(null);
		listView.setDividerHeight(5);
		listView.setCacheColorHint(Color.TRANSPARENT);
		handler = new Handler();
		float density = getResources().getDisplayMetrics().density;
		listView.setFirstTopOffset(0);
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xffdd4145);
		header.setCircleColor(0xffdd4145);
		listView.setHeadable(header);
		// 设置加载更多的风格
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xffdd4145);
		listView.setFootable(footer);
		// 设置item划入动画的效果
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// Starts the footer's load-more state right away; init's callback restarts it only when a
		// full page comes back.
		listView.startLoadMore();
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		loginUsername = preferences.getString("username", "");
		// 查询积分
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", loginUsername);
		AjaxCallBack pointsCallback = new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity status) {
				String s2 = status.getContentAsString();
				if (s2 == null) {
					System.out.println("sssss====" + s2);
				} else {
					Gson gson = new Gson();
					result = gson.fromJson(s2, PersonDat.class);
					// The balance comes from the response's data field; notifying the adapter
					// redraws rows so each exchange button is enabled or disabled against the new
					// value.
					wodejifen2 = result.data;
					giftCouponAdapter.notifyDataSetChanged();
					System.out.println("积分++++++++++++++++++++++++++++++++++++++++++++="
							+ wodejifen2);
				}
			}
		};
		FastHttp.ajax(
				"http://203.0.113.10:8080/SQYHServers/business/selectallcredit",
				map, pointsCallback);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		itemsMap = new ArrayList<HashMap<String, String>>();
		// The request is sent before the adapter exists, but its items are added in the callback
		// through the giftCouponAdapter field, which is set on the next line.
		init(page, num);
		giftCouponAdapter = new GiftCouponAdapter(getActivity(), itemsMap);
		listView.setAdapter(giftCouponAdapter);
		setUpEvents();
		return tab1;
	}

	/**
	 * Requests one page of coupons of kind style and appends each to the current adapter as a map
	 * holding title, point price, image URL, id and end time.
	 */
	private void init(int page, int num) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("ticketuse", style);
		System.out
				.println("style+++++++++++++++++++++++++++++++++++++++++++++++"
						+ style);
		map.put("pagenum", String.valueOf(page));
		map.put("pagesize", String.valueOf(num));
		AjaxCallBack listCallback = new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity status) {
				String s1 = status.getContentAsString();
				System.out.println("s1s1s1s1=============" + s1);

				if (s1 == null) {
					dialog = new ceshiDialog(getActivity(), "查询商品列表失败，请重试",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				} else {
					try {
						JSONObject returnJson = new JSONObject(s1);
						System.out.println("returnJson=========" + returnJson);
						// The coupons are read from the "data" entry of the response; a missing
						// key or a non-array value throws JSONException, which is only printed, so
						// the list is left unchanged.
						JSONArray jo = new JSONArray(
								returnJson.get("data").toString());
						int length = jo.length();
						for (int i = 0; i < length; i++) {
							infomation = jo.getJSONObject(i);
							HashMap<String, String> infoMap = new HashMap<String, String>();
							infoMap.put("ticket_titles",
									infomation.getString("ticketname"));
							infoMap.put("ticketcomment",
									infomation.getString("point"));
							infoMap.put("ticketimage",
									infomation.getString("picture"));
							infoMap.put("ticketid",
									infomation.getString("ticketid"));
							infoMap.put("receiveendtime",
									infomation.getString("receiveendtime"));
							giftCouponAdapter.addItem(infoMap);
						}
						giftCouponAdapter.notifyDataSetChanged();
						// A full page means more may exist, so load-more is restarted; a short
						// page, say 4 items with num 6, leaves it stopped as the last page.
						if (length == num) {
							listView.startLoadMore();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// 发送请求
		FastHttp.ajax(
				"http://203.0.113.10:8080/SQYHServers/creditticket/selectTicketByCreditLast",
				map, listCallback);
	}

	// 设置下拉刷新和上拉加载
	public void setUpEvents() {
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
	}

	/**
	 * Formats a millisecond timestamp as month-day hour:minute; zero gives an empty string instead
	 * of the 1970 epoch date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows message in a dialog whose button opens AddCommunityActivity and finishes the host
	 * activity; it is used when an exchange returns error code "2".
	 */
	private void showView(String message) {
		// 自定义一个dialog
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.textview, null);
		TextView textView = (TextView) v.findViewById(R.id.textv_content);
		textView.setText(message);
		myDialog = new MyDialog(getActivity(), "提示", v,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(getActivity(),
								AddCommunityActivity.class);
						startActivity(i);
						getActivity().finish();
					}
				});
		myDialog.show();
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// After 2 seconds, starts over at page 1 with a new list and a new adapter; because init's
		// callback reads the field when it runs, the fresh rows go into the new adapter.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				itemsMap = new ArrayList<HashMap<String, String>>();
				page = 1;
				giftCouponAdapter = new GiftCouponAdapter(getActivity(),
						itemsMap);
				init(page, num);
				listView.setRefreshSuccess("");
				listView.setAdapter(giftCouponAdapter);
				listView.startLoadMore();
			}
		}, 2000);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// After 2 seconds, moves to the next page and requests it; the notify and stop calls here
		// run at once, before that page's response arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				init(page, num);
				giftCouponAdapter.notifyDataSetChanged();
				listView.setLoadMoreSuccess();
				listView.stopLoadMore();
			}
		}, 2000);
	}

	/**
	 * Adapter over the list of coupon maps; it holds the same list object the fragment created, so
	 * addItem and the fragment's list change together.
	 */
	public class GiftCouponAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		Context context;
		List<HashMap<String, String>> list;

		// 定义初始化
		private GiftCouponAdapter(Context context,
				List<HashMap<String, String>> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void addItem(HashMap<String, String> item) {
			list.add(item);
		}

		// 创建View方法 刷新list view 的数据
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.integration_exchange_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);

				holder.deta = (TextView) convertView.findViewById(R.id.deta);
				holder.duihuan = (Button) convertView.findViewById(R.id.duihuan);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listener is set again on every bind because rows are recycled, so it
			// always refers to the position now shown in that row.
			holder.duihuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View dialogView = LayoutInflater.from(context).inflate(
							R.layout.textview, null);
					final TextView textview = (TextView) dialogView
							.findViewById(R.id.textv_content);
					textview.setText("您确定兑换此券么");

					myDialog = new MyDialog(context, "提示", dialogView,
							new View.OnClickListener() {

								@Override
								// 确定按钮关闭dialog并发起兑换
								public void onClick(View arg0) {
									// The confirm dialog closes first, and the coupon id is read
									// from the row's map; the request sends user, coupon kind and
									// id.
									myDialog.dismiss();

									final String id = list.get(position).get(
											"ticketid");
									LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
									map.put("userid", loginUsername);
									map.put("ticketuse", style);
									map.put("ticketid", id);

									AjaxCallBack exchangeCallback = new AjaxCallBack() {

										@Override
										public boolean stop() {
											return false;
										}

										@Override
										public void callBack(
												ResponseEntity status) {
											String s2 = status
													.getContentAsString();

											// A null or empty reply is treated as no connection
											// and only shows a dismissible dialog.
											if (s2 == null || s2.equals("")) {
												dialog = new ceshiDialog(
														getActivity(),
														"无网络连接",
														new ceshiDialog.BBDialogBtnClickListener() {
															@Override
															public void cancelBtnOnClick(
																	View v) {
																dialog.dismiss();
															}
														});
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
											} else {
												Gson gson = new Gson();
												result = gson
														.fromJson(
																s2,
																PersonDat.class);

												// Error code "1" means success: the response's data
												// becomes the new balance, rows are redrawn so
												// buttons reflect it, and the broadcast tells other
												// receivers. Code "2" goes to showView, and any
												// other code shows the server's message.
												if (result.error.equals("1")) {
													Toast.makeText(
															getActivity(),
															"兑换成功 请在 优惠奖券 中查看兑换的奖券",
															Toast.LENGTH_SHORT)
															.show();
													wodejifen2 = result.data;
													notifyDataSetChanged();
													// 發廣播
													Intent i = new Intent(
															action);
													i.putExtra("data",
															"yes i am data");
													getActivity()
															.sendBroadcast(i);
												} else if (result.error
														.equals("2")) {
													showView(result.message);
												} else {
													dialog = new ceshiDialog(
															getActivity(),
															result.message,
															new ceshiDialog.BBDialogBtnClickListener() {
																@Override
																public void cancelBtnOnClick(
																		View v) {
																	dialog.dismiss();
																}
															});
													dialog.show();
													dialog.setCanceledOnTouchOutside(true);
												}
											}

										}
									};
									// 发送请求
									FastHttp.ajax(
											"http://203.0.113.10:8080/SQYHServers/creditticket/selectByduihuanjifen",
											map, exchangeCallback);

								}
							});
					myDialog.show();

				}
			});

			try {
				holder.title.setText("产品："
						+ list.get(position).get("ticket_titles"));
				holder.deta.setText("需要积分："
						+ list.get(position).get("ticketcomment"));

				holder.time.setText("有效时间："
						+ list.get(position).get("receiveendtime"));
				// Price and balance are reset to 0 for each row, so a row without a price or
				// without a balance keeps 0/0 and falls into the disabled case below.
				points = list.get(position).get("ticketcomment");
				myPoints = 0;
				needPoints = 0;
				if (points != null && (!points.equals("") || points != null)
						&& !points.equals("") && wodejifen2 != null) {
					needPoints = Integer.parseInt(points);
					myPoints = Integer.parseInt(wodejifen2);
				}
				// A coupon is exchangeable only when its price is within the balance; for example
				// a price of "300" against a balance of "250" gives 300 > 250, so the button is
				// disabled.
				if (needPoints > myPoints) {
					holder.duihuan.setClickable(false);
					holder.duihuan
							.setBackgroundResource(R.drawable.button_half_conner_setclickablefalse);
				} else {
					holder.duihuan.setClickable(true);
					holder.duihuan
							.setBackgroundResource(R.drawable.button_half_conner);
				}
				// Both values being zero also disables the button, which covers a row where no
				// price or balance could be read.
				if (needPoints == 0 && myPoints == 0) {
					holder.duihuan.setClickable(false);
					holder.duihuan
							.setBackgroundResource(R.drawable.button_half_conner_setclickablefalse);
				}
				// Picasso shows the placeholder drawable until the coupon image from the row's URL
				// has loaded.
				Picasso.with(context).load(list.get(position).get("ticketimage"))
						.placeholder(R.drawable.chat_face_pressed)
						.into(holder.img);
			} catch (Exception e) {
				// Any exception while binding the row, such as a price or balance that is not an
				// integer, opens MainActivity, and the row is returned as it is.
				startActivity(new Intent(getActivity(), MainActivity.class));
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's child views, found once when the row is inflated and reused through the view's
	 * tag.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public TextView deta;
		public Button duihuan;
		public TextView time;
	}
}
