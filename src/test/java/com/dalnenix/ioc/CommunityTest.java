package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

public class CommunityTest extends AppTestCase {

	/** Registers a fresh user in the server's store (shaped like its seeded rows) and logs in as that user. */
	private static String newUser() {
		String n = String.valueOf(System.nanoTime() % 100000000L);
		Map<String, Object> u = new HashMap<>();
		u.put("username", "sq" + n);
		u.put("password", "123456");
		u.put("tel", "139" + String.format("%08d", Long.parseLong(n)));
		u.put("nickname", "居民" + n);
		u.put("roleid", "1");
		u.put("points", 0);
		server.store.insert("users", u);
		logIn("sq" + n, "123456", true);
		return "sq" + n;
	}

	private static void bind(String user, String communityid, String isdefault) {
		Map<String, Object> uc = new HashMap<>();
		uc.put("userid", user);
		uc.put("communityid", communityid);
		uc.put("address", "");
		uc.put("isdefault", isdefault);
		server.store.insert("user_communities", uc);
	}

	private static List<Map<String, Object>> bound(String user) {
		return server.store.where("user_communities", r -> user.equals(r.get("userid")));
	}

	/** A report as the server keeps it, already answered by the community staff (status 2, solved). */
	private static String solvedReport(String user, String text) {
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
		for (String s : new String[] { "0", "1", "2" }) {
			Map<String, Object> h = new HashMap<>();
			h.put("toValue", s);
			h.put("changetime", "2015-06-0" + (s.charAt(0) - '0' + 1) + " 10:00:00");
			history.add(h);
		}
		r.put("historyone", history);
		server.store.insert("reports", r).put("communityfeedbackid", r.get("id"));
		return (String) r.get("id");
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog(); // null while a progress dialog is the latest
		return d == null || !d.isShowing() || d.findViewById(R.id.huihua_textv_title) == null ? null
				: text(d.getWindow().getDecorView(), R.id.huihua_textv_title);
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return (intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent)).setup().get();
	}

	@Test
	public void bindsANearbyCommunity() {
		String me = newUser();
		AddCommunityActivity add = start(AddCommunityActivity.class, null);
		waitFor("the bind prompt", () -> add.findViewById(R.id.addcommuinty).getVisibility() == View.VISIBLE);
		assertEquals("您还没有绑定社区，请先绑定社区", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.addcommuinty).performClick();

		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.90);
		here.setLongitude(121.59);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		DingweiActivity dingwei = start(DingweiActivity.class, shadowOf(add).getNextStartedActivity());

		Intent toMap = shadowOf(dingwei).getNextStartedActivity(), back = null;
		for (int time = 1; time <= 2; time++) { // the second time, the same community is refused
			ChoosesSQMapActivity map = start(ChoosesSQMapActivity.class, toMap);
			ListView places = map.findViewById(R.id.listView_place);
			waitFor("the nearby communities", () -> places.getAdapter() != null);
			assertEquals(4, places.getAdapter().getCount());
			View nearest = row(places, 0);
			assertEquals("西安路社区", text(nearest, R.id.name));
			places.performItemClick(nearest, 0, 0);
			map.findViewById(R.id.yes).performClick();
			waitFor("the binding", map::isFinishing);
			back = shadowOf(map).getNextStartedActivity();
			assertEquals(time == 1 ? "绑定社区成功" : "您已绑定过该社区", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(dingwei.isFinishing());
		assertEquals(1, bound(me).size());
		assertEquals("3", bound(me).get(0).get("communityid"));
		assertEquals("1", bound(me).get(0).get("isdefault"));

		AddCommunityActivity mine = start(AddCommunityActivity.class, back);
		ListView list = mine.findViewById(R.id.listView);
		waitFor("my communities", () -> list.getAdapter() != null);
		assertEquals("已添加1个社区", text(mine, R.id.community_add));
		assertEquals("西安路社区", text(row(list, 0), R.id.add_community_name));
		assertEquals("已设为默认社区", text(row(list, 0), R.id.moren));
	}

	@Test
	public void setsTheDefaultAndDeletesOnlyANonDefaultCommunity() {
		String me = newUser();
		bind(me, "1", "1");
		bind(me, "2", "0");
		AddCommunityActivity add = start(AddCommunityActivity.class, null);
		ListView list = add.findViewById(R.id.listView);
		waitFor("my communities", () -> list.getAdapter() != null);

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals("默认社区不能删除，请修改。。", dialogTitle());
		clickInDialog(R.id.btn_huihua_cancel);

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		assertEquals("您的选择是?", dialogTitle());
		Object before = list.getAdapter();
		clickInDialog(R.id.btn_qk_jilu); // 设为默认
		waitFor("the list to reload", () -> list.getAdapter() != before);
		assertEquals("0", bound(me).get(0).get("isdefault"));
		assertEquals("1", bound(me).get(1).get("isdefault"));
		assertEquals("已设为默认社区", text(row(list, 1), R.id.moren));

		Object before2 = list.getAdapter();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		clickInDialog(R.id.btn_del_huihua); // 删除社区
		waitFor("the list to reload", () -> list.getAdapter() != before2);
		assertEquals(1, bound(me).size());
		assertEquals("2", bound(me).get(0).get("communityid"));
		assertEquals("已添加1个社区", text(add, R.id.community_add));
	}

	@Test
	public void bindsACommunityWorker() throws Exception {
		String me = newUser();
		bind(me, "1", "1");
		AddCommunityActivity add = start(AddCommunityActivity.class, null);
		ListView list = add.findViewById(R.id.listView);
		waitFor("my communities", () -> list.getAdapter() != null);
		list.performItemClick(row(list, 0), 0, 0);

		BindingAcivity workers = start(BindingAcivity.class, shadowOf(add).getNextStartedActivity());
		ListView staff = workers.findViewById(R.id.lt_demo);
		waitFor("the workers", () -> staff.getAdapter() != null);
		assertEquals(2, staff.getAdapter().getCount());
		View zhang = row(staff, 0);
		assertEquals("张伟", text(zhang, R.id.circle_item_userName));
		assertEquals("电话：13904110101", text(zhang, R.id.phone));
		assertTrue(text(zhang, R.id.circle_item_content).contains("中山路11-20号楼"));
		zhang.findViewById(R.id.add).performClick();
		waitFor("the contact", () -> {
			try {
				return EMContactManager.getInstance().getContactUserNames().contains("swy_zhangwei");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void reportsAProblemToACommunity() {
		String me = newUser();
		bind(me, "2", "1");
		ShequActivity shequ = start(ShequActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		TextView type = shequ.findViewById(R.id.testhaha);
		type.performClick();

		QuestionActivity types = start(QuestionActivity.class, shadowOf(shequ).getNextStartedActivityForResult().intent);
		ExpandableListView catalogue = types.findViewById(R.id.question);
		waitFor("the service catalogue", () -> catalogue.getExpandableListAdapter() != null);
		catalogue.expandGroup(0);
		catalogue.performItemClick(null, 1, 0); // 物业维修 → 水电维修
		waitFor("the chosen type", () -> "水电维修".equals(type.getText().toString()));

		((EditText) shequ.findViewById(R.id.edt_name)).setText("王先生");
		((EditText) shequ.findViewById(R.id.edt_info)).setText("厨房水管漏水");
		shequ.findViewById(R.id.btn).performClick();
		ShadowActivity.IntentForResult toMap = shadowOf(shequ).getNextStartedActivityForResult();
		CommunitymapActivity map = start(CommunitymapActivity.class, toMap.intent);
		ListView mine = map.findViewById(R.id.listView_place);
		waitFor("my communities", () -> mine.getAdapter() != null);
		map.findViewById(R.id.yes).performClick();
		shadowOf(shequ).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertTrue(dialogTitle().startsWith("是否提交您的信息到社区"));
		clickInDialog(R.id.btn_huihua_cancel);

		waitFor("the server's answer", () -> "您的问题已提交到社区，请耐心等待受理".equals(dialogTitle()));
		Map<String, Object> r = server.store.find("reports", "communityuserid", me);
		assertEquals("水电维修", r.get("styleid"));
		assertEquals("11", r.get("serviceid"));
		assertEquals("2", r.get("communityid"));
		assertEquals("王先生", r.get("username"));
		assertEquals("厨房水管漏水", r.get("communityinfo"));
		assertEquals("0", r.get("communitystatus"));
		assertEquals("", type.getText().toString());
	}

	@Test
	public void refusesAnEmptyReport() {
		String me = newUser();
		ShequActivity shequ = start(ShequActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) shequ.findViewById(R.id.edt_name)).setText("王先生");
		shequ.findViewById(R.id.btn).performClick();
		assertEquals("内容不能为空", dialogTitle());
		assertNull(shadowOf(shequ).getNextStartedActivityForResult());
		assertNull(server.store.find("reports", "communityuserid", me));
	}

	@Test
	public void followsMyReports() {
		String me = newUser();
		String first = solvedReport(me, "单元门锁坏了");
		String second = solvedReport(me, "窗户关不上");
		ShequActivity shequ = start(ShequActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		shequ.mTitleBarView.getTitleRight().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = shequ.findViewById(R.id.list);
		waitFor("my reports", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View older = row(list, 1); // newest first
		assertEquals("单元门锁坏了的问题", text(older, R.id.tv2));
		assertEquals("已解决", text(older, R.id.tv4));
		list.performItemClick(older, 1, 1);

		CommunityDetailActivity detail = start(CommunityDetailActivity.class, shadowOf(shequ).getNextStartedActivity());
		waitFor("the report", () -> text(detail, R.id.type).length() > 0);
		assertEquals("门窗维修", text(detail, R.id.type));
		assertEquals("单元门锁坏了", text(detail, R.id.detial));
		assertEquals("已更换单元门锁", text(detail, R.id.answer));
		assertEquals(1 + 3, ((ListView) detail.findViewById(R.id.time_listview)).getAdapter().getCount());
		detail.findViewById(R.id.yes).performClick(); // 确认解决
		ShadowDialog.getLatestDialog().findViewById(R.id.w_dialog_ok).performClick();
		waitFor("the confirmation", () -> "感谢您的确认，此事件已完成".equals(dialogTitle()));
		clickInDialog(R.id.btn_huihua_cancel);
		assertEquals("4", server.store.find("reports", "communityfeedbackid", first).get("communitystatus"));
		assertEquals("已完成", text(detail, R.id.yes));

		Intent again = new Intent(shequ, CommunityDetailActivity.class).putExtra("typeid", second);
		CommunityDetailActivity appeal = start(CommunityDetailActivity.class, again);
		waitFor("the report", () -> text(appeal, R.id.type).length() > 0);
		appeal.findViewById(R.id.no).performClick(); // 二次申诉
		ShadowDialog.getLatestDialog().findViewById(R.id.w_dialog_ok).performClick();
		waitFor("the appeal", () -> "已提交二次申诉，社区将重新处理".equals(dialogTitle()));
		clickInDialog(R.id.btn_huihua_cancel);
		assertEquals("5", server.store.find("reports", "communityfeedbackid", second).get("communitystatus"));
		assertEquals("现为二次申诉", text(appeal, R.id.no));
	}
}
