/*
 * Shows the communities bound to the stored user and lets the user open one, delete one, or make
 * one the default. On create it reads the user id from the "user" preferences and wires the views
 * and listeners. If BaseUrl.isConnect reports a connection, calinsert fetches the list through
 * FastHttp and fills the ListView with an AddCommunityadpater1. A long press on a non-default row
 * opens a choice dialog that calls deledate or updatecommunty, and each of these reloads through
 * calinsert when the server answers error "1". The fields list and commuid are shared by the
 * listeners and the request methods, so commuid must be set before either request is sent.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dapter.AddCommunityadpater1;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.AddCommunity;
import com.dalnenix.ioc.util.AddCommunitydada;
import com.dalnenix.ioc.util.Addcommunityid;
import com.dalnenix.ioc.util.UpdateCommunity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.HuihuaDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class AddCommunityActivity extends Activity{
	
	
	ListView listView;
	LinearLayout  linearLayout;
	ImageView back;
	RelativeLayout add; 
	RelativeLayout addc;
	/**
	 * Read from the "username" key of the "user" preferences; it is an empty string when absent
	 * and is sent as is in every request.
	 */
	String userid;
	String channelId;
	String error,message;
	/**
	 * Null means no dialog is held; startProgressDialog and stopProgressDialog keep this true.
	 */
	protected CustomProgressDialog proDialog = null;
	JSONObject infomation;
	TextView  add_comuinty_num;
	AddCommunityadpater1 addCommunityadpater;
	/**
	 * Rows from the last successful load; the click handlers index into it by row position, so it
	 * must match what the adapter shows.
	 */
	List<Addcommunityid> list;
	ceshiDialog dialog;
	HuihuaDialog hDialog;
	/**
	 * commuid holds the id of the last tapped or long-pressed community and is read when deledate
	 * and updatecommunty build their parameters.
	 */
	String commuid,commuintyplace;
	ImageView imageView;
	ImageView help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initview and the findViewById calls look up views.
		setContentView(R.layout.addcommunity);
		
		 add_comuinty_num=(TextView) findViewById(R.id.community_add);
		  SharedPreferences sharedPreferences=this.getSharedPreferences("user",MODE_PRIVATE);
          userid=sharedPreferences.getString("username","");
		  System.out.println("userid==" +userid);
		initview();
		// With no connection only a toast and an offline background are shown, and no request is
		// made.
		boolean conn =BaseUrl.isConnect(AddCommunityActivity.this);
		if(conn==false){
			 Toast.makeText(AddCommunityActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
			 linearLayout.setBackgroundResource(R.drawable.internetoff);
		}else{
			 calinsert();
		}
		super.onCreate(savedInstanceState);
	}
	@SuppressLint("InflateParams")
	public void initview(){
		help=(ImageView) findViewById(R.id.community_help);
		listView=(ListView) findViewById(R.id.listView);
		linearLayout=(LinearLayout) findViewById(R.id.backlinear);
		addc=(RelativeLayout) findViewById(R.id.addcommuinty);
		// This empty-state panel stays hidden unless the server answers error "2".
		addc.setVisibility(View.GONE);
		listView.setDivider(null);
		listView.setDividerHeight(5);
		listView.setCacheColorHint(0);
		// The footer is inflated with no parent; its add_community view is the entry point to
		// DingweiActivity.
		View v =LayoutInflater.from(this).inflate(R.layout.listviewfooter, null);
		listView.addFooterView(v);
		add=(RelativeLayout) v.findViewById(R.id.add_community);
		setlisner();
	}
	public void back(View view){
		finish();

	}
	public void setlisner(){
		add.setOnClickListener(new OnClickListener() {//点击地图定位
			
			@Override
			public void onClick(View v) {
				// This screen finishes after starting the location screen, so the list is only
				// fetched again when this activity is created anew.
				Intent i=new Intent(AddCommunityActivity.this,DingweiActivity.class);
		  		startActivity(i);
		  		finish();
				
			}
		});
		help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WebViewActivity receives the page through the "url" and "title" extras.
				Intent intent = new Intent(AddCommunityActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/bindcommunityguide/index.html");
				intent.putExtra("title", "绑定社区说明");
				finish();
				startActivity(intent);
			}
		});
		/**
		 * 设置listView长短点击事件
		 */
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(AddCommunityActivity.this,
						BindingAcivity.class);
				// No header views are added, so the row position is also the index into list.
				commuid = list.get(position).communityid;
				intent.putExtra("communityid", commuid);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				//提示删除
				commuid= list.get(position).communityid;
			// Only rows whose isdefault is "0" get the delete/default choice; the default
			// community only gets a message dialog.
			if(list.get(position).isdefault.equals("0")){
				showListView();
			}else{
				dialog = new ceshiDialog(AddCommunityActivity.this, "默认社区不能删除，请修改。。", new ceshiDialog.BBDialogBtnClickListener() {
					@Override
					public void cancelBtnOnClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
			}
			
			// Returning true consumes the long press so the normal item click does not also fire.
			return true;
			}
		});
	}
	@SuppressLint("InlinedApi")
	public void calinsert() {
        // The progress dialog is skipped while the activity is finishing so no dialog is shown
        // over a closing screen.
        if (!this.isFinishing()) {
            startProgressDialog("正在加载数据");
            }
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("userid", userid);
       
          AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity status) {
			String s = status.getContentAsString();
			// An empty body only closes the dialog and leaves the current list untouched.
			if (s == null || s.equals("")) {
				stopProgressDialog();
				return;
			}
			Gson gson = new Gson();
			final AddCommunitydada result = gson.fromJson(s,
					AddCommunitydada.class);
		
			// Closing the dialog before the result is inspected means every non-empty response
			// closes it, whatever the error code.
			stopProgressDialog();
			if (result == null) {
				System.out.println("result为空" + result);
			} else {
              String  error=result.error;
              String message=result.message;
             // "1" carries the list, "2" means no community is bound yet, and any other code only
             // shows the server message.
             if(error.equals("1")){
            	 System.out.println("message===" + message);
            	 list=result.data;
            	 if(list!=null&&list.size()!=0){
            // Only the first entry's id is checked; if it is empty the whole list is cleared and
            // the ListView hidden.
            if	 (list.get(0).communityid!=null&&!list.get(0).communityid.equals("")){
            	     list=result.data;
            	     addc.setVisibility(View.GONE);
		              addCommunityadpater=new AddCommunityadpater1(AddCommunityActivity.this, list);
	                  listView.setAdapter(addCommunityadpater);
	                  // For example, a reply with three entries and a non-empty first id shows a
	                  // count of 3 in the header text.
	                  int lenght=list.size();
	                  add_comuinty_num.setText("已添加"+lenght+"个社区");
            	 }else{
            		 list=null;
            		 listView.setVisibility(View.GONE);
            	 }
            	 }
             }else if(error.equals("2")){
            	 listView.setVisibility(View.GONE);
            	 add_comuinty_num.setText("绑定社区");
            	 addc.setVisibility(View.VISIBLE);
            	 // The panel's click handler does the same as the footer button: open
            	 // DingweiActivity and finish this screen.
            	 addc.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  
								 Intent i=new Intent(AddCommunityActivity.this,DingweiActivity.class);
						  		startActivity(i);
						  		finish();
					}
				});
            	  Toast.makeText(AddCommunityActivity.this, message,Toast.LENGTH_SHORT ).show(); 
             }else{
            	 Toast.makeText(AddCommunityActivity.this, message, Toast.LENGTH_SHORT).show(); 
             }
				return;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/selectAddress", map,
				back);
	}
	
	/**
	 * Sends userid and commuid; on error "1" it shows the message and calls calinsert, which opens
	 * the progress dialog again and refreshes the list.
	 */
	public void deledate() {
        if (!this.isFinishing()) {
            startProgressDialog("正在加载数据");
            }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("userid", userid);
        map.put("communityid", commuid);
          AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity status) {
			String s = status.getContentAsString();
			if (s == null || s.equals("")) {
				stopProgressDialog();
				return;
			}
			Gson gson = new Gson();
			final AddCommunity result = gson.fromJson(s,
					AddCommunity.class);
			stopProgressDialog();
			
			if (result == null) {
				System.out.println("result为空" + result);
			} else {
              String error=result.error;
              String message=result.message;
             // Only "1" reloads; "0" and any other code just show the server message.
             if(error.equals("1")){
            	  Toast.makeText(AddCommunityActivity.this, message,Toast.LENGTH_LONG ).show(); 
            	  //重新加载
            	  calinsert();
             }else if(error.equals("0")){
            	 Toast.makeText(AddCommunityActivity.this, message, Toast.LENGTH_SHORT).show(); 
             }else{
            	 Toast.makeText(AddCommunityActivity.this, message, Toast.LENGTH_SHORT).show(); 
             }
				return;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/deleteuserAddress", map,
				back);
	}
	
	
	/**
	 * Unlike the other requests this one starts no progress dialog, so the stopProgressDialog call
	 * in its callback does nothing when proDialog is null.
	 */
	public void updatecommunty() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("userid", userid);
        map.put("Communityid", commuid);
       
          AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity status) {
			String s = status.getContentAsString();
			// An empty reply returns at once, with no toast and no reload.
			if (s == null || s.equals("")) {
				return;
			}
			Gson gson = new Gson();
			final UpdateCommunity result = gson.fromJson(s,
					UpdateCommunity.class);
			stopProgressDialog();
			if (result == null) {
				System.out.println("result为空" + result);
			} else {
              String error=result.error;
              String message=result.message;
             if(error.equals("1")){
            	  Toast.makeText(AddCommunityActivity.this, message,Toast.LENGTH_LONG ).show(); 
            	  // Reloading fetches the list again, so the rows show the server's state after
            	  // the change.
            	  calinsert();
             }else if(error.equals("0")){
            	 Toast.makeText(AddCommunityActivity.this, message, Toast.LENGTH_SHORT).show(); 
             }else{
            	 Toast.makeText(AddCommunityActivity.this, message, Toast.LENGTH_SHORT).show(); 
             }
				return;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/updatedefault", map,
				back);
	}
	

	
	
	private void showListView() {

		// The first action button deletes through deledate and the second sets the default through
		// updatecommunty; the cancel callback does nothing.
		hDialog = new HuihuaDialog(this, "您的选择是?", "删除社区", "设为默认",
				new HuihuaDialog.DialogBtnClickListener() {
					@Override
					public void cancelBtnOnClick(View v) {

					}

					@Override
					public void delhuihuaBtnOnClick(View v) {
						// The choice dialog is dismissed before the request so it does not stay
						// open under the progress dialog.
						hDialog.dismiss();
						//删除
						deledate();
					}

					@Override
					public void qkjiluBtnOnClick(View v) {
						//设为默认
						
						hDialog.dismiss();
						updatecommunty();
					}

				});
		hDialog.show();
		hDialog.setCanceledOnTouchOutside(true);
	}	
	
	/** 创建ProgressDialog */
    protected void startProgressDialog(String message) {
        // The dialog is built only when none is held; if one already exists the new message is
        // ignored, so startProgressDialog("A") then startProgressDialog("B") still shows "A...".
        if (proDialog == null) {
            proDialog = CustomProgressDialog.createDialog(this);
            proDialog.setMessage(message + "...");
        }
        proDialog.show();
    }

    /** 取消ProgressDialog */
    protected void stopProgressDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            // Clearing the field lets the next start build a fresh dialog with its own message.
            proDialog = null;
        }
    }
	@Override
	public void onStop() {
		// Dismissing here keeps a pending request from leaving the dialog up while the activity is
		// stopped; a later callback calling stopProgressDialog again finds null and does nothing.
		stopProgressDialog();
		super.onStop();
	}


}
