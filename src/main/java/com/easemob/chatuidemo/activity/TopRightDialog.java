/*
 * Shows a popup menu with three entries: search for a contact, scan a QR code, or add contacts
 * from the phone book. A scan runs CaptureActivity for a result. A non-empty "result" string opens
 * AddContactActivity with that value as "zhanghao" and closes the menu, while an empty one shows a
 * not-found dialog. showTextView offers a prompt whose confirm button closes the menu and opens
 * AddMoibelContactActivity. Touching the activity outside its entries closes it.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huyi.zxing.CaptureActivity;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.AddMoibelContactActivity;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;

public class TopRightDialog extends Activity {
	        LinearLayout chazao;
			 LinearLayout sao;
		    LinearLayout addcon;
			 String username;
			 TextView saoyisao;
			 TextView chazhao;
			 String friendsname;
			 MyDialog myDialog;
			 private ceshiDialog dialog;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.top_right_dialog);
				chazao = (LinearLayout) findViewById(R.id.cha);
				sao = (LinearLayout) findViewById(R.id.sao);
				addcon = (LinearLayout) findViewById(R.id.contact);
				saoyisao =(TextView)findViewById(R.id.s);
				chazhao = (TextView)findViewById(R.id.z);
				// Listeners are attached only after every view field has been found, because
				// setListeners uses those fields.
				setListeners();		
			}
			
			
		   public void setListeners () {
			   chazao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							 startActivity(new Intent(TopRightDialog.this, AddContactActivity.class));
					}
				});
			   sao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent openCameraIntent = new Intent(TopRightDialog.this,CaptureActivity.class);
						// Request code 0 is used, and onActivityResult does not check it because
						// this is the only activity started here for a result.
						startActivityForResult(openCameraIntent, 0);
					}
				});
			   addcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							startActivity(new Intent(TopRightDialog.this, AddMoibelContactActivity.class));
					
					}
				});
		   }
		   /**
		    * 显示自定义布局dialog
		     */
		    private void showTextView() {
				View v = LayoutInflater.from(TopRightDialog.this).inflate(
						R.layout.textview, null);
				TextView tv = (TextView) v.findViewById(R.id.textv_content);
				tv.setText("我们将会根据你的通讯录匹配社区1号好友");
				// Confirming closes this menu and opens the phone-contact screen. finish only
				// marks the activity to close, so the following startActivity still runs.
				myDialog = new MyDialog(this,"上传通讯录",v, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						startActivity(new Intent(TopRightDialog.this, AddMoibelContactActivity.class));
					}
				});
				myDialog.show();

			}
		    
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		        super.onActivityResult(requestCode, resultCode, data);
		        // 处理扫描结果
		        if (resultCode == RESULT_OK) {
		            // With RESULT_OK, data and its extras are assumed to be present. A missing
		            // "result" key gives null, which takes the not-found branch.
		            Bundle bundle =data.getExtras();
		            String scanResult =bundle.getString("result");
		            System.out.println("scanResult====="+scanResult);
		            // Both null and empty scan results count as not found. Any other text, even if
		            // it matches no user, is passed on as the account to look up.
		            if (scanResult!=null && !scanResult.equals("")) {
		            	  Intent i =new Intent(TopRightDialog.this, AddContactActivity.class);
		                  i.putExtra("zhanghao", scanResult);
			      	      startActivity(i);
			      	      // The menu closes only after a successful scan. The not-found dialog
			      	      // keeps it open so the user can try again.
			      	      finish();
					}else{
						dialog =new ceshiDialog(TopRightDialog.this, "抱歉！扫描未找到此好友！", new BBDialogBtnClickListener() {
							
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



			/**
			 * Touches not taken by the menu rows reach the activity, so tapping outside them
			 * dismisses the menu. Returning true consumes the event.
			 */
			@Override
	public boolean onTouchEvent(MotionEvent event) {
	finish();
	return true;
	}

}
