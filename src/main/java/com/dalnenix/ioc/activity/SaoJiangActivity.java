/*
 * Lets a user redeem a prize code, either typed into a text field or filled in from a QR scan
 * started by the title-bar camera button, by posting it to the server. The redeem button checks
 * network connectivity and that the field is not empty before calling calinsert. calinsert sends
 * the code as the "id" parameter through FastHttp and parses the JSON reply with Gson into a
 * Saojiang object. A reply with data shows the two hidden panels, fills them with the holder's
 * details and loads images with Picasso; an error reply shows the server message in a toast.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.image.ImageDownloader;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Saojiang;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;

public class SaoJiangActivity extends Activity{
	EditText edt;
	Button btn;
	LinearLayout lin,lin2;
	TextView TV,title,tv1,tv2,tv3,tv_id,tv_tel,tv_nick,tv_title;
	public static ImageDownloader mImageFetcher = null;
	ImageView imageView;
	RoundImageView roundImageView;
	protected CustomProgressDialog proDialog = null;
	RelativeLayout rela;
	Button back;
	Button dingwei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and setFeatureInt after it, for the
		// custom title bar layout to take effect.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_saojiang);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		edt=(EditText)findViewById(R.id.resgiter2_code_number);
		TV=(TextView)findViewById(R.id.resgiter2_code);
		btn=(Button)findViewById(R.id.get_yanzhengma);
		lin=(LinearLayout)findViewById(R.id.lin);
		lin2=(LinearLayout)findViewById(R.id.lin2);
		// Both result panels start hidden and become visible only after a reply that carries
		// ticket data.
		lin.setVisibility(View.GONE);
		lin2.setVisibility(View.GONE);
		imageView=(ImageView)findViewById(R.id.jingpinpic);
		roundImageView=(RoundImageView)findViewById(R.id.img_userinfo_icon);
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		tv3=(TextView)findViewById(R.id.tv3);
		tv_id=(TextView)findViewById(R.id.tv_id);
		tv_tel=(TextView)findViewById(R.id.tv_tel);
		tv_nick=(TextView)findViewById(R.id.tv_nick);
		tv_title=(TextView)findViewById(R.id.tv_title);
		title=(TextView)findViewById(R.id.dingwei_title);
		title.setText("兑奖");
		dingwei = (Button)findViewById(R.id.dingwei_title_dingwei);
		dingwei.setBackgroundResource(R.drawable.camera_switch_normal);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
	    LinearLayout.LayoutParams line=(LinearLayout.LayoutParams) lin.getLayoutParams();
	    // The picture panel's height is two thirds of the screen width; for example, a 1080 px
	    // wide screen gives 720 px.
	    line.height=width*2/3;
	    lin.setLayoutParams(line);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(BaseUrl.isConnect(SaoJiangActivity.this))
				{
				    String strin=edt.getText().toString();
				    // Only emptiness is checked, and the text is sent untrimmed.
				    if(strin.length()>0)
				    {
				    	calinsert();
				    }else
				    {
				    	Animation shakeAnim = AnimationUtils.loadAnimation(SaoJiangActivity.this, R.anim.shake_x);
				    	edt.startAnimation(shakeAnim);
						Toast.makeText(SaoJiangActivity.this, "兑奖码格式不正确", Toast.LENGTH_SHORT).show();
				    	return;
				    }
				    
				}else
				{
					Toast.makeText(SaoJiangActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		dingwei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

					Intent openCameraIntent = new Intent(SaoJiangActivity.this,com.huyi.zxing.CaptureActivity.class);
					// onActivityResult ignores the request code 0 and only checks resultCode.
					startActivityForResult(openCameraIntent, 0);
					
			}
			
		});
		
	}
	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);                
		// Only RESULT_OK replaces the field text, so a cancelled scan leaves the current code in
		// place; the scanned text comes from the "result" extra.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			//显示扫描到的内容
			edt.setText(scanResult);
		}
		
	}
	/**
	 * The View parameter matches the signature Android requires for a layout onClick handler; the
	 * method only closes the screen.
	 */
	public void back(View view)
	{
		finish();
	}
	public void calinsert()
	{
		// The request carries a single "id" key holding the raw field text.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", edt.getText().toString());
        AjaxCallBack back=new AjaxCallBack() {
			
			@Override
			public boolean stop() {
				return false;
			}
			
			@Override
			public void callBack(ResponseEntity status) {
				String s=status.getContentAsString();
				Gson gson=new Gson();
				Saojiang result=gson.fromJson(s, Saojiang.class);
				if(result!=null)
				{
					String error=result.error;
					String message=result.message;
					// error "1" means the server handled the code; one exact message string then
					// marks an unknown ticket and hides both panels again.
					if(error.equals("1"))
					{
						if(message.equals("没有此奖券"))
						{
							lin.setVisibility(View.GONE);
							lin2.setVisibility(View.GONE);
						}else
						{
							 lin.setVisibility(View.VISIBLE);
							 lin2.setVisibility(View.VISIBLE);
							System.out.println("message==="+message);
							tv_tel.setText(result.data.telphone);
							tv_nick.setText(result.data.nickname);
							tv_id.setText(result.data.username);
							tv_title.setText(result.data.ticketuse);
							
							String headpath=result.data.headimagepath;
							String pic=result.data.picture;
							// The avatar is loaded only for a non-empty path, otherwise the
							// RoundImageView keeps what it already shows; the prize picture at the
							// next step is loaded unconditionally.
							if(headpath==null||headpath.equals(""))
							{
								
							}else
							{
								Picasso.with(SaoJiangActivity.this)
								.load(headpath)
								.placeholder(R.drawable.default_avatar)
								.into(roundImageView);
							}
							
							  Picasso.with(SaoJiangActivity.this)
		                        .load(pic)
		                        .placeholder(R.drawable.default_avatar)
		                        .into(imageView);
						}
					
					}else
					{
						// Any error value other than "1" only shows the server's message, and the
						// panels keep their previous state.
						Toast.makeText(SaoJiangActivity.this,message, Toast.LENGTH_SHORT).show();
					}
				   
				}
				
			}
		};
		// The map and callback are handed to FastHttp.ajax; every view change for the reply
		// happens inside callBack.
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/jiangquan/updatestatus", map, back);
	
	}
	
	
	
}
