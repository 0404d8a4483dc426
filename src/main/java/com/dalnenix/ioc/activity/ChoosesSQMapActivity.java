/*
 * Lets the user choose a community near a given point and save it as their address. onCreate reads
 * the point from the intent extras, requests nearby communities through callbackplace, centres a
 * map on the point with one draggable marker, looks up the views and wires the listeners. A reply
 * whose error is "1" fills the list with single-choice rows. Clicking a row stores its place, id
 * and coordinates in fields and moves the marker there; the yes button posts the user id,
 * community id and place, and no closes the screen. A shared progress dialog shown during loading
 * is dismissed when the reply arrives or in onStop.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dapter.ChooseSQadpater;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.AddCommunity;
import com.dalnenix.ioc.util.Bindcommdata;
import com.dalnenix.ioc.util.Bindcommunityid;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChoosesSQMapActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	ListView listView;
	private Marker mMarkerA;
	LinearLayout bottom;
	String id;
	private ImageView fullscreen;
	Button yes, no, back;
	/**
	 * -1 means no row is selected; the adapter gets this as its first selection.
	 */
	private int cur_pos = -1;
	String place, userid, channelId;
	double longitude, latitude;
	RelativeLayout relativeLayout;
	ceshiDialog dialog;
	/**
	 * The marker icon is created when the activity is constructed and recycled in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	List<Bindcommunityid> bind;
	ChooseSQadpater myMapadpater;
	String name;
	boolean biaoji = false;
	double weidu;
	double jingdu;
	protected CustomProgressDialog proDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK has to be initialised before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.choose_sq1);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);

		// getExtras must be non-null here; a missing key makes getDouble return 0.0.
		Bundle bundle = getIntent().getExtras();
		longitude = bundle.getDouble("lon");
		latitude = bundle.getDouble("la");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		callbackplace();
		initOverlay();
		intview();
		setfullscree();
		System.out.println("longitude====" + longitude);
		System.out.println("latitude====" + latitude);
	}

	public void intview() {
		userid = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
		relativeLayout = (RelativeLayout) findViewById(R.id.rel);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		listView = (ListView) findViewById(R.id.listView_place);
		fullscreen = (ImageView) findViewById(R.id.fullscreen);
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
	}

	public void callbackplace() {
		// The dialog is shown only while the activity is not finishing, since showing a dialog on
		// a finishing activity can fail.
		if (!this.isFinishing())
			this.startProgressDialog("正在加载数据");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Coordinates are sent as text by string concatenation, e.g. 121.5 becomes "121.5".
		map.put("longitude", longitude + "");
		map.put("latitude", latitude + "");
		AjaxCallBack back = new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity status) {
				String s = status.getContentAsString();
				Gson gson = new Gson();
				Bindcommdata result = null;
				try {
					result = gson.fromJson(s, Bindcommdata.class);
				} catch (JsonSyntaxException e) {
					// not JSON (an error page, say): result stays null, shown as a connection error below
				}
				System.out.println("result===" + result);
				ChoosesSQMapActivity.this.stopProgressDialog();
				// result is null for a non-JSON body and also for a null or empty body, which Gson
				// turns into null; both cases show the connection error dialog.
				if (result == null) {
					dialog = new ceshiDialog(ChoosesSQMapActivity.this, "网络连接错误！", new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				} else {
					String error = result.error;
					String message = result.message;

					// "1" marks success: the list gets an adapter in single-choice mode, with
					// cur_pos as the highlighted row. Any other value only shows the server's
					// message.
					if (error.equals("1")) {
						Toast.makeText(ChoosesSQMapActivity.this, message, Toast.LENGTH_SHORT).show();
						bind = result.data;
						myMapadpater = new ChooseSQadpater(ChoosesSQMapActivity.this, bind, cur_pos);
						listView.setAdapter(myMapadpater);
						listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						int lenght = bind.size();
						for (int i = 0; i < lenght; i++) {
							String place = bind.get(0).communityplace;
							System.out.println("place" + place);
						}
					} else {
						Toast.makeText(ChoosesSQMapActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public boolean stop() {
				return false;
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/bindcommunity", map, back);
	}

	public void setfullscree() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The adapter is told the new index and then invalidated, so every row redraws
				// with the new highlight. The selected fields set here are what the yes handler
				// later sends.
				cur_pos = position;
				myMapadpater.setSelectItem(cur_pos); // 调用Adapter里的方法，告诉Adapter现在的选项是第index个。
				myMapadpater.notifyDataSetInvalidated();
				place = bind.get(position).communityplace;
				id = bind.get(position).communityid;
				weidu = bind.get(position).latitude;
				jingdu = bind.get(position).longitude;
				LatLng llNew = new LatLng(weidu, jingdu);
				mMarkerA.setPosition(llNew);
			}

		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id stays null until a row is clicked, so pressing yes before choosing only shows
				// a prompt.
				if (id == null) {
					Toast.makeText(ChoosesSQMapActivity.this, "请先选择社区", Toast.LENGTH_SHORT).show();
					return;
				}
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("userid", userid);
				map.put("communityid", id);
				map.put("address", place);
				map.put("channelid", "15500000000");
				AjaxCallBack back = new AjaxCallBack() {
					@Override
					public void callBack(ResponseEntity status) {
						String s = status.getContentAsString();
						if (s != null && !s.equals("")) {
							Gson gson = new Gson();
							AddCommunity result = gson.fromJson(s, AddCommunity.class);
							String message = result.message;
							String error = result.error;
							if (error.equals(1)) {
								System.out.println("error=============" + error);
								ChoosesSQMapActivity.this.finish();
							} else {
								// This dereferences the static DingweiActivity.instance, so that
								// instance has to be set when the reply arrives.
								Toast.makeText(ChoosesSQMapActivity.this, message, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(ChoosesSQMapActivity.this, AddCommunityActivity.class);
								ChoosesSQMapActivity.this.startActivity(i);
								ChoosesSQMapActivity.this.finish();
								DingweiActivity.instance.finish();
							}
						} else {
							dialog = new ceshiDialog(ChoosesSQMapActivity.this, "网络连接错误！", new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
						}
					}

					@Override
					public boolean stop() {
						return false;
					}
				};
				FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/insertuserAddress", map, back);
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChoosesSQMapActivity.this.finish();
			}
		});
	}

	public void calinsert() {

	}

	/**
	 * 初始化覆盖物
	 */
	public void initOverlay() {
		// Sets zoom level 14, centres on the incoming point, then adds a draggable marker there
		// with z-index 9. When a drag ends, a toast shows the marker's new latitude and longitude.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置初始放大比例
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.setMapStatus(u);

		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(9).draggable(true);
		// mMarkerA is the one marker moved by list clicks; resetOverlay replaces it through this
		// line.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener()

		{
			public void onMarkerDrag(Marker marker) {
				// 拖拽中
			}

			public void onMarkerDragEnd(Marker marker) {
				// 拖拽结束
				Toast.makeText(ChoosesSQMapActivity.this,
						"拖拽结" + marker.getPosition().latitude + ", " + marker.getPosition().longitude, Toast.LENGTH_LONG).show();
			}

			public void onMarkerDragStart(Marker marker) {
				// 拖拽开始
			}
		});

	}

	/**
	 * clear removes every overlay, including mMarkerA, so a later row click would move a marker
	 * that is no longer on the map.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * Rebuilds the marker after clearing, which reassigns mMarkerA and recentres on the original
	 * point.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	/**
	 * MapView has to receive the activity's pause, resume and destroy calls to manage its own
	 * lifecycle.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView. onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		// The icon is recycled only after the map is destroyed, so no live marker still draws it.
		bdA.recycle();
	}

	/**
	 * Reuses an open dialog, so the message is set only on first creation, with "..." appended.
	 */
	protected void startProgressDialog(String message) {
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message + "...");
		}

		proDialog.show();
	}

	/**
	 * Clearing the reference lets the next start build a new dialog.
	 */
	protected void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public void onStop() {
		// Dismisses a loading dialog still open when the screen stops.
		stopProgressDialog();
		super.onStop();
	}

}
