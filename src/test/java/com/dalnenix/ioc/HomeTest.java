/*
 * Robolectric tests for the home tab that MainActivity opens on: the announcement ticker, the
 * advert banner, the news list, the entry buttons and the daily sign-in and gift web pages. home
 * builds MainActivity and waits until the news list exists, and click returns the intent a button
 * started. ENTRIES and SCREENS are parallel arrays, so entry i must open SCREENS[i]. Rerouted
 * endpoints are restored in finally blocks.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenix.ioc.activity.GiftTabActivity;
import com.dalnenix.ioc.activity.GonggaoListActivity;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.Select_delivery_Activity;
import com.dalnenix.ioc.activity.Select_lottery_Activity;
import com.dalnenix.ioc.activity.Select_peccancy_citys_province;
import com.dalnenix.ioc.activity.Select_tianqiActivity;
import com.dalnenix.ioc.activity.ShequActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.activity.YaoyiYaoActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 12: the home tab MainActivity opens on. */
public class HomeTest extends AppTestCase {
	private static final String BASE = "http://203.0.113.10:8080/SQYHServers/";
	/**
	 * Index-matched with SCREENS; the last three entries all open WebViewActivity, each with its
	 * own page.
	 */
	private static final int[] ENTRIES = {R.id.main_btn_delivery_img, R.id.main_btn_lottery_img,
			R.id.main_btn_weizhangchaxun_img, R.id.main_btn_winder_img, R.id._fragmentA_sake,
			R.id._fragmentA_community_service, R.id._fragmentA_property_service, R.id._fragmentA_lucky,
			R.id.qiandao_relative_button, R.id.qiandao_in};
	private static final Class<?>[] SCREENS = {Select_delivery_Activity.class, Select_lottery_Activity.class,
			Select_peccancy_citys_province.class, Select_tianqiActivity.class, YaoyiYaoActivity.class,
			ShequActivity.class, GiftTabActivity.class, WebViewActivity.class, WebViewActivity.class, WebViewActivity.class};

	private static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the home tab", () -> main.findViewById(R.id.lt_demo) != null);
		return main;
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homePageShowsAnnouncementsBannerAndNews() throws Exception {
		MainActivity main = home();
		List<Map<String, Object>> all = new ArrayList<>(server.store.table("announcements"));
		// Newest first by "updateTime" compared as text, which orders correctly while the
		// timestamps share one fixed-width format.
		all.sort(Comparator.comparing((Map<String, Object> r) -> Store.text(r, "updateTime")).reversed());
		TextView bar = main.findViewById(R.id.vescoll);
		waitFor("the announcement titles", () -> bar.getText().toString().contains(Store.text(all.get(0), "title")));
		// The ticker holds the five newest titles, indexes 0 to 4; Math.min keeps the index valid
		// when there are fewer than five announcements.
		assertTrue(bar.getText().toString().contains(Store.text(all.get(Math.min(4, all.size() - 1)), "title")));
		if (all.size() > 5) {
			assertTrue(!bar.getText().toString().contains(Store.text(all.get(5), "title")));
		}
		assertEquals(GonggaoListActivity.class.getName(), click(main, R.id.gonggaoly).getComponent().getClassName());
		// the banner: the server's pictures, advancing every 3 s, a tap opens the link
		LinearLayout board = main.findViewById(R.id.llAdvertiseBoard);
		waitFor("the banner", () -> board.getChildCount() > 0);
		ViewPager pager = board.findViewById(R.id.w_ad_pager);
		List<Map<String, Object>> banners = server.store.table("banners");
		assertEquals(banners.size(), pager.getAdapter().getCount());
		// The banner starts on page 0 and letting 3000 ms pass moves it to page 1, whose title
		// then shows under the pager.
		assertEquals(0, pager.getCurrentItem());
		letTimePass(3000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Store.text(banners.get(1), "title"), text(board, R.id.w_ad_title));
		pager.getChildAt(1).performClick(); // the pages are added in order
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Store.text(banners.get(1), "link"), link.getStringExtra("url"));
		// the news list: scrolling it works, an item opens its page
		ListView news = main.findViewById(R.id.lt_demo);
		// The news list holds exactly four items; the fling and the two seconds after it check
		// that scrolling leaves the list working before an item is tapped.
		assertEquals(4, news.getAdapter().getCount());
		news.fling(3000);
		letTimePass(2000);
		news.performItemClick(null, 1, 1);
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals("时事新闻", item.getStringExtra("title"));
		assertTrue(fetch(urlLoadedBy(item)).contains("把想改革的干部用起来"));
	}

	@Test
	public void opensWhenTheBannerReplyIsEmptyAndTheAnnouncementsLackTheirList() {
		AtomicInteger replies = new AtomicInteger();
		// Both endpoints return unusable replies: an empty body for the banner and an error with
		// no list for the announcements. Each call bumps the counter, so the wait below knows both
		// requests were answered.
		StubServer.Handler banners = server.route("business/selectshow1", req -> {
			replies.incrementAndGet();
			return "";
		});
		StubServer.Handler notices = server.route("business/selectlist", req -> {
			replies.incrementAndGet();
			return Map.of("error", "1");
		});
		try {
			MainActivity main = home();
			waitFor("both replies", () -> replies.get() == 2);
			// A one-second wait lets the reply callbacks run; the test passes only if the home tab
			// survives them and the banner stays empty.
			long until = System.currentTimeMillis() + 1000;
			waitFor("their callbacks", () -> System.currentTimeMillis() > until);
			assertEquals(0, ((LinearLayout) main.findViewById(R.id.llAdvertiseBoard)).getChildCount());
		} finally {
			server.route("business/selectshow1", banners);
			server.route("business/selectlist", notices);
		}
	}

	@Test
	public void entriesAskForLoginThenOpenTheirScreens() {
		MainActivity out = home();
		// Logged out, every entry shows the login prompt, and cancelling it still starts
		// LoginActivity.
		for (int id : ENTRIES) {
			out.findViewById(id).performClick();
			assertEquals("您还未登录", messageBoxText());
			clickInLatestDialog(R.id.btn_huihua_cancel);
			startedIntent(out, LoginActivity.class);
		}
		logInAs(newUser("居民", "1", 0));
		MainActivity in = home();
		for (int i = 0; i < ENTRIES.length; i++) {
			Intent screen = click(in, ENTRIES[i]);
			assertEquals(SCREENS[i].getName(), screen.getComponent().getClassName());
			Activity opened = Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), screen).setup().get();
			// The simple class name is the assertion message, so a failure shows which screen
			// closed itself at once.
			assertTrue(SCREENS[i].getSimpleName(), !opened.isFinishing());
		}
	}

	@Test
	public void dailySignInCreditsPointsOncePerDay() throws Exception {
		String me = logInAs(newUser("居民", "1", 0));
		Intent intent = click(home(), R.id.qiandao_in);
		assertEquals("每日签到", intent.getStringExtra("title"));
		String url = urlLoadedBy(intent);
		assertEquals(BASE + "qiandao11.html?userid=" + me, url);
		// The user row is read once; the points checks below read that same map after each fetch.
		Map<String, Object> user = userRow(me);
		assertTrue(fetch(url).contains("签到成功"));
		// The first fetch credits 5 points; a second fetch the same day reports the earlier
		// sign-in and leaves the total at 5.
		assertEquals(5, Store.number(user, "points"));
		assertTrue(fetch(url).contains("已经签到过"));
		assertEquals(5, Store.number(user, "points"));
	}

	@Test
	public void dailyGiftDrawsOncePerDayAmongStyleTwo() throws Exception {
		String me = logInAs(newUser("居民", "1", 0));
		Intent intent = click(home(), R.id._fragmentA_lucky);
		assertEquals("每日一送", intent.getStringExtra("title"));
		String url = urlLoadedBy(intent);
		assertEquals(BASE + "jsp/luckDraw/index.jsp?userid=" + me + "&id=2&ticketstyle=2", url);
		String page = fetch(url);
		List<Map<String, Object>> mine = server.store.where("user_tickets", r -> me.equals(r.get("userid")));
		// A winning page must come with exactly one ticket row for the user and a losing page with
		// none; every ticket won must have ticketstyle "2".
		assertEquals(page.contains("恭喜您获得") ? 1 : 0, mine.size());
		for (Map<String, Object> t : mine) {
			assertEquals("2", Store.text(server.store.find("tickets", "ticketid", t.get("ticketid")), "ticketstyle"));
		}
		// The second draw the same day is refused and adds no ticket row.
		assertTrue(fetch(url).contains("已经抽过奖"));
		assertEquals(mine.size(), server.store.where("user_tickets", r -> me.equals(r.get("userid"))).size());
	}
}
