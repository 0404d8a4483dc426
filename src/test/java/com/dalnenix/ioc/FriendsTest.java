/*
 * Robolectric tests that drive the app's friend features against a stub server and the chat
 * library's contact and chat managers. They cover the contacts list on the messages tab, matching
 * the phone book, finding a user by account or by a scanned card, adding and removing friends,
 * remarks, and sending a text. Each test creates users in the shared store, links them with
 * befriend and logs in. It then builds activities one after another, handing each the intent the
 * previous screen started, so the click order follows the app's own navigation. Tests that reroute
 * an endpoint put the saved handler back in a finally block.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnenix.ioc.activity.AddMoibelContactActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.OnlyEditextActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.PersionDetailActivity;
import com.easemob.chatuidemo.activity.PersionRightDialog;
import com.easemob.chatuidemo.activity.TopRightDialog;
import com.easemob.chatuidemo.domain.User;
import com.huyi.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 10: the messages tab, friends from the phone book, finding a user, a profile, chat. */
public class FriendsTest extends AppTestCase {

	/**
	 * Reads the phone number straight from the user's server row and casts it to String, so a row
	 * without "tel" gives null.
	 */
	private static String tel(String name) {
		return (String) userRow(name).get("tel");
	}

	/** me and friend are friends on the server (with that remark) and in the chat service. */
	private static void befriend(String me, String friend, String remarks) throws Exception {
		// Only one row is written, from me to friend, so the friendship exists on the server in
		// that direction alone.
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("userid", me);
		f.put("friendsid", friend);
		f.put("remarks", remarks);
		server.store.insert("friends", f);
		// The chat login comes before addContact so that the contact is added under me's account
		// rather than whoever was logged in last.
		EMChatManager.getInstance().login(me, "123456", null);
		EMContactManager.getInstance().addContact(friend, "");
	}

	/** The messages tab's list (conversations or contacts), once it shows a row with that text. */
	private static ListView messagesList(MainActivity main, String shown) {
		// Waiting first matters: the lookup on the next line runs once, and a null result there
		// would make the parent walk below fail.
		waitFor(shown, () -> viewShowing(main.findViewById(R.id.child_fragment), shown) != null);
		View v = viewShowing(main.findViewById(R.id.child_fragment), shown);
		// Walks up from the view showing the text until it reaches the enclosing ListView,
		// whichever of the two lists the tab is showing.
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	private static void clickRow(ListView list, String shown) {
		View row = viewShowing(list, shown);
		// The adapter position also serves as the row id in performItemClick, which matches
		// adapters whose ids are their positions.
		int p = list.getPositionForView(row);
		list.performItemClick(row, p, p);
	}

	@Test
	public void theMessagesTabListsContactsAndOpensTheAddMenu() throws Exception {
		String me = newUser("甲", "1", 0);
		List<String> friends = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Empty names, so each friend's displayed name comes only from the nickname set below.
			friends.add(newUser("", "1", 0));
		}
		Collections.sort(friends); // by account 乙, 白, 丙, 安: the other way round from the pinyin initials (Y, B, B, A)
		String[] nicks = { "乙", "白", "丙", "安" };
		for (int i = 0; i < 4; i++) {
			userRow(friends.get(i)).put("nickname", nicks[i]);
			// Only friends.get(0) gets a remark, which lets the check below see that the remark is
			// displayed in place of that friend's nickname.
			befriend(me, friends.get(i), i == 0 ? "老乙" : "");
		}
		String friend = friends.get(0);
		logInAs(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.s_main_news).performClick();
		// Idling the looper lets the messages fragment attach before its title button is clicked
		// to switch it to contacts.
		idleMainLooper();
		main.findViewById(R.id.w_title_right).performClick();
		ListView contacts = messagesList(main, "老乙");
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < contacts.getCount(); i++) {
			// Reads the adapter's "name" values in list order rather than the views, so rows
			// scrolled off screen still count.
			shown.add(((Map<?, ?>) contacts.getItemAtPosition(i)).get("name"));
		}
		assertEquals(List.of("安", "丙", "白", "老乙"), shown);
		clickRow(contacts, "老乙");
		assertEquals(friend, startedIntent(main, PersionDetailActivity.class).getStringExtra("username"));
		main.findViewById(R.id.w_title_btn_right).performClick();
		// The returned intent is unused; the call only checks that the menu activity was started.
		startedIntent(main, TopRightDialog.class);
	}

	@Test
	public void thePhoneBookShowsWhoToInviteAddOrOpen() throws Exception {
		String me = newUser("甲", "1", 0), friend = newUser("丙", "1", 0), stranger = newUser("丁", "1", 0);
		// A phone number from the last seven digits of nanoTime, e.g. a remainder of 42 gives
		// "13790000042", so it changes between runs and is meant to match no user.
		String nobody = String.format("1379%07d", System.nanoTime() % 10000000);
		befriend(me, friend, "");
		List<Object[]> book = new ArrayList<>();
		// The friend's number carries a country prefix and the stranger's a dash after the third
		// digit, so the expected matches show the app compares the numbers without this
		// formatting.
		book.add(new Object[] { 1, "丙", "+86 " + tel(friend), "bing" });
		book.add(new Object[] { 2, "丁", tel(stranger).substring(0, 3) + "-" + tel(stranger).substring(3), "ding" });
		book.add(new Object[] { 3, "戊", nobody, "wu" });
		// Any contacts query gets every row of book, with the caller's projection used as column
		// names, so the four values per row must follow the order the app projects. Because book
		// is read on each query, clearing it later empties the next screen.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(projection);
				book.forEach(c::addRow);
				return c;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		logInAs(me);
		TopRightDialog menu = Robolectric.buildActivity(TopRightDialog.class).setup().get();
		menu.findViewById(R.id.contact).performClick();
		AddMoibelContactActivity screen = Robolectric.buildActivity(AddMoibelContactActivity.class,
				startedIntent(menu, AddMoibelContactActivity.class)).setup().get();
		ListView list = screen.findViewById(R.id.list_view);
		// Three children, one per phone-book entry in book order: the friend, the stranger, then
		// the unknown number.
		waitFor("the matched phone book", () -> list.getChildCount() == 3);
		assertNotNull(viewShowing(list.getChildAt(0), "已是好友"));
		assertNotNull(viewShowing(list.getChildAt(1), "加为好友"));
		viewShowing(list.getChildAt(2), "发送短信邀请").performClick();
		// The invitation dialog is the latest one shown; its text goes to the server as the
		// message of the invitation row keyed by the number.
		View invite = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) invite.findViewById(R.id.edt_info)).setText("来用社区1号");
		invite.findViewById(R.id.w_dialog_ok).performClick();
		waitFor("the invitation", () -> server.store.find("invitations", "telphone", nobody) != null);
		assertEquals("来用社区1号", server.store.find("invitations", "telphone", nobody).get("message"));
		waitFor("the reply", () -> viewShowing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邀请已发送") != null);
		// Adding the stranger must show the success toast and put the stranger into the chat
		// contact list.
		viewShowing(list.getChildAt(1), "加为好友").performClick();
		waitFor("the chat contact", () -> ShadowToast.showedToast("发送请求成功，等待对方验证"));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(stranger));
		viewShowing(list.getChildAt(0), "已是好友").performClick();
		assertEquals(friend, startedIntent(screen, PersionDetailActivity.class).getStringExtra("username"));

		// route returns the handler it replaces, kept here so the finally block can restore it.
		// The stub reply sets error to "0" with a message, which the app shows as a toast.
		StubServer.Handler match = server.route("friends/selectfriendmail", req -> Map.of("error", "0", "message", "查询失败"));
		try {
			Robolectric.buildActivity(AddMoibelContactActivity.class).setup();
			waitFor("the refusal", () -> ShadowToast.showedToast("查询失败"));
			// After a failed or unreadable reply the loading dialog must be dismissed, not left
			// spinning.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// A non-JSON body must lead to the generic retry toast instead of a crash.
			server.route("friends/selectfriendmail", req -> "<html>503</html>");
			Robolectric.buildActivity(AddMoibelContactActivity.class).setup();
			waitFor("the error", () -> ShadowToast.showedToast("请求错误，请重试！"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.route("friends/selectfriendmail", match);
		}

		book.clear();
		Robolectric.buildActivity(AddMoibelContactActivity.class).setup();
		// With book empty, the provider returns a cursor with no rows and the screen reports that
		// there are no contacts.
		waitFor("the empty phone book", () -> ShadowToast.showedToast("您没有联系人"));
	}

	@Test
	public void aUserIsFoundByAccountOrByTheirCard() {
		String me = newUser("甲", "1", 0), other = newUser("乙", "1", 0);
		logInAs(me);
		TopRightDialog menu = Robolectric.buildActivity(TopRightDialog.class).setup().get();
		menu.findViewById(R.id.cha).performClick();
		AddContactActivity find = Robolectric.buildActivity(AddContactActivity.class, startedIntent(menu, AddContactActivity.class))
				.setup().get();
		// The other user's account is typed into the search field; since the two are not friends,
		// the profile offers the add button.
		type(find, R.id.s_add_contact_name, other);
		find.findViewById(R.id.s_add_contact_find).performClick();
		PersionDetailActivity profile = Robolectric.buildActivity(PersionDetailActivity.class,
				startedIntent(find, PersionDetailActivity.class)).setup().get();
		assertEquals(other, text(profile, R.id.user_number));
		assertEquals("添加好友", text(profile, R.id.persion_send));
		// A copy of the profile's intent with a "Sex" extra checks that the sex field shows the
		// value passed in.
		Intent withSex = new Intent(profile.getIntent()).putExtra("Sex", "女");
		assertEquals("女", text(Robolectric.buildActivity(PersionDetailActivity.class, withSex).setup().get(), R.id.user_sex));

		menu.findViewById(R.id.sao).performClick();
		// Captures the intent the scan button started for a result, so the camera's result can be
		// handed back to the menu under that request.
		ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		type(camera, R.id.m_capture_text, other);
		camera.findViewById(R.id.m_capture_ok).performClick();
		// Returning the camera's result code and intent to the menu makes it start
		// AddContactActivity with the scanned account.
		shadowOf(menu).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		AddContactActivity card = Robolectric.buildActivity(AddContactActivity.class, startedIntent(menu, AddContactActivity.class))
				.create().get();
		assertEquals(other, startedIntent(card, PersionDetailActivity.class).getStringExtra("username"));
		assertTrue(card.isFinishing());

		// An OK result with an empty "result" string must bring up the not-found dialog instead of
		// opening a screen.
		shadowOf(menu).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", ""));
		assertNotNull(viewShowing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抱歉！扫描未找到此好友！"));
	}

	/** As AddContactActivity opens a stranger's profile. */
	private static PersionDetailActivity strangerProfile(String name) {
		// The extras mark the user as a stranger, with the account doubling as nickname, so the
		// profile's button offers to add the user.
		Intent i = new Intent(SheQuYiHaoApplication.getInstance(), PersionDetailActivity.class).putExtra("username", name)
				.putExtra("style", "1").putExtra("Isfriend", "0").putExtra("Nick", name);
		return Robolectric.buildActivity(PersionDetailActivity.class, i).setup().get();
	}

	@Test
	public void aStrangerIsAddedAndTheFriendsSynced() throws Exception {
		String me = newUser("甲", "1", 0), friend = newUser("丙", "1", 0), stranger = newUser("丁", "1", 0);
		befriend(me, friend, "老丙");
		// The stranger's own friend row lets the check at the end show that adding the stranger
		// leaves the stranger's existing rows untouched.
		Map<String, Object> strangersFriend = new LinkedHashMap<>();
		strangersFriend.put("userid", stranger);
		strangersFriend.put("friendsid", "zhangsan");
		strangersFriend.put("remarks", "");
		server.store.insert("friends", strangersFriend);
		logInAs(me);
		strangerProfile(me).findViewById(R.id.persion_send).performClick();
		assertEquals("不能添加自己", messageBoxText());
		strangerProfile(friend).findViewById(R.id.persion_send).performClick();
		assertEquals("此用户已是你的好友", messageBoxText());

		// The friend's nickname changes on the server before the add, so the sync that follows
		// must bring in the new nickname while keeping the local remark, giving "丙新 老丙".
		userRow(friend).put("nickname", "丙新");
		strangerProfile(stranger).findViewById(R.id.persion_send).performClick();
		waitFor("the request", () -> ShadowToast.showedToast("发送请求成功，等待对方验证"));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(stranger));
		User synced = SheQuYiHaoApplication.getInstance().getContactList().get(friend);
		assertEquals("丙新 老丙", synced.getNick() + " " + synced.getRemarks());
		assertEquals(List.of(strangersFriend), server.store.where("friends", r -> stranger.equals(r.get("userid"))));

		// With the friend sync answering with an error, adding another stranger must still report
		// that the request was sent.
		StubServer.Handler sync = server.route("friends/newupdatefriends", req -> Map.of("error", "0", "message", "同步失败"));
		try {
			ShadowToast.reset();
			strangerProfile(newUser("戊", "1", 0)).findViewById(R.id.persion_send).performClick();
			waitFor("the second request", () -> ShadowToast.showedToast("发送请求成功，等待对方验证"));
		} finally {
			server.route("friends/newupdatefriends", sync);
		}
		// The contact list still holds the "item_new_friends" entry after the failed sync.
		assertTrue(SheQuYiHaoApplication.getInstance().getContactList().containsKey("item_new_friends"));
	}

	@Test
	public void aFriendsMenuSetsARemarkAndDeletesTheFriend() throws Exception {
		String me = newUser("甲", "1", 0), friend = newUser("丙", "1", 0);
		befriend(me, friend, "");
		logInAs(me);
		Intent i = new Intent(SheQuYiHaoApplication.getInstance(), PersionDetailActivity.class).putExtra("username", friend);
		PersionDetailActivity profile = Robolectric.buildActivity(PersionDetailActivity.class, i).setup().get();
		assertEquals("丙", text(profile, R.id.user_name));
		profile.findViewById(R.id.persion_more).performClick();
		PersionRightDialog more = Robolectric.buildActivity(PersionRightDialog.class, startedIntent(profile, PersionRightDialog.class))
				.setup().get();
		more.findViewById(R.id.set_beizhu).performClick();
		OnlyEditextActivity edit = Robolectric.buildActivity(OnlyEditextActivity.class,
				shadowOf(more).getNextStartedActivityForResult().intent).setup().get();
		type(edit, R.id.edit_note, "老丙");
		edit.findViewById(R.id.dingwei_title_dingwei).performClick();
		// The remark must reach the server row for me→friend and then the app's contact list; the
		// new MainActivity then shows the remark in the contacts list.
		waitFor("the remark", () -> "老丙".equals(server.store.first("friends",
				r -> me.equals(r.get("userid")) && friend.equals(r.get("friendsid"))).get("remarks")));
		waitFor("the remark in the contacts", () -> "老丙".equals(SheQuYiHaoApplication.getInstance().getContactList().get(friend).getRemarks()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.s_main_news).performClick();
		idleMainLooper();
		main.findViewById(R.id.w_title_right).performClick();
		messagesList(main, "老丙");

		// Deletion is clicked on the same menu built earlier; it must remove the friend from both
		// the app's contact list and the chat contacts.
		more.findViewById(R.id.tv_del).performClick();
		waitFor("the deletion", () -> !SheQuYiHaoApplication.getInstance().getContactList().containsKey(friend));
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(friend));
	}

	@Test
	public void aFriendIsSentATextThatTheConversationsShow() throws Exception {
		String me = newUser("甲", "1", 0), friend = newUser("丙", "1", 0);
		befriend(me, friend, "");
		logInAs(me);
		Intent i = new Intent(SheQuYiHaoApplication.getInstance(), PersionDetailActivity.class).putExtra("username", friend);
		PersionDetailActivity profile = Robolectric.buildActivity(PersionDetailActivity.class, i).setup().get();
		profile.findViewById(R.id.persion_send).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, startedIntent(profile, ChatActivity.class)).setup().get();
		type(chat, R.id.s_chat_text, "你好");
		chat.findViewById(R.id.s_chat_send).performClick();
		ListView messages = chat.findViewById(R.id.s_chat_list);
		// Sent messages are shown with a "我：" prefix, while received ones (checked at the end) use
		// the sender's nickname.
		waitFor("the sent text", () -> viewShowing(messages, "我：你好") != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.s_main_news).performClick();
		ListView conversations = messagesList(main, "你好");
		assertNotNull(viewShowing(conversations, "丙"));
		clickRow(conversations, "你好");
		// The conversation row opens ChatActivity with the friend's account in the "userId" extra.
		assertEquals(friend, startedIntent(main, ChatActivity.class).getStringExtra("userId"));

		SheQuYiHaoApplication.getInstance().logout(null); // as 设置 → 退出登录 does
		logInAs(friend); // the friend, on this app, has the message from me
		MainActivity theirs = Robolectric.buildActivity(MainActivity.class).setup().get();
		theirs.findViewById(R.id.s_main_news).performClick();
		ListView received = messagesList(theirs, "你好");
		assertNotNull(viewShowing(received, "甲"));
		clickRow(received, "你好");
		ChatActivity reply = Robolectric.buildActivity(ChatActivity.class, startedIntent(theirs, ChatActivity.class)).setup().get();
		assertEquals(me, reply.getIntent().getStringExtra("userId"));
		assertNotNull(viewShowing(reply.findViewById(R.id.s_chat_list), "甲：你好"));
	}
}
