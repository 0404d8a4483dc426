package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Db;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

/** The shared core: FastHttp against the replacement server, and the app's ORM as the screens call it. */
public class CoreTest extends AppTestCase {
	/** Sends a request as the screens do; returns {content, ran on the UI thread} once the callback has run. */
	private static Object[] ajax(String path, LinkedHashMap<String, String> form) {
		Object[] got = new Object[3];
		AjaxCallBack back = new AjaxCallBack() {
			public void callBack(ResponseEntity status) {
				got[0] = status.getContentAsString();
				got[1] = Looper.myLooper() == Looper.getMainLooper();
				got[2] = true;
			}

			public boolean stop() {
				return false;
			}
		};
		String url = "http://203.0.113.10:8080/SQYHServers/" + path;
		if (form == null) {
			FastHttp.ajax(url, back);
		} else {
			FastHttp.ajax(url, form, back);
		}
		waitFor("the callback", () -> got[2] != null);
		return got;
	}

	@Test
	public void aFormPostCarriesChineseBothWaysAndAnswersOnTheUiThread() {
		String me = newUser("t1post", "1", 0);
		LinkedHashMap<String, String> form = new LinkedHashMap<>();
		form.put("username", me);
		form.put("nickname", "邻里小王 & 朋友");
		Object[] got = ajax("user/updatenickname", form);
		assertEquals("{\"error\":\"1\",\"message\":\"修改成功\"}", got[0]);
		assertEquals(true, got[1]);
		assertEquals("邻里小王 & 朋友", userRow(me).get("nickname"));
	}

	@Test
	public void aRefusedRequestGivesNullOnTheUiThread() {
		Object[] got = ajax("user/nosuchroute", null);
		assertNull(got[0]);
		assertEquals(true, got[1]);
	}

	@Test
	public void theOrmSavesFindsAndUpdatesOneFieldKeepingTheOthers() {
		Db db = Ioc.getIoc().getDb("/sdcard/", "no1community");
		Selector me = Selector.from(User.class).where(WhereBuilder.b("username", "=", "ormuser"));
		assertTrue(db.findAll(me).isEmpty());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "no1community").exists());
		for (String name : new String[] { "ormuser", "ormother" }) {
			User u = new User();
			u.setUsername(name);
			u.setNickname("小明" + name);
			u.setSex("男");
			u.setTelphone("13900000102");
			db.save(u);
		}
		// as PersonInfoActivity changes the sex: a new User with one field set
		User change = new User();
		change.setSex("女");
		Ioc.getIoc().getDb("/sdcard/", "no1community").update(change, WhereBuilder.b("username", "like", "%ormuser%"));
		List<User> found = Ioc.getIoc().getDb("/sdcard/", "no1community").findAll(me);
		assertEquals(1, found.size());
		User u = found.get(0);
		assertEquals("女", u.getSex());
		assertEquals("小明ormuser", u.getNickname());
		assertEquals("13900000102", u.getTelphone());
		List<User> other = db.findAll(Selector.from(User.class).where(WhereBuilder.b("username", "=", "ormother")));
		assertEquals("男", other.get(0).getSex());
		// as OnlyEditextActivity sets a remark: the found row written back by its id
		u.setRemarks("老同学");
		db.update(u);
		found = db.findAll(me);
		assertEquals(1, found.size());
		assertEquals("老同学", found.get(0).getRemarks());
		assertEquals("女", found.get(0).getSex());
		assertEquals(2, db.findAll(Selector.from(User.class)).size());
	}
}
