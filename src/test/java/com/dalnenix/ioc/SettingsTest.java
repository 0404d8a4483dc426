package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.SettingNewPasActivity;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.SettingsFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Settings, reached from the me tab's 设置 row: change the password, log out. */
public class SettingsTest extends AppTestCase {
	/** A fresh account on the server, as its own rows look; logged in on the app. */
	private static void newUserLoggedIn(String name, String tel, String password) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("username", name);
		row.put("password", password);
		row.put("tel", tel);
		row.put("nickname", name);
		row.put("roleid", "1");
		row.put("points", 0);
		server.store.insert("users", row);
		logIn(name, password, true);
	}

	/** Me tab → 设置: the settings screen as TabCFragment's row starts it. */
	private static SettingsFragment openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.s_main_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View row = find(main.getWindow().getDecorView(), "设置");
		row.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsFragment.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsFragment.class, intent).setup().get();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the app's message box with this text, then presses its button. */
	private static void confirm(String text) {
		waitFor("the message " + text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing()
					&& text.contentEquals(((TextView) d.findViewById(R.id.huihua_textv_title)).getText());
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_huihua_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void changingThePasswordLogsOutAndOnlyTheNewOneLogsIn() {
		newUserLoggedIn("t1pwchange", "13971010001", "abc123");
		SettingsFragment settings = openSettings();
		settings.findViewById(R.id.setting_set_password).performClick();
		SettingNewPasActivity pas = Robolectric
				.buildActivity(SettingNewPasActivity.class, next(settings, SettingNewPasActivity.class)).setup().get();
		type(pas, R.id.old_password, "wrong99");
		type(pas, R.id.new_password, "xyz789");
		type(pas, R.id.new_password_confirm, "xyz789");
		pas.findViewById(R.id.setting_newpassword_finish).performClick();
		confirm("旧密码输入错误，请重试");
		assertEquals("abc123", server.store.find("users", "username", "t1pwchange").get("password"));

		type(pas, R.id.old_password, "abc123");
		pas.findViewById(R.id.setting_newpassword_finish).performClick();
		confirm("修改密码成功，请重新登录");
		assertEquals("xyz789", server.store.find("users", "username", "t1pwchange").get("password"));
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		assertTrue(pas.isFinishing());
		assertTrue(settings.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(pas, LoginActivity.class)).setup().get();
		login.findViewById(R.id.change_login).performClick();
		type(login, R.id.username, "t1pwchange");
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login_login).performClick();
		confirm("密码错误");
		assertFalse(login.isFinishing());
		logIn("t1pwchange", "xyz789", true);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void loggingOutClearsTheUserAndOpensLogin() {
		newUserLoggedIn("t1logout", "13971010002", "abc123");
		SettingsFragment settings = openSettings();
		assertEquals("t1logout", settings.getSharedPreferences("user", 0).getString("username", ""));
		settings.findViewById(R.id.system_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getSharedPreferences("user", 0).getAll().isEmpty());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		next(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
	}
}
