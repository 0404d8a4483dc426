/*
 * Clicking the query button sends the trimmed city name to the Juhe weather endpoint through
 * JuheData. The success callback parses the JSON with Gson into Select_winder. A missing result
 * shows the service's reason in a dialog; otherwise show() fills the "now", "today" and "future"
 * views. Any failure shows a no-network dialog. onDestroy asks JuheData to drop this screen's
 * requests.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.Select_winder;
import com.dalnenix.util.Select_winder_result;
import com.dalnenix.util.Select_winder_result_future;
import com.dalnenix.util.Select_winder_result_sk;
import com.dalnenix.util.Select_winder_result_today;
import com.google.gson.Gson;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

/**
 * Weather look-up: a city's weather from Juhe (now, today, the coming days).
 */
public class Select_tianqiActivity extends Activity {
	EditText city;
	TextView now, today, future;
	/**
	 * Holds the most recent dialog so its button listener can dismiss it; each showDialog call
	 * replaces it.
	 */
	ceshiDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.s_tianqi);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		((TextView) findViewById(R.id.dingwei_title)).setText("天气查询");
		city = (EditText) findViewById(R.id.s_tianqi_city);
		now = (TextView) findViewById(R.id.s_tianqi_now);
		today = (TextView) findViewById(R.id.s_tianqi_today);
		future = (TextView) findViewById(R.id.s_tianqi_future);
		findViewById(R.id.s_tianqi_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Parameters parameters = new Parameters();
				// Trimmed so surrounding spaces are not sent as part of the city name.
				parameters.add("cityname", city.getText().toString().trim());
				// 2: the coming days as a list
				parameters.add("format", 2);
				JuheData.executeWithAPI(Select_tianqiActivity.this, 39, "http://v.juhe.cn/weather/index", "get",
						parameters, new DataCallBack() {
							@Override
							public void onSuccess(int statusCode, String responseString) {
								// A declined query still arrives here as JSON, so success alone
								// does not mean there is weather data.
								Select_winder winder = new Gson().fromJson(responseString, Select_winder.class);
								// A null result means the service declined the query; reason
								// carries its message.
								if (winder.result == null) {
									showDialog(winder.reason);
								} else {
									show(winder.result);
								}
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode, String responseString, Throwable throwable) {
								// Every failure is reported as no network, whatever the status
								// code or exception.
								showDialog("当前无网络连接");
							}
						});
			}
		});
	}

	private void show(Select_winder_result result) {
		Select_winder_result_sk sk = result.sk;
		// Example: time "14:10", temp "25", direction "东南风", strength "3级", humidity "60%" gives
		// "实况（14:10）：25℃  东南风3级  湿度60%".
		now.setText("实况（" + sk.time + "）：" + sk.temp + "℃  " + sk.wind_direction + sk.wind_strength + "  湿度"
				+ sk.humidity);
		Select_winder_result_today t = result.today;
		// Three lines: city, date and weekday; weather, temperature range and wind; then the
		// clothing, UV, car-wash, travel and exercise indexes.
		today.setText(t.city + "  " + t.date_y + "  " + t.week + "\n" + t.weather + "  " + t.temperature + "  " + t.wind
				+ "\n穿衣：" + t.dressing_index + "，" + t.dressing_advice + "\n紫外线：" + t.uv_index + "  洗车："
				+ t.wash_index + "  旅游：" + t.travel_index + "  晨练：" + t.exercise_index);
		StringBuilder days = new StringBuilder();
		// With no forecast list the builder stays empty, so the future view is cleared rather than
		// left showing an old city's days.
		if (result.getFuture() != null) {
			for (Select_winder_result_future f : result.getFuture()) {
				days.append(f.date + "  " + f.week + "  " + f.weather + "  " + f.temperature + "  " + f.wind + "\n");
			}
		}
		future.setText(days.toString());
	}

	private void showDialog(String text) {
		dialog = new ceshiDialog(this, text, new ceshiDialog.BBDialogBtnClickListener() {
			@Override
			public void cancelBtnOnClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Applied after show(); a tap outside the dialog also closes it.
		dialog.setCanceledOnTouchOutside(true);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks JuheData to drop requests made for this activity.
		JuheData.cancelRequests(this);
	}
}
