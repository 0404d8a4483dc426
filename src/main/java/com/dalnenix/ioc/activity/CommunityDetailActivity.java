/*
 * Shows one community feedback item. On creation it reads an id from the launching intent, and
 * getdetial posts that id and fills a list header and a history list from the JSON reply. The
 * reply's status string decides which of the queren and cancle buttons and the tishi bar are shown
 * or disabled. Pressing either button asks for confirmation in a MyDialog, then calls good or
 * ungood, which post the same id and change the buttons after the user dismisses the result
 * dialog. All three requests share one progress dialog: each starts it before sending and stops it
 * in its callback.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dapter.CommuintyDetailAdpater;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.CommunityDetial;
import com.dalnenix.ioc.util.CommunityGood;
import com.dalnenix.ioc.util.CommunityUnGood;
import com.dalnenix.ioc.util.Communityid;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.MarqueeTextView;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.LinkedHashMap;
import java.util.List;

public class CommunityDetailActivity extends Activity{
	Button back;
	Button button;
	private MarqueeTextView marqueeTextView;
	/**
	 * zhuangtai holds the status string from the last detail reply. It stays null until
	 * getdetial's callback sets it, so a queren press before then takes the confirmation path.
	 */
	String type,question,answers,id,zhuangtai;
	String username;
	/**
	 * History rows from the detail reply, passed unchanged to the adapter.
	 */
	List<Communityid> list;
	CommuintyDetailAdpater commuintyDetailAdpater;
	ListView listView;
	View topview;
	TextView questiontype,questiondatail,answer,textview;
	LinearLayout layout,tishi;
	LayoutInflater layoutInflater;
	Button queren,cancle;
	MyDialog myDialog;
	/**
	 * Reassigned for every message dialog; each dismiss listener closes whichever dialog the field
	 * references when it is pressed.
	 */
	ceshiDialog dialog;
	/**
	 * Null means no progress dialog is open; stopProgressDialog resets it to null, so the next
	 * start builds a new dialog with its own message.
	 */
	protected CustomProgressDialog  proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_detial_listview);
		// initview must run first, because it sets id and the views that getdetial's callback
		// writes to.
		initview();
		getdetial();
	}

	public void initview(){
		layoutInflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.time_listview);
		tishi= (LinearLayout) findViewById(R.id.tishi);
		marqueeTextView = (MarqueeTextView) findViewById(R.id.vescoll);
		listView.setDividerHeight(0);
		queren = (Button) findViewById(R.id.yes);
		cancle = (Button) findViewById(R.id.no);
		// The header is inflated without a parent and added before any adapter is set, as ListView
		// headers are added before setAdapter. The text views below are looked up inside topview,
		// not in the activity layout.
		topview=layoutInflater.inflate(R.layout.community_detial, null);
		listView.addHeaderView(topview);
		questiontype = (TextView) topview.findViewById(R.id.type);
		questiondatail = (TextView) topview.findViewById(R.id.detial);
		answer = (TextView) topview.findViewById(R.id.answer);
		layout = (LinearLayout) topview.findViewById(R.id.fankui);
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		username = sharedPreferences.getString("username", "");
		// The typeid extra is sent as communityfeedbackid in every request; if the extra is
		// absent, id is null.
		id=getIntent().getStringExtra("typeid");
		setOnClickListener();


	}
	/**
	 * Has the View-parameter signature used by layout onClick handlers.
	 */
	public void back(View view){
		finish();
	}
	public void setOnClickListener(){
		queren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status "4" shows a notice instead of a confirmation. Every other value,
				// including null, asks the user to confirm and then calls good.
				if("4".equals(zhuangtai)){
					dialog=new ceshiDialog(CommunityDetailActivity.this,"此事件已完成！",new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}else{
					View content=layoutInflater.inflate(R.layout.textview,null);
					((TextView) content.findViewById(R.id.textv_content)).setText("您确定此事件已被解决了?");
					myDialog=new MyDialog(CommunityDetailActivity. this,"提示", content, new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The confirmation closes before good opens its progress dialog.
							myDialog.dismiss();
							good();
						}
					});
					myDialog.show();
				}

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This listener does not check zhuangtai. ungood runs only from the dialog's
				// confirm button; status "3" and "5" make cancle unclickable instead.
				View content=layoutInflater.inflate(R.layout.textview,null);
				((TextView) content.findViewById(R.id.textv_content)).setText("您确定再次申述此事件为二次申诉事件么?");
				myDialog=new MyDialog(CommunityDetailActivity. this, "提示", content,new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();
						ungood();
					}
				});
				myDialog.show();

			}
		});
	}
	public void getdetial(){
		// The progress dialog is shown only while the activity is not finishing, because a dialog
		// cannot be shown for a finishing activity.
		if (!isFinishing()){
			startProgressDialog("正在加载中，请稍候");
		}
		LinkedHashMap <String, String> map = new LinkedHashMap<String, String>();
		map.put("communityfeedbackid",id);
		AjaxCallBack callBack = new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity status) {
				String s=status.getContentAsString();
				System.out.println("s===================="+s);
				Gson gson = new Gson();
				// A null parse result is handled below as a network error.
				CommunityDetial result=gson.fromJson(s, CommunityDetial.class);
				System.out.println("result==="+result);
				// Stopping here, before any branch, closes the spinner on every outcome.
				stopProgressDialog();
				if(result == null){
					dialog=new ceshiDialog(CommunityDetailActivity.this,"网络连接错误，请重试！",new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					return;

				}else{
					String error=result.error;
					String message = result.message;		
					// "1" is the only value for which the data block is read; any other value
					// shows the server's message in a dialog.
					if(error.equals("1")){
						type=result.data.servicename;
						question=result.data.communityinfo;
						answers=result.data.info;
						zhuangtai=result.data.communitystatus;
						System.out.println("zhuangtai=============="+zhuangtai);
						list=result.data.historyone;
						questiontype.setText(type);
						questiondatail.setText(question);
						// A null info hides the fankui layout; otherwise the layout is shown with
						// the text.
						if(answers==null){
							layout.setVisibility(View.GONE);
						}else{
							layout.setVisibility(View.VISIBLE);
							answer.setText(answers);
						}
						// A new adapter is built for each reply, so a repeated load replaces the
						// whole list.
						commuintyDetailAdpater=new CommuintyDetailAdpater(CommunityDetailActivity.this, list);
						listView.setAdapter(commuintyDetailAdpater);
						// Example mapping: "0" or "1" hides cancle and tishi. "2" shows the tishi
						// marquee and both buttons. "4" hides cancle and turns queren into a
						// non-clickable label. "3" hides queren and disables cancle. "5" keeps
						// both buttons but greys and disables cancle. Any other value shows both
						// buttons and hides tishi.
						if(zhuangtai.equals("0")||zhuangtai.equals("1")){
							cancle.setVisibility(View.GONE);
							tishi.setVisibility(View.GONE);
						}else if(zhuangtai.equals("2")){
							tishi.setVisibility(View.VISIBLE);
							marqueeTextView.setText("此事件以解决，如三天内未进行操作系统将确认解决！");
							queren.setVisibility(View.VISIBLE);
							cancle.setVisibility(View.VISIBLE);
						}else if(zhuangtai.equals("4")){
							tishi.setVisibility(View.GONE);
							cancle.setVisibility(View.GONE);
							queren.setText("已完成");
							queren.setClickable(false);
						}else if(zhuangtai.equals("3")){

							tishi.setVisibility(View.GONE);
							queren.setVisibility(View.GONE);
							cancle.setText("不可解决");
							cancle.setClickable(false);
						}else if(zhuangtai.equals("5")){
							tishi.setVisibility(View.GONE);
							queren.setVisibility(View.VISIBLE);
							cancle.setVisibility(View.VISIBLE);
							cancle.setBackgroundColor(getResources().getColor(R.color.huihui));
							cancle.setText("现为二次申诉");
							cancle.setClickable(false);
						}
						else{tishi.setVisibility(View.GONE);
						queren.setVisibility(View.VISIBLE);
						cancle.setVisibility(View.VISIBLE);}
					}else{
						dialog=new ceshiDialog(CommunityDetailActivity.this,message,new ceshiDialog.BBDialogBtnClickListener() {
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

			@Override
			public boolean stop() {
				return false;
			}
		};
		// The id is the only parameter, and the callback above handles the reply.
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/community/selectHistoryByTwo", map, callBack);
	}
	/**
	 * Posts the id to its own endpoint. On error "1", once the message is dismissed, the buttons
	 * take the same look as status "5".
	 */
	public void ungood(){
		if (!isFinishing()){
			startProgressDialog("正在提交，请稍候！");
		}
		LinkedHashMap <String, String> map = new LinkedHashMap<String, String>();
		map.put("communityfeedbackid",id);
		AjaxCallBack callBack = new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity status) {
				String s=status.getContentAsString();
				System.out.println("s===================="+s);
				Gson gson = new Gson();
				CommunityUnGood result=gson.fromJson(s, CommunityUnGood.class);
				System.out.println("result==="+result);
				// Called before the branch so the spinner closes even on a null parse.
				stopProgressDialog();
				if(result == null){
					dialog=new ceshiDialog(CommunityDetailActivity.this,"网络连接错误，请重试！",new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					return;

				}else{
					String error=result.error;
					String message = result.message;
					// This second stop does nothing, because the first call already set proDialog
					// to null.
					stopProgressDialog();
					// The button changes wait until the user dismisses the server message, not
					// until the reply arrives.
					if(error.equals("1")){
						dialog=new ceshiDialog(CommunityDetailActivity.this,message,new ceshiDialog.BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();	
								queren.setVisibility(View.VISIBLE);
								cancle.setVisibility(View.VISIBLE);
								cancle.setText("现为二次申诉");
								cancle.setBackgroundColor(getResources().getColor(R.color.huihui));
								cancle.setClickable(false);
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);	
					}else{
						dialog=new ceshiDialog(CommunityDetailActivity.this,message,new ceshiDialog.BBDialogBtnClickListener() {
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

			@Override
			public boolean stop() {
				return false;
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/community/updateCommunityService1", map, callBack);
	}
	/**
	 * Mirrors ungood with a different endpoint. On error "1", once the message is dismissed, the
	 * buttons take the status "4" look: queren becomes a non-clickable label, and cancle and tishi
	 * are hidden.
	 */
	public void good(){
		if (!isFinishing()){
			startProgressDialog("正在提交，请稍候！");
		}
		LinkedHashMap <String, String> map = new LinkedHashMap<String, String>();
		map.put("communityfeedbackid",id);
		AjaxCallBack callBack = new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity status) {
				String s=status.getContentAsString();
				System.out.println("s===================="+s);
				Gson gson = new Gson();
				CommunityGood result=gson.fromJson(s, CommunityGood.class);
				System.out.println("result==="+result);
				stopProgressDialog();
				if(result == null){
					dialog=new ceshiDialog(CommunityDetailActivity.this,"网络连接错误，请重试！",new ceshiDialog.BBDialogBtnClickListener() {
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					return;

				}else{
					String error=result.error;
					String message = result.message;
					// Also a no-op after the stop above, since proDialog is already null.
					stopProgressDialog();
					if(error.equals("1")){
						dialog=new ceshiDialog(CommunityDetailActivity.this,message,new ceshiDialog.BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();	
								// Same text and clickable state that getdetial sets for status
								// "4", so a reload would show the same result.
								queren.setText("已完成");
								queren.setClickable(false);
								cancle.setVisibility(View.GONE);
								tishi.setVisibility(View.GONE);
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);	
					}else{
						dialog=new ceshiDialog(CommunityDetailActivity.this,message,new ceshiDialog.BBDialogBtnClickListener() {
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

			@Override
			public boolean stop() {
				return false;
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/community/updateCommunityService", map, callBack);
	}

	/**
	 * The message is applied only when a new dialog is created. Calling this again while one is
	 * open reshows it with the old text. An ellipsis is appended to each message.
	 */
	protected void startProgressDialog(String message){
		if(proDialog==null){
			proDialog=CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message+"...");
		}
		proDialog.show();
	}
	protected void stopProgressDialog(){
		// The null check makes repeated calls safe. Clearing the field lets the next start build a
		// fresh dialog.
		if(proDialog!=null){
			proDialog.dismiss();
			proDialog = null;
		}
	}
}
