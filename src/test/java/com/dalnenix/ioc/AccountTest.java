/*
 * Robolectric tests that drive the account screens end to end and read the server's records
 * through server.store. Each flow clicks real views and waits, with waitFor or
 * waitForStartedScreen, for the next screen or reply. It then checks both what the user sees and
 * what the server or device stored. Message boxes are read and closed through answer, SMS delivery
 * goes through the Inbox provider registered under the sms authority, and digits makes fresh phone
 * numbers and names.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.dalnenix.ioc.activity.FindpassActivity;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.RegisterActivity;
import com.dalnenix.ioc.activity.Register_InsertuserActivity;
import com.dalnenix.ioc.activity.Register_TockenVeriftyActivity;
import com.dalnenix.ioc.activity.Revise_password;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: log in by phone or account name, register with an SMS code, reset a password, read the licence. */
public class AccountTest extends AppTestCase {

	@Test
	public void logsInByPhoneSavingTheUserAndSyncingContacts() throws Exception {
		Map<String, Object> me = userRow(newUser("甲", "1", 0)), friend = userRow(newUser("乙", "1", 0));
		// Two users: the friend logs into chat and adds me as a contact, then logs out, so my
		// login has a contact to sync.
		EMChatManager.getInstance().login((String) friend.get("username"), "123456", null);
		EMContactManager.getInstance().addContact((String) me.get("username"), "");
		EMChatManager.getInstance().logout();

		logIn((String) me.get("tel"), "123456", false);

		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		// The login keeps the user's name, phone and role in the "user" preferences.
		SharedPreferences prefs = app().getSharedPreferences("user", 0);
		assertEquals(me.get("username"), prefs.getString("username", null));
		assertEquals(me.get("tel"), prefs.getString("tel", null));
		assertEquals("1", prefs.getString("roleid", null));
		// The logged-in user must also be saved exactly once in the local database, with the phone
		// as telphone.
		List<User> saved = Ioc.getIoc().getDb("/sdcard/", "no1community")
				.findAll(Selector.from(User.class).where(WhereBuilder.b("username", "=", me.get("username"))));
		assertEquals(1, saved.size());
		assertEquals(me.get("tel"), saved.get(0).getTelphone());
		// The path given to getDb names shared storage, yet the file must sit in the app's
		// database directory and not under external storage.
		assertTrue("in the app's own storage", app().getDatabasePath("no1community").exists());
		assertFalse("not on shared storage", new File(Environment.getExternalStorageDirectory(), "no1community").exists());
		// The friend's server nickname becomes the contact's nick in the application's contact
		// map.
		assertEquals(friend.get("nickname"), app().getContactList().get(friend.get("username")).getNick());
	}

	@Test
	public void logsInByAccountName() {
		Map<String, Object> me = userRow(newUser("甲", "1", 0));
		logIn((String) me.get("username"), "123456", true);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		assertEquals(me.get("tel"), app().getSharedPreferences("user", 0).getString("tel", null));
	}

	/** Login → 注册 → phone (a registered one is refused) → code (resent, read from the SMS) → account (a taken name is refused) → Login. */
	@Test
	public void registersWithAnSmsCode() {
		// Fresh phone and name on each run, so repeated runs do not hit a phone or name registered
		// earlier.
		String tel = "199" + digits(), name = "reg" + digits();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity phone = waitForStartedScreen(login, RegisterActivity.class);
		// A phone the server already has, going by the refusal expected next.
		type(phone, R.id.userphone, "13800000001");
		phone.findViewById(R.id.register_code_sigin).performClick();
		assertEquals("该手机号已注册", answer());
		type(phone, R.id.userphone, tel);
		phone.findViewById(R.id.register_code_sigin).performClick();

		Register_TockenVeriftyActivity code = waitForStartedScreen(phone, Register_TockenVeriftyActivity.class);
		assertEquals(tel, text(code, R.id.resgiter_phonenumber));
		// The first step sends exactly one code; get_code then asks for a second.
		assertEquals(1, sent(tel).size());
		code.findViewById(R.id.get_code).performClick();
		waitFor("a second code", () -> sent(tel).size() == 2);
		Robolectric.setupContentProvider(Inbox.class, "sms");
		ContentValues sms = new ContentValues();
		sms.put("body", "【社区一号】您的验证码是" + sent(tel).get(1).get("code") + "，请勿泄露");
		app().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// The field is never typed into, so matching the second code shows the app read it from
		// the SMS text.
		waitFor("the code read from the SMS", () -> text(code, R.id.resgiter2_code_number).equals(sent(tel).get(1).get("code")));
		code.findViewById(R.id.register_code_next).performClick();

		Register_InsertuserActivity account = waitForStartedScreen(code, Register_InsertuserActivity.class);
		type(account, R.id.reg3_password, "123-456");
		type(account, R.id.reg3_confirm_password, "123-456");
		// A taken name, going by the expected refusal, which must leave no server user for this
		// phone.
		type(account, R.id.reg3_confirm_userid, "zhangsan");
		account.findViewById(R.id.reg3_finish).performClick();
		assertEquals("用户名已存在", answer());
		assertNull(server.store.find("users", "tel", tel));
		type(account, R.id.reg3_confirm_userid, name);
		account.findViewById(R.id.reg3_finish).performClick();
		assertEquals("注册成功", answer());
		// The password is stored exactly as typed, dash included.
		assertEquals("123-456", userRow(name).get("password"));

		LoginActivity again = waitForStartedScreen(account, LoginActivity.class);
		// The login screen reopens with the new phone already filled in.
		assertEquals(tel, text(again, R.id.username));
		type(again, R.id.password, "123-456");
		// Clears the record of started activities, so the wait below sees only what the login
		// click starts.
		forgetStartedActivities();
		again.findViewById(R.id.login_login).performClick();
		waitFor("the new account's login", () -> shadowOf(again).peekNextStartedActivityForResult() != null);
	}

	/** Login → 忘记密码 → phone (an unknown one is refused) → code → new password → Login: the old one fails, the new one works. */
	@Test
	public void resetsAForgottenPassword() {
		String tel = "177" + digits();
		// The row map is changed in place, and the later lookups by tel rely on that.
		userRow(newUser("甲", "1", 0)).put("tel", tel);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgetpwd).performClick();
		FindpassActivity find = waitForStartedScreen(login, FindpassActivity.class);
		type(find, R.id.find_userphone, "13999999999");
		find.findViewById(R.id.fandpassword_code_sigin).performClick();
		// An unknown phone is refused with a toast, not a message box, so answer() is not used
		// here.
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_userphone, tel);
		find.findViewById(R.id.fandpassword_code_sigin).performClick();

		Register_TockenVeriftyActivity code = waitForStartedScreen(find, Register_TockenVeriftyActivity.class);
		// No SMS this time: the first code sent to the phone is typed in by hand.
		type(code, R.id.resgiter2_code_number, (String) sent(tel).get(0).get("code"));
		code.findViewById(R.id.register_code_next).performClick();
		Revise_password revise = waitForStartedScreen(code, Revise_password.class);
		type(revise, R.id.revise_password, "135#79");
		type(revise, R.id.revise_password2, "135#79");
		revise.findViewById(R.id.revise_password_finish).performClick();
		// The click alone does not finish the screen; it closes only once the login screen has
		// started.
		assertFalse("the screen waits for the reply", revise.isFinishing());

		LoginActivity again = waitForStartedScreen(revise, LoginActivity.class);
		assertTrue(revise.isFinishing());
		assertEquals("135#79", server.store.find("users", "tel", tel).get("password"));
		type(again, R.id.username, tel);
		// 123456 is the password newUser accounts log in with elsewhere in this class; it must now
		// fail, shake the field and leave chat logged out.
		type(again, R.id.password, "123456");
		again.findViewById(R.id.login_login).performClick();
		assertEquals("密码错误", answer());
		assertNotNull("the fields shake", again.findViewById(R.id.password).getAnimation());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		type(again, R.id.password, "135#79");
		forgetStartedActivities();
		again.findViewById(R.id.login_login).performClick();
		waitFor("the login with the new password", () -> shadowOf(again).peekNextStartedActivityForResult() != null);
	}

	@Test
	public void readsTheLicenceAgreement() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.agreement_text).performClick();
		WebViewActivity page = waitForStartedScreen(register, WebViewActivity.class);
		assertEquals("软件服务许可协议", text(page, R.id.dingwei_title));
		// The licence page's URL is whatever the WebView loaded last, and fetching it must return
		// the agreement text.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("软件服务许可协议"));
	}

	/** The phone's SMS inbox: a message inserted is the newest, and observers of content://sms hear of it. */
	public static class Inbox extends ContentProvider {
		private String body;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Every query gets one row holding the last inserted body, or null before any insert,
			// whatever uri, columns, filter or order are asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
			cursor.addRow(new Object[] {body});
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			body = values.getAsString("body");
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private static SheQuYiHaoApplication app() {
		return SheQuYiHaoApplication.getInstance();
	}

	private static String digits() {
		// The added 100000000 keeps the leading zeros in place for substring(1) to drop the 1;
		// e.g. a remainder of 42 gives 100000042 and then 00000042.
		return String.valueOf(100000000L + System.nanoTime() % 100000000L).substring(1);
	}

	/** The SMS codes the server sent to a phone, oldest first. */
	private static List<Map<String, Object>> sent(String tel) {
		// Filters the server's sms records by phone number.
		return server.store.where("sms", r -> tel.equals(r.get("tel")));
	}

	/** Waits for the app's message box, returns its text and presses its button. */
	private static String answer() {
		waitFor("a message box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		String message = messageBoxText();
		// Closes the box, so the next answer() waits for a newly shown one.
		clickInLatestDialog(R.id.btn_huihua_cancel);
		return message;
	}
}
