/*
 * Collects a community feedback form (a question type, a name and a message of up to 2500
 * characters) and posts it to a server. Tapping the type label opens QuestionActivity, and the
 * chosen type text and its id arrive through broadcastReceiver, which fills tv_style and fid. The
 * submit button goes on only when the type, name and message are all non-empty, then opens
 * CommunitymapActivity. Its result carries a community id, and onActivityResult asks for
 * confirmation before sending the form with the stored username through FastHttp. A progress
 * dialog stays up until the callback shows the server's reply in a dialog.
 */
package com.dalnenix.ioc.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.CommunitymapActivity;
import com.dalnenix.ioc.activity.QuestionActivity;
import com.dalnenix.ioc.event.util.PersonImgData;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Addcommunityid;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint({ "NewApi", "ViewHolder" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShequQuestionFragment extends Fragment {
	// Set in onActivityCreated; the text watcher uses it to load the shake animation.
	private Context mContext;
	ceshiDialog dialog;
	TextView tv_style ;
	Intent questionIntent;
	String intro;
	String data;
	String B;
	double lati;
	double lonti;
	
	int screenWidth;
	int screenHeight;
	private Object getWindowManager() {
		return null;
	}
	List<String> listi;
	List<List<String>> listj;
	List<List<String>> listk;
	List<String> listl;
	LayoutInflater inflater;
	String [] generalsTypes;
	String [][] generals;
	String [][] id;
	
	int bbb;
	LinearLayout lin1;
	LinearLayout lin2;
	String [] arry_list ;
	String [] arry_list2;
	private TextView tv1;
	private TextView tv2;
	TextView tv3,tv4;
	private EditText name;
	private EditText info;
	Button btn;
	String[][] abbb;
	protected CustomProgressDialog proDialog = null;
	private int len;
	String resultcontent;  
	TextView tv_num;  
	String username;
	String result_arry_list_name;
	String result_arry_list_service;
	String[] service_name;
	ImageView dingwei;
	int chose;
	int one = 0;
	int two = 1;
	
	// Maximum message length, used by the character counter and as the point where the button
	// stops being clickable.
	int num = 2500;
	View view;
	View vieww;
	ExpandableListView expandableListView;
	ExpandableListAdapter adapter;
	
	ArrayList<String>service_name_list=new ArrayList<String>();
	ArrayList<String>service_list=new ArrayList<String>();
	List<Addcommunityid	> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up the remaining widgets from this view,
		// so it relies on onCreateView having run first.
		view =   inflater.inflate(R.layout.aaa, container, false);
		tv_style = (TextView) view.findViewById(R.id.testhaha);
		tv_style.setOnClickListener(new OnClickListener() {
		    
			@Override
			public void onClick(View arg0) {
				// Started through the host activity, so the result goes to the activity rather
				// than to this fragment's onActivityResult; tv_style is filled by
				// broadcastReceiver instead.
				questionIntent = new Intent(getActivity(), QuestionActivity.class);
				getActivity().startActivityForResult(questionIntent,15);
			}
		});
		// Registered on the activity and unregistered in onDestroy. From API 33 a runtime receiver
		// needs an export flag, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
		// app.
		IntentFilter intentFilter = new IntentFilter("jason.broadcast.action1");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, intentFilter);
		}
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request whose result code is 0 and expects the extras to hold a communityid
		// string.
		if(resultCode==0){
			Bundle bundle=data.getExtras(); 
			String communityid=bundle.getString("communityid").toString();
			// A community id of "111" means nothing is sent and no dialog appears.
			if(communityid!="111"&&!communityid.equals("111")){
				System.out.println("是否获得社区ID+++++++++++++++++++++"+communityid);
				// The upload starts only when the user presses this dialog's button, which is
				// reported through cancelBtnOnClick.
				dialog = new ceshiDialog(getActivity(), "是否提交您的信息到社区（提交的同时会自动将您的手机号发送到社区）",
						new BBDialogBtnClickListener() {
							@Override
							public void cancelBtnOnClick(View view) {
								dialog.dismiss();
								if(info.getText().toString()!=null&&name.getText().toString()!=null){
								// LinkedHashMap keeps the form fields in insertion order for the
								// request.
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								map.put("styleid",tv_style.getText().toString()); //系统类型id
								// fid comes from the last broadcast and is null if none has
								// arrived.
								map.put("id", fid);  //问题id
								map.put("communityid", bundle.getString("communityid").toString());  //社区id
								// Empty when no username is stored in the "user" preferences.
								map.put("communityuserid", username);  //社区用户信息id
								map.put("communityinfo",info.getText().toString());  //留言信息
								map.put("username", name.getText().toString());  //姓名
								startProgressDialog("数据上传中，请稍后");
								AjaxCallBack ajaxCallBack = new AjaxCallBack() {
									@Override
									public void callBack(ResponseEntity status) {
										String resultText = status.getContentAsString();
										// A null body is treated as no network: the progress
										// dialog closes and a notice is shown.
										if (resultText == null) {
											stopProgressDialog();
											dialog = new ceshiDialog(getActivity(), "无网络连接",
													new BBDialogBtnClickListener() {

														@Override
														public void cancelBtnOnClick(View view) {
															dialog.dismiss();
														}
													});
											dialog.show();
											dialog.setCanceledOnTouchOutside(true);
										} else {
											stopProgressDialog();
											Gson gson = new Gson();
											PersonImgData response = gson.fromJson(
													resultText, PersonImgData.class);
											String error = response.error;
											String message = response.message;
											String text = response.data;
											// When error is "1" the server's data text is shown
											// and the type, message and name are cleared. Any
											// other value shows the text but keeps the inputs so
											// they can be edited.
											if (error.equals("1")) {
												Animation shakeAnim = AnimationUtils
														.loadAnimation(
																getActivity(),
																R.anim.shake_x);
												dialog = new ceshiDialog(getActivity(),text,
												  new BBDialogBtnClickListener() {

												   @Override
												   public void cancelBtnOnClick(View view) {
												    dialog.dismiss();
												   }
												  });
												  dialog.show();
												  dialog.setCanceledOnTouchOutside(true);
												tv_style.setText("");
												info.setText("");
												name.setText("");
											} else {
												stopProgressDialog();
												Animation shakeAnim = AnimationUtils
														.loadAnimation(
																getActivity(),
																R.anim.shake_x);
												dialog = new ceshiDialog(getActivity(),text,
												  new BBDialogBtnClickListener() {

												   @Override
												   public void cancelBtnOnClick(View view) {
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
								// Posts the map asynchronously; every branch of the callback
								// dismisses the progress dialog started above.
								FastHttp.ajax("http://203.0.113.10:8080/server/community/insertFeedback", map, ajaxCallBack);
								}else{
									Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake_x);
									dialog = new ceshiDialog(getActivity(), "内容不能为空",
									  new BBDialogBtnClickListener() {

									   @Override
									   public void cancelBtnOnClick(View view) {
									    dialog.dismiss();
									   }
									  });
									  dialog.show();
									  dialog.setCanceledOnTouchOutside(true);
								}
							}
					});
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
			}
		}
		
		}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// username defaults to an empty string and is sent later as communityuserid.
		SharedPreferences sp = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		username= sp.getString("username", "");
		
		btn=(Button)view.findViewById(R.id.btn);
		tv3=(TextView)view.findViewById(R.id.name);
		tv4=(TextView)view.findViewById(R.id.info);
		name=(EditText)view.findViewById(R.id.edt_name);
		info=(EditText)view.findViewById(R.id.edt_info);
		// Both inputs are cleared whenever the activity is created, so the counter logic starts
		// from a length of 0.
		info.setText("");
		name.setText("");
		resultcontent = info.getText().toString().trim(); 
		len = resultcontent.length(); 
		tv_num = (TextView) view.findViewById(R.id.tv_num); 
		info.addTextChangedListener(new TextWatcher() { 
			
		 @Override 
		 public void onTextChanged(CharSequence s, int start, int before, int count) { 
		    resultcontent = info.getText().toString(); 
		    len = resultcontent.length(); 
		    // Within the limit the counter shows the characters left. For example, 2480 typed
		    // characters give 2500 - 2480 = 20, shown as "20/2500" in gray.
		    if(len <= num){ 
		     len = num - len; 
		     btn.setClickable(true);
		     tv_num.setTextColor(getResources().getColor(R.color.gray)); 
		     tv_num.setText(new StringBuilder(String 
		       .valueOf(len)).append("/") 
		       .append(num).toString()); 
		    } 
		    else{ 
		    	// Over the limit the counter shows the excess. For example, 2510 characters give
		    	// 2510 - 2500 = 10, shown as "-10/2500" in red with a shake.
		    	len = len-num;; 
		    tv_num.setTextColor(Color.RED); 
		    tv_num.setText("-"+String.valueOf(len) + "/"+num);
		    // The button stays unclickable until an edit brings the length back to 2500 or less,
		    // when the branch above re-enables it.
		    btn.setClickable(false);
		    Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
	    	tv_num.startAnimation(shakeAnim);
		    } 
		 } 
		  
		 @Override 
		 public void beforeTextChanged(CharSequence s, int start, int count, 
		   int after) { 
		 }
		  
		 @Override
		 public void afterTextChanged(Editable s) { 
		 } 
		}); 
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks compare the raw text with "", so text made only of spaces counts as
				// filled.
				if(!info.getText().toString().equals("")&&!name.getText().toString().equals("")&&!tv_style.getText().toString().equals("")){
					Intent i = new Intent(getActivity(),CommunitymapActivity.class);
					// Called on the fragment with request code 0, so the community result reaches
					// this fragment's onActivityResult.
					startActivityForResult(i,0);
					
				}else{
					Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
					dialog = new ceshiDialog(getActivity(), "内容不能为空",
					  new BBDialogBtnClickListener() {

					   @Override
					   public void cancelBtnOnClick(View view) {
					    dialog.dismiss();
					   }
					  });
					  dialog.show();
					  dialog.setCanceledOnTouchOutside(true);
				}
				
			}
		});
		
	}
	
	// Question id taken from the broadcast's data2 extra and sent as "id".
	String fid;
	// A dialog is created only when none exists, so the message is applied only at creation. A
	// second call while a dialog is still held shows it again with the old message.
	protected void startProgressDialog(String message){
		if (proDialog == null){
		 proDialog = CustomProgressDialog.createDialog(getActivity());
		 proDialog.setMessage(message+"...");
		}
		proDialog.show();
		}
	
	
	// Setting the field to null makes the next startProgressDialog build a fresh dialog with its
	// new message.
	protected void stopProgressDialog(){
		if (proDialog != null){
		 proDialog.dismiss();
		 proDialog = null;
		}
		}



	@Override
	public void onStop() {
		// Closes any pending upload dialog so it does not stay on screen after the fragment stops.
		stopProgressDialog();
		super.onStop();
	}
	
	/**
	  * 广播接收器
	  */
	 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	   @Override
	   public void onReceive(Context context, Intent intent) {
	    // data1 becomes the visible type text, and data2 becomes fid, which is sent with the
	    // feedback.
	    data = intent.getStringExtra("data1");  
	    fid = intent.getStringExtra("data2");
	    tv_style.setText(data);
	   }
	 };
	 
	 @Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView, which uses the same activity.
		getActivity().unregisterReceiver(broadcastReceiver);//取消注册广播接收者
		super.onDestroy();
		}
	
	
	public class GroupViewHolder {
		TextView text_title;
		ImageView imageView;
		}

		public class ChildViewHolder {
			TextView text_title;
		}
}
