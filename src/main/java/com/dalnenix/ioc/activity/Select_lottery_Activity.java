/*
 * Lets the user look up lottery draw results. onCreate loads the lottery categories from the app
 * server through FastHttp and puts their names into the spinner. Choosing a spinner entry sets
 * lotteryid to its position plus one. The date field opens a DatePickerDialog, and onDateSet
 * stores the chosen day in date as year-MM-dd. The submit button sends lotteryid and date to the
 * query API. On success, each returned draw is inserted at the front of four parallel lists, and
 * LotteryAdapter renders those lists. Both requests share one progress dialog, and errors are
 * shown in a ceshiDialog whose button dismisses whatever dialog the dialog field holds.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.datetimepicker.date.DatePickerDialog;
import com.dalnenix.ioc.datetimepicker.date.DatePickerDialog.OnDateSetListener;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.ioc.view.ceshiDialog.BBDialogBtnClickListener;
import com.dalnenix.util.Select_lottery_list_result;
import com.dalnenix.util.Select_lottery_result;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 彩票查询结果界面
 * 
 */
public class Select_lottery_Activity extends FragmentActivity implements
		OnClickListener, OnDateSetListener {

	/**
	 * Holds the most recently built ceshiDialog; each dismiss button acts on whatever this field
	 * refers to at the moment of the click.
	 */
	ceshiDialog dialog;
	private Context mContext;
	private Context mContext2;
	private LayoutInflater mInflater;
	TextView title,tv;
	ListView lottery_list;
	Button finsh;
	String list_lotp;
	private int ID;
	private LinearLayout mGallery;
	private EditText setday;
	/**
	 * Fixed when the activity is created; it supplies the picker's starting date and the upper end
	 * of its year range.
	 */
	final Calendar calendar = Calendar.getInstance();
	private Spinner  lottery= null;;
	private ArrayAdapter<CharSequence> lotterys = null;;
	private List<CharSequence> lottery_data = null;
	protected CustomProgressDialog proDialog = null; 
	String[] array;
	String resong;
	/**
	 * date stays null until onDateSet runs, so a query submitted before a date is picked sends
	 * that null.
	 */
	String Month, DAY,date=null;
	/**
	 * list holds category names and list2 their lotp codes, both in the server's order.
	 */
	ArrayList<String> list  = new ArrayList<String>();
	ArrayList<String> list2  = new ArrayList<String>();
	String listtext,listtext2;
	String[] s={"全国福利彩票","全国体育彩票","高频彩种"};

	List<Select_lottery_list_result.select_lottery_list.result_lotp_list> listfelei;
	List<Select_lottery_result.result_list> listdetail;
	List testlist;
	int [] listfeleiarray,yy;
	
	/**
	 * Four parallel lists in which index i describes the same draw; LotteryAdapter takes its row
	 * count from num_result_list.
	 */
	ArrayList<String> num_result_list  = new ArrayList<String>();
	ArrayList<String> no_result_list  = new ArrayList<String>();
	ArrayList<String> lottery_result_list  = new ArrayList<String>();
	ArrayList<String> time_result_list = new ArrayList<String>();
	String lottery_name, lottery_no, lottery_time, lottery_nums, lottery_sales;
	private Animation slide_top_to_bottom;
	private Animation slide_bottom_to_top;
	private Animation push_right_in;
	private Animation push_left_in;
	private int duration=1000;
	/**
	 * Starts at 1, the value that spinner position 0 maps to.
	 */
	int lotteryid=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_lottery_main);
		mContext = this;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);

		title = (TextView) findViewById(R.id.dingwei_title);
		title.setText("彩票查询");
		lottery_list = (ListView) findViewById(R.id.lottery_result_listview);
		setday = (EditText) findViewById(R.id.select_Lottery_day_but);
		setday.setOnClickListener(this);
		setday.setFocusable(false); 
		finsh=(Button) findViewById(R.id.select_Lottery_finsh);
		lottery = (Spinner) findViewById(R.id.select_Lottery_category);
		// Dismissed once the category reply has been handled, whatever it holds. onStop also
		// dismisses it.
		startProgressDialog("正在加载数据，请稍后");
		// 设置请求成功的回调
		AjaxCallBack onSuccess = new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity status) {
				// A null body is treated as a network failure: the dialog titled 网络连接 is shown and
				// loading stops.
				String s = status.getContentAsString();
				if (s==null) {
					dialog=new ceshiDialog(Select_lottery_Activity.this, "网络连接",
							new BBDialogBtnClickListener() {
								
								@Override
								public void cancelBtnOnClick(View view) {
									
									dialog.dismiss();
								}
							});
				
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
					stopProgressDialog();
				} else{
					
				
				Gson gson = new Gson();
				Select_lottery_list_result lotteryCategories = gson.fromJson(s,
						Select_lottery_list_result.class);
				// In this reply an error value of "1" marks success; any other value shows the
				// server's message in a dialog that cannot be closed by touching outside.
				String result_list=lotteryCategories.error;	
				String message=lotteryCategories.message;
				if(result_list.equals("1")){
				

				// array is rebuilt from list on every pass, so after the last pass it holds every
				// category name in server order; for example, three categories give three rebuilds
				// and a final length of 3.
				for (int i = 0; i < lotteryCategories.data.result.size(); i++) {
					listtext = lotteryCategories.data.result.get(i).lottery;
					list.add(listtext);
					
					listtext2= lotteryCategories.data.result.get(i).lotp;
					list2.add(listtext2);
					
					array=list.toArray(new String[list.size()]);
					listfelei=lotteryCategories.data.result;
					
					}
					stopProgressDialog();
					
				
				// Spinner position i shows array[i], which is what makes position + 1 line up with
				// the category order.
				lotterys = new ArrayAdapter<CharSequence>(Select_lottery_Activity.this,  
						android.R.layout.simple_spinner_item, array);  
				lotterys.setDropDownViewResource(android.R.layout.select_dialog_item);  
				
				/* 将adapter添加到spinner中*/  
				lottery.setAdapter(lotterys);  
				
				/* 添加事件Spinner事件监听 */  
				lottery.setOnItemSelectedListener(new OnItemSelectedListener(){  
				                         
				@Override  
				public void onItemSelected(AdapterView<?> arg0, View arg1,  
				                        int position, long arg3) {  
					
					//lotteryid用于彩种的筛选，position从0开始，此处注意使他等于实际数值的ID
					
					
					lotteryid=position+1;
					
				
				}  
				                        
				@Override  
				public void onNothingSelected(AdapterView<?> arg0) {  
				  
				}  
				});  
					
				
				}else{
					dialog=new ceshiDialog(Select_lottery_Activity.this, message,
							new BBDialogBtnClickListener() {
								
								@Override
								public void cancelBtnOnClick(View view) {
									
									dialog.dismiss();
								}
							});
				
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
					stopProgressDialog();
				}
				
				}
				
			}

			@Override
			public boolean stop() {
				return false;
			}
		};
		// 立即执行
		FastHttp.ajax("http://203.0.113.10:8080/AppServers/lottery/getjson", onSuccess);
		
	
		finsh.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startProgressDialog("正在提交数据，请稍后");	
				
				Parameters lottery_query_parameter = new Parameters();

				// lotteryid is read at click time, so the latest spinner choice is always used.
				lottery_query_parameter.add("lotteryid", lotteryid);
				lottery_query_parameter.add("dtype", "json");
				// Sent in the year-MM-dd form that onDateSet writes.
				lottery_query_parameter.add("date", date);
				JuheData.executeWithAPI(mContext, 53,
						"http://v.juhe.cn/lottery/query", "get",
						lottery_query_parameter, new DataCallBack() {							
							@Override
							public void onSuccess(int statusCode, String responseString) {

								Gson gson = new Gson();

								Select_lottery_result lottery_result = gson
										.fromJson(responseString,
												Select_lottery_result.class);
								resong=lottery_result.reason;
								// Success is detected by comparing the reason text to a fixed
								// phrase, not by a numeric code.
								if(resong.equals("成功返回")){
									
								// Each draw is inserted at index 0, which reverses the order:
								// server results A, B, C become rows C, B, A. The lists are not
								// cleared first, so rows from a later query appear above those of
								// an earlier one.
								for (int i = 0; i < lottery_result.result.size(); i++) {									
								
									listdetail=lottery_result.result;
								lottery_name = lottery_result.result
											.get(i).lottery;
									lottery_no = lottery_result.result.get(i).lottery_no;
									lottery_time = lottery_result.result
											.get(i).lottery_time;
									lottery_nums = lottery_result.result
											.get(i).lottery_nums;
									lottery_sales = lottery_result.result
											.get(i).lottery_sales;
									// All four lists are inserted into at index 0 in the same
									// pass, so their indices stay aligned.
									num_result_list.add(0, lottery_nums);
									no_result_list.add(0, lottery_no);
									lottery_result_list.add(0,lottery_name);
									time_result_list.add(0,lottery_time);
								}	
									stopProgressDialog();
								
									// The adapter is given listdetail and listfelei, but getView
									// reads only the activity's four result lists.
									LotteryAdapter adapter = new LotteryAdapter(Select_lottery_Activity.this,listdetail,listfelei);							
									lottery_list.setAdapter(adapter);

								} else{
									dialog=new ceshiDialog(Select_lottery_Activity.this, resong,
											new BBDialogBtnClickListener() {
												
												@Override
												public void cancelBtnOnClick(View view) {
													
													dialog.dismiss();
												}
											});
								
									dialog.show();
									// Unlike the category-load dialogs, query dialogs can be
									// closed by touching outside them.
									dialog.setCanceledOnTouchOutside(true);
									stopProgressDialog();
								}

							}

							@Override
							public void onFinish() {	

							}

							@Override
							public void onFailure(int statusCode,
									String responseString, Throwable throwable) {
								
								dialog=new ceshiDialog(Select_lottery_Activity.this, "当前无网络连接",
										new BBDialogBtnClickListener() {
											
											@Override
											public void cancelBtnOnClick(View view) {
												
												dialog.dismiss();
											}
										});
								
									dialog.show();
									dialog.setCanceledOnTouchOutside(true);
									stopProgressDialog();

							}
						});
				
			
			}
		});
		

	}

	public void back(View v) {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending under mContext, the context the draw query was started
		// with.
		JuheData.cancelRequests(mContext);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView lottery_name;
		public TextView lottery_time;
		public TextView lottery_no; 
		public TextView lottery_num; 
		LinearLayout lottery_lotp_background;
	}

	@SuppressLint("ResourceAsColor")
	public class LotteryAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		List<Select_lottery_result.result_list> list;
		List<Select_lottery_list_result.select_lottery_list.result_lotp_list> listfenlei;
		private LotteryAdapter(Context context,
				List<Select_lottery_result.result_list> list,
				List<Select_lottery_list_result.select_lottery_list.result_lotp_list> listfenlei) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
			this.listfenlei=listfenlei;
			// Assigns the shared push_right_in field, which getView uses to animate the first row.
			push_right_in = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		}

		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集中的条目数
			return num_result_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Get the data item associated with the specified position in the
			// data set.
			// 获取数据集中与指定索引对应的数据项
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the list.
			// 获取在列表中与指定索引对应的行id
			return position;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get a View that displays the data at the specified position in
			// the data set.
			// 获取一个在数据集中指定索引的视图来显示数据
			ViewHolder holder = null;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.lotty_result_info, null);
				
				holder.lottery_name = (TextView) convertView
						.findViewById(R.id.lottery_lattery);
				holder.lottery_time = (TextView) convertView
						.findViewById(R.id.lottery_time);
				holder.lottery_no = (TextView) convertView
						.findViewById(R.id.lottery_no);
				holder.lottery_num = (TextView) convertView
						.findViewById(R.id.lottery_num);
				holder.lottery_lotp_background=(LinearLayout) convertView
						.findViewById(R.id.lottery_lotp_background);
				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
				// Only a newly inflated row at position 0 gets the slide-in animation, lasting
				// duration (1000 ms); recycled rows are not animated.
				if (position == 0) {
					push_right_in.setDuration(duration);
					convertView.setAnimation(push_right_in);
				}
				
					
	
			} else {
				holder = (ViewHolder) convertView.getTag();

			}		
			
		
			// Texts are set on every bind, so a recycled row never shows the previous draw's
			// values.
			holder.lottery_num.setText("开奖号码:"+num_result_list.get(position));
			holder.lottery_name.setText(lottery_result_list.get(position));
			holder.lottery_time.setText(time_result_list.get(position));
			holder.lottery_no.setText(" 第"+no_result_list.get(position)+"期");
			
			
			return convertView;
		}

	}
	
	/**
	 * 重写onClick事件
	 */
	@Override
	public void onClick(View v) {
		DatePickerDialog datePickerDialog;
		// Only the date field is registered with this listener, so only its id opens the picker.
		switch (v.getId()) {
		case R.id.select_Lottery_day_but:

			datePickerDialog = DatePickerDialog.newInstance(this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), false);
			datePickerDialog.setVibrate(true);
			// Years from 1905 up to the year held in calendar can be chosen.
			datePickerDialog.setYearRange(1905, calendar.get(Calendar.YEAR));
			datePickerDialog.setCloseOnSingleTapDay(false);
			datePickerDialog.show(getSupportFragmentManager(), "");
			break;
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear从0开始，补零判断要按加1后的月份
		if (monthOfYear < 9) {
			Month = "0" + (monthOfYear + 1);

		} else {
			Month = String.valueOf(monthOfYear + 1);
		}
		// For example, day 5 becomes "05" and day 12 stays "12".
		if (dayOfMonth < 10) {
			DAY = "0" + dayOfMonth;
		} else {
			DAY = String.valueOf(dayOfMonth);
		}
		setday.setText(year + "-" + Month+"-"+DAY);
		// date is read back from the field, so what is sent always matches what the field shows.
		date=setday.getText().toString();
	
	}
	/**
	 * A dialog is built only when none exists, so a later message is ignored while one is showing;
	 * three dots are appended.
	 */
	protected void startProgressDialog(String message){  
		  if (proDialog == null){  
		   proDialog = CustomProgressDialog.createDialog(this);  
		   proDialog.setMessage(message+"...");  
		  }  
		  proDialog.show();  
		 }  
	/**
	 * Nulling the field lets the next start build a new dialog, and calling this twice does
	 * nothing extra.
	 */
	protected void stopProgressDialog(){  
		  if (proDialog != null){  
		   proDialog.dismiss();  
		   proDialog = null;  
		  }  
		 }  
	/**
	 * Dismisses the progress dialog before the activity stops, whichever request is still running.
	 */
	@Override  
	public void onStop(){  
		  stopProgressDialog();  
		  super.onStop();  
		 }  
}
