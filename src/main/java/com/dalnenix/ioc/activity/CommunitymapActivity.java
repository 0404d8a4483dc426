/*
 * Lets the user pick a community from a server-supplied list shown beside a map, and returns the
 * chosen community id to the calling activity. onCreate sets up the views and starts the request
 * (calinsert), whose callback fills the list, presets the first entry and places a draggable
 * marker at its coordinates via initOverlay. Clicking a list row moves that same marker and
 * updates the shared fields id, place, weidu and jingdu. The confirm button returns id as
 * "communityid", while the cancel button and the back key return the fixed value "111".
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.view.View.OnClickListener;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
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
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dapter.AddCommunityadpater2;
import com.dalnenix.ioc.dapter.ChooseSQadpater;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.AddCommunitydada;
import com.dalnenix.ioc.util.Addcommunityid;
import com.dalnenix.ioc.util.Bindcommunityid;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The fields id, weidu and jingdu always hold the currently selected community; they are written
 * by both the load callback and list clicks.
 */
public class CommunitymapActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	RelativeLayout relativeLayout;
	
	Button yes,no,back;
	ListView listView;
	AddCommunityadpater2 addCommunityadpater;
	
	String name,place,userid,channelId,id;
	double longitude;
	double latitude;
	List<Addcommunityid> list;
	ceshiDialog dialog;
	List<Bindcommunityid> bind;
	ChooseSQadpater myMapadpater;
	double weidu;
	double jingdu;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	/**
	 * The marker is the only thing repositioned on selection; it exists only after initOverlay has
	 * run from the load callback.
	 */
	boolean biaoji = false;

	private Marker mMarkerA;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The Baidu SDK must be initialized before setContentView inflates a layout that contains a
	// MapView.
	SDKInitializer.initialize(getApplicationContext());
	setContentView(R.layout.choose_sq1);
	Window window = this.getWindow();
	android.view.WindowManager.LayoutParams lp = window.getAttributes();
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	// Stretches the window to fill the screen in both directions.
	window.setAttributes(lp);
	getWindow().setGravity(Gravity.CENTER);
	this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_dingwei);
	intview();
	calinsert();
	

}
public void intview()
{
	// The "username" preference is sent as the userid request parameter; it is an empty string if
	// it was never stored.
	SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
	userid = sp.getString("username", "");
	relativeLayout =(RelativeLayout) this.findViewById(R.id.rel);
	listView =(ListView) this.findViewById(R.id.listView_place);
	
	mMapView = (MapView) findViewById(R.id.bmapView);
	mBaiduMap = mMapView.getMap();
	MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
	// Zoom level 14 is applied before any marker exists; initOverlay later changes only the
	// center, not the zoom.
	mBaiduMap.setMapStatus(msu);
	
	yes =(Button) this.findViewById(R.id.yes);
	no =(Button) this.findViewById(R.id.no);
	
	listView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Highlights the row in the adapter, then copies that row's id, place and coordinates
			// into the fields so the confirm button returns it.
			cur_pos = position;
			addCommunityadpater.setSelectItem(cur_pos);

			addCommunityadpater.notifyDataSetInvalidated();
			place = list.get(position).communityplace;
			CommunitymapActivity.this.id = list.get(position).communityid;
			weidu = list.get(position).latitude;
			jingdu = list.get(position).longitude;
			LatLng llNew = new LatLng(weidu,jingdu);
			// Reuses the single marker instead of adding a new overlay. Rows exist only after the
			// load callback created mMarkerA.
			mMarkerA.setPosition(llNew);
					
		}
		});
		yes.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			// id stays null only when the load returned no usable list, because a successful load
			// presets it to the first entry.
			if (id == null) {
				Toast.makeText(CommunitymapActivity.this, "请先选择社区", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("communityid",id);
			// Result code 0 is used for both confirm and cancel, so the caller tells them apart
			// only by the communityid extra.
			CommunitymapActivity.this.setResult(0,CommunitymapActivity.this.getIntent().putExtras(bundle));
		  	CommunitymapActivity.this.finish();

		}
		});
		no.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {

			Bundle bundle = new Bundle();
			bundle.putString("communityid","111");
			CommunitymapActivity.this.setResult(0,CommunitymapActivity.this.getIntent().putExtras(bundle));
			CommunitymapActivity.this.finish();

			}
	});
}
public void calinsert() 
{
	// Skips showing the dialog if the activity is already closing, since showing a dialog on a
	// finishing activity can fail.
	if (!CommunitymapActivity.this.isFinishing())
	{
		startProgressDialog("正在加载数据");
	}
	
	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	params.put("userid", userid);
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity status) {
			String s = status.getContentAsString();
			// An empty or null body only dismisses the progress dialog, leaving the list empty and
			// id null.
			if (null == s || s.equals("")) {
				stopProgressDialog();
			} else {
				Gson gson = new Gson();
				AddCommunitydada result = gson.fromJson(s, AddCommunitydada.class);
				stopProgressDialog();
				if (result == null) {
					System.out.println("result为空" + result);
				} else {
					String error = result.error;
					String message = result.message;
					// "1" marks success. Any other code, including "2", just shows the server's
					// message in a toast.
					if (error.equals("1")) {
						System.out.println("message===" + message);
						list = result.data;
						if (list != null && list.size() != 0) {
							// Only the first entry is checked: if its communityid is null or
							// empty, the whole list is discarded and the ListView hidden.
							if (list.get(0).communityid == null
									|| list.get(0).communityid.equals("")) {
								list = null;
								listView.setVisibility(View.GONE);
							} else {
								list = result.data;
								// cur_pos is still -1 here, so no row is highlighted even though
								// id is preset to the first entry.
								addCommunityadpater = new AddCommunityadpater2(
										CommunitymapActivity.this, list,
										cur_pos);
								listView.setAdapter(addCommunityadpater);
								id = list.get(0).communityid;
								jingdu = list.get(0).longitude;
								weidu = list.get(0).latitude;

								// Centers the map and creates the marker at the first community.
								// The following setPosition puts it at the same point again.
								initOverlay(weidu,jingdu);   
								
								LatLng llNew=new LatLng(weidu,jingdu);
								mMarkerA.setPosition(llNew);
							}
								
						}

					} else if (error.equals("2")) {
						Toast.makeText(CommunitymapActivity.this, message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CommunitymapActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	FastHttp.ajax(
			"http://203.0.113.10:8080/SQYHServers/user/selectAddress",
			params, back);
}
/**
 * -1 means no row has been clicked yet; it is set on each list click.
 */
private int cur_pos = -1;


/**
 * Each call adds a new marker overlay and repoints mMarkerA to it, so repeated calls without
 * clearOverlay leave earlier markers on the map.
 */
public void initOverlay(double weidu,double jingdu) {  
    // add marker overlay
    LatLng ll = new LatLng( weidu, jingdu);
	// 将地图中心移到该坐标
	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	mBaiduMap.setMapStatus(u);
	// 构建MarkerOption，用于在地图上添加Marker
	OverlayOptions ooA = new MarkerOptions()
			.position(ll)
			.icon(bdA)
			.zIndex(9)
			.draggable(true);
	// 在地图上添加Marker，并显示 
	mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

	
	ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
	
	giflist.add(bdA);
	
	// Dragging only reports the dropped coordinates in a toast. It does not change id, weidu or
	// jingdu, so the returned community is unaffected.
	mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {
		public void onMarkerDrag(Marker marker) {
		}
		public void onMarkerDragEnd(Marker marker) {
			Toast.makeText(
					CommunitymapActivity.this,
					"拖拽结" + marker.getPosition().latitude + ", "
							+ marker.getPosition().longitude,
					Toast.LENGTH_LONG).show();
		}
		public void onMarkerDragStart(Marker marker) {
		}
	});
	}

// 清除所有Overlay
public void clearOverlay(View view) {
	// Removes every overlay, including the marker that mMarkerA still refers to.
	mBaiduMap.clear();
}

// 重新添加Overlay
public void resetOverlay(View view) {
	// Clears first so the rebuilt marker at the stored weidu/jingdu is the only one on the map.
	clearOverlay(null);
	initOverlay(weidu,jingdu);
}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		// The shared marker icon is recycled only after the map view is destroyed, because the map
		// may still be drawing it until then.
		super.onDestroy();
		// 回收bitmap资源
		bdA.recycle();
	}
	protected CustomProgressDialog proDialog = null;
	/**
	 * The dialog is created once per show/stop cycle, so the hint text is applied only when
	 * proDialog is null; a second call while it is open keeps the old text.
	 */
	protected void startProgressDialog(String hint) {
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(hint+"...");
		}
		proDialog.show();
	}

	protected void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Nulling the field lets the next startProgressDialog build a fresh dialog with its
			// own hint.
			proDialog = null;
		}
	}

	public void onStop() {
		// Dismisses any open progress dialog when the activity stops, so a pending load does not
		// leave it attached to a hidden window.
		stopProgressDialog();
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts (repeat count 0). It returns "111" the same way the
		// cancel button does and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Bundle bundle = new Bundle();
			bundle.putString("communityid", "111");
			setResult(0, getIntent().putExtras(bundle));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
