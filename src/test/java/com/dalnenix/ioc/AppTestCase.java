package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.easemob.chatuidemo.activity.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The tests' base: the replacement server runs, the main looper can be run until a condition holds, and the helpers every test file uses. */
@RunWith(AppRunner.class)
public abstract class AppTestCase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Runs the main looper (where the app's callbacks arrive) until the condition holds, 30 s at most. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what is due on the main looper now, the app's clock standing still. */
	protected static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run on by that long, running what falls due on the main looper meanwhile. */
	protected static void letTimePass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Logs in on LoginActivity as a user does, confirms the nickname, and returns once it has finished. Robolectric's
	 * record of started activities is emptied before (so the wait is for this login's own confirmation) and after (so
	 * neither the confirmation nor anything started before is taken for a screen the test starts next).
	 */
	protected static LoginActivity logIn(String name, String password, boolean byAccount) {
		forgetStartedActivities();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (byAccount) {
			login.findViewById(R.id.change_login).performClick();
		}
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_login).performClick();
		waitFor("the nickname confirmation", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult confirm = shadowOf(login).getNextStartedActivityForResult();
		AlertDialog alert = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
		alert.findViewById(R.id.s_alert_ok).performClick();
		shadowOf(login).receiveResult(confirm.intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		waitFor("the login to finish", login::isFinishing);
		forgetStartedActivities();
		return login;
	}

	/** Logs in by account name as a user newUser made (password 123456); returns the name. */
	protected static String logInAs(String name) {
		logIn(name, "123456", true);
		return name;
	}

	/** Empties Robolectric's record of the activities started so far, with a result wanted or not. */
	protected static void forgetStartedActivities() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * A new user in the server's store, shaped like its seeded rows, with the password 123456 and an account name and
	 * phone number no other user has; returns the account name.
	 */
	protected static String newUser(String nickname, String roleid, int points) {
		long n = System.nanoTime();
		String name, tel;
		do {
			n++;
			name = String.format("user%06d", n % 1000000);
			tel = String.format("1378%07d", n % 10000000);
		} while (userRow(name) != null || server.store.find("users", "tel", tel) != null);
		Map<String, Object> u = new LinkedHashMap<>();
		String[] kv = { "username", name, "password", "123456", "tel", tel, "nickname", nickname, "sex", "男",
				"birthday", "1990-1-1", "gxname", nickname + "的签名", "imagepath", "", "roleid", roleid, "referrer", "",
				"registtime", "2015-03-01 09:00:00", "email", "", "age", "", "constellation", "" };
		for (int i = 0; i < kv.length; i += 2) {
			u.put(kv[i], kv[i + 1]);
		}
		u.put("points", points);
		server.store.insert("users", u);
		return name;
	}

	/** The user's row in the server's store, the live one (what the server changes shows in it), or null. */
	protected static Map<String, Object> userRow(String name) {
		return server.store.find("users", "username", name);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The view under root that is shown and shows exactly that text, or null. */
	protected static View viewShowing(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(text(root))) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = viewShowing(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text of the app's message box showing now, or "" when none shows (a progress dialog, say, is the latest). */
	protected static String messageBoxText() {
		Dialog box = ShadowDialog.getLatestDialog();
		View message = box == null || !box.isShowing() ? null : box.findViewById(R.id.huihua_textv_title);
		return message == null ? "" : text(message);
	}

	/** Clicks the view with that id in the latest dialog. */
	protected static void clickInLatestDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The Intent of the screen started last (by the activity or any other), checked to be that screen. */
	protected static Intent startedIntent(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Waits until the screen started last is that one (one still recorded from before, such as a screen started for a
	 * result, is passed over), and builds it with that Intent.
	 */
	protected static <T extends Activity> T waitForStartedScreen(Activity from, Class<T> screen) {
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return Robolectric.buildActivity(screen, startedIntent(from, screen)).setup().get();
	}

	/** The URL the WebViewActivity started by this Intent loads. */
	protected static String urlLoadedBy(Intent intent) {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** Fetches a page through the proxy, as the WebView would, checking it is there (HTTP 200). */
	protected static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
