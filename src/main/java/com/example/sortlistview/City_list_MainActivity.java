/*
 * Fetches the cities that traffic-violation queries support from the JuheData service, lists them
 * A to Z, and on a tap returns the chosen city together with the whole list to its caller.
 * showCitys fills the citys field and the adapter in the same order, so the tapped position
 * indexes citys. returnCity then turns citys into arrays where index i describes the same city in
 * each, and finishes with RESULT_OK.
 */
package com.example.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.util.Select_peccancy_citys;
import com.dalnenix.util.Select_peccancy_citys_province__list_result;
import com.dalnenix.util.Select_peccancy_citys_province__list_result.citys_province_result_A;
import com.google.gson.Gson;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 违章查询的城市选择：从聚合取可查询的城市列表（A-Z），点选后把城市名和各城市的查询条件
 * （按同一下标排列的数组）返回给 Select_peccancy_citys_province。
 */
public class City_list_MainActivity extends Activity {

	/**
	 * Shows the fetch error, the network failure or the empty-list notice, and is hidden once
	 * cities are listed.
	 */
	TextView hint;
	ListView listView;
	List<citys_province_result_A> citys = new ArrayList<citys_province_result_A>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.m_city_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		((TextView) findViewById(R.id.dingwei_title)).setText("选择城市");
		hint = (TextView) findViewById(R.id.m_city_hint);
		listView = (ListView) findViewById(R.id.m_city_listview);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnCity(position);
			}
		});

		Parameters params = new Parameters();
		params.add("dtype", "json");
		JuheData.executeWithAPI(this, 36, "http://v.juhe.cn/wz/citys", "get", params, new DataCallBack() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				Select_peccancy_citys citysResult = new Gson().fromJson(responseString, Select_peccancy_citys.class);
				// Success needs the string result code "200" and a non-null data block; Gson gives
				// null for an empty body, hence the first check.
				if (citysResult != null && "200".equals(citysResult.resultcode) && citysResult.result != null
						&& citysResult.result.data != null) {
					showCitys(citysResult.result.data);
				} else {
					// Shows the server's reason when there is one, else a generic failure text.
					hint.setText(citysResult == null || citysResult.reason == null ? "城市列表获取失败" : citysResult.reason);
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				hint.setText("当前无网络连接");
			}
		});
	}

	/** 按字母顺序列出所有城市 */
	void showCitys(Select_peccancy_citys_province__list_result d) {
		List<String> names = new ArrayList<String>();
		// The 26 letter groups in alphabetical order; a letter whose list is null is skipped.
		for (List<citys_province_result_A> letter : Arrays.asList(d.A, d.B, d.C, d.D, d.E, d.F, d.G, d.H, d.I,
				d.J, d.K, d.L, d.M, d.N, d.O, d.P, d.Q, d.R, d.S, d.T, d.U, d.V, d.W, d.X, d.Y, d.Z)) {
			if (letter != null) {
				for (citys_province_result_A city : letter) {
					citys.add(city);
					names.add(city.city_name);
				}
			}
		}
		hint.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		// The text is set either way but is only visible when no city came back.
		hint.setText("暂无可查询的城市");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/** 返回选中的城市名，以及所有城市按同一下标排列的名称、简称和查询条件 */
	void returnCity(int position) {
		// The arrays cover every listed city, not only the chosen one; e.g. with 3 cities and
		// position 1, city_list is name[1] and each array has 3 entries.
		int n = citys.size();
		String[] name = new String[n], abbr = new String[n], classa = new String[n], classno = new String[n],
				engine = new String[n], engineno = new String[n], code = new String[n];
		for (int i = 0; i < n; i++) {
			citys_province_result_A c = citys.get(i);
			name[i] = c.city_name;
			abbr[i] = c.abbr;
			classa[i] = c.classa;
			classno[i] = c.classno;
			engine[i] = c.engine;
			engineno[i] = c.engineno;
			code[i] = c.city_code;
		}
		Intent data = new Intent();
		data.putExtra("city_list", name[position]);
		data.putExtra("select_city", name);
		data.putExtra("city_abbr", abbr);
		data.putExtra("classa_array", classa);
		data.putExtra("classno_array", classno);
		data.putExtra("engine_array", engine);
		data.putExtra("engineno_array", engineno);
		data.putExtra("city_code_array", code);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 标题栏的返回按钮 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels the JuheData requests tied to this activity before it is torn down.
		JuheData.cancelRequests(this);
		super.onDestroy();
	}
}
