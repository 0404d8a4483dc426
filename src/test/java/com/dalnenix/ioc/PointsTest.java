/*
 * Drives the points and gift screens against the stub server's store: shaking for prizes,
 * exchanging points for coupons, owned coupons, staff redeeming a scanned code, the prize pool and
 * naming a referrer. Each test logs a fresh user in through user(), which writes the "user"
 * preferences the screens read. Tests then change or read the store's rows directly to set up and
 * check outcomes. Waits go through until(), which advances the app's clock while polling, so
 * delayed posts and animations finish. Tests that alter the tickets table put it back in finally
 * blocks.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalnenix.ioc.activity.AddCommunityActivity;
import com.dalnenix.ioc.activity.GiftCouponActivity;
import com.dalnenix.ioc.activity.GiftCouponInfoActivity;
import com.dalnenix.ioc.activity.GiftTabActivity;
import com.dalnenix.ioc.activity.MyGiftCoupon;
import com.dalnenix.ioc.activity.SaoJiangActivity;
import com.dalnenix.ioc.activity.TuiJianActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.activity.YaoyiYaoActivity;
import com.dalnenix.ioc.activity.YaoyiyaoGiftActivity;
import com.dalnenix.ioc.activity.jifenduihuanGiftActivity;
import com.huyi.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: points and gifts — the shake game, exchanging points, my coupons, redeeming, the prize pool, the referrer. */
public class PointsTest extends AppTestCase {
	/** A fresh user with these points, logged in here (the prefs login leaves), bound to a community or not. */
	private static String user(int points, boolean bound, String roleid) {
		// The roleid sets the user's role; "5" is used below for staff and "1" for residents.
		String name = newUser("积分", roleid, points);
		if (bound) {
			// The community link exists only in the store; isdefault "1" makes it the user's
			// default.
			Map<String, Object> uc = new LinkedHashMap<>();
			uc.put("userid", name);
			uc.put("communityid", "1");
			uc.put("address", "1号楼");
			uc.put("isdefault", "1");
			server.store.insert("user_communities", uc);
		}
		// commit writes synchronously, so screens built right after see this login; the phone
		// number comes from the store's row for the new user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("username", name)
				.putString("tel", (String) userRow(name).get("tel")).putString("roleid", roleid).commit();
		return name;
	}

	/** Waits, letting the app's clock run too (frames, animations, delayed posts). */
	private static void until(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			// Each poll advances the clock by 50 ms before checking, so work posted with a delay
			// gets to run between checks.
			letTimePass(50);
			return condition.getAsBoolean();
		});
	}

	/** The row of a list that shows this text in the view with this id. */
	private static View rowWith(ListView list, int id, String text) {
		// Only rows currently laid out as children are searched, a null list yields null, and the
		// text matches by substring.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(id);
			if (t != null && text(t).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits, the app's clock running, for the screen the activity starts; returns its Intent, checked to be that screen. */
	private static Intent started(Activity from, Class<?> cls) {
		// peek leaves the started activity queued for startedIntent, which then takes it and
		// checks its class.
		until(cls.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		return startedIntent(from, cls);
	}

	private static void shake(Activity a) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// Sends one accelerometer reading to every registered listener; the sensor must have been
		// added to the manager first, as the shake tests do.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] {20, 0, 9.8f}).build());
	}

	@Test
	public void shakeWinsAPrizeThenNothingThenNoShakesLeft() {
		String me = user(30, false, "1");
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Tickets of ticketstyle "3" are the shake prizes; their probabilities are rigged here and
		// restored in the finally block.
		List<Map<String, Object>> pool = server.store.where("tickets", t -> "3".equals(t.get("ticketstyle")));
		List<Object> odds = new ArrayList<>();
		// put returns the previous value, so odds keeps each ticket's old probability in pool
		// order; ticket 303 gets "1" and every other "0", so the first shake wins 303.
		pool.forEach(t -> odds.add(t.put("probability", "303".equals(t.get("ticketid")) ? "1" : "0")));
		try {
			YaoyiYaoActivity yao = Robolectric.buildActivity(YaoyiYaoActivity.class).setup().get();
			until("the points and shakes", () -> text(yao, R.id.tv2).equals("还可摇蛋3次"));
			assertEquals("您当前可用积分30分", text(yao, R.id.tv1));
			shake(yao);
			Intent won = started(yao, YaoyiyaoGiftActivity.class);
			Map<String, Object> held = server.store.first("user_tickets", r -> me.equals(r.get("userid")));
			assertEquals("303", held.get("ticketid"));
			// The prize is stored for the user with status "1", unused.
			assertEquals("1", held.get("status"));
			YaoyiyaoGiftActivity gift = Robolectric.buildActivity(YaoyiyaoGiftActivity.class, won).setup().get();
			assertEquals("恭喜您中奖", text(gift, R.id.textv_title));
			assertEquals("蛋糕一个", text(gift, R.id.textv_title2));
			gift.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertNull("a volume key opens no shake screen", shadowOf(gift).peekNextStartedActivity());

			// With every probability at zero, the next shake loses.
			pool.forEach(t -> t.put("probability", "0"));
			until("the shakes left", () -> text(yao, R.id.tv2).equals("还可摇蛋2次"));
			shake(yao);
			Intent lost = started(yao, YaoyiyaoGiftActivity.class);
			// A lost shake adds no ticket, so the user still holds exactly one, and the 30 points
			// are unchanged after two shakes.
			assertEquals(1, server.store.where("user_tickets", r -> me.equals(r.get("userid"))).size());
			YaoyiyaoGiftActivity none = Robolectric.buildActivity(YaoyiyaoGiftActivity.class, lost).setup().get();
			until("the points left", () -> text(none, R.id.textv_title3).equals("剩余积分：30分"));
			assertEquals("抱歉，您未中奖", text(none, R.id.textv_title));

			until("the shakes left", () -> text(yao, R.id.tv2).equals("还可摇蛋1次"));
			// The store is set to zero while the screen still shows one shake left, so the refusal
			// comes from the server's answer, not from the screen's own count.
			userRow(me).put("shakes_left", 0);
			shake(yao);
			until("the refusal", () -> messageBoxText().contains("次数已用完"));

			// The title button opens the rules page in WebViewActivity.
			yao.findViewById(R.id.dingwei_title_dingwei).performClick();
			assertTrue(started(yao, WebViewActivity.class).getStringExtra("url").endsWith("jsp/jiangchiguize/index.html"));
		} finally {
			// Restores each ticket's saved probability by index, matching the order in which odds
			// was filled.
			for (int i = 0; i < pool.size(); i++) {
				pool.get(i).put("probability", odds.get(i));
			}
		}
	}

	@Test
	public void oneShakeIsReadOnceAndNoneWhileTheScreenIsAway() {
		user(30, false, "1");
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<YaoyiYaoActivity> screen = Robolectric.buildActivity(YaoyiYaoActivity.class).setup();
		YaoyiYaoActivity yao = screen.get();
		// The test waits until the screen's listener is registered before lifecycle changes are
		// checked against it.
		until("the shakes", () -> shadowOf(sm).hasListener(yao.sensorEventListener));
		screen.pause().stop();
		assertFalse("no shaking while away", shadowOf(sm).hasListener(yao.sensorEventListener));
		screen.restart().resume();
		until("the shakes again", () -> shadowOf(sm).hasListener(yao.sensorEventListener));
		shake(yao);
		// Right after one reading the listener is already off, so the rest of the same shake goes
		// unread and only one gift screen starts; the listener returns after that screen has
		// started.
		assertFalse("the rest of this shake goes unread", shadowOf(sm).hasListener(yao.sensorEventListener));
		started(yao, YaoyiyaoGiftActivity.class);
		until("the next shake", () -> shadowOf(sm).hasListener(yao.sensorEventListener));
	}

	/** The coupon row of this name on the exchange screen's current tab, once shown. */
	private static View coupon(GiftTabActivity tab, String name) {
		// A one-element array carries the row out of the lambda, which cannot assign a local
		// variable.
		View[] found = new View[1];
		until(name, () -> (found[0] = rowWith(tab.findViewById(R.id.hahagege), R.id.title, name)) != null);
		return found[0];
	}

	private static void exchange(View coupon) {
		coupon.findViewById(R.id.duihuan).performClick();
		// The exchange asks for confirmation, and the OK button of the latest dialog confirms it.
		clickInLatestDialog(R.id.w_dialog_ok);
	}

	@Test
	public void exchangePointsForACoupon() {
		String me = user(150, true, "1");
		GiftTabActivity tab = Robolectric.buildActivity(GiftTabActivity.class).setup().get();
		((ViewGroup) tab.findViewById(R.id.s_gift_tabs)).getChildAt(2).performClick();
		// the list and my points come in either order; the buttons follow my points once both are in
		until("the coupons drawn with my points", () -> coupon(tab, "洗车一次").findViewById(R.id.duihuan).isClickable());
		View wash = coupon(tab, "洗车一次");
		// The wash costs 80 points, so the exchange leaves 150 − 80 = 70 in the store, and the
		// user then holds ticket 106.
		assertEquals("需要积分：80", text(wash.findViewById(R.id.deta)));
		assertFalse("500 points > 150", coupon(tab, "家政保洁2小时").findViewById(R.id.duihuan).isClickable());
		exchange(wash);
		until("the exchange", () -> "兑换成功 请在 优惠奖券 中查看兑换的奖券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("70", String.valueOf(userRow(me).get("points")));
		assertEquals("106", server.store.first("user_tickets", r -> me.equals(r.get("userid"))).get("ticketid"));
		// The success popup's button leads on to my coupons.
		Intent popup = started(tab, jifenduihuanGiftActivity.class);
		jifenduihuanGiftActivity done = Robolectric.buildActivity(jifenduihuanGiftActivity.class, popup).setup().get();
		done.findViewById(R.id.btn_confir2222).performClick();
		started(done, MyGiftCoupon.class);
	}

	@Test
	public void exchangeRefusedForTooFewPointsAndWithoutACommunity() {
		String me = user(150, true, "1");
		GiftTabActivity tab = Robolectric.buildActivity(GiftTabActivity.class).setup().get();
		View ten = coupon(tab, "10元超市代金券");
		userRow(me).put("points", 60); // spent elsewhere since the list was shown
		// The row was drawn while the user had 150 points, but the store now holds 60; the
		// exchange is refused with a message box and the stored points stay at 60.
		exchange(ten);
		until("the refusal", () -> messageBoxText().contains("积分不足"));
		assertEquals("60", String.valueOf(userRow(me).get("points")));

		// A second user, bound to no community, replaces the first in the preferences.
		user(150, false, "1");
		GiftTabActivity unbound = Robolectric.buildActivity(GiftTabActivity.class).setup().get();
		exchange(coupon(unbound, "10元超市代金券"));
		until("the request to bind a community", () -> "请先绑定社区再兑换奖券".equals(text(ShadowDialog.getLatestDialog()
				.findViewById(R.id.textv_content))));
		clickInLatestDialog(R.id.w_dialog_ok);
		started(unbound, AddCommunityActivity.class);
		// Confirming sends the user off to bind a community and closes the exchange screen.
		assertTrue(unbound.isFinishing());
	}

	@Test
	public void exchangeScreenOutlivesRecreationAndAnUnpricedCoupon() {
		user(150, true, "1");
		// A copy of ticket 101 with id 199, a new name and no point price, put at the front of the
		// table so it comes first in the list.
		Map<String, Object> free = new LinkedHashMap<>(server.store.find("tickets", "ticketid", "101"));
		free.put("ticketid", "199");
		free.put("ticketname", "试吃券");
		free.remove("point");
		server.store.table("tickets").add(0, free);
		try {
			ActivityController<GiftTabActivity> screen = Robolectric.buildActivity(GiftTabActivity.class).setup();
			// A coupon with no price is drawn with its button off and sends the screen nowhere.
			assertFalse(coupon(screen.get(), "试吃券").findViewById(R.id.duihuan).isClickable());
			assertNull("the main screen stays closed", shadowOf(screen.get()).peekNextStartedActivity());
			// recreate destroys and rebuilds the activity, and the rebuilt instance must load the
			// list again.
			screen.recreate();
			coupon(screen.get(), "10元超市代金券");
		} finally {
			// remove matches by equals, so the inserted map is taken out again.
			server.store.table("tickets").remove(free);
		}
	}

	@Test
	public void theExchangeListLoadsEveryPage() {
		user(150, true, "1");
		List<Map<String, Object>> more = new ArrayList<>(); // 3 seeded + 12: pages of 6, 6 and 3
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> t = new LinkedHashMap<>(server.store.find("tickets", "ticketid", "101"));
			// Ids "91" to "912", each a copy of ticket 101, add rows without touching the seeded
			// ones.
			t.put("ticketid", "9" + i);
			more.add(t);
		}
		server.store.table("tickets").addAll(more);
		try {
			ListView list = Robolectric.buildActivity(GiftTabActivity.class).setup().get().findViewById(R.id.hahagege);
			until("the third page", () -> {
				// Selecting the last row on each poll scrolls the list to its end so the next page
				// is asked for; header and footer views are left out of the count, so 15 means all
				// three pages arrived.
				list.setSelection(list.getCount() - 1);
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15;
			});
		} finally {
			server.store.table("tickets").removeAll(more);
		}
	}

	/** A ticket of this definition given to a user, as the server gives it (status "1" unused, "2" used). */
	private static String give(String user, String ticketid, String status) {
		Map<String, Object> ut = new LinkedHashMap<>();
		ut.put("userid", user);
		ut.put("ticketid", ticketid);
		ut.put("status", status);
		ut.put("receipttime", "2025-01-02 10:00:00");
		// The generated "id" serves as the coupon's code: the redeem test scans it, and the
		// details screen shows it.
		return (String) server.store.insert("user_tickets", ut).get("id");
	}

	@Test
	public void myCouponsAndOneCouponsCode() {
		String me = user(0, false, "1");
		String oil = give(me, "103", "2");
		give(me, "104", "1");
		MyGiftCoupon mine = Robolectric.buildActivity(MyGiftCoupon.class).setup().get();
		ListView list = mine.findViewById(R.id.lt_demo);
		// Waits for two laid-out rows, since the views are read from the list's children.
		until("my coupons", () -> list.getChildCount() == 2);
		// The first row is the unused 104 coupon and the second the used 103, matching the
		// statuses "1" and "2" to the unused and isused drawables.
		View first = list.getChildAt(0);
		assertEquals("咖啡一杯", text(first.findViewById(R.id.title)));
		assertEquals("餐饮美食", text(first.findViewById(R.id.info)));
		assertEquals(R.drawable.unused, shadowOf(first.findViewById(R.id.isused).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.isused, shadowOf(list.getChildAt(1).findViewById(R.id.isused).getBackground()).getCreatedFromResId());
		// Clicking position 1 opens the details of the used 103 coupon, whose id is the one give
		// returned.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = started(mine, GiftCouponInfoActivity.class);
		GiftCouponInfoActivity info = Robolectric.buildActivity(GiftCouponInfoActivity.class, open).setup().get();
		assertEquals(oil, text(info, R.id.tiketid));
		assertEquals("超市购物", text(info, R.id.couponnum));
		assertEquals("青泥洼社区惠民超市", text(info, R.id.couponadress));
		assertEquals("2015-06-01至2027-12-31", text(info, R.id.coupontime));
		assertEquals(R.drawable.isused, shadowOf(info.findViewById(R.id.isused).getBackground()).getCreatedFromResId());
		assertNotNull("the QR code", info.findViewById(R.id.image).getBackground());
	}

	@Test
	public void staffRedeemsACouponOnceAndNotAnUnknownOne() {
		String winner = user(0, false, "1");
		String code = give(winner, "301", "1");
		// A staff user of role "5" now logs in over the winner; the winner's ticket stays in the
		// store.
		user(0, false, "5");
		SaoJiangActivity sao = Robolectric.buildActivity(SaoJiangActivity.class).setup().get();
		sao.findViewById(R.id.dingwei_title_dingwei).performClick();
		Intent scan = shadowOf(sao).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(sao).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
		sao.findViewById(R.id.get_yanzhengma).performClick();
		// lin2 shows once the server has found the coupon, and the store then has it marked used,
		// status "2".
		until("the winner", () -> sao.findViewById(R.id.lin2).getVisibility() == View.VISIBLE);
		assertEquals(winner, text(sao, R.id.tv_id));
		assertEquals("超市购物", text(sao, R.id.tv_title));
		assertEquals("2", server.store.find("user_tickets", "id", code).get("status"));

		// Checking the same code again is refused with a toast, because the coupon is now used.
		sao.findViewById(R.id.get_yanzhengma).performClick();
		until("the refusal of a used coupon", () -> "该奖券已使用".equals(ShadowToast.getTextOfLatestToast()));
		type(sao, R.id.resgiter2_code_number, "999999");
		sao.findViewById(R.id.get_yanzhengma).performClick();
		// A typed code that matches no coupon hides lin2 again.
		until("the unknown code", () -> sao.findViewById(R.id.lin2).getVisibility() == View.GONE);
	}

	@Test
	public void prizePoolFromTheExchangeScreen() {
		user(0, false, "1");
		GiftTabActivity tab = Robolectric.buildActivity(GiftTabActivity.class).setup().get();
		tab.findViewById(R.id.s_gift_pool).performClick();
		GiftCouponActivity pool = Robolectric.buildActivity(GiftCouponActivity.class, started(tab, GiftCouponActivity.class)).setup().get();
		ListView list = pool.findViewById(R.id.lt_demo);
		until("the prize pool", () -> list.getChildCount() == 3);
		assertEquals("星海湾影城", text(rowWith(list, R.id.title, "电影票一张").findViewById(R.id.info)));
	}

	@Test
	public void nameTheFriendWhoRecommendedMe() {
		String me = user(0, false, "1");
		GiftTabActivity tab = Robolectric.buildActivity(GiftTabActivity.class).setup().get();
		tab.findViewById(R.id.s_gift_tuijian).performClick();
		TuiJianActivity tui = Robolectric.buildActivity(TuiJianActivity.class, started(tab, TuiJianActivity.class)).setup().get();
		// change_login is clicked before the username is typed and sent.
		tui.findViewById(R.id.change_login).performClick();
		type(tui, R.id.username, "lisi1234");
		tui.findViewById(R.id.login_login).performClick();
		until("the answer", () -> messageBoxText().contains("推荐人是lisi1234"));
		assertEquals("lisi1234", userRow(me).get("referrer"));
	}

	@Test
	public void noAnswerOnceTheReferrerFormIsLeft() {
		String me = user(0, false, "1");
		TuiJianActivity tui = Robolectric.buildActivity(TuiJianActivity.class).setup().get();
		type(tui, R.id.username, "13800000002");
		tui.findViewById(R.id.login_login).performClick();
		ShadowDialog.getLatestDialog().onBackPressed(); // the first back closes the wait box
		// The second back leaves the form while the request is still under way.
		tui.onBackPressed();
		// The request still reaches the server, which stores lisi1234 as the referrer for the
		// typed number.
		waitFor("the referrer", () -> "lisi1234".equals(userRow(me).get("referrer")));
		// A further second of wall-clock time passes, and no message box may appear, since the
		// form was left before the reply.
		long end = System.currentTimeMillis() + 1000;
		waitFor("the reply", () -> System.currentTimeMillis() > end);
		assertEquals("", messageBoxText());
	}
}
