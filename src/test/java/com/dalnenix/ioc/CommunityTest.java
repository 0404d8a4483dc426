/*
 * Tests the community screens against the replacement server. Each test logs in a fresh user made
 * by newUser, puts rows straight into server.store (bindings, reports, workers, friends) and
 * builds each screen with Robolectric from the Intent the screen before it recorded. It then
 * checks both the views and the rows the server wrote. The helpers below read and write that
 * shared store, and build list rows from the adapters the screens set.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenix.ioc.activity.AddCommunityActivity;
import com.dalnenix.ioc.activity.BindingAcivity;
import com.dalnenix.ioc.activity.ChoosesSQMapActivity;
import com.dalnenix.ioc.activity.CommunityDetailActivity;
import com.dalnenix.ioc.activity.CommunitymapActivity;
import com.dalnenix.ioc.activity.DingweiActivity;
import com.dalnenix.ioc.activity.QuestionActivity;
import com.dalnenix.ioc.activity.ShequActivity;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.SheQuYiHaoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class CommunityTest extends AppTestCase {

	/**
	 * Puts a user–community link straight into the server's store, as a finished binding would.
	 * isdefault "1" marks the user's default community and "0" any other.
	 */
	private static void bind(String user, String communityid, String isdefault) {
		Map<String, Object> uc = new HashMap<>();
		uc.put("userid", user);
		uc.put("communityid", communityid);
		uc.put("address", "");
		uc.put("isdefault", isdefault);
		server.store.insert("user_communities", uc);
	}

	/**
	 * Reads the store live, so it shows the rows the server has since added, changed or deleted
	 * for that user.
	 */
	private static List<Map<String, Object>> bound(String user) {
		return server.store.where("user_communities", r -> user.equals(r.get("userid")));
	}

	/** A report as the server keeps it, already answered by the community staff (status 2, solved). */
	private static String solvedReport(String user, String text) {
		// Built to match what the detail screen reads: the user's text, the staff's answer in
		// info, and a history of status changes.
		Map<String, Object> r = new HashMap<>();
		r.put("communityuserid", user);
		r.put("communityid", "1");
		r.put("serviceid", "12");
		r.put("styleid", "门窗维修");
		r.put("communityinfo", text);
		r.put("communityinfotime", "2015-06-01 10:00:00");
		r.put("username", "张女士");
		r.put("communitystatus", "2");
		r.put("info", "已更换单元门锁");
		List<Object> history = new ArrayList<>();
		// One history entry per status "0", "1" and "2", so the detail screen gets three timeline
		// entries.
		for (String s : new String[] { "0", "1", "2" }) {
			Map<String, Object> h = new HashMap<>();
			h.put("toValue", s);
			// The day follows the status digit: for "1", '1' - '0' + 1 = 2, giving "2015-06-02
			// 10:00:00".
			h.put("changetime", "2015-06-0" + (s.charAt(0) - '0' + 1) + " 10:00:00");
			history.add(h);
		}
		r.put("historyone", history);
		// The store assigns the id on insert and the code reads it back from r. The same id is
		// copied into communityfeedbackid because the tests look reports up by that key.
		server.store.insert("reports", r).put("communityfeedbackid", r.get("id"));
		return (String) r.get("id");
	}

	/** Opens the history tab of ShequActivity; returns its list once it shows that many rows. */
	private static ListView myReports(ShequActivity shequ, int rows) {
		// The right title button switches to the history tab. Idling the looper lets the switch
		// run before the list is looked up.
		shequ.mTitleBarView.getTitleRight().performClick();
		idleMainLooper();
		ListView list = shequ.findViewById(R.id.list);
		// Waiting for the exact count means a list that is still loading, or shows an older count,
		// is not taken.
		waitFor("my reports", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so the row reflects the adapter's
	 * data now and not whatever is on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void bindsANearbyCommunity() {
		String me = logInAs(newUser("居民", "1", 0));
		AddCommunityActivity add = Robolectric.buildActivity(AddCommunityActivity.class).setup().get();
		// The bind button shows only after the server has answered that the user has no community
		// yet.
		waitFor("the bind prompt", () -> add.findViewById(R.id.addcommuinty).getVisibility() == View.VISIBLE);
		assertEquals("您还没有绑定社区，请先绑定社区", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.addcommuinty).performClick();

		Context app = RuntimeEnvironment.getApplication();
		// The location permission and a last known GPS fix are set before DingweiActivity is
		// built, so it has a position to send to the map screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.90);
		here.setLongitude(121.59);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		DingweiActivity dingwei = Robolectric.buildActivity(DingweiActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();

		// The Intent to the map is kept and reused for both passes, so both passes search around
		// the same position.
		Intent toMap = shadowOf(dingwei).getNextStartedActivity(), back = null;
		for (int time = 1; time <= 2; time++) { // the second time, the same community is refused
			ChoosesSQMapActivity map = Robolectric.buildActivity(ChoosesSQMapActivity.class, toMap).setup().get();
			ListView places = map.findViewById(R.id.listView_place);
			waitFor("the nearby communities", () -> places.getAdapter() != null);
			// The server returns four communities near that point, the nearest first.
			assertEquals(4, places.getAdapter().getCount());
			View nearest = row(places, 0);
			assertEquals("西安路社区", text(nearest, R.id.name));
			map.findViewById(R.id.yes).performClick(); // none chosen yet: nothing is sent
			assertEquals("请先选择社区", ShadowToast.getTextOfLatestToast());
			places.performItemClick(nearest, 0, 0);
			map.findViewById(R.id.yes).performClick();
			waitFor("the binding", map::isFinishing);
			// Keeps the Intent the map started back to the user's communities; the one from the
			// last pass is built at the end.
			back = shadowOf(map).getNextStartedActivity();
			assertEquals(time == 1 ? "绑定社区成功" : "您已绑定过该社区", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(dingwei.isFinishing());
		// Two attempts left a single binding, to community "3", and it became the default because
		// it is the user's first.
		assertEquals(1, bound(me).size());
		assertEquals("3", bound(me).get(0).get("communityid"));
		assertEquals("1", bound(me).get(0).get("isdefault"));

		AddCommunityActivity mine = Robolectric.buildActivity(AddCommunityActivity.class, back).setup().get();
		ListView list = mine.findViewById(R.id.listView);
		waitFor("my communities", () -> list.getAdapter() != null);
		assertEquals("已添加1个社区", text(mine, R.id.community_add));
		assertEquals("西安路社区", text(row(list, 0), R.id.add_community_name));
		assertEquals("已设为默认社区", text(row(list, 0), R.id.moren));
	}

	@Test
	public void setsTheDefaultAndDeletesOnlyANonDefaultCommunity() {
		String me = logInAs(newUser("居民", "1", 0));
		// Community 1 is the default and 2 is not, so the first row cannot be deleted and the
		// second can.
		bind(me, "1", "1");
		bind(me, "2", "0");
		AddCommunityActivity add = Robolectric.buildActivity(AddCommunityActivity.class).setup().get();
		ListView list = add.findViewById(R.id.listView);
		waitFor("my communities", () -> list.getAdapter() != null);

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals("默认社区不能删除，请修改。。", messageBoxText());
		clickInLatestDialog(R.id.btn_huihua_cancel);

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		assertEquals("您的选择是?", messageBoxText());
		// A reload sets a new adapter, so a change in the adapter's identity marks the end of the
		// reload.
		Object before = list.getAdapter();
		clickInLatestDialog(R.id.btn_qk_jilu); // 设为默认
		waitFor("the list to reload", () -> list.getAdapter() != before);
		// Setting row 1 as default also cleared the flag on the old default.
		assertEquals("0", bound(me).get(0).get("isdefault"));
		assertEquals("1", bound(me).get(1).get("isdefault"));
		assertEquals("已设为默认社区", text(row(list, 1), R.id.moren));

		Object before2 = list.getAdapter();
		// Row 0 is now the non-default community, so it may be deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		clickInLatestDialog(R.id.btn_del_huihua); // 删除社区
		waitFor("the list to reload", () -> list.getAdapter() != before2);
		assertEquals(1, bound(me).size());
		assertEquals("2", bound(me).get(0).get("communityid"));
		assertEquals("已添加1个社区", text(add, R.id.community_add));
	}

	@Test
	public void bindsACommunityWorker() throws Exception {
		String me = logInAs(newUser("居民", "1", 0));
		bind(me, "1", "1");
		AddCommunityActivity add = Robolectric.buildActivity(AddCommunityActivity.class).setup().get();
		ListView list = add.findViewById(R.id.listView);
		waitFor("my communities", () -> list.getAdapter() != null);
		// Clicking a community opens its worker list; that Intent is reused later to reopen the
		// same list.
		list.performItemClick(row(list, 0), 0, 0);

		Intent open = shadowOf(add).getNextStartedActivity();
		BindingAcivity workers = Robolectric.buildActivity(BindingAcivity.class, open).setup().get();
		ListView staff = workers.findViewById(R.id.lt_demo);
		waitFor("the workers", () -> staff.getAdapter() != null);
		assertEquals(2, staff.getAdapter().getCount());
		View zhang = row(staff, 0);
		assertEquals("张伟", text(zhang, R.id.circle_item_userName));
		assertEquals("电话：13904110101", text(zhang, R.id.phone));
		assertTrue(text(zhang, R.id.circle_item_content).contains("中山路11-20号楼"));
		// The add button sends a friend request through the chat SDK; the wait ends when that
		// worker is among its contacts.
		zhang.findViewById(R.id.add).performClick();
		waitFor("the contact", () -> {
			try {
				return EMContactManager.getInstance().getContactUserNames().contains("swy_zhangwei");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		SheQuYiHaoApplication.getInstance().logout(null); // as 设置 → 退出登录 does
		logInAs(me); // the login's friend sync makes the bound worker a friend
		ListView again = Robolectric.buildActivity(BindingAcivity.class, open).setup().get().findViewById(R.id.lt_demo);
		waitFor("the workers", () -> again.getAdapter() != null);
		// After the new login, the same worker's button shows the bound label instead of an add
		// action.
		assertEquals("已绑定", text(row(again, 0), R.id.add));
	}

	@Test
	public void aRecycledWorkerRowFitsItsNewWorker() {
		// The community id is made from the unique user name, so only the three workers inserted
		// below belong to it, the user among them.
		String me = logInAs(newUser("社网员", "1", 0)), community = "c" + me;
		for (String name : new String[] { me, "swy_zhangwei", "swy_liuna" }) {
			Map<String, Object> w = new HashMap<>();
			w.put("communityid", community);
			w.put("username", name);
			w.put("nickname", name);
			w.put("telphone", "");
			w.put("imagepath", "");
			w.put("address_range", new ArrayList<>());
			server.store.insert("workers", w);
		}
		// This friend row makes swy_zhangwei count as already bound for this user.
		Map<String, Object> friend = new HashMap<>();
		friend.put("userid", me);
		friend.put("friendsid", "swy_zhangwei");
		server.store.insert("friends", friend);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BindingAcivity.class).putExtra("communityid", community);
		ListView staff = Robolectric.buildActivity(BindingAcivity.class, open).setup().get().findViewById(R.id.lt_demo);
		waitFor("the workers", () -> staff.getAdapter() != null);

		View row = row(staff, 2); // swy_liuna, not bound; on scrolling, her row shows the others
		// Passing the old row as the recycled view makes the adapter refill it for position 1,
		// swy_zhangwei.
		staff.getAdapter().getView(1, row, staff);
		assertEquals("已绑定", text(row, R.id.add));
		// performClick returns false when no click listener is set, so the refilled row kept no
		// listener from its earlier worker.
		assertFalse(row.findViewById(R.id.add).performClick()); // sends no request
		staff.getAdapter().getView(0, row, staff); // me: no button
		staff.getAdapter().getView(2, row, staff);
		// Position 0 (the user) hid the button; refilling for swy_liuna has to make it visible
		// again.
		assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
	}

	@Test
	public void reportsAProblemToACommunity() {
		String me = logInAs(newUser("居民", "1", 0));
		// Community 2 is the default, and the stored report must name it.
		bind(me, "2", "1");
		ShequActivity shequ = Robolectric.buildActivity(ShequActivity.class).setup().get();
		idleMainLooper();
		TextView type = shequ.findViewById(R.id.testhaha);
		type.performClick();

		// The type field starts the catalogue screen for a result.
		QuestionActivity types = Robolectric.buildActivity(QuestionActivity.class, shadowOf(shequ).getNextStartedActivityForResult().intent).setup().get();
		ExpandableListView catalogue = types.findViewById(R.id.question);
		waitFor("the service catalogue", () -> catalogue.getExpandableListAdapter() != null);
		catalogue.expandGroup(0);
		// After group 0 is expanded, flat position 1 is its first child.
		catalogue.performItemClick(null, 1, 0); // 物业维修 → 水电维修
		waitFor("the chosen type", () -> "水电维修".equals(type.getText().toString()));

		type(shequ, R.id.edt_name, "王先生");
		type(shequ, R.id.edt_info, "漏".repeat(2501)); // too long, then shortened
		type(shequ, R.id.edt_info, "厨房水管漏水");
		assertTrue(shequ.findViewById(R.id.btn).isClickable());
		shequ.findViewById(R.id.btn).performClick();
		// Submitting a valid form starts the community map for a result before anything is sent.
		ShadowActivity.IntentForResult toMap = shadowOf(shequ).getNextStartedActivityForResult();
		CommunitymapActivity map = Robolectric.buildActivity(CommunitymapActivity.class, toMap.intent).setup().get();
		ListView mine = map.findViewById(R.id.listView_place);
		waitFor("my communities", () -> mine.getAdapter() != null);
		map.findViewById(R.id.yes).performClick();
		// The map's result is handed to ShequActivity by hand, since the two screens were built
		// separately.
		shadowOf(shequ).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertTrue(messageBoxText().startsWith("是否提交您的信息到社区"));
		// Clicking the button with this id goes on to send the report.
		clickInLatestDialog(R.id.btn_huihua_cancel);

		waitFor("the server's answer", () -> "您的问题已提交到社区，请耐心等待受理".equals(messageBoxText()));
		Map<String, Object> r = server.store.find("reports", "communityuserid", me);
		assertEquals("水电维修", r.get("styleid"));
		// The service id of 水电维修 is "11", where solvedReport uses "12" for 门窗维修.
		assertEquals("11", r.get("serviceid"));
		assertEquals("2", r.get("communityid"));
		assertEquals("王先生", r.get("username"));
		assertEquals("厨房水管漏水", r.get("communityinfo"));
		assertEquals("0", r.get("communitystatus"));
		// After the server accepts the report, the chosen type is cleared.
		assertEquals("", type.getText().toString());
	}

	@Test
	public void refusesAnEmptyReport() {
		String me = logInAs(newUser("居民", "1", 0));
		ShequActivity shequ = Robolectric.buildActivity(ShequActivity.class).setup().get();
		idleMainLooper();
		// The details are left empty, so the check stops the submit: no map is started and no
		// report is stored.
		type(shequ, R.id.edt_name, "王先生");
		shequ.findViewById(R.id.btn).performClick();
		assertEquals("内容不能为空", messageBoxText());
		assertNull(shadowOf(shequ).getNextStartedActivityForResult());
		assertNull(server.store.find("reports", "communityuserid", me));

		type(shequ, R.id.edt_info, "厨房水管漏水");
		// The type is typed straight in rather than chosen in the catalogue, which is enough to
		// pass the check.
		type(shequ, R.id.testhaha, "水电维修");
		shequ.findViewById(R.id.btn).performClick();
		Intent toMap = shadowOf(shequ).getNextStartedActivityForResult().intent;
		CommunitymapActivity map = Robolectric.buildActivity(CommunitymapActivity.class, toMap).setup().get();
		// This user bound no community, so the map shows the toast and has nothing to select.
		waitFor("my communities", () -> "您还没有绑定社区，请先绑定社区".equals(ShadowToast.getTextOfLatestToast()));
		map.findViewById(R.id.yes).performClick(); // no community to send it to
		assertEquals("请先选择社区", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
	}

	@Test
	public void theMapScreensEndTheirWaitOnABrokenReply() {
		logInAs(newUser("居民", "1", 0));
		// route returns the handler it replaces, and the finally block puts it back, because
		// server is shared by every test. The two replies are an empty body and an HTML error
		// page.
		StubServer.Handler mine = server.route("user/selectAddress", req -> ""), near = server.route("user/bindcommunity",
				req -> "<html>503</html>");
		try {
			Robolectric.buildActivity(CommunitymapActivity.class).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			// The loading dialog must close even though the reply could not be read.
			waitFor("the end of the wait", () -> !loading.isShowing());
			// The map screen is given a position through these extras, as DingweiActivity would
			// pass it.
			Intent open = new Intent(RuntimeEnvironment.getApplication(), ChoosesSQMapActivity.class).putExtra("lon", 121.59)
					.putExtra("la", 38.90);
			Robolectric.buildActivity(ChoosesSQMapActivity.class, open).setup();
			waitFor("the error", () -> "网络连接错误！".equals(messageBoxText()));
		} finally {
			server.route("user/selectAddress", mine);
			server.route("user/bindcommunity", near);
		}
	}

	@Test
	public void confirmsNoReportWhenThereIsNone() {
		logInAs(newUser("居民", "1", 0));
		ShequActivity shequ = Robolectric.buildActivity(ShequActivity.class).setup().get();
		idleMainLooper();
		// With no reports, the list still shows one row, a placeholder.
		ListView list = myReports(shequ, 1);
		assertEquals("您还没有反馈过问题", text(row(list, 0), R.id.tv4));
		list.performItemClick(row(list, 0), 0, 0);

		// Clicking the placeholder still opens the detail screen. The server finds no report, both
		// on loading and on confirming.
		CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, shadowOf(shequ).getNextStartedActivity()).setup().get();
		waitFor("the answer", () -> "没有此反馈".equals(messageBoxText()));
		clickInLatestDialog(R.id.btn_huihua_cancel);
		detail.findViewById(R.id.yes).performClick(); // 确认解决
		clickInLatestDialog(R.id.w_dialog_ok);
		waitFor("the answer", () -> "没有此反馈".equals(messageBoxText()));
	}

	@Test
	public void followsMyReports() {
		String me = logInAs(newUser("居民", "1", 0));
		String first = solvedReport(me, "单元门锁坏了");
		String second = solvedReport(me, "窗户关不上");
		ShequActivity shequ = Robolectric.buildActivity(ShequActivity.class).setup().get();
		idleMainLooper();
		ListView list = myReports(shequ, 2);
		// Row 1 holds the first report inserted.
		View older = row(list, 1); // newest first
		assertEquals("单元门锁坏了的问题", text(older, R.id.tv2));
		assertEquals("已解决", text(older, R.id.tv4));
		list.performItemClick(older, 1, 1);

		CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, shadowOf(shequ).getNextStartedActivity()).setup().get();
		waitFor("the report", () -> text(detail, R.id.type).length() > 0);
		assertEquals("门窗维修", text(detail, R.id.type));
		assertEquals("单元门锁坏了", text(detail, R.id.detial));
		assertEquals("已更换单元门锁", text(detail, R.id.answer));
		// Three entries come from the history written by solvedReport, plus one more row.
		assertEquals(1 + 3, ((ListView) detail.findViewById(R.id.time_listview)).getAdapter().getCount());
		detail.findViewById(R.id.yes).performClick(); // 确认解决
		clickInLatestDialog(R.id.w_dialog_ok);
		waitFor("the confirmation", () -> "感谢您的确认，此事件已完成".equals(messageBoxText()));
		clickInLatestDialog(R.id.btn_huihua_cancel);
		// Confirming moves the report to status 4.
		assertEquals("4", server.store.find("reports", "communityfeedbackid", first).get("communitystatus"));
		assertEquals("已完成", text(detail, R.id.yes));

		// The second report is opened directly by its id in the typeid extra.
		Intent again = new Intent(shequ, CommunityDetailActivity.class).putExtra("typeid", second);
		CommunityDetailActivity appeal = Robolectric.buildActivity(CommunityDetailActivity.class, again).setup().get();
		waitFor("the report", () -> text(appeal, R.id.type).length() > 0);
		appeal.findViewById(R.id.no).performClick(); // 二次申诉
		clickInLatestDialog(R.id.w_dialog_ok);
		waitFor("the appeal", () -> "已提交二次申诉，社区将重新处理".equals(messageBoxText()));
		clickInLatestDialog(R.id.btn_huihua_cancel);
		// An appeal moves the report to status 5.
		assertEquals("5", server.store.find("reports", "communityfeedbackid", second).get("communitystatus"));
		assertEquals("现为二次申诉", text(appeal, R.id.no));

		for (int n = 3; n <= 4; n++) { // a pull reloads page 1, and so does the next one
			solvedReport(me, "第" + n + "件");
			((zrc.widget.ZrcListView) list).refresh();
			letTimePass(2100);
			int count = n;
			waitFor("the reload", () -> list.getAdapter().getCount() == count);
		}
		for (int n = 5; n <= 12; n++) {
			solvedReport(me, "第" + n + "件");
		}
		((zrc.widget.ZrcListView) list).refresh();
		letTimePass(2100);
		// Each try scrolls to the last row and lets 500 ms pass, so every check can load one more
		// page until all 12 are listed.
		waitFor("all three pages", () -> {
			list.setSelection(list.getAdapter().getCount() - 1); // at the end, more loads
			letTimePass(500);
			return list.getAdapter().getCount() == 12;
		});
	}
}
