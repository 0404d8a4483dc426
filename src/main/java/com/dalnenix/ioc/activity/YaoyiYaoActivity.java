/*
 * Runs a shake-to-draw screen. Every onStart calls init, which fetches the user's points and
 * remaining draw count, shows them, and only then registers an accelerometer listener. A shake
 * past the threshold unregisters the listener, vibrates and posts SENSOR_SHAKE to the handler. The
 * handler plays a horizontal and then a vertical jiggle on the egg image and afterwards posts the
 * draw request. Success opens YaoyiyaoGiftActivity and any other result shows the server message;
 * both then call init again to refresh the counts and re-arm the listener. username, point and
 * restnum are fields shared between the two requests and the gift intent.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;

import java.util.LinkedHashMap;

public class YaoyiYaoActivity extends Activity implements OnClickListener {

	Button back;
	/**
	 * Set to the newly created activity in onCreate and not cleared anywhere in this class.
	 */
	public static YaoyiYaoActivity instance = null;
	public SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * Message code that lets the handler recognise a shake among its messages.
	 */
	private final static int SENSOR_SHAKE = 10;
	private TextView tv1, tv2;
	private int jd = 0;
	private int num = 0;
	private ImageView img1;
	private static final String TAG = "TestSensorActivity";
	private ProgressDialog progressDialog;
	Button el;
	private TextView title;
	String point;//我的积分
	String restnum;//点蛋的次数
	ceshiDialog dialog;

	protected void onCreate(Bundle savedInstanceState) { // 重写onCreate方法  
		super.onCreate(savedInstanceState);  
		// Requested before setContentView, as the custom title feature requires; the title layout
		// is attached afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_yaoyiyao);
		instance = this;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		img1 = (ImageView) findViewById(R.id.img1);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
	
		//标题
		el = (Button) findViewById(R.id.dingwei_title_dingwei);
		title = (TextView) findViewById(R.id.dingwei_title);
		title.setText("每日一喜");
		el.setBackgroundResource(R.drawable.gift);
		el.setOnClickListener(this);
		
		WindowManager w = getWindowManager(); 
		Display d = w.getDefaultDisplay(); 
		d.getWidth(); 
		int screenHeight = d.getHeight(); 
		
		ViewGroup.LayoutParams para = img1.getLayoutParams();  //获取控件的布局
		// Both sides come from the screen height, so the egg is square. Multiplying before
		// dividing keeps integer math from truncating 2/3 to 0; a 1920-pixel display gives 3840/3
		// = 1280 pixels a side.
		para.height = screenHeight*2/3;  //设置控件高度
		para.width = screenHeight*2/3;  //设置控件宽度
        //设置控件的布局
        img1.setLayoutParams(para);
        
	}  

	/**
	 * Sleeps one second on the calling thread, which is the UI thread both from onStart and from
	 * the runOnUiThread runnable. It then resets the image to the unopened egg that a finished
	 * draw replaced.
	 */
	protected void init(){
		SystemClock.sleep(1000);
		img1.setBackgroundResource(R.drawable.yaoyiyao_egg);
	    SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		if(preferences.getString("user", "") != null){
			// The stored username becomes the userid in this request and in the later draw
			// request.
			username = preferences.getString("username", "");
			LinkedHashMap para = new LinkedHashMap();
			para.put("userid", username);
			
			AjaxCallBack back = new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity status) {
					String s = status.getContentAsString();
					// With no response text the listener is never registered, so shaking does
					// nothing until the next init.
					if (s == null) {
						dialog = new ceshiDialog(YaoyiYaoActivity.this,"积分查询失败，请连接网络",new BBDialogBtnClickListener() {

							@Override
							public void cancelBtnOnClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						return;
					} else {
						System.out.println(s);
						Gson gson = new Gson();
						// Gson fills mypoint's point and num fields from the JSON keys of the same
						// names.
						mypoint result = gson.fromJson(s, mypoint.class);
						if (result == null) {
							return;
						} else {
							tv1.setText("您当前可用积分"+result.point+"分");
							point=result.point;
							tv2.setText("还可摇蛋"+result.num+"次");
							restnum=result.num;
							//注册监听器
					        if (sensorManager != null) {  
					            sensorManager.registerListener(sensorEventListener, sensorManager  
					                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
					                    SensorManager.SENSOR_DELAY_NORMAL);  
					        }
						}
					}
				}

				@Override
				public boolean stop() {
					return false;
				}
			};
			FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/luckDraw/point", para, back);
		}
	}
	
	public void back(View v){
		finish();
	}
	// 重力感应监听  
	public SensorEventListener sensorEventListener = new SensorEventListener() {  
		
		@Override  
		public void onSensorChanged(SensorEvent event) {  
			// 传感器信息改变时执行该方法  
			float[] values = event.values;  
			float x = values[0]; // x轴方向的重力加速度，向右为正  
			float y = values[1]; // y轴方向的重力加速度，向前为正  
			float z = values[2]; // z轴方向的重力加速度，向上为正  
			// Each axis is compared separately against 14 m/s². A phone at rest shows about 9.8 on
			// one axis from gravity and stays below it, while a reading such as x = 15 triggers a
			// draw.
			int medumValue = 14;// 摇晃判定阈值
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
				// Unregistering first turns one shake into one draw; later events are ignored
				// until init registers the listener again.
				sensorManager.unregisterListener(this);
				vibrator.vibrate(200);
				Message msg = new Message();  
				msg.what = SENSOR_SHAKE;   
				// The handler is created with the activity on the main thread, so the animation
				// and the views are touched there.
				handler.sendMessage(msg);  
			}  
		}  
		
		@Override  
		public void onAccuracyChanged(Sensor sensor, int accuracy) {  
			
		}  
	};  
	
	Handler handler = new Handler(){  
		public void handleMessage(android.os.Message msg) {  
			super.handleMessage(msg);
			switch (msg.what) {  
			case SENSOR_SHAKE: 
				// The egg moves from +30 to -30 pixels horizontally for 5 ms. Two repeats in
				// REVERSE mode give three passes in all before onAnimationEnd fires.
				TranslateAnimation anim = new TranslateAnimation(30, -30, 0, 0);
				anim.setInterpolator (new OvershootInterpolator()); 
				anim.setDuration(5);
				anim.setRepeatCount(2);
				anim.setRepeatMode(Animation.REVERSE);
				img1.startAnimation(anim);
				anim.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The second stage repeats the same pattern along the vertical axis, and
						// only its end sends the draw request.
						TranslateAnimation anim2 = new TranslateAnimation(0 ,0 , 30, -30);
						anim2.setInterpolator (new OvershootInterpolator()); 
						anim2.setDuration(5);
						anim2.setRepeatCount(2);
						anim2.setRepeatMode(Animation.REVERSE);
						img1.startAnimation(anim2);
						anim2.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {


								// The opened-egg image stays until init resets it, and init is not
								// reached when the draw reply is null or cannot be parsed.
								img1.setBackgroundResource(R.drawable.yaoyiyao_egg2);
								SystemClock.sleep(200);
								if (sensorManager != null) {  
						            // 取消监听器  
						            sensorManager.unregisterListener(sensorEventListener);  
						            
						            LinkedHashMap para = new LinkedHashMap();
									para.put("userid", username);
									// Fixed values sent with every draw request.
									para.put("id", "3");
									para.put("ticketstyle", "3");
									
									AjaxCallBack back = new AjaxCallBack() {

										@Override
										public void callBack(ResponseEntity status) {
											String s = status.getContentAsString();
											System.out.println("s=============="+s);
											// An empty draw reply shows an error and returns
											// without calling init, so the listener stays off
											// until the activity is started again.
											if (s == null) {
												dialog = new ceshiDialog(YaoyiYaoActivity.this,"网络连接错误！！！",new BBDialogBtnClickListener() {

													@Override
													public void cancelBtnOnClick(View v) {
														dialog.dismiss();
													}
												});
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
												return;
											} else {
												System.out.println(s);
												Gson gson = new Gson();
												final zhongjiang result = gson.fromJson(s, zhongjiang.class);
												if (result == null) {
													return;
												} else {
													final String error = result.error;
													// The worker thread only posts a runnable to the UI
													// thread, so the intents, the dialog and init all
													// run there. The catch covers the posting call, not
													// that runnable's body.
													new Thread(new Runnable() {

														@Override
														public void run() {
															try {
																runOnUiThread(new Runnable() {
																	public void run() {
																		// An error value of "1" is success. Without prize
																		// data, the gift screen gets the last fetched point
																		// and restnum values; with data, it gets the prize
																		// picture and ticket name as "picture" and "title".
																		if(error.equals("1")){
																			if(result.data==null){
																				Intent intent = new Intent(YaoyiYaoActivity.this, YaoyiyaoGiftActivity.class);
																				intent.putExtra("point",point);
																				intent.putExtra("res",restnum);
																				startActivity(intent);
																			}else{
																				Intent intent = new Intent(YaoyiYaoActivity.this, YaoyiyaoGiftActivity.class);
																				intent.putExtra("picture",result.data.picture);
																				intent.putExtra("title",result.data.ticketname);
																				startActivity(intent);
																			}
																		}else{
																			dialog = new ceshiDialog(YaoyiYaoActivity.this,result.message,new BBDialogBtnClickListener() {

																				@Override
																				public void cancelBtnOnClick(View v) {
																					dialog.dismiss();
																				}
																			});
																			dialog.show();
																			dialog.setCanceledOnTouchOutside(true);
																		}
																		// Reached after either outcome, so the counts are
																		// re-fetched and the listener is registered again
																		// once they arrive.
																		init();
																	}
																});
															} catch (Exception e) {
																runOnUiThread(new Runnable() {
																	public void run() {
																		progressDialog.dismiss();
																		Toast.makeText(getApplicationContext(), "蛋没打开！", Toast.LENGTH_LONG).show();
																	}
																});
																}
														}
													}).start();
												}
											}
										}

										@Override
										public boolean stop() {
											return false;
										}
									};
									FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/probability/luckdraw", para, back);
					            }  
					        }
						});
					}
				});
				
				Log.i(TAG, "检测到摇晃，执行操作！");
				break;
			default:
				break;
			}
		}
	};  

	//积分查询
	public static class mypoint {

		/**
		 * Gson target for the points reply; both values stay strings and are shown and forwarded
		 * as received.
		 */
		String point;//可用积分数目
		String num;//剩余摇蛋次数
	}
	//中奖信息
	public static class zhongjiang {
		 /**
		  * Gson target for the draw reply: error "1" marks success, message is shown otherwise,
		  * and data holds the optional prize.
		  */
		 String error;
		 String message;
		 zhongjiangs data;
		 
		 /**
		  * Of these prize fields, only picture and ticketname are read in this class.
		  */
		 static class zhongjiangs{
			 String ticketid;
			 String ticketname;
			 String ticketuse;
			 String ticketplace;
			 String picture;
			 String ticketstyle;
			 String ticketstart;
			 String point;
			 String standard;
			 String receivestarttime;
			 String receiveendtime;
			 String usenum;
			 String probability;
			 String status;
		 }
	}	


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the gift or rules screen refreshes the counts
		// and re-arms shaking.
		init();
	}

	@Override
	protected void onStop() {
		// Stops sensor events while the screen is hidden; the next onStart re-registers through
		// init.
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sensorManager != null) {  
            // 取消监听器  
            sensorManager.unregisterListener(sensorEventListener);  
        }  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Filled by init from the "user" preferences and read by both requests.
	 */
	String username;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.dingwei_title_dingwei:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/jiangchiguize/index.html");
			intent.putExtra("title", "活动规则");
			// This activity closes before the rules page opens. Only "url" and "title" are passed,
			// so WebViewActivity finds no id and loads the given URL.
			finish();
			startActivity(intent);
			break;
		}
	}

}
