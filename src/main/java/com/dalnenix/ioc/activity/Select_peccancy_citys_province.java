/*
 * Builds a violation-query form whose inputs depend on a city picked in another screen. Tapping
 * the city label starts City_list_MainActivity for a result. onActivityResult reads seven parallel
 * arrays from the returned extras and finds the chosen city's index. It reveals the plate prefix
 * and plate field, shows the frame and engine fields only when that city's flags are "1", and caps
 * their lengths. The same callback attaches the finish handler, which checks the inputs against
 * the stored flags and then either shows an error dialog or starts the result screen with the
 * entered values and the city code.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sortlistview.City_list_MainActivity;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.util.ArrayList;

/**
 * Form for a violation query. A city chosen in City_list_MainActivity decides which inputs are
 * shown. The plate, with the frame and engine numbers that city asks for, is then passed to
 * Select_peccancy_citys_province_result.
 */
public class Select_peccancy_citys_province extends Activity {
	
	Button back;
	TextView city_list;
	TextView city_label;
	EditText hphm;
	EditText engineno;
	EditText classno;
	TextView title;
	ceshiDialog dialog;//弹出对话框
	int selectedIndex;//选中的城市是，对应城市的坐标
	/**
	 * Both sizes keep the value from an earlier selection when the current city does not need that
	 * field, and are 0 until some city needs it; they feed the LengthFilter calls in
	 * onActivityResult.
	 */
	int enginenoSize;//输入发动机的位数
	int classnoSize;//输入车架号的位数
	Button finsh;
	
	ArrayList<String> list = new ArrayList<String>();
	protected CustomProgressDialog proDialog = null;
	TextView chengshibiaohao;
	//Intent 传回来的值
	String City_code;//城市代码
    String text;
    String[] array;
    /**
     * city_arry and the six arrays below are read together through selectedIndex: entry i of each
     * describes the city named city_arry[i].
     */
    String[] city_arry; //配合城市坐标使用
    String[] abbr_arry; //省份简称
    String[] classa_array; //判断是否需要车架号
    String[] classno_array; //车架号的位数
    String[] engine_array; //判断是否需要发动机后×位
    String[] engineno_array; //需要发动机后×位
    String[] city_code_array; //城市代码
    //获取用户输入的值
    String Intentchengshibianhao;
    String Intentchepaihao;
    String Intentchejiahao;
    String Intentfadongjihao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_peccancy_province);
		city_list=(TextView)findViewById(R.id.city_list);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei); //获取自定义ActyionBar的布局
		title = (TextView)findViewById(R.id.dingwei_title); //找到标题
		title.setText("违章查询");
		
		city_label = (TextView)findViewById(R.id.hahahahahahaha);
		hphm = (EditText)findViewById(R.id.hphm);
		engineno=(EditText)findViewById(R.id.engineno);
		classno=(EditText)findViewById(R.id.classno);
		chengshibiaohao=(TextView)findViewById(R.id.chengshibiaohao);
		finsh = (Button)findViewById(R.id.select_peccancy_province_finsh);
		
		// All inputs start hidden and the finish button has no listener yet, so tapping it before
		// a city has come back from the picker does nothing.
		chengshibiaohao.setVisibility(View.GONE);
		hphm.setVisibility(View.GONE);
		classno.setVisibility(View.GONE);
		engineno.setVisibility(View.GONE);
		
		city_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is not checked on return; onActivityResult acts on resultCode
				// alone.
				Intent intent = new Intent(Select_peccancy_citys_province.this, City_list_MainActivity.class);               
	            startActivityForResult(intent, 0);        	
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the form and the finish button untouched.
		if(resultCode==RESULT_OK){
			Bundle bundle = data.getExtras();
			// The picker must return the displayed name under "city_list" and the arrays under the
			// keys read below; the name is shown on the label and then compared with city_arry to
			// find the index.
			city_list.setText(bundle.getString("city_list").toString());
			city_arry = bundle.getStringArray("select_city"); //城市
			abbr_arry = bundle.getStringArray("city_abbr");    //省份简称            
			classa_array = bundle.getStringArray("classa_array");  //判断是否需要车架号
			classno_array = bundle.getStringArray("classno_array"); //车架号的位数
			engine_array = bundle.getStringArray("engine_array");  //是否需要发动机后×位
			engineno_array = bundle.getStringArray("engineno_array");//发动机需要×位
			city_code_array = bundle.getStringArray("city_code_array"); //查城市code
			// Stays 0 when no name matches, so the first city's settings are used then.
			selectedIndex = 0;  
			//对查询到的数据进行判断，查出来的城市代码，区别于其他城市
			for(int i=0;i<city_arry.length;i++){
			//遍历数组中元素，比较选择的项是被查找的哪个项，相等则，赋值，否则不赋值
               if (city_arry[i].equals(bundle.getString("city_list").toString())) { //查找的项目
                  selectedIndex = i;
                  
               }
                City_code = city_code_array[selectedIndex];
            }

			//判断是否需要车架号，并设定车架号输入框的位数
            if(classa_array[selectedIndex].equals("1")){
            	chengshibiaohao.setVisibility(View.VISIBLE);
            	chengshibiaohao.setText(abbr_arry[selectedIndex]);
            	hphm.setVisibility(View.VISIBLE);
            	classno.setVisibility(View.VISIBLE);
            	classno.setHint("请输入您的车架号后"+classno_array[selectedIndex]+"位");
            	classnoSize = Integer.parseInt(classno_array[selectedIndex]);
            	// Hidden here; the engine check below shows it again when this city needs it.
            	engineno.setVisibility(View.GONE);
            }else{
            	chengshibiaohao.setVisibility(View.VISIBLE);
            	chengshibiaohao.setText(abbr_arry[selectedIndex]);
            	hphm.setVisibility(View.VISIBLE);
            }
            //判断是否需要发动机号，并设定发动机输入框的位数
            if(engine_array[selectedIndex].equals("1")){
            	// This runs after the frame check, so the frame field stays shown only when this
            	// city asks for it too.
            	chengshibiaohao.setVisibility(View.VISIBLE);
            	chengshibiaohao.setText(abbr_arry[selectedIndex]);
            	hphm.setVisibility(View.VISIBLE);
            	classno.setVisibility(classa_array[selectedIndex].equals("1")?View.VISIBLE:View.GONE);
            	engineno.setVisibility(View.VISIBLE);
            	engineno.setHint("请输入您的发动机号后"+engineno_array[selectedIndex]+"位");
            	enginenoSize = Integer.parseInt(engineno_array[selectedIndex]);
            }else{
            	chengshibiaohao.setVisibility(View.VISIBLE);
            	chengshibiaohao.setText(abbr_arry[selectedIndex]);
            	hphm.setVisibility(View.VISIBLE);
            }
            
    		// Each call replaces any earlier filter, so picking another city resets the limit; a
    		// LengthFilter of 0 accepts no characters, which is what a field gets when no chosen
    		// city has needed it yet.
    		classno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(classnoSize)});//限制输入的字符数目
    		
    		engineno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(enginenoSize)});//输入的字符数目
    		
    		
			
		}
		// Attached on every return from the picker, whatever the result code, replacing the
		// previous listener each time; at tap time it reads selectedIndex and the arrays stored
		// above.
		finsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**************对用户输入信息进行判断并传递给下一页********/       
				if(city_list.getText().toString().trim().equals("")|| city_list.getText().toString().trim() == null){
		        	dialog=new ceshiDialog(Select_peccancy_citys_province.this,"请选择爱车的所属地", 
		        			new ceshiDialog.BBDialogBtnClickListener() {								
								@Override
								public void cancelBtnOnClick(View v) {
									dialog.dismiss();								 
								}
							});
		        	dialog.show();
		        	dialog.setCanceledOnTouchOutside(false);
		        	stopProgressDialog();
		        }else{
		    		// Shown before the checks: the error branch dismisses it, and when the result
		    		// screen starts, onStop dismisses it as this screen leaves view.
		    		startProgressDialog("数据上传中，请稍后");
		    		
		    		// The prefix is the province abbreviation taken from abbr_arry when the city
		    		// was chosen; the result screen joins it with the plate.
		    		Intentchengshibianhao=chengshibiaohao.getText().toString().trim();
		    		Intentchepaihao=hphm.getText().toString().trim();
		    		Intentfadongjihao= engineno.getText().toString().trim();
		    		Intentchejiahao=classno.getText().toString().trim();
		    		
		        	// The plate must be non-empty, and so must each of the frame and engine fields that
		        	// the city asks for; otherwise the input is wrong. The result screen starts once.
		        	if((classa_array[selectedIndex].equals("1")&&!TextUtils.isEmpty(classno.getText())&&!TextUtils.isEmpty(hphm.getText())&&(!engine_array[selectedIndex].equals("1")||!TextUtils.isEmpty(engineno.getText())))){//对是否需要车架号的市区进行判断
		        		Intent intent = new Intent(Select_peccancy_citys_province.this, Select_peccancy_citys_province_result.class);
		        		intent.putExtra("chengshibianhao", Intentchengshibianhao);
		        		intent.putExtra("chepai", Intentchepaihao);
		        		intent.putExtra("fadongji", Intentfadongjihao);
		        		intent.putExtra("chejia", Intentchejiahao);
		        		intent.putExtra("city_code_city",City_code);
		        		startActivity(intent);
		        	}else if(!(!classa_array[selectedIndex].equals("1")&&(!engine_array[selectedIndex].equals("1")||!TextUtils.isEmpty(engineno.getText()))&&!TextUtils.isEmpty(hphm.getText()))){
		        		dialog=new ceshiDialog(Select_peccancy_citys_province.this,"车辆信息输入有误", 
		        				new ceshiDialog.BBDialogBtnClickListener() {								
									@Override
									public void cancelBtnOnClick(View v) {
										dialog.dismiss();								 
									}
								});
			        	dialog.show();
			        	dialog.setCanceledOnTouchOutside(true);
			        	stopProgressDialog();
		        	}if((!classa_array[selectedIndex].equals("1")&&(!engine_array[selectedIndex].equals("1")||!TextUtils.isEmpty(engineno.getText()))&&!TextUtils.isEmpty(hphm.getText()))){
		        		Intent intent = new Intent(Select_peccancy_citys_province.this,Select_peccancy_citys_province_result.class);
		        		intent.putExtra("chengshibianhao", Intentchengshibianhao);
		        		intent.putExtra("chepai", Intentchepaihao);
		        		intent.putExtra("fadongji", Intentfadongjihao);
		        		intent.putExtra("chejia", Intentchejiahao);
		        		intent.putExtra("city_code_city",City_code);
		        		startActivity(intent);
		        	}
		        	
		        	
		        }
				
			}
		});
		
	}
	

	 
	/**************返回按钮的点击事件********************/
	public void back(View view){		
		finish();
	}   
	 
	/***************进度条设置***********************/
	 protected void startProgressDialog(String message) {
 		// Builds the dialog once and sets the message only then, so a call made while a dialog
 		// still exists shows the older message.
 		if (proDialog == null) {
 			proDialog = CustomProgressDialog.createDialog(this);
 			proDialog.setMessage(message + "...");
 		}
 		proDialog.show();
 	}
     protected void stopProgressDialog() {
 		// Dropping the reference after dismissing lets the next startProgressDialog build a fresh
 		// dialog with its own message; with no dialog this does nothing.
 		if (proDialog != null) {
 			proDialog.dismiss();
 			proDialog = null;
 		}
 	}
    @Override
	public void onStop() {
		stopProgressDialog();
		super.onStop();		
	}
}
