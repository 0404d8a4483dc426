/*
 * Shows a small popup menu for one contact, named by the "userId" extra. Its options are to edit
 * the contact's remark in OnlyEditextActivity or to delete the contact. Deletion runs on a worker
 * thread and removes the contact from the chat server, the UserDao table and the application's
 * in-memory contact map, in that order. Any touch that reaches the activity itself closes it.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.OnlyEditextActivity;

public class PersionRightDialog extends Activity{
   private LinearLayout layout;//声明对象
   String username;
   TextView setbeizhu;
   TextView setdel;
   private LinearLayout del; 
   private LinearLayout set; 
   String friendsname;
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.persion_top_right_dialog);
	//得到传递过来的参数
   Bundle bundle =getIntent().getExtras(); 
	// friendsname is the only input and is used by both actions. A launch without this extra
	// leaves it null.
	friendsname = bundle.getString("userId");
	layout = (LinearLayout) this.findViewById(R.id.main_dialog_layout);
   setbeizhu = (TextView)findViewById(R.id.set_beizhu);
   setdel =(TextView)findViewById(R.id.tv_del);
   
   setbeizhu.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(PersionRightDialog.this, OnlyEditextActivity.class);
		intent.putExtra("set", "设置备注");
		intent.putExtra("name", friendsname);
		// The label "设置备注" and the contact name tell OnlyEditextActivity what it is editing.
		startActivityForResult(intent, 0);
	}
});	
   
   setdel.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		final String st1=getResources().getString(R.string.deleting);
		final String st2=getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(PersionRightDialog.this);
		
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
            // The server delete comes first. If it throws, the database and memory removals are
            // skipped and a failure toast shows the exception message.
            public void run() {
                try {
                    //删除此联系人
                    EMContactManager.getInstance().deleteContact(friendsname);
                    //从数据库中删除此联系人
                    UserDao dao  = new UserDao(PersionRightDialog.this);
                    dao.deleteContact(friendsname);
                    //把此人从好友列表中去掉
                    SheQuYiHaoApplication.getInstance().getContactList().remove(friendsname);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // On success only the progress dialog is closed. The menu stays open
                            // until the user touches it.
                            pd.dismiss();
                           
                        }
                    });
                    
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(PersionRightDialog.this, st2 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    
                }

            }
        }).start();
	}
});
   
}
  



	/**
	 * Touches not consumed by the menu's child views land here, so tapping anywhere else closes
	 * the menu. Returning true marks the event handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	finish();
	return true;
	}
}
