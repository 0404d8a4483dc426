/*
 * Shows a pull-to-refresh, paged list of notices for the saved user and opens a web page for a
 * tapped notice. onCreate reads the username and sets up the list. If the device is online, it
 * requests page 0 through calinsert. The response callback of calinsert adds each JSON item to
 * whatever adapter is current when it runs. refresh and loadMore each run after a 2-second delay
 * on the handler: refresh resets page to 0 and installs a new adapter, while loadMore moves page
 * forward and requests the next batch.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dapter.Gonggaolistadpater;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.GongGaolist;
import com.dalnenix.ioc.view.CustomProgressDialog;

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

public class GonggaoListActivity extends Activity {
	/**
	 * Read from the "user" preferences and sent as the userid parameter; it is an empty string if
	 * no username was saved.
	 */
	String username;
	ImageView back;
	TextView gonggao;
	ZrcListView listView;
	LinearLayout linearLayout;
	Gonggaolistadpater gonggaolistadpater;
	String[] array;
	List<GongGaolist> glist;
	protected CustomProgressDialog proDialog = null;
	/**
	 * Zero-based page index. loadMore increments it and refresh resets it.
	 */
	int page = 0;
	/**
	 * Page size sent with each request; a response shorter than this also ends loading more.
	 */
	int num = 10;
	private ArrayList<HashMap<String, String>> itemsMap;
	private Handler handler;
	/**
	 * Formats epoch milliseconds as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonggaolist);
		username = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
		initview();
		seliscener();
		
		boolean isConnect = BaseUrl.isConnect(GonggaoListActivity.this);
		// When offline, only the toast and the offline background are shown; no request is made
		// and no adapter is set.
		if (isConnect == false) {
			Toast.makeText(GonggaoListActivity.this, "网络未连接",
					Toast.LENGTH_LONG).show(); // 网络未连接
			linearLayout.setBackgroundResource(R.drawable.internetoff);
		} else {

			itemsMap = new ArrayList<HashMap<String, String>>();
			page=0;
			// The callback reads the gonggaolistadpater field when it runs rather than capturing
			// it here.
			calinsert(page, num);
			// The adapter is built on itemsMap, the same list that the click listener indexes by
			// position.
			gonggaolistadpater = new Gonggaolistadpater(
					GonggaoListActivity.this, itemsMap);
			// 设置适配器
			listView.setAdapter(gonggaolistadpater);
		}

	}

	public void initview() {
		gonggao = (TextView) findViewById(R.id.gonggao);
		listView = (ZrcListView) findViewById(R.id.listView);
		// With the divider drawable removed, the height of 5 leaves a gap between rows, and a
		// cache colour hint of 0 is transparent.
		listView.setDivider(null);
		listView.setDividerHeight(5);
		listView.setCacheColorHint(0);
		linearLayout = (LinearLayout) findViewById(R.id.linera);

		// 获取Handler对象
		handler = new Handler();
		// 获取像素密度，控制大小值（用于适配屏幕）
		float density = this.getResources().getDisplayMetrics().density;
		// 下移
		listView.setFirstTopOffset((int) (0 * density));

		// 设置下拉刷新的样式（如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xffdd4145);
		header.setCircleColor(0xffdd4145);
		listView.setHeadable(header);
		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xffdd4145);
		listView.setFootable(footer);
		// 设置列表项出现动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// Pulling down starts refresh, and reaching the bottom starts loadMore.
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
		listView.startLoadMore();
	}

	public void back(View view) {
		finish();
	}

	public void seliscener() {
		// 设置监听item点击事件
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// 链接到网页
				Intent i = new Intent(GonggaoListActivity.this,
						WebViewActivity.class);
				Bundle b = new Bundle();
				// The clicked position is used directly as an index into itemsMap; its title and
				// id go to WebViewActivity in the bundle.
				b.putString("title", itemsMap.get(position).get("title"));
				b.putString("id", itemsMap.get(position).get("id"));
				System.out.println("id======================"+itemsMap.get(position).get("id"));
				i.putExtras(b);
				startActivity(i);

			}
		});

	}

	/**
	 * Sends pagenum, pagesize and userid in insertion order. Rows come back through the adapter in
	 * the callback, not through the return value, which is whatever glist holds at the time.
	 */
	public List<GongGaolist> calinsert(int pagenum, int num) {
		if (isFinishing()) {

		}
		LinkedHashMap<String, String> map;
		map = new LinkedHashMap<String, String>();
		map.put("pagenum", String.valueOf(pagenum));
		map.put("pagesize", String.valueOf(num));
		map.put("userid", username);
		AjaxCallBack back = new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity status) {
				// 获得返回信息
				String s = status.getContentAsString();
				// A null or empty body adds no rows and does not stop load-more.
				if (s != null) {
					if (!s.equals("")) {

						JSONObject returnJson;
						try {
							returnJson = new JSONObject(s);
							System.out.println("returnJson22=========" + returnJson);
							// Expects an object holding a "list" array whose items each have id,
							// title, updateTime and info. If a key is missing, a JSONException
							// skips the remaining items and the notify call, but rows already
							// added stay.
							JSONArray jo = new JSONArray(returnJson.get("list")
									.toString());
							int length = jo.length();
							for (int i = 0; i < length; i++) {
								JSONObject infomation = jo.getJSONObject(i);
								HashMap<String, String> infoMap = new HashMap<String, String>();
								infoMap.put("id", infomation.getString("id"));
								infoMap.put("title",
										infomation.getString("title"));
								infoMap.put("updateTime",
										infomation.getString("updateTime"));
								infoMap.put("info",
										infomation.getString("info"));
								gonggaolistadpater.addItem(infoMap);
							}
							gonggaolistadpater.notifyDataSetChanged();
							// With num 10, a reply of 7 items stops load-more. A reply of exactly
							// 10 keeps it on, so the next load may return 0 and stop then.
							if (length < num) {
								listView.stopLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

			}

			@Override
			public boolean stop() {
				return false;
			}
		};

		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/business/selectlist", map, back);

		return glist;

	}

	private String formatDateTime(long time) {

		// A time of 0 is treated as no time and gives an empty string.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void refresh() {
		// The Handler was created during onCreate, so this runs on the main thread 2000 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A new list and page 0 discard the earlier rows. The new adapter replaces the old
				// one, and setRefreshSuccess("") ends the header animation.
				itemsMap = new ArrayList<HashMap<String, String>>();
				page = 0;
				glist = calinsert(page, num);
				gonggaolistadpater = new Gonggaolistadpater(
						GonggaoListActivity.this, itemsMap);
				listView.setRefreshSuccess("");
				listView.setAdapter(gonggaolistadpater);
				listView.startLoadMore(); // 开启LoadingMore功能
			}
		}, 2000);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is incremented before the fetch, so the first loadMore after the
				// initial load asks for page 1.
				page += 1;
				calinsert(page, num);
				// This notify runs as soon as the request is sent; the callback notifies again
				// when rows arrive.
				gonggaolistadpater.notifyDataSetChanged();
				listView.setLoadMoreSuccess();
			}
		}, 2000);
	}

}
