/*
 * Shows the logged-in user's profile and lets the user change the avatar, nickname, sex, birthday
 * and signature. On create, data() reads the username from the "user" preferences and fills each
 * row from the first matching User row in the local database. Row taps either open editor screens
 * for a result, or open dialogs whose choices post a form to the server through FastHttp; on the
 * accepted reply they update the local User row and the label. The avatar path chains gallery or
 * camera, then crop, then saveMyBitmap, which uploads the cropped bitmap on a worker thread. The
 * bitmap, tempFile, imagepath and proDialog fields carry state between those steps.
 */
package com.dalnenix.ioc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.hexiaochun.utils.Base64Coder;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.datetimepicker.date.DatePickerDialog;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.event.util.PersonImgData;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.HuihuaDialog;
import com.dalnenix.ioc.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Acts as the click listener for every profile row and as the birthday picker's date listener, so
 * both kinds of callback land on this one instance.
 */
public class PersonInfoActivity extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener{
	private RelativeLayout rela_head,rela_nickname,rela_id,rela_tel,rela_card,rela_brith,rela_sex,rela_sign;
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv_nickName,tv_id,tv_tel,tv_brith,tv_sex,tv_sign,title;
	Button back,el;
	private Handler myHandler,myHandler2;
	private ProgressDialog  myDialog; 
	List<User> users ;
	String username,brithDay;
	protected CustomProgressDialog proDialog=null;
	/**
	 * Assigned in onCreate, so it points at the most recently created instance.
	 */
	public static PersonInfoActivity instance=null;
	private RoundImageView headImg;
	String imagepath;
	/* 头像文件 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set only by camera() when external storage is mounted; the camera result crops it and the
	 * crop result deletes it.
	 */
	private File tempFile;
	/* 请求识别码 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍摄照片
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/** 裁剪后的图片已返回时为true**/
	Boolean isresult = false;
	FileOutputStream fOut = null;
	/**
	 * Written on the UI thread from the crop result and read by the upload thread started in
	 * saveMyBitmap.
	 */
	Bitmap bitmap;
	HuihuaDialog dialog;
	public static final String TIMEPICKER_TAG = "timepicker";
	/**
	 * Created once with the instance, so the birthday picker opens on the day this screen was
	 * built.
	 */
	final Calendar calendar = Calendar.getInstance();
	/**
	 * Filled by the sex dialog just before setsex() sends it.
	 */
	String sex="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature has to be requested before setContentView; requesting a window
		// feature after content is set throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//titlebar换填充类型 
		setContentView(R.layout.layout_personal_userinfo);
		// Installs the title layout, which must exist before the title view below can be found.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		tv1 = (TextView) findViewById(R.id.personinfo_tv1);
		tv2 = (TextView) findViewById(R.id.personinfo_tv2);
		tv3 = (TextView) findViewById(R.id.personinfo_tv3);
		tv4 = (TextView) findViewById(R.id.personinfo_tv4);
		tv5= (TextView) findViewById(R.id.personinfo_tv5);
		tv6 = (TextView) findViewById(R.id.personinfo_tv6);
		tv7= (TextView) findViewById(R.id.personinfo_tv7);
		tv8 =(TextView) findViewById(R.id.personinfo_tv8);
		instance = this;
		tv_nickName = (TextView) findViewById(R.id.personinfo_tv_nickname);
		tv_id = (TextView) findViewById(R.id.personinfo_tv_id);
		tv_tel = (TextView) findViewById(R.id.personinfo_tv_tel);
		tv_brith = (TextView) findViewById(R.id.personinfo_tv_brithday);
		tv_sex = (TextView) findViewById(R.id.personinfo_tv_sex);
		tv_sign = (TextView) findViewById(R.id.personinfo_tv_sign);		
		rela_head =  (RelativeLayout) findViewById(R.id.personinfo_rela1);
		rela_nickname =  (RelativeLayout) findViewById(R.id.personinfo_rela2);
		rela_id =  (RelativeLayout) findViewById(R.id.personinfo_rela3);
		rela_tel =  (RelativeLayout) findViewById(R.id.personinfo_rela4);
		rela_card =  (RelativeLayout) findViewById(R.id.personinfo_rela5);
		rela_brith =  (RelativeLayout) findViewById(R.id.personinfo_rela6);
		rela_sex =  (RelativeLayout) findViewById(R.id.personinfo_rela7);
		rela_sign =  (RelativeLayout) findViewById(R.id.personinfo_rela8);
		headImg = (RoundImageView) findViewById(R.id.img_userinfo_icon);  
		title = (TextView)findViewById(R.id.dingwei_title);
		title.setText("个人信息");
		headImg.setOnClickListener(this);
		rela_head.setOnClickListener(this);
		rela_nickname.setOnClickListener(this);
		rela_id.setOnClickListener(this);		
		// This label's id matches no case in onClick, so a tap on it falls through to default.
		tv4.setOnClickListener(this);
		rela_tel.setOnClickListener(this);
		rela_card.setOnClickListener(this);
		rela_brith.setOnClickListener(this);
		rela_sex.setOnClickListener(this);
		rela_sign.setOnClickListener(this);
		// Both handlers are built on the main thread, so messages sent from the upload thread run
		// stopProgressDialog on the UI thread.
		myHandler = new MyHandler(); 
		myHandler2 = new MyHandler(); 
		data();
	}
	@Override
	protected void onStart() {

		super.onStart();
		
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
		}
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * Loads the profile only while the chat SDK reports a login; otherwise the labels keep their
	 * layout defaults.
	 */
	private void data() {
		   SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE); 
		    // Defaults to an empty string, so with no saved username the query below matches on
		    // "".
		    username = sharedPreferences.getString("username", "");
		    System.out.println(username);
 	     if(DemoHXSDKHelper.getInstance().isLogined()){
 	    	 Selector selector = Selector.from(User.class);
 	 		selector.where(WhereBuilder.b("username", "=", username));
 	 		// Every row matching the username is loaded, and the first row is the one shown.
 	 		users = Ioc.getIoc().getDb("/sdcard/", "no1community").findAll(selector);
 	 		System.out.println("++++++++++++++++++++++++++++++data++++++++++++++++++++++++++++");
 	 		// A null or empty image path shows the default avatar and leaves imagepath as "",
 	 		// which the enlarge screen then receives.
 	 		if(users.get(0).getImagepath() != null && !users.get(0).getImagepath().equals("")){
 	 			imagepath = users.get(0).getImagepath();
 	 			System.out.println("Imagepath"+users.get(0).getImagepath());
 	 			Picasso.with(PersonInfoActivity.this)
 	 			.load(users.get(0).getImagepath())
 	 			.placeholder(R.drawable.default_avatar).into(headImg);
 	 		}else{
 	 			imagepath ="";
 	 			headImg.setImageResource(R.drawable.default_avatar);
 	 		}
 	 		tv_nickName.setText(users.get(0).getNickname());
 	 		System.out.println("nickname===="+users.get(0).getNickname());
 	 		tv_id.setText(users.get(0).getUsername());
 	 		System.out.println("user===="+users.get(0).getUsername());
 	 		tv_tel.setText(users.get(0).getTelphone());
 	 		tv_brith.setText(users.get(0).getBirthday());
 	 		tv_sex.setText(users.get(0).getSex());
 	 		tv_sign.setText(users.get(0).getSign());
 	 		System.out.println("sign===="+users.get(0).getSign());
 	 	 }else{
 			System.out.println(users);
 		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(PersonInfoActivity.this, OnlyEditextActivity.class);
		switch (arg0.getId()) {
		// Opens the enlarge screen with the current image path, including one updated by a
		// finished upload.
		case R.id.img_userinfo_icon:
			Intent ichameimg = new Intent(PersonInfoActivity.this, ImageBiggerDialog.class);
			ichameimg.putExtra("img", imagepath);
			startActivity(ichameimg);
			break;
		
		case R.id.dingwei_title_back:
			startActivity(new Intent(PersonInfoActivity.this,MainActivity.class));
			break;
		case R.id.personinfo_rela1://设置头像
			// The first option (delhuihua) starts the camera and the second (qkjilu) the gallery;
			// neither handler dismisses the dialog itself.
			dialog = new HuihuaDialog(PersonInfoActivity.this, "设置头像","拍摄照片", "从相册获取", 
					new HuihuaDialog.DialogBtnClickListener() {
				@Override
				public void cancelBtnOnClick(View v) {
					dialog.dismiss();
				}
				@Override
				public void delhuihuaBtnOnClick(View v) {
					camera();
				}
				@Override
				public void qkjiluBtnOnClick(View v) {
					gallery();
				}
	          });
				
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			
			break;
		case R.id.personinfo_rela2://设置昵称
			String ni  = tv_nickName.getText().toString();
			Intent niheng = new Intent(PersonInfoActivity.this, OnlyEditextActivity.class);
			// The code 8 is sent both as an extra and as the request code; onActivityResult
			// matches on the request code.
			niheng.putExtra("resultcode", 8);
			niheng.putExtra("set", "设置昵称");
			niheng.putExtra("mimecontent", ni);
			System.out.println("ni========"+ni);
			startActivityForResult(niheng, 8);
			break;
		case R.id.personinfo_rela4://设置手机号码
			startActivity(new Intent(PersonInfoActivity.this, Reg_iphonenumber_Activity.class));
			break;
		case R.id.personinfo_rela5://设置名片
			startActivity(new Intent(PersonInfoActivity.this, MycardActivity.class));
			break;
		case R.id.personinfo_rela6://生日
			// Opens on the date held in calendar, and the year list runs from 1905 to that year.
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
			datePickerDialog.setVibrate(true);
			datePickerDialog.setYearRange(1905, calendar.get(Calendar.YEAR));
			datePickerDialog.setCloseOnSingleTapDay(false);
			datePickerDialog.show(getSupportFragmentManager(), "");
			break;
		case R.id.personinfo_rela7://性别
			// The first button maps to "男" and the second to "女"; each choice sends the update at
			// once.
			dialog = new HuihuaDialog(PersonInfoActivity.this, "选择性别","男", "女", 
					new HuihuaDialog.DialogBtnClickListener() {
				
				@Override
				public void qkjiluBtnOnClick(View v) {
					sex = "女";
					setsex();
				}
				@Override
				public void delhuihuaBtnOnClick(View v) {
					sex = "男";
					setsex();
				}
				@Override
				public void cancelBtnOnClick(View v) {
					dialog.dismiss();
				}
	          });
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			break;
		case R.id.personinfo_rela8://个性签名
			String qianming  = tv_sign.getText().toString();
			Intent qm = new Intent(PersonInfoActivity.this, OnlyEditextActivity.class);
			// Code 9 routes the returned text to the signature label in onActivityResult.
			qm.putExtra("resultcode", 9);
			qm.putExtra("set", "设置签名");
			qm.putExtra("mimecontent", qianming);
			System.out.println("ni========"+qianming);
			startActivityForResult(qm, 9);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Posts username and the chosen sex; the label and local row change only inside the reply
	 * callback.
	 */
	protected void setsex() {
		LinkedHashMap<String, String > map=new LinkedHashMap<String, String >();
		map.put("username", username);
		map.put("sex", sex);
		AjaxCallBack  back=new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity status) {
				String s2 = status.getContentAsString();
				Gson gson=new Gson();
				// Gson returns null for an empty body, which leads to the "server not running"
				// toast below.
				PersonImgData result=gson.fromJson(s2,PersonImgData.class);
				if(result!=null){
					String error = result.error;
					String message = result.message;
					String data = result.data;
					// When the error field is not "0", this branch writes the new value locally;
					// any other reply only shows the server message.
					if(!error.equals("0")){
						User user = new User();
						user.setSex(sex);
						// The update object carries only the sex, applied to rows whose username
						// matches.
						Ioc.getIoc().getDb("/sdcard/", "no1community").update(user,
								WhereBuilder.b("username", "=", username));
						Toast.makeText(PersonInfoActivity.this, message, Toast.LENGTH_SHORT).show();
						tv_sex.setText(sex);
					}else{
						Toast.makeText(PersonInfoActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(PersonInfoActivity.this, "服务器未开启", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public boolean stop() {
				// Returning false tells FastHttp not to stop the request.
				return false;
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/updatesex",
				map,back);
	}
	
	// 从相册中选择
		public void gallery() {
			// The picked image comes back under PHOTO_REQUEST_GALLERY and goes straight to crop().
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent,
					PersonInfoActivity.PHOTO_REQUEST_GALLERY);
		}

		/**
		 * 调用照相机.
		 */
		public void camera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted storage no output file is given and tempFile stays as it was.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);

				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
			startActivityForResult(intent,
					PersonInfoActivity.PHOTO_REQUEST_CAREMA);
		}

		private void crop(Uri uri) {
			// 裁剪图片意图
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			// 裁剪框的比例，1：1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 裁剪后输出图片的尺寸大小
			intent.putExtra("outputX", 250);
			intent.putExtra("outputY", 250);

			intent.putExtra("noFaceDetection", true);// 去除人脸
			// Asks the crop app to return the bitmap in the "data" extra, which the crop result
			// reads.
			intent.putExtra("return-data", true);


			startActivityForResult(intent,
					PersonInfoActivity.PHOTO_REQUEST_CUT);
		}

		/*
		 * 判断sdcard是否被挂载
		 */
		private boolean hasSdcard() {
			// Only MEDIA_MOUNTED counts; read-only or any other state returns false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == PersonInfoActivity.PHOTO_REQUEST_GALLERY) {
				// The intent is null when the user leaves the picker without choosing.
				if (data != null) {
					Uri uri = data.getData();
					crop(uri);
				}
			} else if (requestCode == PersonInfoActivity.PHOTO_REQUEST_CAREMA) {
				if (hasSdcard()) {
					// Crops the file the camera wrote to, using the tempFile chosen in camera().
					crop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(PersonInfoActivity.this,
							"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				if (data != null) {
					bitmap = data.getParcelableExtra("data");
					// The upload is started before the view is updated; it reads the bitmap field
					// assigned just above.
					saveMyBitmap("myhead");
					headImg.setImageBitmap(bitmap);
					isresult = true;
				}
				// After a gallery crop, tempFile can still be null; the catch absorbs the
				// exception that delete() then raises.
				try {
					tempFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 8) {
		System.out.println("requestCode=================="+requestCode);

				if (data != null) {
					System.out.println("data=================="+data);
					String intro = data.getStringExtra("result");
					tv_nickName.setText(intro);

				}

			}
			else if (requestCode == 9) {
		System.out.println("requestCode=================="+requestCode);

				if (data != null) {
					String intro = data.getStringExtra("result");
					System.out.println("intro=================="+intro);
					tv_sign.setText(intro);

				}

			}
			// Passed to the superclass so fragment results still reach their fragments.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		//上传裁剪后的头像
		public void saveMyBitmap(String bitName) {
			  // A failure to create the file is swallowed and the upload still goes ahead.
			  File f = new File("/sdcard/" + bitName+".jpg");  
			  try {
			   f.createNewFile();
			  } catch (IOException e1) {
			}
			  // Shown on the UI thread before the worker starts; the handler message at the end of
			  // the worker dismisses it.
			  startProgressDialog("正在上传");
			  new Thread(new Runnable(){
			    @Override
			    public void run() {
			     String  file ;
			     ByteArrayOutputStream stream = new ByteArrayOutputStream();
			     try { 
			      
			       if(stream != null){
			        // 将bitmapx压缩转换成jpg文件。 
			     bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream); 
			      
			        // JPEG quality 60 keeps the body small; the bytes are then Base64-encoded as
			        // lines and sent as a form field.
			        byte[] b = stream.toByteArray();
			        file = new String(Base64Coder.encodeLines(b));
			        // The route planner takes the JVM default ProxySelector, so system proxy
			        // settings apply to this request.
			        HttpClient httpClient =new DefaultHttpClient();
			        ((DefaultHttpClient) httpClient).setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
	 				   // The image and username are sent as a UTF-8, URL-encoded form rather than
	 				   // as a multipart body.
	 				   List<NameValuePair> formparams =new  ArrayList<NameValuePair>();
	 				   //在表单上添加用户输入的参数
	 		  		formparams.add(new BasicNameValuePair("file", file));
	 		  		formparams.add(new BasicNameValuePair("username", username));
	 		  		// 根据表单的提交数据参数，创建一个表单的实体对象
	 		  		HttpPost httppost = new HttpPost("http://203.0.113.10:8080/SQYHServers/user/newfaceupload");
	 		  		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
	 		  				formparams, HTTP.UTF_8);
	 		  		httppost.setEntity(entity);
	 		 		HttpResponse response = httpClient.execute(httppost);
				                       //获取HttpEntity
				                       HttpEntity e = response.getEntity();
				    				Gson gson=new Gson();
				    				// The body is read in full before the connection manager is
				    				// shut down on the next step.
				    				PersonImgData result=gson.fromJson(EntityUtils.toString(e),PersonImgData.class);
				                       //取消请求,释放连接
				                       httpClient.getConnectionManager().shutdown();
				    				// On the accepted reply the returned path is stored both in
				    				// the local row and in imagepath, so the enlarge screen shows
				    				// the new image.
				    				if(result!=null){
				    					String error = result.error;
				    					String message = result.message;
				    					String data = result.data;
				    					if(!error.equals("0")){
				    						User user = new User();
				    						user.setImagepath(data);
				    						imagepath = data;
				    						Ioc.getIoc().getDb("/sdcard/", "no1community").update(user,
				    								WhereBuilder.b("username", "=", username));
				    						stopProgressDialog();
				    					}
				    				}else {
				    					runOnUiThread(new Runnable() {
				    						public void run() {
				    							Toast.makeText(PersonInfoActivity.this, "服务器未开启", Toast.LENGTH_SHORT).show();
				    						}
				    					});
				    				}
					// Sent whenever the try block completes, whether or not the server accepted
					// the upload.
					myHandler.sendMessage(new Message());
			       }
			   
			     }catch(Exception err){
			      // Any failure in compressing, encoding, sending or parsing lands here, and the
			      // user is sent to MainActivity.
			      err.printStackTrace();
			      System.out.println("\u8fd9\u662f\u795e\u9a6cbug\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			      startActivity(new Intent(PersonInfoActivity.this, MainActivity.class));
			      return ;
			     }
			    }}).start();
		}

		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			// The picker's month is zero-based; for example year 1990, month 4, day 7 gives
			// "1990-5-7", with no zero padding.
			int realmonth = month + 1;
			// Declared final so that the reply callback can capture it for the local update and
			// the label.
			final String brith = year + "-" + realmonth + "-" + day;
			LinkedHashMap<String, String > map=new LinkedHashMap<String, String >();
			map.put("username", username);
			map.put("birthday", brith);
			AjaxCallBack  back=new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity status) {
					String s2 = status.getContentAsString();
					Gson gson=new Gson();
					PersonImgData result=gson.fromJson(s2,PersonImgData.class);
					if(result!=null){
						String error = result.error;
						String message = result.message;
						String data = result.data;
						// Follows the same rule as setsex: a non-"0" error writes the birthday
						// locally and shows it, and anything else only shows the message.
						if(!error.equals("0")){
							User user = new User();
							user.setBirthday(brith);
							Ioc.getIoc().getDb("/sdcard/", "no1community").update(user,
									WhereBuilder.b("username", "=", username));
							Toast.makeText(PersonInfoActivity.this, message, Toast.LENGTH_SHORT).show();
							tv_brith.setText(brith);
						}else{
							Toast.makeText(PersonInfoActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(PersonInfoActivity.this, "服务器未开启", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public boolean stop() {
					return false;
				}
			};
			FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/user/updatebirthday",
					map,back);
		}
		
		/**
		 * The message is applied only when the dialog is created; if one is already open, its
		 * earlier text stays.
		 */
		protected void startProgressDialog(String message){
	        if (proDialog == null){
	            proDialog = CustomProgressDialog.createDialog(this);
	            proDialog.setMessage(message+"...");
	        }
	        proDialog.show();
	    }
		
		/**
		 * Setting the field to null makes the next start build a fresh dialog with the new
		 * message.
		 */
		protected void stopProgressDialog(){
	        if (proDialog != null){
	        	proDialog.dismiss();
	        	proDialog=null;
	        }
	    }
		@Override
		public void onStop() {
			// Dismisses any open progress dialog so that it is not left attached after the
			// activity leaves the screen.
			stopProgressDialog();
			super.onStop();
		}
}
