package com.dalnenix.ioc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dalnenix.ioc.activity.LoginActivity;
import com.easemob.chatuidemo.activity.AlertDialog;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The tests' base: the replacement server runs, and the main looper can be run until a condition holds. */
@RunWith(AppRunner.class)
public abstract class AppTestCase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Runs the main looper (where the app's callbacks arrive) until the condition holds, 15 s at most. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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

	/** Logs in on LoginActivity as a user does, confirms the nickname, and returns once it has finished. */
	protected static LoginActivity logIn(String name, String password, boolean byAccount) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (byAccount) {
			login.findViewById(R.id.change_login).performClick();
		}
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_login).performClick();
		waitFor("the nickname confirmation", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult confirm = shadowOf(login).getNextStartedActivityForResult();
		AlertDialog alert = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
		alert.findViewById(R.id.s_alert_ok).performClick();
		shadowOf(login).receiveResult(confirm.intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		waitFor("the login to finish", login::isFinishing);
		return login;
	}
}
