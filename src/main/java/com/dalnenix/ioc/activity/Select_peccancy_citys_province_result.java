/*
 * Shows the traffic violations for one vehicle. onCreate reads the plate prefix, plate, engine and
 * frame numbers and city code from the starting Intent, shows the full plate, and sends these
 * values through the JuheData SDK to the violation query endpoint while a progress dialog is up.
 * On result code "200" the callback copies each returned record's six fields into six parallel
 * lists and sets a PeccancyAdapter that draws one row per index; any other code shows a dialog
 * instead. Pending requests for this context are cancelled in onDestroy.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.Select_peccancy_result_result;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.ArrayList;

/**
 * Holds the request values, the parsed records and the dialogs for the query screen; the callback
 * fills the lists before it creates the adapter that reads them.
 */
public class Select_peccancy_citys_province_result extends Activity {
	
	TextView tv;
	TextView title;
	TextView chepaihao;
	Button back;
	
	/**
	 * Set by the response callback before the adapter exists, so it is non-null whenever rows are
	 * drawn.
	 */
	String result_list; //返回的数据状态码
	
	ceshiDialog dialog;
	
	
	String peccancy_time; //违章时间
	String peccancy_area;  //违章地点
	String peccancy_act;  //违章行为
	String peccancy_fen;   //违章扣分
	String peccancy_money;  //违章罚款
	String peccancy_handled;  //是否处理
	
	String chengshibianhao ; //城市编号
    String chepai; //车辆牌号
    String fadongji; //发动机后几位
    String cityCode; //城市代码
    String chejia; //车架号后几为
    
    /**
     * Element i of each of the six lists belongs to the same record, and the adapter's row count
     * is the size of this list; the lists are only appended to, once per response.
     */
    ArrayList<String> peccancy_time_list=new ArrayList<String>(); //违章日期
    ArrayList<String> peccancy_area_list=new ArrayList<String>();//违章地点
    ArrayList<String> peccancy_act_list=new ArrayList<String>();//违章行为
    ArrayList<String> peccancy_fen_list=new ArrayList<String>();//违章扣分
    ArrayList<String> peccancy_money_list=new ArrayList<String>();//违章罚款
    ArrayList<String> peccancy_handled_list=new ArrayList<String>();//是否处理
    
	protected CustomProgressDialog proDialog = null;
	ListView peccancy_result;//查询结果列表
	private Context mContext;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_peccancy_province_citys);
		
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei); //获取自定义ActyionBar的布局
		title = (TextView)findViewById(R.id.dingwei_title); //找到标题
		title.setText("查询结果");
		
		Intent intent = getIntent();
		chengshibianhao = intent.getStringExtra("chengshibianhao");
		chepai = intent.getStringExtra("chepai");
		fadongji=intent.getStringExtra("fadongji");
		chejia=intent.getStringExtra("chejia");
		cityCode=intent.getStringExtra("city_code_city");
		
		peccancy_result=(ListView)findViewById(R.id.peccancy_result); //listview
		chepaihao=(TextView)findViewById(R.id.chepaihao);//车牌号
        
        mContext=this;
		// Prefix and plate are joined with no separator; the same string is sent as hphm below.
		chepaihao.setText("车牌号:"+chengshibianhao+chepai);
		
		// Closed in the 200 branch, in the branch of any other code, and in onFailure.
		startProgressDialog("数据接收中，请稍后");
		//请求api接口
        Parameters params = new Parameters();
		// City code, full plate, and the engine and frame digits from the form; the last two are
		// empty strings when those fields were left blank.
		params.add("dtype", "json");
		params.add("city", cityCode);
		params.add("hphm", chengshibianhao+chepai);
		params.add("engineno", fadongji);
		params.add("classno", chejia);
		// The callback handles the response; onSuccess and onFailure both close the progress
		// dialog.
		JuheData.executeWithAPI(mContext, 36, "http://v.juhe.cn/wz/query", "get", params,
				new DataCallBack() {
					
					@Override
					public void onSuccess(int statusCode, String responseString) {
						Gson gson = new Gson();
						// The whole body is mapped to Select_peccancy_result_result; resultcode
						// must be present, since it is compared with equals right away.
						Select_peccancy_result_result resultReason = gson.fromJson(responseString, Select_peccancy_result_result.class);
				        result_list = resultReason.resultcode;
				        if (result_list.equals("200")){	
				        	// All records are copied before the adapter is created, so getCount
				        	// sees the final size. Example: two records give lists of size two and
				        	// two rows.
				        	for (int i = 0; i < resultReason.result.getLists().size(); i++) {
				        		peccancy_time = resultReason.result.lists.get(i).date;
				        		peccancy_area = resultReason.result.lists.get(i).area;
				        		peccancy_act = resultReason.result.lists.get(i).act;
				        		peccancy_fen = resultReason.result.lists.get(i).fen;
				        		peccancy_money = resultReason.result.lists.get(i).money;
				        		peccancy_handled = resultReason.result.lists.get(i).handled;
				        		
				        		peccancy_time_list.add(peccancy_time);
					        	peccancy_area_list.add(peccancy_area);
					        	peccancy_act_list.add(peccancy_act);
					        	peccancy_fen_list.add(peccancy_fen);
					        	peccancy_money_list.add(peccancy_money);
					        	peccancy_handled_list.add(peccancy_handled);
			        		
					        }
				        	stopProgressDialog();
				        
				        	PeccancyAdapter adapter = new PeccancyAdapter(Select_peccancy_citys_province_result.this);
							peccancy_result.setAdapter(adapter);
				        }
				        
				        // 206 or any other code gets a dialog and no adapter, so the list stays empty.
				        if (!result_list.equals("200")){
				        	dialog=new ceshiDialog(Select_peccancy_citys_province_result.this,result_list.equals("206")?"车辆信息有误":resultReason.reason, 
				        			new ceshiDialog.BBDialogBtnClickListener() {								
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
					} 
	
					@Override
					public void onFailure(int statusCode, String responseString, 
							                      Throwable throwable) {
						// statusCode and the throwable are ignored; every failure is reported the
						// same way.
						stopProgressDialog();
						Toast.makeText(Select_peccancy_citys_province_result.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				    }
		        });
	}
	
	/**************取消数据请求************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mContext is this activity, so any request still pending for it is dropped.
		JuheData.cancelRequests(mContext);
	}
	
	/****************进度条控制***************/
	protected void startProgressDialog(String message) {
		// Builds the dialog once and sets the message only then; a call made while a dialog still
		// exists shows the older message.
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this);
			proDialog.setMessage(message + "...");
		}
		proDialog.show();
	}
    protected void stopProgressDialog() {
		// Clearing the reference lets the next start build a new dialog; with no dialog this does
		// nothing.
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
   @Override
	public void onStop() {
		// Dismisses the progress dialog whenever the screen leaves view, even if the response has
		// not arrived.
		stopProgressDialog();
		super.onStop();		
	}
   
	/**************返回按钮的点击事件********************/
	public void back(View view){		
		finish();
	}   
	
	/********************列表控制********************/
	@SuppressLint("ResourceAsColor")
	public class PeccancyAdapter extends BaseAdapter{
    	
        private LayoutInflater mInflater = null;        

		/**
		 * Private, yet the enclosing activity can call it because it is a member class.
		 */
		private PeccancyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Select_peccancy_citys_province_result.this.peccancy_time_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not a record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
        
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, 
				                           ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their six views cached in a ViewHolder on the tag;
			// recycled rows reuse that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.prccancy_result_info, null);
				holder.time = (TextView) convertView.findViewById(R.id.peccancy_time); //违章时间
				holder.area = (TextView) convertView.findViewById(R.id.peccancy_area);//违章地点
				holder.act = (TextView) convertView.findViewById(R.id.peccancy_act); //违章行为
				holder.fen = (TextView) convertView.findViewById(R.id.peccancy_fen);//违章扣分
				holder.money = (TextView) convertView.findViewById(R.id.peccancy_money);//违章罚款
				holder.handle=(TextView)convertView.findViewById(R.id.peccancy_handled);//是否处理
				
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder) convertView.getTag();
			}
			if(result_list.equals("206")){
				Toast.makeText(Select_peccancy_citys_province_result.this, "车辆信息错误", Toast.LENGTH_SHORT).show();
			}else{			
				// Colors are set on every bind because a recycled row may still carry the red of
				// an unhandled record.
				holder.time.setTextColor(getResources().getColor(R.color.black));
				holder.area.setTextColor(getResources().getColor(R.color.black));
				holder.act.setTextColor(getResources().getColor(R.color.black));
				holder.fen.setTextColor(getResources().getColor(R.color.black));
				holder.money.setTextColor(getResources().getColor(R.color.black));
				holder.time.setText(peccancy_time_list.get(position));
				holder.area.setText("地点："+peccancy_area_list.get(position));
				holder.act.setText("违章行为："+peccancy_act_list.get(position));
				holder.fen.setText("扣分："+peccancy_fen_list.get(position));
				holder.money.setText("罚款："+peccancy_money_list.get(position));
				// Only the exact string "0" counts as unhandled and is shown in red; any other
				// value shows as handled in black.
				if(peccancy_handled_list.get(position).equals("0")){
					holder.handle.setText("未处理");
					holder.handle.setTextColor(getResources().getColor(R.color.red));
				}else{
					holder.handle.setText("已处理");
					holder.handle.setTextColor(getResources().getColor(R.color.black));
				}
	      }
			return convertView;			
		}
    	
    }
	/**************列表展示需要的信息**************/
	 static class ViewHolder {
		 public TextView time;
		 public TextView area;
		 public TextView act;
		 public TextView fen;
		 public TextView money;
		 public TextView handle;
	    }
}
