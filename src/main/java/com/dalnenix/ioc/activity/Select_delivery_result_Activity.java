/*
 * Shows the tracking history of one parcel. onCreate reads four intent extras: the company name,
 * the tracking number, the sign status and the company code. It fills the header text views and
 * shows the progress dialog. It then requests the tracking data asynchronously, passing the
 * company code and the number. The success callback parses the JSON with Gson and copies each
 * entry's remark and datetime into two parallel lists. It then attaches DeliveryAdapter, which
 * reads those lists directly. The progress dialog field is shared by startProgressDialog,
 * stopProgressDialog and onStop, and onDestroy cancels requests still pending for this activity.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.util.Select_delivery_result;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 物流查询结果界面
 * 
 */
@SuppressLint("ResourceAsColor")
public class Select_delivery_result_Activity extends BaseActivity {

	/**
	 * Holds the activity itself, so the same context is passed to executeWithAPI, the toasts and
	 * cancelRequests in onDestroy.
	 */
	private Context mContext;
	TextView title,num_result_num,com_result_com,status_result_status;
	ListView delivery_result;
	Button back;
	String expressCompany,trackingNumber,companyCode,signStatus;
	protected CustomProgressDialog proDialog = null; 
	String remarkText,datetimeText;
	/**
	 * Parallel lists: index i of each describes the same tracking entry, and the adapter reads
	 * both at the same position, so they must always grow together.
	 */
	ArrayList<String> datetimelist_list  = new ArrayList<String>();
	ArrayList<String> remarklist_list  = new ArrayList<String>();
	private ArrayAdapter<CharSequence> delivery = null;;
	String[] array;
	private List<Map<String, Object>> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		mContext = this;
		// The extra keys map as follows: delivery is the displayed company name, delivery2 the
		// number that is shown and sent, delivery3 the sign status, and delivery4 the code sent as
		// "com".
		expressCompany=intent.getStringExtra("delivery");
		trackingNumber=intent.getStringExtra("delivery2");
		signStatus=intent.getStringExtra("delivery3");
		companyCode=intent.getStringExtra("delivery4");		
		
		// Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
		// for the custom title bar to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.result_delivery_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);

		title = (TextView) findViewById(R.id.dingwei_title);
		title.setText("查询结果");
		com_result_com = (TextView) findViewById(R.id.com_result);
		num_result_num = (TextView) findViewById(R.id.num_result);
		status_result_status = (TextView) findViewById(R.id.status_result);
		delivery_result=(ListView) findViewById(R.id.delivery_result);
		
		com_result_com.setText("快递公司："+expressCompany);
		num_result_num.setText("运单号："+trackingNumber);
		// The delivery3 extra must be present; only the exact string "0" shows as unsigned, and
		// any other value shows as signed.
		if(signStatus.equals("0")){
			status_result_status.setText("签收状态：未签收");
		}else{
			status_result_status.setText("签收状态：已签收");
		}
		
		// Dismissed by stopProgressDialog, which runs in onSuccess whatever the resultcode, in
		// onFailure, and again in onStop.
		startProgressDialog("数据接收中，请稍后");
		Parameters delivery_parameter = new Parameters();

		delivery_parameter.add("com", companyCode);
		delivery_parameter.add("no", trackingNumber);
		delivery_parameter.add("dtype", "json");
		JuheData.executeWithAPI(mContext, 43,
				"http://v.juhe.cn/exp/index", "get",
				delivery_parameter, new DataCallBack() {

					@Override
					public void onSuccess(int statusCode, String responseString) {

						Gson gson = new Gson();

						// Gson fills resultcode, reason and result by matching the JSON field
						// names to the fields of Select_delivery_result.
						Select_delivery_result deliveryResponse = gson
								.fromJson(responseString,
										Select_delivery_result.class);
						// Only a "200" result fills the lists. Any other code shows the reason, and the
						// adapter is still attached, showing whatever the lists already hold.
						if (deliveryResponse.resultcode.equals("200")) {

							// 倒序保存，使最新的记录排在最前
							for (int i = deliveryResponse.result.getList().size() - 1; i >= 0; i--) {

								remarkText = deliveryResponse.result.getList().get(i).remark;
								remarklist_list.add(remarkText);
								datetimeText = deliveryResponse.result.getList().get(i).datetime;
								// Each pass adds to both lists, which keeps their lengths equal as
								// getView requires.
								datetimelist_list.add(datetimeText);

							}

						}else{
							Toast.makeText(mContext, deliveryResponse.reason, Toast.LENGTH_SHORT).show();
						}
						stopProgressDialog();

						// The adapter has no copy of the data; it reads the activity's two lists
						// on every getCount and getView call.
						DeliveryAdapter adapter = new DeliveryAdapter(Select_delivery_result_Activity.this);	
						delivery_result.setAdapter(adapter);
						
			
					}

					@Override
					public void onFinish() {
				
					}

					@Override
					public void onFailure(int statusCode, String responseString,
							Throwable throwable) {
						stopProgressDialog();
						Toast.makeText(mContext, "当前无网络连接", Toast.LENGTH_SHORT).show();
					}
				});
		
		
	}
	/**
	 * The View parameter gives this method the signature Android needs for a click handler
	 * declared in a layout.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any requests still pending under mContext, the same context the tracking query
		// was started with.
		JuheData.cancelRequests(mContext);
	}
	
	/**
	 * Caches a row's two TextViews in the row's tag, so a recycled row needs no new findViewById
	 * lookups.
	 */
	static class ViewHolder {  
	    public TextView select_delivery_remark;
	    public TextView select_delivery_datetime; 
	} 
	public class DeliveryAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		private DeliveryAdapter(Context context) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Uses datetimelist_list for the row count, which is valid because remarklist_list always
		 * has the same length.
		 */
		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集中的条目数
			return datetimelist_list.size();
		}

		/**
		 * Returns the position itself as an Integer, not the remark or datetime of that row.
		 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get a View that displays the data at the specified position in
			// the data set.
			// 获取一个在数据集中指定索引的视图来显示数据
			ViewHolder holder = null;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = mInflater.inflate(R.layout.delivery_result_info,
						null);
				holder.select_delivery_remark = (TextView) convertView
						.findViewById(R.id.select_delivery_remark);
					holder.select_delivery_datetime = (TextView) convertView
							.findViewById(R.id.select_delivery_datetime);

				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The colour is set on every bind because recycled rows keep their old colour; row 0,
			// the newest entry, is black and every other row is basegreen.
			if(position==0){
				holder.select_delivery_remark.setTextColor(getResources().getColor(R.color.black));
				holder.select_delivery_datetime.setTextColor(getResources().getColor(R.color.black));
			}else{
				holder.select_delivery_remark.setTextColor(getResources().getColor(R.color.basegreen));
				holder.select_delivery_datetime.setTextColor(getResources().getColor(R.color.basegreen));
			}
			
			holder.select_delivery_remark.setText(remarklist_list.get(position));
			holder.select_delivery_datetime.setText(datetimelist_list.get(position));
			return convertView;
		}

	}
	/**
	 * A dialog is built only when none exists, so a second call while one is already showing keeps
	 * the first message; three dots are appended to the text.
	 */
	protected void startProgressDialog(String message){  
		  if (proDialog == null){  
		   proDialog = CustomProgressDialog.createDialog(this);  
		   proDialog.setMessage(message+"...");  
		  }  
		  proDialog.show();  
		 }  
	/**
	 * Clearing the field lets the next start build a fresh dialog, and the null check makes
	 * repeated calls harmless.
	 */
	protected void stopProgressDialog(){  
		  if (proDialog != null){  
		   proDialog.dismiss();  
		   proDialog = null;  
		  }  
		 }  
	@Override  
	public void onStop(){  
		  stopProgressDialog();  
		  super.onStop();  
		 }  
	}
