/*
 * Shows the personal tab: a zoomable list whose header carries the user's avatar, ID, nickname and
 * signature, followed by a five-row menu. onCreateView inflates the layout, and initListView wires
 * up the header and adapter and looks up the header text views. onStart then fills those views
 * from the "user" preferences and the local User table each time the fragment becomes visible. The
 * shared Isadmin flag is recomputed in onStart from the stored role and decides whether the second
 * menu row offers redeeming; the adapter reads it only when a row is first created. Menu actions
 * send users who are not logged in to LoginActivity with extra "stop" set to "0", while logout
 * sends "1".
 */
package com.dalnenix.ioc.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.activity.SettingsFragment;
import com.easemob.chatuidemo.domain.User;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.AddCommunityActivity;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MyGiftCoupon;
import com.dalnenix.ioc.activity.PersonInfoActivity;
import com.dalnenix.ioc.activity.SaoJiangActivity;
import com.dalnenix.ioc.activity.TabCfragmetAboutActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.view.PullToZoomListView;
import com.dalnenix.ioc.view.RoundImageView;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabCFragment extends Fragment{
	/**
	 * Read from the "user" preferences in onCreateView and again in onStart, and empty when
	 * absent. It is the lookup key for the local User row and the userid on the points page.
	 */
	String username;
	private PullToZoomListView mListView;
	private MessageListAdapter mAdapter;
	private List<HashMap<String, Object>> listItem;
    View view;
	TextView tv_id;
	TextView tv_id_con;
	TextView tv_name;
	ceshiDialog dialog;
	TextView tv_name_con;
	TextView tv_sign;
	Button youhuiJangjuan;
	Button bangdingshequ;
	Button myJifen;
	RoundImageView img_head;
	LinearLayout linearLayout;
	/**
	 * Stored role from preferences; the value "5" marks an administrator in onStart.
	 */
	String roleid;
	
	/**
	 * Result of the last onStart query; only the first element is displayed.
	 */
	List<User> users;
	public  TabCFragment(){
		
	}
	@Override
	public void onStart() {
		// Keeps the flag from the previous onStart, so the adapter is reset only when the admin
		// state changes.
		boolean admin = Isadmin;
		SharedPreferences prefs = getActivity().getSharedPreferences("user",Activity.MODE_PRIVATE);
        username = prefs.getString("username", "");
        roleid = prefs.getString("roleid", "");
        System.out.println("username" + username);
        System.out.println("roleid" + roleid);
		// The header views used below are assigned in initListView, so this relies on onCreateView
		// having run first, which the fragment lifecycle does before onStart.
		if(DemoHXSDKHelper.getInstance().isLogined()){
			Selector selector = Selector.from(User.class);
			// Admin rights come from the stored role only while logged in: roleid "5" gives true,
			// and "3" or "" gives false.
			Isadmin = roleid.equals("5");
			selector.where(WhereBuilder.b("username", "=", username));
			users=Ioc.getIoc().getDb("/sdcard/","no1community").findAll(selector);
			// If the logged-in user has no local row, the header keeps whatever an earlier call
			// showed.
			if(users!=null&&users.size()>0){
				
				tv_id_con.setVisibility(View.VISIBLE);
				tv_name_con.setVisibility(View.VISIBLE);
				tv_sign.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.VISIBLE);
				tv_id.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				tv_id_con.setText(users.get(0).getUsername());
				tv_name_con.setText(users.get(0).getNickname());
				tv_sign.setText(users.get(0).getSign());
				// A null or empty image path uses the bundled default avatar; otherwise Picasso
				// shows the default while the image loads.
				if(users.get(0).getImagepath()!=null&&!users.get(0).getImagepath().equals("")){
				        Picasso.with(getActivity())
				        .load(users.get(0).getImagepath())
				        .placeholder(R.drawable.default_avatar)
				        .into(img_head);
				
				}else{
					img_head.setImageResource(R.drawable.default_avatar);
				}
			}
			
		}else{
			// Being logged out always clears admin rights, so the reset below drops a previous
			// admin's redeem row.
			Isadmin = false;
			tv_id_con.setVisibility(View.GONE);
			tv_name_con.setVisibility(View.GONE);
			tv_sign.setVisibility(View.VISIBLE);
			img_head.setImageResource(R.drawable.default_avatar);
			tv_sign.setText("未登录");
			tv_name.setVisibility(View.GONE);
			tv_id.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			// The hint toast appears only when no username is stored; a stored name without a chat
			// login gets no toast.
			if(username==null||username.equals("")){
				 Toast.makeText(getActivity(), "您还未登录。点击头像进行登录", Toast.LENGTH_LONG).show();
			}
			
		}
		// Rows are configured once when created, so setting the adapter again makes the list build
		// them anew and pick up the new Isadmin value for the redeem row.
		if (Isadmin != admin) {
			mListView.setAdapter(mAdapter);
		}
		super.onStart();
		System.out.println("CCCCCCCCCC____onStart");
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		System.out.println("CCCCCCCCCC____onCreateView");
		// The stored name is read here so it is set before the first onStart.
		SharedPreferences prefs = getActivity().getSharedPreferences("user",Activity.MODE_PRIVATE);
        username = prefs.getString("username", "");
		view  = inflater.inflate(R.layout.fragment_personal, container,false);
		initListView(getData());
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 System.out.println("CCCCCCCCCC____onActivityCreated");
	}

	/**
	 * Sets the zoom header's image and height, adds the clickable user-info header and attaches
	 * the adapter. It then finds the header text views by searching from the list view, after the
	 * header has been attached to it.
	 */
	private void initListView(List<HashMap<String, Object>> listItem){
		mListView = (PullToZoomListView) view.findViewById(R.id.personal_listView);

		mAdapter = new MessageListAdapter(getActivity());
		mListView.getHeaderView().setScaleType( ImageView.ScaleType.CENTER_CROP );
		mListView.getHeaderView().setImageResource( R.drawable.user_bg );
		// The header height is 120 density-independent pixels, converted to physical pixels for
		// this screen.
		mListView.setmHeaderHeight(DensityUtil.dip2px(getActivity(), 120f));
		
		View mHeaderView = getActivity().getLayoutInflater().inflate( R.layout.layout_story_userinfo, null );
		
		mHeaderView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Clicks act only while the list's isSilp flag is true; logged-in users open
				 // their profile and others go to login.
				 if( mListView.isSilp ){
					 if(DemoHXSDKHelper.getInstance().isLogined()){
						 startActivity(new Intent(getActivity(), PersonInfoActivity.class));
						 mListView.isSilp = true;
					 }else{
						 Intent intent = new Intent(getActivity(),LoginActivity.class);
				           intent.putExtra("stop", "0");
				           startActivity(intent);
					 }
					
				 }
			}
		});
		mListView.getHeaderContainer().addView( mHeaderView );
		mListView.setHeaderView();
		mListView.setAdapter(mAdapter);
	    tv_id = (TextView) mListView.findViewById(R.id.personal_title_img_id);
		tv_id_con = (TextView) mListView.findViewById(R.id.personal_title_img_id_con);
		tv_name = (TextView) mListView.findViewById(R.id.personal_title_img_name);
		tv_name_con = (TextView) mListView.findViewById(R.id.personal_title_img_name_con);
		tv_sign = (TextView) mListView.findViewById(R.id.personal_title_img_sign_con);
		img_head= (RoundImageView) mListView.findViewById(R.id.img_user_icon);
		linearLayout= (LinearLayout) mListView.findViewById(R.id.linear);
	}

	/**
	 * Builds seven maps whose "key" entries run from "0" to "6", keeps them in listItem and
	 * returns them.
	 */
	private List<HashMap<String, Object>> getData() {		
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<7;i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
	        map.put("key", ""+i);	       
	        listItem.add(map);
		}
		return listItem;
	}
	
	/**
	 * Supplies fixed menu rows that carry no data items, so getItem returns null and each id is
	 * the position.
	 */
	class MessageListAdapter extends BaseAdapter {
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;
		final int TYPE_4 = 3;
	    final int TYPE_5 = 4;
	    final int TYPE_6 = 5;
	    final int TYPE_7 = 6;
		Context mContext;
		LayoutInflater inflater;
		ListView listView;
		TextView tex;
		LinearLayout linearLayout = null;
		public MessageListAdapter(Context context) {
			super();
			this.mContext = context;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Only positions 0 to 4 are requested: the button row, three icon rows and the image
			// row.
			return 5;
		}

		/**
		 * Maps positions 0 to 6 one-to-one to types 0 to 6 and anything else to -1; with five
		 * rows, only types 0 to 4 occur.
		 */
		public int getItemViewType(int position) {
			int p = position;
			if (p == 0) {
				return TYPE_1;
			} else if ( p == 1){
				return TYPE_2;
			} else if ( p == 2){
				return TYPE_3;
			} else if ( p == 3){
				return TYPE_4;
			}else if ( p == 4){
				return TYPE_5;
			}else if ( p == 5){
				return TYPE_6;
			}else if ( p == 6){
				return TYPE_7;
			}
			else {
				return -1;
			}
		}

		/**
		 * Five view types cover the types 0 to 4 that the five positions produce.
		 */
		public int getViewTypeCount(){  
	        return 5;  
	    }  

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// Inflation, lookups and listener setup happen only for a new row; a recycled
			// convertView is returned unchanged, which is why onStart resets the adapter when the
			// admin state changes.
			if (convertView == null) {
				Log.e("convertView = "," NULL");
				// Position 0 has three buttons. When logged in they open add-community, the points
				// page and gift coupons; otherwise they show a not-logged-in dialog.
				if (type == TYPE_1) {
					convertView = inflater.inflate(R.layout.person_list_title,parent, false);
					viewHolder1 viewHolder1 = new viewHolder1();
					viewHolder1.list_btn1 = (Button)convertView.findViewById(R.id.person_title_btn1);
					viewHolder1.list_btn2 = (Button)convertView.findViewById(R.id.person_title_btn2);
					viewHolder1.list_btn3 = (Button)convertView.findViewById(R.id.person_title_btn3);
					Log.e("convertView = ","NULL TYPE_1");
					viewHolder1.list_btn1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(DemoHXSDKHelper.getInstance().isLogined()){
								startActivity(new Intent(getActivity(),AddCommunityActivity.class));
							}else{
								
								// The dialog is kept in the shared field so its callback can
								// dismiss it. The callback reads the field when it runs, so it
								// closes whichever dialog was created last before opening login.
								dialog = new ceshiDialog(getActivity(),
										"您还未登录", new ceshiDialog.BBDialogBtnClickListener() {
											@Override
											public void cancelBtnOnClick(View v) {
												dialog.dismiss();			
												Intent intent = new Intent(getActivity(),LoginActivity.class);
										           intent.putExtra("stop", "0");
										           startActivity(intent);
											}
										});		
								dialog.show();	
								dialog.setCanceledOnTouchOutside(true);
								
							}
							
							
							
						}
					});
					viewHolder1.list_btn2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(DemoHXSDKHelper.getInstance().isLogined()){
							Intent intent = new Intent(getActivity(),WebViewActivity.class);
							Bundle bundle = new Bundle();
							// The points page address carries the stored username as its userid
							// query parameter.
							bundle.putString("url", "http://203.0.113.10:8080/SQYHServers/zxt.html?userid="+username);
							bundle.putString("title", "我的积分");
							intent.putExtras(bundle);
							startActivity(intent);
							}else{
								dialog = new ceshiDialog(getActivity(),
										"您还未登录", new ceshiDialog.BBDialogBtnClickListener() {
											@Override
											public void cancelBtnOnClick(View v) {
												dialog.dismiss();			
												Intent intent = new Intent(getActivity(),LoginActivity.class);
										           intent.putExtra("stop", "0");
										           startActivity(intent);
											}
										});		
								dialog.show();	
								dialog.setCanceledOnTouchOutside(true);
							}
							
						}
					});
					viewHolder1.list_btn3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(DemoHXSDKHelper.getInstance().isLogined()){
							startActivity(new Intent(getActivity(),MyGiftCoupon.class));
							
							
								}else{
									dialog = new ceshiDialog(getActivity(),
											"您还未登录", new ceshiDialog.BBDialogBtnClickListener() {
												@Override
												public void cancelBtnOnClick(View v) {
													dialog.dismiss();			
													Intent intent = new Intent(getActivity(),LoginActivity.class);
											           intent.putExtra("stop", "0");
											           startActivity(intent);
												}
											});		
									dialog.show();	
									dialog.setCanceledOnTouchOutside(true);
								
								
								
							}
							
						}
					});
					convertView.setTag(viewHolder1);
				} else if(type==TYPE_2||type==TYPE_3||type==TYPE_4){
                                   convertView = inflater.inflate(R.layout.presonal_list_item_view,parent, false);
					viewHolder2 viewHolder2 = new viewHolder2();
					viewHolder2.list_img1 = (ImageView) convertView.findViewById(R.id.person_list_img1);
					viewHolder2.list_textView = (TextView) convertView.findViewById(R.id.textView01);
					viewHolder2.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
					viewHolder2.list_img2 = (ImageView) convertView.findViewById(R.id.person_list_img1);
					switch (type) {
					case TYPE_2:
						// Admins get a redeem entry whose row, icon and text all open the scanning
						// screen; for everyone else the row's content is hidden.
						if(Isadmin){
							System.out.println("Isadmin========"+Isadmin);
							viewHolder2.list_img1.setImageResource(R.drawable.dd);
							viewHolder2.list_textView.setText("兑奖");
							viewHolder2.lin1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),SaoJiangActivity.class);
									startActivity(intent);
								}
							});
							viewHolder2.list_img2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
								Intent	intent = new Intent(getActivity(),SaoJiangActivity.class);
				 	   					startActivity(intent);
								}
							});
							
							viewHolder2.list_img1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startActivity(new Intent(getActivity(),SaoJiangActivity.class));
								}
							});
							viewHolder2.list_textView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startActivity(new Intent(getActivity(),SaoJiangActivity.class));
								}
							});
							
						}else{
							// Both inner layouts and the icon and text are set to GONE, so the row
							// shows no content.
							LinearLayout lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
							LinearLayout lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);
							
							lin1.setVisibility(View.GONE);
							lin2.setVisibility(View.GONE);
							
							viewHolder2.list_img1.setVisibility(View.GONE);
							viewHolder2.list_textView.setVisibility(View.GONE);
						}
						break;
					case TYPE_3:
						// In the settings row, the row, icon and text each start the settings
						// screen.
						viewHolder2.list_img1.setImageResource(R.drawable.setting);
						viewHolder2.list_textView.setText("设置");
						viewHolder2.lin1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							Intent	intent = new Intent(getActivity(),SettingsFragment.class);
			 	   					startActivity(intent);
							}
						});
						viewHolder2.list_img2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							Intent	intent = new Intent(getActivity(),SettingsFragment.class);
			 	   					startActivity(intent);
							}
						});
						
						viewHolder2.list_img1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),SettingsFragment.class);
			 	   					startActivity(intent);
							}
						});
						viewHolder2.list_textView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),SettingsFragment.class);
			 	   					startActivity(intent);
							}
						});
						
						
						
						break;
					case TYPE_4:
						// In the about row, the row, icon and text each open the about screen.
						viewHolder2.list_img1.setImageResource(R.drawable.about);
						viewHolder2.list_textView.setText("关于");
						viewHolder2.lin1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),TabCfragmetAboutActivity.class);
			 	   					startActivity(intent);
							}
						});
						viewHolder2.list_img1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),TabCfragmetAboutActivity.class);
			 	   					startActivity(intent);
							}
						});
						
						viewHolder2.list_textView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),TabCfragmetAboutActivity.class);
			 	   					startActivity(intent);
							}
						});
						
                       default:
						break;
					}
					convertView.setTag(viewHolder2);
					
				}
				else {
					// Position 4 is a picture row whose image is capped at half the screen height,
					// for example 960 pixels on a display 1920 pixels tall.
					convertView = inflater.inflate(R.layout.aabbb,parent, false);
					DisplayMetrics dm = new DisplayMetrics();
			           getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕信息
			           int screenHeigh = dm.heightPixels;
					ImageView img = (ImageView) convertView.findViewById(R.id.img);
					img.setMaxHeight((screenHeigh)/2);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * 退出登录
	 */
	void logout() {
	    // Stored login data is cleared before the chat logout starts, so a later onStart reads an
	    // empty username and role.
	    SharedPreferences share = this.getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
	    share.edit().clear().commit();
		final ProgressDialog pd = new ProgressDialog(this.getActivity());
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		// The progress dialog cannot be dismissed by tapping outside it; it stays until the
		// success callback dismisses it.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		SheQuYiHaoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Dismissing and navigating go through runOnUiThread, so they run on the main
				// thread whichever thread calls onSuccess. Login is started with "stop" set to "1"
				// here.
				TabCFragment.this.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Intent intent = new Intent(getActivity(),LoginActivity.class);
				           intent.putExtra("stop", "1");
				           startActivity(intent);
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int code, String message) {
							}
		});
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code TO_SCAN (99) is handled; other codes do nothing beyond the superclass
		// call.
		switch (requestCode) {
		case TO_SCAN://扫描结束的处理方式
			 // On success the scanned text is read from the "RESULT" extra; cancel and any other
			 // result code each show a short toast.
			 if (resultCode == Activity.RESULT_OK) {//如果扫描成功
				String scan_result = data.getStringExtra("RESULT");//得到传回来的值  
			 }else if(resultCode == Activity.RESULT_CANCELED){//如果是用户取消了
				Toast.makeText(getActivity(), "扫描取消", Toast.LENGTH_SHORT).show();
			}else{//返回结果异常
				Toast.makeText(getActivity(), "扫描异常", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Boxed flag shared by onStart and the adapter. It starts false, so no redeem entry appears
	 * until an onStart finds a logged-in user with role "5".
	 */
	Boolean Isadmin = false;
	private static final int TO_SCAN = 99;
	/**
	 * Holds the three title-row buttons and is set as that row's tag when the row is created.
	 */
	class viewHolder1{
		public Button list_btn1;
		public Button list_btn2;
		public Button list_btn3;
	}
	/**
	 * Holds the icon, text and clickable layout of an icon row, and is set as the tag of rows at
	 * positions 1 to 3.
	 */
	class viewHolder2{
		public ImageView list_img1;
		public ImageView list_img2;
		public TextView list_textView;
		public LinearLayout lin1;
	}
}
