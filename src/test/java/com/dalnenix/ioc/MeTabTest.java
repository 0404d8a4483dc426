package com.dalnenix.ioc;

import static com.dalnenix.ioc.FriendsTest.newUser;
import static com.dalnenix.ioc.FriendsTest.next;
import static com.dalnenix.ioc.FriendsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnenix.ioc.activity.AddCommunityActivity;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.MyGiftCoupon;
import com.dalnenix.ioc.activity.PersonInfoActivity;
import com.dalnenix.ioc.activity.SaoJiangActivity;
import com.dalnenix.ioc.activity.TabCfragmetAboutActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.view.PullToZoomListView;
import com.easemob.chatuidemo.activity.SettingsFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Issue 13: the me tab, opened from MainActivity's tab bar. */
public class MeTabTest extends AppTestCase {
	private MainActivity main;
	private PullToZoomListView list;

	private void openMeTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.s_main_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list = main.findViewById(R.id.personal_listView);
	}

	private String shown(int id) {
		TextView v = list.findViewById(id);
		return v.isShown() ? v.getText().toString() : null;
	}

	private void tap(String row, Class<?> opens) {
		text(list, row).performClick();
		next(main, opens);
	}

	@Test
	public void loggedOutTheHeaderAndRowsLeadToTheLogin() {
		openMeTab();
		assertEquals("未登录", shown(R.id.personal_title_img_sign_con));
		list.getHeaderContainer().getChildAt(1).performClick();
		assertEquals("0", next(main, LoginActivity.class).getStringExtra("stop"));
		text(list, "绑定社区").performClick();
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.huihua_textv_title);
		assertEquals("您还未登录", message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_huihua_cancel).performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void loggedInTheHeaderShowsMeAndOpensMyProfile() {
		String me = newUser("小明", "1", 0);
		logIn(me, "123456", true);
		openMeTab();
		assertEquals(me, shown(R.id.personal_title_img_id_con));
		assertEquals("小明", shown(R.id.personal_title_img_name_con));
		assertEquals("小明的签名", shown(R.id.personal_title_img_sign_con));
		assertNull(shown(R.id.personal_title_img_id));

		View header = list.getHeaderContainer();
		int height = header.getHeight();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 350, 0));
		assertTrue(header.getLayoutParams().height > height);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 350, 0));
		assertEquals(height, header.getLayoutParams().height);
		list.getHeaderContainer().getChildAt(1).performClick();
		next(main, PersonInfoActivity.class);
	}

	@Test
	public void theRowsOpenTheirScreens() throws Exception {
		String me = newUser("小红", "1", 42);
		logIn(me, "123456", true);
		openMeTab();
		assertNull(text(list, "兑奖"));
		tap("绑定社区", AddCommunityActivity.class);
		text(list, "我的积分").performClick();
		String url = next(main, WebViewActivity.class).getStringExtra("url");
		assertTrue(url, url.endsWith("/zxt.html?userid=" + me));
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("42分"));
		}
		tap("优惠奖券", MyGiftCoupon.class);
		tap("设置", SettingsFragment.class);
		tap("关于", TabCfragmetAboutActivity.class);
	}

	@Test
	public void shopStaffHaveTheRedeemRow() {
		String staff = newUser("店员", "5", 0);
		logIn(staff, "123456", true);
		openMeTab();
		tap("兑奖", SaoJiangActivity.class);
	}
}
