/*
 * Tests the shared core without going through a screen. The ajax helper sends a request with
 * FastHttp to the replacement server and idles the main looper until the callback has run. Other
 * tests build a HuihuaDialog, a ViewPagerImageScrollView or the ORM's Db directly, then check what
 * they show or store.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Db;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.HuihuaDialog;
import com.dalnenix.ioc.view.ViewPagerImageScrollView;
import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The shared core: FastHttp against the replacement server, the app's ORM as the screens call it, and shared views. */
public class CoreTest extends AppTestCase {
	/** Sends a request as the screens do; returns {content, ran on the UI thread} once the callback has run. */
	private static Object[] ajax(String path, LinkedHashMap<String, String> form) {
		// got[2] marks that the callback ran. got[0] cannot do this, because a refused request
		// delivers null content.
		Object[] got = new Object[3];
		AjaxCallBack back = new AjaxCallBack() {
			public void callBack(ResponseEntity status) {
				got[0] = status.getContentAsString();
				// Records whether the callback ran on the main looper, the thread the screens
				// update views on.
				got[1] = Looper.myLooper() == Looper.getMainLooper();
				got[2] = true;
			}

			public boolean stop() {
				return false;
			}
		};
		String url = "http://203.0.113.10:8080/SQYHServers/" + path;
		// Without a form, the overload that takes no form data is used.
		if (form == null) {
			FastHttp.ajax(url, back);
		} else {
			FastHttp.ajax(url, form, back);
		}
		// waitFor idles the main looper, which is what lets a callback posted there run.
		waitFor("the callback", () -> got[2] != null);
		return got;
	}

	@Test
	public void aFormPostCarriesChineseBothWaysAndAnswersOnTheUiThread() {
		String me = newUser("t1post", "1", 0);
		LinkedHashMap<String, String> form = new LinkedHashMap<>();
		form.put("username", me);
		// The "&" and the Chinese text check that the form is encoded, so the value neither splits
		// into another field nor garbles.
		form.put("nickname", "邻里小王 & 朋友");
		Object[] got = ajax("user/updatenickname", form);
		assertEquals("{\"error\":\"1\",\"message\":\"修改成功\"}", got[0]);
		assertEquals(true, got[1]);
		// The stored nickname is exactly what was sent.
		assertEquals("邻里小王 & 朋友", userRow(me).get("nickname"));
	}

	@Test
	public void aRefusedRequestGivesNullOnTheUiThread() {
		// The server does not know this path, and the callback still runs on the UI thread, with
		// null content.
		Object[] got = ajax("user/nosuchroute", null);
		assertNull(got[0]);
		assertEquals(true, got[1]);
	}

	@Test
	public void aThreeButtonDialogWithoutLabelsKeepsTheLayoutsOnes() {
		// No labels are passed, so the two buttons keep the texts from the layout.
		HuihuaDialog d = new HuihuaDialog(Robolectric.buildActivity(Activity.class).setup().get(), "标题", null);
		d.show();
		assertEquals("选项一", text(d.findViewById(R.id.btn_del_huihua)));
		assertEquals("选项二", text(d.findViewById(R.id.btn_qk_jilu)));
	}

	/** The header image fits the screen width from its left edge, and is back to that fit once a pull is let go. */
	@Test
	public void aPulledHeaderImageShrinksBackToTheScreenWidth() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int width = a.getResources().getDisplayMetrics().widthPixels;
		// The bitmap is half the screen wide, so fitting it to the width needs a scale of 2.
		Bitmap bmp = Bitmap.createBitmap(width / 2, 100, Bitmap.Config.ARGB_8888);
		ImageView image = new ImageView(a);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageBitmap(bmp);
		image.layout(0, 0, width, 400);
		ViewPagerImageScrollView header = new ViewPagerImageScrollView(a);
		header.setOnScrollGesture(new ViewPagerImageScrollView.OnScrollGesture() {
			public void onScrollPulldown() {
			}

			public void OnScrollLetgo() {
			}
		});
		header.setImageBitMap(bmp, image, new ViewPager(a));
		float[] fitted = { 0, 0, width, 0 };
		float[] edges = { 0, 0, bmp.getWidth(), 0 };
		// Maps the bitmap's left and right edges through the image's matrix; fitted means they
		// land at 0 and at the screen width, within half a pixel.
		image.getImageMatrix().mapPoints(edges);
		assertArrayEquals(fitted, edges, 0.5f);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Down at y = 10, then move and up at y = 60, is a 50-pixel pull down.
			header.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 60, 0));
		}
		// One second of app time lets the image shrink back to its fitted size after the pull is
		// let go.
		letTimePass(1000);
		edges = new float[] { 0, 0, bmp.getWidth(), 0 };
		image.getImageMatrix().mapPoints(edges);
		assertArrayEquals(fitted, edges, 0.5f);
	}

	@Test
	public void theOrmSavesFindsAndUpdatesOneFieldKeepingTheOthers() {
		Db db = Ioc.getIoc().getDb("/sdcard/", "no1community");
		Selector me = Selector.from(User.class).where(WhereBuilder.b("username", "=", "ormuser"));
		// Querying first also creates the database file under the app's database path.
		assertTrue(db.findAll(me).isEmpty());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("no1community").exists());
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
		// Only sex is set on the change, and "%ormuser%" matches ormuser but not ormother. Only
		// that row may change, and only in that field.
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
		// Updates the found row by its id, so no new row is written.
		db.update(u);
		found = db.findAll(me);
		assertEquals(1, found.size());
		assertEquals("老同学", found.get(0).getRemarks());
		assertEquals("女", found.get(0).getSex());
		// Still two rows: neither update inserted a new one.
		assertEquals(2, db.findAll(Selector.from(User.class)).size());
	}
}
