/*
 * Lets the user pick a community near a given point on a Baidu map and hand its id back to the
 * caller. onCreate reads the starting coordinates and community id from the intent, posts the
 * coordinates to the server, and fills the list with the communities that come back. Tapping a row
 * moves the single map marker to that community and records its id. The yes button returns the id
 * and closes the screen; the no button closes it without setting a result. initOverlay and intview
 * must run before setfullscree, because the listeners it attaches use mMarkerA, listView, yes and
 * no.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.dalnenix.ioc.util.Bindcommdata;
import com.dalnenix.ioc.util.Bindcommunityid;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QuestionUpdateCommunityActivity extends Activity {
	
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	ChooseSQadpater myMapadpater;
	
	ceshiDialog dialog;
	
	/**
	 * One icon, loaded once, is shared by the marker built in initOverlay and recycled in
	 * onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	boolean biaoji = false;
	
	String userid;
	private ImageView fullscreen;
	Button back;
	private Marker mMarkerA;
	RelativeLayout relativeLayout;
	LinearLayout bottom;
	ListView listView;
	List<Bindcommunityid> bind;
	/**
	 * -1 means no row is selected; it is given to the adapter when the adapter is built and
	 * updated on each row tap.
	 */
	private int cur_pos = -1;
	
	String channelId;
	String place;
	String name;
	
	
	Button yes;
	Button no;
	
	double longitude;//用户所在地理经度
	double latitude;//用户所在地理纬度
	String communityid;
	/**
	 * Starts as the caller's communityid extra and is replaced on each row tap, so yes returns the
	 * original id if no row was tapped.
	 */
	String id;
	/**
	 * Longitude and latitude of the last tapped row.
	 */
	double jingdu,weidu;
	
	
	protected CustomProgressDialog proDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.choose_sq1);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);          
        this.getWindow().setGravity(Gravity.CENTER); 

        
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getDouble yields 0.0 when a key is absent, so a missing coordinate centres the
        // map and the query on 0.
        longitude = bundle.getDouble("lon");
        latitude = bundle.getDouble("la");
        id = bundle.getString("communityid");
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_dingwei);
		callbackplace();
		// 初始化地图
		initOverlay();
		intview();
		setfullscree();
		
		System.out.println("longitude===="+longitude);
		System.out.println("latitude===="+latitude);
		System.out.println("communityid===="+id);
		
	}
	
	public void intview(){
		
		// Empty string when no username has been stored under the "user" preferences.
		SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
		userid = settings.getString("username", "");
		
		relativeLayout = (RelativeLayout)findViewById(R.id.rel);
		bottom = (LinearLayout)findViewById(R.id.bottom);
		
		listView = (ListView)findViewById(R.id.listView_place);
		fullscreen = (ImageView)findViewById(R.id.fullscreen);
		
		yes = (Button)findViewById(R.id.yes);
		no = (Button)findViewById(R.id.no);
		
	}
	
	
	/**
	 * Shows a spinner unless the activity is finishing, then sends the stored coordinates. The
	 * reply is parsed as Bindcommdata: error "1" binds its data list to the list view in
	 * single-choice mode, any other code only toasts the message, and an unparsable reply shows a
	 * network error dialog.
	 */
	public void callbackplace(){
		if (!isFinishing()) {
			startProgressDialog("正在加载数据");
		}
		// LinkedHashMap keeps insertion order, so longitude is sent before latitude; a value of
		// 121.5 is sent as "121.5".
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("longitude", longitude+"");
		params.put("latitude",latitude+"");
		
		AjaxCallBack mCallBack = new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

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
				System.out.println("result==="+result);
				// The spinner is closed before branching, so it goes away in every outcome.
				stopProgressDialog();
				if (result == null) {
					dialog =new ceshiDialog(QuestionUpdateCommunityActivity.this, "网络连接错误！", new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					}else{

						String error = result.error;
						String message = result.message;
						
						if (error.equals("1")) {
							Toast.makeText(QuestionUpdateCommunityActivity.this, message, Toast.LENGTH_SHORT).show();
							bind = result.data;
							// cur_pos lets the adapter mark the selected row; -1 marks none.
							myMapadpater = new ChooseSQadpater(QuestionUpdateCommunityActivity.this, bind, cur_pos);
							listView.setAdapter(myMapadpater);
							listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							
							int lenght = bind.size();
							
							for(int i=0;i<lenght;i++){
								
								String place = bind.get(0).communityplace;
								
								System.out.println("place"+place);
							}
							
						} else {
							Toast.makeText(QuestionUpdateCommunityActivity.this, message, Toast.LENGTH_SHORT).show();
							}
				}
	
			}
		};
		
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/bindcommunity",params, mCallBack);

	}
	
	public void setfullscree(){

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The adapter is told the new selection and invalidated so the highlight is
				// redrawn.
				cur_pos = position;
				myMapadpater.setSelectItem(cur_pos);
				myMapadpater.notifyDataSetInvalidated();
				place = bind.get(position).communityplace;
				id = bind.get(position).communityid;
				weidu = bind.get(position).latitude;
				jingdu = bind.get(position).longitude;
				// LatLng takes latitude first, so weidu comes before jingdu.
				LatLng llNew  = new LatLng(weidu, jingdu);
				// Only the marker moves; the map camera stays where it is.
				mMarkerA.setPosition(llNew);


			}
		});
		
		
		yes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				
				bundle.putString("communityid", id);

				// Result code 0 equals Activity.RESULT_CANCELED, the same code the no button
				// leaves, so callers tell the two apart by the communityid extra in the returned
				// intent.
				setResult(0, getIntent().putExtras(bundle));
				
				finish();
				
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
				
			}
		});

	}
	
	public void calinsert(){

		
	}

	/**
	 * 初始化图层
	 */
	
	public void initOverlay() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		mBaiduMap = mMapView.getMap();
		
		// Zoom and centre are applied as two separate status updates: level 14 first, then the
		// user's coordinates.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		
		LatLng ll = new LatLng(latitude, longitude);
		
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.setMapStatus(u);

		
		
		// The marker is draggable and drawn at z-index 9, above overlays with lower z-index.
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(9)
				.draggable(true);

		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);
		

		
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			
			
			public void onMarkerDrag(Marker arg0) {
				
			}
			
			
			public void onMarkerDragEnd(Marker arg0) {
				// Dragging only shows the new position; it does not change id or the list
				// selection.
				Toast.makeText(QuestionUpdateCommunityActivity.this, "拖拽结" + arg0.getPosition().latitude + ", "
						+ arg0.getPosition().longitude, Toast.LENGTH_LONG).show();
				
				
			}
			
			
			public void onMarkerDragStart(Marker arg0) {
				
			}
		});
	}




	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, including mMarkerA.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		// Builds a new marker and registers the drag listener again.
		initOverlay();
		
	}

	@Override
	protected void onPause() {
		// MapView must receive the activity's lifecycle calls so the map pauses, resumes and
		// releases its resources with the screen.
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
		mMapView.onDestroy();

		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
	}


	protected void startProgressDialog(String message) {
		// The message is set only when a new dialog is created, so a second call while one is open
		// keeps the old text.
		if (proDialog == null) {
			proDialog=CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message+"...");
		}

		proDialog.show();
    }
    
	protected void  stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Clearing the field makes the next start build a fresh dialog.
			proDialog = null;
		}
    }

	@Override
	public void onStop() {
		// Closes the spinner so it does not outlive the visible screen.
		stopProgressDialog();
		super.onStop();
	}
	


}
