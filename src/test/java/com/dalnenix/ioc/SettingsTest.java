/*
 * Tests drive the settings screen that the me tab's 设置 row opens, against the stub server.
 * openSettings builds MainActivity, keeps its controller in the static main, taps through to the
 * row and builds SettingsFragment as an activity from the captured intent. The password test sends
 * three requests in a row: one answered by an HTML page, one with a wrong old password, and one
 * with the right one. The logout test later drives main through pause and resume to see the me tab
 * after logout.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.SettingNewPasActivity;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.SettingsFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Settings, reached from the me tab's 设置 row: change the password, log out. */
public class SettingsTest extends AppTestCase {
	/**
	 * Set by openSettings; the logout test resumes this same MainActivity after the settings
	 * screen finishes.
	 */
	private static ActivityController<MainActivity> main;

	/** A fresh account on the server with that password, logged in on the app; returns its name. */
	private static String newUserLoggedIn(String password) {
		String name = newUser("居民", "1", 0);
		// The password is set on the server row before logging in, so the login uses it.
		userRow(name).put("password", password);
		logIn(name, password, true);
		return name;
	}

	/** Me tab → 设置: the settings screen as TabCFragment's row starts it. */
	private static SettingsFragment openSettings() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.s_main_me).performClick();
		// Idling lets the me tab's content lay out before the 设置 row is searched for by its text.
		idleMainLooper();
		View row = viewShowing(main.get().getWindow().getDecorView(), "设置");
		row.performClick();
		return Robolectric.buildActivity(SettingsFragment.class, startedIntent(main.get(), SettingsFragment.class)).setup().get();
	}

	/** Waits for the app's message box with this text, then presses its button. */
	private static void confirm(String text) {
		waitFor("the message " + text, () -> text.equals(messageBoxText()));
		// btn_huihua_cancel is the message box's only pressed button; idling runs whatever the
		// press posts.
		clickInLatestDialog(R.id.btn_huihua_cancel);
		idleMainLooper();
	}

	@Test
	public void changingThePasswordLogsOutAndOnlyTheNewOneLogsIn() {
		String me = newUserLoggedIn("abc123");
		SettingsFragment settings = openSettings();
		settings.findViewById(R.id.setting_set_password).performClick();
		SettingNewPasActivity pas = Robolectric
				.buildActivity(SettingNewPasActivity.class, startedIntent(settings, SettingNewPasActivity.class)).setup().get();
		type(pas, R.id.old_password, "wrong99");
		type(pas, R.id.new_password, "789#$%");
		type(pas, R.id.new_password_confirm, "789#$%");
		AtomicBoolean asked = new AtomicBoolean();
		StubServer.Handler real = server.route("user/updatepassword", req -> { // a page, not the JSON reply
			asked.set(true);
			return "<html>服务器维护中</html>";
		});
		// The real handler is put back in finally, so a timeout in waitFor cannot leave the HTML
		// route for later requests.
		try {
			pas.findViewById(R.id.setting_newpassword_finish).performClick();
			waitFor("the page instead of a reply", asked::get);
		} finally {
			server.route("user/updatepassword", real);
		}
		// This click reaches the real handler again.
		pas.findViewById(R.id.setting_newpassword_finish).performClick();
		confirm("旧密码输入错误，请重试");
		// After the wrong old password the server password must be unchanged.
		assertEquals("abc123", userRow(me).get("password"));

		type(pas, R.id.old_password, "abc123");
		pas.findViewById(R.id.setting_newpassword_finish).performClick();
		confirm("修改密码成功，请重新登录");
		assertEquals("789#$%", userRow(me).get("password"));
		// A successful change must log out of chat and finish both the password and settings
		// screens.
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		assertTrue(pas.isFinishing());
		assertTrue(settings.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, startedIntent(pas, LoginActivity.class)).setup().get();
		// change_login is pressed before the username and password are typed.
		login.findViewById(R.id.change_login).performClick();
		type(login, R.id.username, me);
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login_login).performClick();
		// The old password must be refused and the login screen kept open.
		confirm("密码错误");
		assertFalse(login.isFinishing());
		logIn(me, "789#$%", true);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void loggingOutClearsTheUserAndOpensLogin() {
		String me = newUserLoggedIn("abc123");
		SettingsFragment settings = openSettings();
		// The "user" preferences hold the logged-in name until logout.
		assertEquals(me, settings.getSharedPreferences("user", 0).getString("username", ""));
		settings.findViewById(R.id.system_logout).performClick();
		idleMainLooper();
		// Logout must empty the whole "user" preferences file, not only the name.
		assertTrue(settings.getSharedPreferences("user", 0).getAll().isEmpty());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		startedIntent(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		main.pause().stop().restart().resume(); // back on the me tab, logged out as on a first start
		View header = main.get().findViewById(R.id.personal_listView);
		// The me tab's header must show the guest texts again.
		assertNotNull(viewShowing(header, "游客"));
		assertNotNull(viewShowing(header, "点击头像登录"));
	}
}
