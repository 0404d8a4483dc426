package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenix.ioc.activity.Select_delivery_Activity;
import com.dalnenix.ioc.activity.Select_delivery_result_Activity;
import com.dalnenix.ioc.activity.Select_lottery_Activity;
import com.dalnenix.ioc.activity.Select_peccancy_citys_province;
import com.dalnenix.ioc.activity.Select_peccancy_citys_province_result;
import com.dalnenix.ioc.activity.Select_tianqiActivity;
import com.dalnenix.ioc.view.ceshiDialog;
import com.example.sortlistview.City_list_MainActivity;
import com.huyi.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LookupTest extends AppTestCase {

	/** Waits for the app's message box on that screen, and returns its text. */
	private static String message(Activity on) {
		waitFor("the message", () -> ShadowDialog.getLatestDialog() instanceof ceshiDialog
				&& ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == on);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.huihua_textv_title);
	}

	/** Waits until the list's adapter holds n rows, and returns row i as the adapter draws it. */
	private static View row(ListView list, int n, int i) {
		waitFor("the list's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list.getAdapter().getView(i, null, list);
	}

	private static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void looksUpParcel() {
		Select_delivery_Activity form = Robolectric.buildActivity(Select_delivery_Activity.class).setup().get();
		AdapterView<?> companies = form.findViewById(R.id.select_delivery_com_no0);
		waitFor("the companies", () -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
		EditText number = form.findViewById(R.id.select_delivery_number);
		number.setText("SF999");
		form.findViewById(R.id.select_delivery_finsh).performClick();
		assertEquals("您输入的运单信息有误", message(form));

		companies.setSelection(2);
		idleMainLooper();
		// the number scanned this time: the title bar's camera button opens the scanner
		form.findViewById(R.id.dingwei_title_dingwei).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "EA123456789CN"));
		form.findViewById(R.id.select_delivery_finsh).performClick();
		Select_delivery_result_Activity result = waitForStartedScreen(form, Select_delivery_result_Activity.class);
		assertEquals("快递公司：EMS", text(result, R.id.com_result));
		assertEquals("运单号：EA123456789CN", text(result, R.id.num_result));
		assertEquals("签收状态：未签收", text(result, R.id.status_result));
		// newest step first; the adapter puts its time in the upper view (select_delivery_remark), its remark below
		View newest = row(result.findViewById(R.id.delivery_result), 2, 0);
		assertEquals("2015-06-06 02:20:00", text(newest, R.id.select_delivery_remark));
		assertEquals("离开上海处理中心，发往大连", text(newest, R.id.select_delivery_datetime));
		assertEquals(result.getColor(R.color.black), color(newest, R.id.select_delivery_datetime));
		View older = row(result.findViewById(R.id.delivery_result), 2, 1);
		assertEquals(result.getColor(R.color.basegreen), color(older, R.id.select_delivery_remark));
	}

	@Test
	public void looksUpLottery() {
		Select_lottery_Activity screen = Robolectric.buildActivity(Select_lottery_Activity.class).setup().get();
		AdapterView<?> kinds = screen.findViewById(R.id.select_Lottery_category);
		waitFor("the kinds", () -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2);
		screen.findViewById(R.id.select_Lottery_day_but).performClick();
		idleMainLooper();
		AlertDialog picker = (AlertDialog) ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("")).getDialog();
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2015, 5, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertEquals("2015-06-03", text(screen, R.id.select_Lottery_day_but));

		// 双色球 (the first kind) had no draw that day
		screen.findViewById(R.id.select_Lottery_finsh).performClick();
		assertEquals("该日期没有开奖信息", message(screen));

		kinds.setSelection(1);
		idleMainLooper();
		screen.findViewById(R.id.select_Lottery_finsh).performClick();
		View draw = row(screen.findViewById(R.id.lottery_result_listview), 1, 0);
		assertEquals("大乐透", text(draw, R.id.lottery_lattery));
		assertEquals(" 第15064期", text(draw, R.id.lottery_no));
		assertEquals("2015-06-03", text(draw, R.id.lottery_time));
		assertEquals("开奖号码:02,07,18,29,35+05,11", text(draw, R.id.lottery_num));
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the city picker from the form, picks the city at that place, and hands its result back. */
	private static void pickCity(Select_peccancy_citys_province form, int place) {
		form.findViewById(R.id.city_list).performClick();
		ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
		City_list_MainActivity picker = Robolectric.buildActivity(City_list_MainActivity.class, open.intent).setup().get();
		ListView cities = picker.findViewById(R.id.m_city_listview);
		row(cities, 2, place);
		cities.performItemClick(null, place, place);
		shadowOf(form).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void looksUpTrafficFines() {
		Select_peccancy_citys_province form = Robolectric.buildActivity(Select_peccancy_citys_province.class).setup().get();
		pickCity(form, 0);
		assertEquals("大连", text(form, R.id.city_list));
		assertEquals("辽", text(form, R.id.chengshibiaohao));
		EditText engine = form.findViewById(R.id.engineno);
		assertEquals(View.VISIBLE, engine.getVisibility());
		assertEquals("请输入您的发动机号后6位", engine.getHint().toString());
		type(form, R.id.hphm, "B12345");
		engine.setText("726415");
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		assertFalse("no input error behind the result", ShadowDialog.getLatestDialog() instanceof ceshiDialog);
		Select_peccancy_citys_province_result result = waitForStartedScreen(form, Select_peccancy_citys_province_result.class);
		assertEquals("车牌号:辽B12345", text(result, R.id.chepaihao));
		View fine = row(result.findViewById(R.id.peccancy_result), 2, 0);
		assertEquals("2015-05-12 08:31:00", text(fine, R.id.peccancy_time));
		assertEquals("地点：中山路与高尔基路交叉口", text(fine, R.id.peccancy_area));
		assertEquals("扣分：6", text(fine, R.id.peccancy_fen));
		assertEquals("罚款：200", text(fine, R.id.peccancy_money));
		assertEquals("未处理", text(fine, R.id.peccancy_handled));
		assertEquals(result.getColor(R.color.red), color(fine, R.id.peccancy_handled));
		assertEquals(result.getColor(R.color.black), color(fine, R.id.peccancy_money));

		// 沈阳 asks for the frame number's last 6 digits; a wrong one is refused
		pickCity(form, 1);
		EditText frame = form.findViewById(R.id.classno);
		assertEquals("请输入您的车架号后6位", frame.getHint().toString());
		frame.setText("184690");
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		result = waitForStartedScreen(form, Select_peccancy_citys_province_result.class);
		assertEquals("LN_SY", result.getIntent().getStringExtra("city_code_city"));
		assertEquals("车辆信息有误", message(result));
	}

	@Test
	public void looksUpWeather() {
		Select_tianqiActivity screen = Robolectric.buildActivity(Select_tianqiActivity.class).setup().get();
		type(screen, R.id.s_tianqi_city, "大连");
		screen.findViewById(R.id.s_tianqi_query).performClick();
		waitFor("the weather", () -> text(screen, R.id.s_tianqi_now).length() > 0);
		assertTrue(text(screen, R.id.s_tianqi_now), text(screen, R.id.s_tianqi_now).contains("21℃  南风3级  湿度68%"));
		String today = text(screen, R.id.s_tianqi_today);
		assertTrue(today, today.startsWith("大连") && today.contains("晴  16℃~23℃  南风3-4级"));
		String[] days = text(screen, R.id.s_tianqi_future).split("\n");
		assertEquals(5, days.length);
		assertTrue(days[2], days[2].contains("小雨  15℃~20℃"));
	}
}
