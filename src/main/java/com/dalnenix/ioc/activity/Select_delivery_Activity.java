/*
 * Looks up a parcel's delivery status. On creation it shows a progress dialog and fetches the
 * courier company list from the server. The reply fills two parallel lists: names in list for the
 * spinner and codes in list2, so a spinner position maps to the code at the same index. The finish
 * button takes the waybill number, typed or scanned through the title-bar camera button, pairs it
 * with the selected company code and queries the JuheData express API. A "200" result opens
 * Select_delivery_result_Activity and closes this screen, while any other outcome shows a
 * ceshiDialog. The progress dialog is shared state: startProgressDialog creates it, and each reply
 * path and onStop clear it through stopProgressDialog.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.Select_delivery_list_result;
import com.dalnenix.util.Select_delivery_result;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.ArrayList;
import java.util.Calendar;

public class Select_delivery_Activity extends Activity {
	EditText set_delivery_number;
	private Button finsh2;
	private Context mContext;
	 TextView tv;
	final Calendar calendar = Calendar.getInstance();
	private Spinner delivery=null;
	private ArrayAdapter<CharSequence> delecerys=null;
	String[] array;
    String listtext;
	/**
	 * Company names in the order the server lists them; list2 holds each company's code at the
	 * same index.
	 */
	ArrayList<String> list = new ArrayList<String>();
	String[] array2;
	String listtext2;
	ArrayList<String> list2 = new ArrayList<String>();
	/**
	 * The trimmed waybill number, read when the finish button is pressed.
	 */
	String Edt_com_no; 
	
	/* 查询结果 */
	String deliery_no,delivery_com,result_com_no,result_com,result_number,result_status;
	protected CustomProgressDialog proDialog = null;
	Button back,dingwei;
	TextView title;
	protected boolean boolean2 = true;
	/**
	 * One field is reused for every ceshiDialog; each button listener dismisses whichever dialog
	 * the field holds when it is clicked.
	 */
	ceshiDialog dialog ;
	/**
	 * A 1-based copy of the spinner position. Position 2 gives 3, and the lookup later subtracts 1
	 * to read list2.get(2). The default of 1 selects the first company if no selection is ever
	 * reported.
	 */
	int selected_com=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.select_delivery); 
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		title=(TextView)findViewById(R.id.dingwei_title);
		title.setText("快递查询");
		dingwei = (Button)findViewById(R.id.dingwei_title_dingwei);
		dingwei.setBackgroundResource(R.drawable.camera_switch_normal);
		mContext = this;
		tv = (TextView)findViewById(R.id.tv_test11);
		set_delivery_number=(EditText)findViewById(R.id.select_delivery_number);
		finsh2=(Button)findViewById(R.id.select_delivery_finsh);
		delivery=(Spinner)findViewById(R.id.select_delivery_com_no0);
		// Shown before the company list request; every branch of callBack below dismisses it.
		this.startProgressDialog("数据接收中，请稍后");
		AjaxCallBack back = new AjaxCallBack() {
			
			@Override
			public boolean stop() {
				return false;
			}
			
			@Override
			public void callBack(ResponseEntity status) {
				String s=status.getContentAsString();
				// A null body is treated as a network failure.
				if(s==null)
				{
					dialog =new ceshiDialog(Select_delivery_Activity.this, "网络连接失败", new ceshiDialog.BBDialogBtnClickListener() {
						
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
							
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
					stopProgressDialog();
				}else
				{
					Gson gson=new Gson();
					 Select_delivery_list_result resultreason2=gson.fromJson(s,Select_delivery_list_result.class);
					 String result_list=resultreason2.error;
					 String message=resultreason2.message;
					 // Only error "1" fills the lists; any other value shows the server message
					 // instead.
					 if(result_list.equals("1"))
					 {
						 for (int i = 0; i < (resultreason2.data.getResult().size()); i++) {
 		                	listtext=resultreason2.data.getResult().get(i).com;
 		                	list.add(listtext);
 		                	// array and array2 are rebuilt from the growing lists on each pass, so
 		                	// after the loop they hold every entry.
 		                	array = list.toArray(new String[list.size()]);
 		                	listtext2=resultreason2.data.getResult().get(i).no;
							list2.add(listtext2);
							array2 = list2.toArray(new String[list2.size()]);
 		                	                	
 		                }
						stopProgressDialog();
		                // The closed spinner uses simple_spinner_item and the open list uses
		                // select_dialog_item rows.
		                delecerys = new ArrayAdapter<CharSequence>(Select_delivery_Activity.this, android.R.layout.simple_spinner_item,array);
		                delecerys .setDropDownViewResource(android.R.layout.select_dialog_item);
		                
		                delivery.setAdapter(delecerys);
		                delivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0,	View arg1, int position, long arg3) {
								selected_com = position+1;
							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
			 
							}
						});
		            
		                 return;
					 }else
					 {
						 dialog =new ceshiDialog(Select_delivery_Activity.this, message, new ceshiDialog.BBDialogBtnClickListener() {
								
								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();
									
								}
							});
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							stopProgressDialog();
					   }					
				}
				
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/express/getjson", back);
	
		finsh2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Edt_com_no = set_delivery_number.getText().toString().trim();
				// The check blocks both an empty number and an empty code list (list request
				// failed or not yet answered). The dialog text depends on which case applies, with
				// list2 checked first.
				if (Edt_com_no.equals("")||list2.isEmpty()) {
					dialog =new ceshiDialog(Select_delivery_Activity.this, list2.isEmpty()?"网络连接失败":"请输入您的运单号", new ceshiDialog.BBDialogBtnClickListener() {
						
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
							
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					return;
				}else
				{
					// Converts the 1-based selection back to an index into the company code list.
					delivery_com = list2.get(selected_com-1).toString().trim();
					Select_delivery_Activity.this.startProgressDialog("数据接收中，请稍后");
							Parameters params = new Parameters();
							params.add("com", delivery_com);
							params.add("no", Edt_com_no);
							params.add("dtype", "json");
							// The company code, waybill number and dtype "json" are sent as GET
							// parameters; the callbacks below handle success, completion and
							// failure.
							JuheData.executeWithAPI(mContext, 43, "http://v.juhe.cn/exp/index", "get",
									params, new DataCallBack() {
											@Override
											public void onSuccess(int statusCode, String responseString) {
												
											     
									                Gson gson=new Gson();
												    Select_delivery_result resultreason=gson.fromJson(responseString,Select_delivery_result.class);
												    // Only resultcode "200" counts as found. Company
												    // name, number, code and status are copied into
												    // fields and passed on as the delivery, delivery2,
												    // delivery3 and delivery4 extras.
												    if (resultreason.resultcode.equals("200")) {
														  result_com = resultreason.result.company;
														  result_number = resultreason.result.no;
														  result_com_no = resultreason.result.com;
														  result_status = resultreason.result.status;

														  stopProgressDialog();
														  Intent intent6 = new Intent(Select_delivery_Activity.this,
													Select_delivery_result_Activity.class);
															  intent6.putExtra("delivery", result_com); // 公司
															  intent6.putExtra("delivery2", result_number); // 运单号
															  intent6.putExtra("delivery3", result_status); // 状态
															  intent6.putExtra("delivery4", result_com_no); // 公司
															 startActivity(intent6);
															 // Finishing here means going back from the result
															 // screen skips this form.
															 finish();
												     }else {
														dialog =new ceshiDialog(Select_delivery_Activity.this, "您输入的运单信息有误", new ceshiDialog.BBDialogBtnClickListener() {
															
															@Override
															public void cancelBtnOnClick(View v) {
																dialog.dismiss();
																
															}
														});
														dialog.show();
														dialog.setCanceledOnTouchOutside(true);
														stopProgressDialog();
														
												     }
												    
											}

													@Override
													public void onFinish() {
														// stopProgressDialog nulls the field, so this call
														// after onSuccess or onFailure has already dismissed
														// the dialog does nothing.
														stopProgressDialog();
													}
													@Override
													public void onFailure(int statusCode,String responseString,Throwable throwable) {
														dialog =new ceshiDialog(Select_delivery_Activity.this, "当前无网络连接", new ceshiDialog.BBDialogBtnClickListener() {
															
															@Override
															public void cancelBtnOnClick(View v) {
																dialog.dismiss();
																Select_delivery_Activity.this.stopProgressDialog();
															}
														});
														dialog.show();
														dialog.setCanceledOnTouchOutside(true);
														// The progress dialog is stopped at once; the
														// dismiss button's later call then finds it already
														// null.
														Select_delivery_Activity.this.stopProgressDialog();
		
													}
										});

					
				}
	
			}
			
		});
		
		dingwei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

					Intent openCameraIntent = new Intent(Select_delivery_Activity.this,com.huyi.zxing.CaptureActivity.class);
					startActivityForResult(openCameraIntent, 0);
					
			}
			
		});	
		
	}
	public void back(View view)
	{
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending JuheData requests started with mContext are cancelled when the screen is
		// destroyed.
		JuheData.cancelRequests(this.mContext);
	}
	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same as the result handling in SaoJiangActivity, but the scanned text fills the waybill
		// field.
		super.onActivityResult(requestCode, resultCode, data);                
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			//显示扫描到的内容
			set_delivery_number.setText(scanResult);
		}
		
	}
	protected void startProgressDialog(String message) {
		// The dialog is created lazily, and its message is set only at creation; "..." is appended
		// to the text passed in. A call while a dialog still exists reshows it with its old
		// message.
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message + "...");
		}
		proDialog.show();
	}

	/**
	 * <p>
	 * 隐藏ProgressDialog
	 * </p>
	 */
	protected void stopProgressDialog() {
		// The null check makes repeated calls safe, and resetting the field lets the next start
		// build a new dialog.
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
	@Override
	public void onStop() {
		// Dismissing in onStop means coming back to this screen shows no leftover progress dialog.
		stopProgressDialog();
		super.onStop();
	}
}
