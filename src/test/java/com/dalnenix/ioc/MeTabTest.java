/*
 * Opens MainActivity, switches to the me tab and checks what its pull-to-zoom list shows and which
 * screens its header and rows open. It covers a logged-out visitor and logged-in users of roles
 * "1" and "5". Every test calls openMeTab first, which fills the screen, main and list fields that
 * shown and tap read. The controller is kept so a test can stop the screen, change the login and
 * bring it back.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnenix.ioc.activity.AddCommunityActivity;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.MyGiftCoupon;
import com.dalnenix.ioc.activity.PersonInfoActivity;
import com.dalnenix.ioc.activity.SaoJiangActivity;
import com.dalnenix.ioc.activity.TabCfragmetAboutActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.view.PullToZoomListView;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.activity.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Issue 13: the me tab, opened from MainActivity's tab bar. */
public class MeTabTest extends AppTestCase {
	/**
	 * Kept to drive pause, stop, restart and resume after the tab is open.
	 */
	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private PullToZoomListView list;

	private void openMeTab() {
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.s_main_me).performClick();
		// Idling processes the tab switch before the list is looked up.
		idleMainLooper();
		list = main.findViewById(R.id.personal_listView);
	}

	private String shown(int id) {
		View v = list.findViewById(id);
		// isShown is false when the view or any ancestor is not visible, so null means hidden
		// rather than empty text.
		return v.isShown() ? text(v) : null;
	}

	private void tap(String row, Class<?> opens) {
		// viewShowing finds the row by its visible text, and startedIntent then takes the started
		// screen, so a row that opens nothing fails here.
		viewShowing(list, row).performClick();
		startedIntent(main, opens);
	}

	@Test
	public void loggedOutTheHeaderAndRowsLeadToTheLogin() {
		openMeTab();
		assertEquals("未登录", shown(R.id.personal_title_img_sign_con));
		// The header container's child at index 1 takes the click; logged out, it opens the login
		// screen with stop set to "0".
		list.getHeaderContainer().getChildAt(1).performClick();
		assertEquals("0", startedIntent(main, LoginActivity.class).getStringExtra("stop"));
		viewShowing(list, "绑定社区").performClick();
		assertEquals("您还未登录", messageBoxText());
		// Cancel on the not-logged-in box still leads to the login screen.
		clickInLatestDialog(R.id.btn_huihua_cancel);
		startedIntent(main, LoginActivity.class);
	}

	@Test
	public void loggedInTheHeaderShowsMeAndOpensMyProfile() {
		String me = logInAs(newUser("小明", "1", 0));
		openMeTab();
		assertEquals(me, shown(R.id.personal_title_img_id_con));
		assertEquals("小明", shown(R.id.personal_title_img_name_con));
		assertEquals("小明的签名", shown(R.id.personal_title_img_sign_con));
		// The id label stays hidden while its value shows.
		assertNull(shown(R.id.personal_title_img_id));

		View header = list.getHeaderContainer();
		int height = header.getHeight();
		long t = SystemClock.uptimeMillis();
		// A 300-pixel downward drag, from y 50 to 350, within 60 ms: the header grows past its
		// laid-out height while the finger is down and returns to it on release.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 350, 0));
		assertTrue(header.getLayoutParams().height > height);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 350, 0));
		assertEquals(height, header.getLayoutParams().height);
		list.getHeaderContainer().getChildAt(1).performClick();
		startedIntent(main, PersonInfoActivity.class);
	}

	@Test
	public void theRowsOpenTheirScreens() throws Exception {
		String me = logInAs(newUser("小红", "1", 42));
		openMeTab();
		// Users of role "1" get no redeem row.
		assertNull(viewShowing(list, "兑奖"));
		tap("绑定社区", AddCommunityActivity.class);
		viewShowing(list, "我的积分").performClick();
		String url = startedIntent(main, WebViewActivity.class).getStringExtra("url");
		// The points page URL ends with the user id as a query parameter; fetching it from the
		// stub server shows the user's 42 points.
		assertTrue(url, url.endsWith("/zxt.html?userid=" + me));
		assertTrue(fetch(url).contains("42分"));
		tap("优惠奖券", MyGiftCoupon.class);
		tap("设置", SettingsFragment.class);
		tap("关于", TabCfragmetAboutActivity.class);
	}

	@Test
	public void shopStaffHaveTheRedeemRow() {
		logInAs(newUser("店员", "5", 0));
		openMeTab();
		tap("兑奖", SaoJiangActivity.class);
		// Stopping first means the login changes while the screen is away; restart and resume must
		// then refresh the rows for role "1", which removes the redeem row.
		screen.pause().stop(); // away, where staff logs out and a resident logs in
		SheQuYiHaoApplication.getInstance().logout(null);
		logInAs(newUser("住户", "1", 0));
		screen.restart().resume();
		idleMainLooper();
		assertNull(viewShowing(list, "兑奖"));
	}
}
