/*
 * Robolectric tests for the announcement list, the push message list, the about screen and
 * feedback, run against the stub server's store. The two list tests page through results by
 * selecting the last row, laying the list out and letting time pass, then wait for the adapter
 * count to grow. Push messages are deleted through the long-press dialog, and the server's table
 * is checked after each delete. The row helper reads the "title" of an adapter item, so the checks
 * depend on item order rather than on the views.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenix.ioc.activity.FeedbackActivity;
import com.dalnenix.ioc.activity.GonggaoListActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.PushListActivity;
import com.dalnenix.ioc.activity.TabCfragmetAboutActivity;
import com.dalnenix.ioc.activity.VersionInforActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 7: announcements, push messages, about, feedback. */
public class InfoTest extends AppTestCase {
	private static String row(ListView list, int i) {
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get("title").toString();
	}

	@Test
	public void readsAnnouncementsPagedAndOpensOne() throws Exception {
		// Times run from 10:10 for i = 0 to 10:30 for i = 20, so "t5公告20" is newest and the first
		// page of ten covers 20 down to 11.
		for (int i = 0; i < 21; i++) {
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("title", "t5公告" + i);
			a.put("updateTime", "2030-01-01 10:" + (10 + i) + ":00");
			a.put("info", "简介" + i);
			a.put("body", "正文第" + i + "条");
			server.store.insert("announcements", a);
		}
		int total = server.store.table("announcements").size();
		GonggaoListActivity act = Robolectric.buildActivity(GonggaoListActivity.class).setup().get();
		ListView list = act.findViewById(R.id.listView);
		waitFor("the first page", () -> list.getAdapter().getCount() >= 10);
		assertEquals("t5公告20", row(list, 0));
		assertEquals("t5公告11", row(list, 9));
		// reaching the end loads the next page (page 1, then page 2)
		for (int shown : new int[] {20, total}) {
			list.setSelection(list.getAdapter().getCount() - 1);
			list.layout(0, 0, 480, 800);
			letTimePass(2100);
			waitFor("the page up to " + shown, () -> list.getAdapter().getCount() == shown);
		}
		assertEquals("t5公告10", row(list, 10));
		assertEquals("t5公告0", row(list, 20));
		// a pull reloads from page 0
		((zrc.widget.ZrcListView) list).refresh();
		letTimePass(2100);
		waitFor("the reload", () -> list.getAdapter().getCount() == 10);
		// Position 3 of the reloaded page is 20 − 3 = 17, so the detail page for "t5公告17" opens by
		// its id.
		list.performItemClick(null, 3, 3);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals("t5公告17", open.getStringExtra("title"));
		String url = urlLoadedBy(open);
		assertTrue(url, url.endsWith("/MyJsp.jsp?id=" + open.getStringExtra("id")));
		assertTrue(fetch(url).contains("正文第17条"));
	}

	@Test
	public void readsAndDeletesPushMessages() throws Exception {
		String me = newUser("居民", "1", 0);
		for (int i = 1; i <= 3; i++) {
			Map<String, Object> p = new LinkedHashMap<>();
			for (String k : new String[] {"push_type", "status", "isread", "isdelete"}) {
				// "isdelete" is "0" and the other three flags are "1"; only message 2 has a url.
				p.put(k, k.equals("isdelete") ? "0" : "1");
			}
			p.put("username", me);
			p.put("title", "消息" + i);
			p.put("message", "内容" + i);
			p.put("url", i == 2 ? "http://203.0.113.10:8080/SQYHServers/MyJsp.jsp?id=1" : "");
			p.put("pushtime", "2015-07-0" + i + " 10:00:00");
			server.store.insert("pushes", p);
		}
		logInAs(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.s_main_push).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		PushListActivity act = Robolectric.buildActivity(PushListActivity.class, intent).setup().get();
		ListView list = act.findViewById(R.id.listView);
		waitFor("the messages", () -> list.getAdapter().getCount() == 3);
		// Push times rise with i, so the newest, "消息3", is first and "消息2" follows.
		assertEquals("消息3", row(list, 0));
		list.performItemClick(null, 0, 0); // no url: stays
		assertNull(shadowOf(act).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals("http://203.0.113.10:8080/SQYHServers/MyJsp.jsp?id=1", web.getStringExtra("url"));
		// long press: delete this one, then all
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickInLatestDialog(R.id.btn_del_huihua);
		waitFor("one deleted", () -> server.store.where("pushes", r -> me.equals(r.get("username"))).size() == 2);
		ListView list2 = act.findViewById(R.id.listView);
		waitFor("the reload", () -> list2.getAdapter().getCount() == 2);
		assertEquals("消息2", row(list2, 0));
		list2.getOnItemLongClickListener().onItemLongClick(list2, null, 0, 0);
		clickInLatestDialog(R.id.btn_qk_jilu);
		waitFor("all deleted", () -> server.store.where("pushes", r -> me.equals(r.get("username"))).isEmpty());
		waitFor("the empty list", () -> ((ListView) act.findViewById(R.id.listView)).getAdapter().getCount() == 0);
	}

	@Test
	public void loadsPushMessagesPageByPageAndSaysWhenADeleteFails() {
		String me = logInAs(newUser("居民", "1", 0));
		// 25 messages, so pages of ten give counts 10, 20, then 25, and the oldest, "消息10", ends
		// up last.
		for (int i = 10; i < 35; i++) {
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("username", me);
			p.put("title", "消息" + i);
			p.put("pushtime", "2015-08-" + i + " 10:00:00");
			server.store.insert("pushes", p);
		}
		PushListActivity act = Robolectric.buildActivity(PushListActivity.class).setup().get();
		ListView list = act.findViewById(R.id.listView);
		for (int shown : new int[] {10, 20, 25}) {
			waitFor("the messages up to " + shown, () -> list.getAdapter().getCount() == shown);
			list.setSelection(shown - 1);
			list.layout(0, 0, 480, 800);
			letTimePass(2100);
		}
		assertEquals("消息10", row(list, 24));
		// one already deleted elsewhere: deleting it here fails, and the app says so
		server.store.table("pushes").removeIf(r -> "消息34".equals(r.get("title")));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickInLatestDialog(R.id.btn_del_huihua);
		waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		// A non-JSON reply must produce the same failure toast as a refused delete.
		StubServer.Handler delete = server.route("push/delpushdetail", req -> "<html>503</html>"); // not JSON
		try {
			ShadowToast.reset();
			waitFor("the list again", () -> list.getAdapter().getCount() > 0);
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			clickInLatestDialog(R.id.btn_del_huihua);
			waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.route("push/delpushdetail", delete);
		}
	}

	@Test
	public void aboutOpensContactAgreementAndVersion() throws Exception {
		TabCfragmetAboutActivity act = Robolectric.buildActivity(TabCfragmetAboutActivity.class).setup().get();
		act.findViewById(R.id.contact_us_relative_button).performClick();
		Intent contact = shadowOf(act).getNextStartedActivity();
		assertEquals("联系我们", contact.getStringExtra("title"));
		// Both web entries are checked by fetching the page the intent loads.
		assertTrue(fetch(urlLoadedBy(contact)).contains("客服电话"));
		act.findViewById(R.id.agreement_in).performClick();
		Intent agreement = shadowOf(act).getNextStartedActivity();
		assertTrue(fetch(urlLoadedBy(agreement)).contains("软件服务许可协议"));
		act.findViewById(R.id.version_infor_relative_button).performClick();
		Intent version = startedIntent(act, VersionInforActivity.class);
		Activity v = Robolectric.buildActivity(VersionInforActivity.class, version).setup().get();
		assertEquals("版本信息", text(v, R.id.dingwei_title));
		act.findViewById(R.id.feedback_in).performClick();
		startedIntent(act, FeedbackActivity.class);
	}

	@Test
	public void sendsFeedbackWithinTheLimit() {
		String me = logInAs(newUser("居民", "1", 0));
		FeedbackActivity act = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText text = act.findViewById(R.id.feedback);
		TextView count = act.findViewById(R.id.tv_num);
		act.findViewById(R.id.feedback_sigin).performClick();
		assertEquals("请输入您的宝贵意见", messageBoxText());
		clickInLatestDialog(R.id.btn_huihua_cancel);
		// The counter shows 300 minus the length, so 301 characters give "-1/300" and disable the
		// send button; the six-character text below gives "294/300".
		text.setText("x".repeat(301));
		assertEquals("-1/300", text(count));
		assertFalse(act.findViewById(R.id.feedback_sigin).isClickable());
		text.setText("小区路灯坏了");
		assertEquals("294/300", text(count));
		act.findViewById(R.id.feedback_sigin).performClick();
		waitFor("the reply", () -> "感谢您的反馈，我们会尽快处理".equals(messageBoxText()));
		// Exactly one feedback row is stored, holding the text, the app name and a phone edition
		// starting with "Android".
		List<Map<String, Object>> rows = server.store.where("feedback", r -> me.equals(r.get("userid")));
		assertEquals(1, rows.size());
		assertEquals("小区路灯坏了", rows.get(0).get("message"));
		assertEquals("社区1号", rows.get(0).get("appname"));
		assertTrue(String.valueOf(rows.get(0).get("phoneedition")).startsWith("Android"));
	}
}
