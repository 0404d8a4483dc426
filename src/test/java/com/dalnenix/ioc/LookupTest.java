/*
 * Drives four lookup screens through Robolectric against the shared stub server: parcel tracking,
 * lottery draws, traffic fines and weather. Each test checks what the screen shows on success and
 * how it reports failures. Tests start an activity, fill its fields and click its query button,
 * then poll with waitFor until the answer appears. Failure cases reroute one server path for a
 * single step through whileServer, which puts the previous handler back in a finally block, so the
 * change never outlasts the step. The helpers message, row and spinning read the message box, list
 * rows and progress dialogs of one given screen.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.ceshiDialog;
import com.example.sortlistview.City_list_MainActivity;
import com.huyi.zxing.CaptureActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LookupTest extends AppTestCase {

	/** Waits for the app's message box on that screen, and returns its text. */
	private static String message(Activity on) {
		// The dialog's context wraps the activity, so its base context is compared with the
		// screen; a message box left over from another screen built in the same test cannot
		// satisfy the wait.
		waitFor("the message", () -> ShadowDialog.getLatestDialog() instanceof ceshiDialog
				&& ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == on);
		// The text is read through the dialog's window decor view because the dialog is not part
		// of the activity's own view tree.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.huihua_textv_title);
	}

	/** Waits until the list's adapter holds n rows, and returns row i as the adapter draws it. */
	private static View row(ListView list, int n, int i) {
		// Waits for an exact count rather than a non-null adapter, so a list that fills in stages
		// is read only once complete; a count that never reaches n makes waitFor fail with this
		// description.
		waitFor("the list's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		// Passing null as the convert view makes the adapter build a fresh row, so the row can be
		// inspected even when the ListView has laid out no children.
		return list.getAdapter().getView(i, null, list);
	}

	private static int color(View row, int id) {
		// Assumes the id names a TextView in that row; callers compare the result with colors
		// resolved through getColor, not with resource ids.
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void looksUpParcel() {
		Select_delivery_Activity form = Robolectric.buildActivity(Select_delivery_Activity.class).setup().get();
		AdapterView<?> companies = form.findViewById(R.id.select_delivery_com_no0);
		// The companies arrive from the server after setup, so the form is used only once its
		// adapter holds all three.
		waitFor("the companies", () -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
		EditText number = form.findViewById(R.id.select_delivery_number);
		number.setText("SF999");
		form.findViewById(R.id.select_delivery_finsh).performClick();
		// With the default company still selected, the number "SF999" is refused with a message
		// box on the form and no result screen starts.
		assertEquals("您输入的运单信息有误", message(form));

		companies.setSelection(2);
		// Idling the main looper lets the spinner's selection callback run before the query is
		// sent, so the query uses company index 2.
		idleMainLooper();
		// the number scanned this time: the title bar's camera button opens the scanner
		form.findViewById(R.id.dingwei_title_dingwei).performClick();
		// The scanner is started for a result; the test checks that its intent targets
		// CaptureActivity, then hands back a reply carrying the number in the "result" extra, as a
		// scan would.
		ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "EA123456789CN"));
		form.findViewById(R.id.select_delivery_finsh).performClick();
		// The result screen is started by the form, and waitForStartedScreen yields a built
		// instance of it so its views can be read.
		Select_delivery_result_Activity result = waitForStartedScreen(form, Select_delivery_result_Activity.class);
		assertEquals("快递公司：EMS", text(result, R.id.com_result));
		assertEquals("运单号：EA123456789CN", text(result, R.id.num_result));
		assertEquals("签收状态：未签收", text(result, R.id.status_result));
		// newest step first, each with its remark and its time
		View newest = row(result.findViewById(R.id.delivery_result), 2, 0);
		assertEquals("离开上海处理中心，发往大连", text(newest, R.id.select_delivery_remark));
		assertEquals("2015-06-06 02:20:00", text(newest, R.id.select_delivery_datetime));
		// Colors tell the rows apart: the newest step's time is black while the older step's
		// remark is basegreen, so swapping the rows fails these checks.
		assertEquals(result.getColor(R.color.black), color(newest, R.id.select_delivery_datetime));
		View older = row(result.findViewById(R.id.delivery_result), 2, 1);
		assertEquals(result.getColor(R.color.basegreen), color(older, R.id.select_delivery_remark));
	}

	/** Runs the step while the server answers that path with the handler given (null: 404), then puts its own back. */
	private static void whileServer(String path, StubServer.Handler handler, Runnable step) {
		// route returns the handler that was in place, and the finally block reinstates it even
		// when the step throws, so a failing assertion leaves the path working for later tests.
		StubServer.Handler own = server.route(path, handler);
		try {
			step.run();
		} finally {
			server.route(path, own);
		}
	}

	/** Whether a progress dialog of that screen still shows. */
	private static boolean spinning(Activity on) {
		// Walks every dialog shown so far and matches class, current showing state and owning
		// screen, so a dismissed progress dialog or one on another screen does not count.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CustomProgressDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == on) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void parcelLookupFailuresAreShown() {
		// With this path answering 404, the failure message appears as soon as the form opens and
		// again on a query, and no spinner stays up.
		whileServer("express/getjson", null, () -> {
			Select_delivery_Activity form = Robolectric.buildActivity(Select_delivery_Activity.class).setup().get();
			assertEquals("网络连接失败", message(form));
			assertFalse(spinning(form));
			type(form, R.id.select_delivery_number, "EA123456789CN");
			form.findViewById(R.id.select_delivery_finsh).performClick();
			assertEquals("网络连接失败", message(form));
		});
		// The result screen is opened directly with the extras the form would pass, so its own
		// lookup is tested without the form; the stub server has no record for this number, and
		// its reason is shown as a toast.
		Intent unknown = new Intent().putExtra("delivery", "EMS").putExtra("delivery2", "EA000000000CN")
				.putExtra("delivery3", "0").putExtra("delivery4", "ems");
		Select_delivery_result_Activity result = Robolectric.buildActivity(Select_delivery_result_Activity.class, unknown).setup().get();
		waitFor("the reason", () -> ShadowToast.showedToast("查询不到该运单的物流信息"));
		assertFalse(spinning(result));
		// showedToast matches any toast shown so far in the test, so each wait looks for a text
		// that no earlier step showed.
		whileServer("juhe/exp/index", null, () -> {
			Select_delivery_result_Activity down = Robolectric.buildActivity(Select_delivery_result_Activity.class, unknown).setup().get();
			waitFor("the failure", () -> ShadowToast.showedToast("当前无网络连接"));
			assertFalse(spinning(down));
		});
	}

	@Test
	public void looksUpLottery() {
		Select_lottery_Activity screen = Robolectric.buildActivity(Select_lottery_Activity.class).setup().get();
		AdapterView<?> kinds = screen.findViewById(R.id.select_Lottery_category);
		waitFor("the kinds", () -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2);
		screen.findViewById(R.id.select_Lottery_day_but).performClick();
		idleMainLooper();
		// The date button shows a support DialogFragment tagged with the empty string; its dialog
		// is cast to AlertDialog to reach the date picker and the positive button.
		AlertDialog picker = (AlertDialog) ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("")).getDialog();
		// DatePicker months count from zero, so month 5 is June and the button afterwards reads
		// 2015-06-03.
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2015, 5, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertEquals("2015-06-03", text(screen, R.id.select_Lottery_day_but));

		// 双色球 (the first kind) had no draw that day
		screen.findViewById(R.id.select_Lottery_finsh).performClick();
		assertEquals("该日期没有开奖信息", message(screen));

		// Selecting the second kind and idling before the click makes the query use it; its list
		// then holds exactly one draw.
		kinds.setSelection(1);
		idleMainLooper();
		screen.findViewById(R.id.select_Lottery_finsh).performClick();
		View draw = row(screen.findViewById(R.id.lottery_result_listview), 1, 0);
		assertEquals("大乐透", text(draw, R.id.lottery_lattery));
		// The issue-number text begins with a space, as the screen formats it.
		assertEquals(" 第15064期", text(draw, R.id.lottery_no));
		assertEquals("2015-06-03", text(draw, R.id.lottery_time));
		assertEquals("开奖号码:02,07,18,29,35+05,11", text(draw, R.id.lottery_num));
	}

	@Test
	public void lotteryLookupFailuresAreShown() {
		whileServer("lottery/getjson", null, () -> {
			Select_lottery_Activity screen = Robolectric.buildActivity(Select_lottery_Activity.class).setup().get();
			// With the category path answering 404, the screen reports the failure in a message
			// box right after opening, and no spinner stays.
			assertEquals("网络连接", message(screen));
			assertFalse(spinning(screen));
		});
		// The handler answers with error "0" and a message; the screen shows that message text as
		// given rather than a wording of its own.
		whileServer("lottery/getjson", req -> Map.of("error", "0", "message", "彩种暂不可查"), () -> {
			Select_lottery_Activity screen = Robolectric.buildActivity(Select_lottery_Activity.class).setup().get();
			assertEquals("彩种暂不可查", message(screen));
			assertFalse(spinning(screen));
		});
		Select_lottery_Activity screen = Robolectric.buildActivity(Select_lottery_Activity.class).setup().get();
		AdapterView<?> kinds = screen.findViewById(R.id.select_Lottery_category);
		waitFor("the kinds", () -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2);
		ListView draws = screen.findViewById(R.id.lottery_result_listview);
		// A success answer with an empty result list still sets an adapter on the list, so waiting
		// for a non-null adapter shows that the empty answer was handled and the spinner closed.
		whileServer("juhe/lottery/query", req -> Map.of("resultcode", "200", "reason", "成功返回", "result", List.of()), () -> {
			screen.findViewById(R.id.select_Lottery_finsh).performClick();
			waitFor("the empty list", () -> draws.getAdapter() != null);
			assertFalse(spinning(screen));
		});
		whileServer("juhe/lottery/query", null, () -> {
			// The same screen is queried again, now with the query path answering 404; the failure
			// arrives as a message box.
			screen.findViewById(R.id.select_Lottery_finsh).performClick();
			assertEquals("当前无网络连接", message(screen));
			assertFalse(spinning(screen));
		});
	}

	/**
	 * Depth-first search in child order: returns the view itself when it matches, else the first
	 * matching descendant, else null; a view that is not a ViewGroup ends its branch.
	 */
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
		// Clicking the city field starts the picker for a result; that intent is used to build the
		// picker, so the picker sees the request as the form sent it.
		form.findViewById(R.id.city_list).performClick();
		ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
		City_list_MainActivity picker = Robolectric.buildActivity(City_list_MainActivity.class, open.intent).setup().get();
		ListView cities = picker.findViewById(R.id.m_city_listview);
		// Called only to wait until the picker's list holds its two cities; the row returned is
		// not used.
		row(cities, 2, place);
		// Position and id are both set to the place, and no row view is passed.
		cities.performItemClick(null, place, place);
		// The picker's own result code and intent go back to the form, so the form reads what the
		// picker actually returned.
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
		// Checked right after the click: a ceshiDialog here would mean the form refused the input
		// instead of starting the result screen.
		assertFalse("no input error behind the result", ShadowDialog.getLatestDialog() instanceof ceshiDialog);
		Select_peccancy_citys_province_result result = waitForStartedScreen(form, Select_peccancy_citys_province_result.class);
		assertEquals("车牌号:辽B12345", text(result, R.id.chepaihao));
		View fine = row(result.findViewById(R.id.peccancy_result), 2, 0);
		assertEquals("2015-05-12 08:31:00", text(fine, R.id.peccancy_time));
		assertEquals("地点：中山路与高尔基路交叉口", text(fine, R.id.peccancy_area));
		assertEquals("扣分：6", text(fine, R.id.peccancy_fen));
		assertEquals("罚款：200", text(fine, R.id.peccancy_money));
		assertEquals("未处理", text(fine, R.id.peccancy_handled));
		// The handled-state text of an unprocessed fine is drawn in red, the amount in black.
		assertEquals(result.getColor(R.color.red), color(fine, R.id.peccancy_handled));
		assertEquals(result.getColor(R.color.black), color(fine, R.id.peccancy_money));

		// 沈阳 asks for the frame number's last 6 digits; a wrong one is refused
		pickCity(form, 1);
		EditText frame = form.findViewById(R.id.classno);
		assertEquals("请输入您的车架号后6位", frame.getHint().toString());
		frame.setText("184690");
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		// The form accepts the frame number and starts the result screen with the city code; the
		// refusal comes later, as a message box on the result screen.
		result = waitForStartedScreen(form, Select_peccancy_citys_province_result.class);
		assertEquals("LN_SY", result.getIntent().getStringExtra("city_code_city"));
		assertEquals("车辆信息有误", message(result));
	}

	/** Hands the form a city as the picker does: 鞍山 asks for the frame and the engine number, 抚顺 for neither. */
	private static void handCity(Select_peccancy_citys_province form, String name) {
		form.findViewById(R.id.city_list).performClick();
		// Parallel arrays indexed by city, 鞍山 at 0 and 抚顺 at 1; city_list names one of the
		// select_city entries. Each flag pair either requires a field ("1", with "6" digits) or
		// not ("0", with "0").
		Intent data = new Intent().putExtra("city_list", name).putExtra("select_city", new String[] { "鞍山", "抚顺" })
				.putExtra("city_abbr", new String[] { "辽", "辽" }).putExtra("city_code_array", new String[] { "LN_AS", "LN_FS" })
				.putExtra("classa_array", new String[] { "1", "0" }).putExtra("classno_array", new String[] { "6", "0" })
				.putExtra("engine_array", new String[] { "1", "0" }).putExtra("engineno_array", new String[] { "6", "0" });
		// The reply must answer the intent the form started, so the click above is what makes this
		// request pending.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		// Clears the record of started activities, so later checks see only screens started after
		// the city was handed over.
		forgetStartedActivities();
	}

	@Test
	public void trafficFineFormAsksWhatTheCityNeeds() {
		Select_peccancy_citys_province form = Robolectric.buildActivity(Select_peccancy_citys_province.class).setup().get();
		handCity(form, "鞍山");
		EditText frame = form.findViewById(R.id.classno);
		assertEquals(View.VISIBLE, frame.getVisibility());
		EditText engine = form.findViewById(R.id.engineno);
		type(form, R.id.hphm, "B12345");
		engine.setText("726415");
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		// The engine number is given but the frame number is missing, so the form refuses.
		assertEquals("车辆信息输入有误", message(form));
		frame.setText("184693");
		engine.setText("");
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		// Now the frame number is given and the engine number is empty; this is refused too, and
		// the null check confirms that neither refusal started a screen.
		assertEquals("车辆信息输入有误", message(form));
		assertNull(shadowOf(form).getNextStartedActivity());
		engine.setText("726415");
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		// Once both numbers are present the result screen starts, carrying them as chejia and
		// fadongji.
		Intent query = startedIntent(form, Select_peccancy_citys_province_result.class);
		assertEquals("184693", query.getStringExtra("chejia"));
		assertEquals("726415", query.getStringExtra("fadongji"));
		assertNull("the result screen starts once", shadowOf(form).getNextStartedActivity());

		// 抚顺 asks for the plate alone
		handCity(form, "抚顺");
		// The plate typed earlier is still in the field, and this city needs nothing more, so the
		// query goes through.
		form.findViewById(R.id.select_peccancy_province_finsh).performClick();
		assertFalse("no input error behind the result", ShadowDialog.getLatestDialog() instanceof ceshiDialog);
		assertEquals("LN_FS", startedIntent(form, Select_peccancy_citys_province_result.class).getStringExtra("city_code_city"));
	}

	@Test
	public void trafficFineLookupFailuresAreShown() {
		// An empty frame number and the city code LN_XX; the stub server answers with an error,
		// which the result screen shows in a message box.
		Intent query = new Intent().putExtra("chengshibianhao", "辽").putExtra("chepai", "B12345").putExtra("fadongji", "726415")
				.putExtra("chejia", "").putExtra("city_code_city", "LN_XX");
		Select_peccancy_citys_province_result result = Robolectric.buildActivity(Select_peccancy_citys_province_result.class, query).setup().get();
		assertEquals("城市代码错误", message(result));
		assertFalse(spinning(result));
		whileServer("juhe/wz/query", null, () -> {
			Select_peccancy_citys_province_result down = Robolectric.buildActivity(Select_peccancy_citys_province_result.class, query).setup().get();
			waitFor("the failure", () -> ShadowToast.showedToast("当前无网络连接"));
			assertFalse(spinning(down));
		});
	}

	@Test
	public void looksUpWeather() {
		Select_tianqiActivity screen = Robolectric.buildActivity(Select_tianqiActivity.class).setup().get();
		type(screen, R.id.s_tianqi_city, "大连");
		screen.findViewById(R.id.s_tianqi_query).performClick();
		// The current-weather text starts empty, so a non-empty value marks the answer's arrival.
		waitFor("the weather", () -> text(screen, R.id.s_tianqi_now).length() > 0);
		assertTrue(text(screen, R.id.s_tianqi_now), text(screen, R.id.s_tianqi_now).contains("21℃  南风3级  湿度68%"));
		String today = text(screen, R.id.s_tianqi_today);
		assertTrue(today, today.startsWith("大连") && today.contains("晴  16℃~23℃  南风3-4级"));
		// The forecast area holds one day per line; five lines are expected, and the third, at
		// index 2, carries the rain.
		String[] days = text(screen, R.id.s_tianqi_future).split("\n");
		assertEquals(5, days.length);
		assertTrue(days[2], days[2].contains("小雨  15℃~20℃"));
	}
}
