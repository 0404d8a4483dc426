/*
 * Robolectric tests drive PersonInfoActivity's profile jobs for a logged-in user against the stub
 * server that AppTestCase provides. Each test first calls openProfile, which seeds a new user in
 * the server's row map and keeps that map in serverRow, so the test can also poll it for the
 * writes the app makes. localRow reads the app's own SQLite copy, and assertStored waits for both
 * copies to agree on one column. Screens the profile starts for a result are never launched by
 * Robolectric: the test builds each one from the captured intent and hands its result back with
 * receiveResult.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnenix.ioc.activity.ImageBiggerDialog;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MycardActivity;
import com.dalnenix.ioc.activity.OnlyEditextActivity;
import com.dalnenix.ioc.activity.PersonInfoActivity;
import com.dalnenix.ioc.activity.Reg_iphonenumber_Activity;
import com.dalnenix.ioc.activity.Reg_iphonenumber_code_Activity;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: the profile jobs on PersonInfoActivity, logged in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestCase {
	/**
	 * The generated account name; localRow filters on it, and the QR card is expected to encode
	 * it.
	 */
	private String name;
	/**
	 * The server's row for the user; the test edits it to seed or break server state and polls it
	 * to see what the app sent.
	 */
	private Map<String, Object> serverRow;

	/** Adds a fresh user to the server (a woman born 1980-1-2, with that picture), logs it in and opens PersonInfoActivity. */
	private PersonInfoActivity openProfile(String imagepath) {
		name = newUser("老王", "1", 0);
		serverRow = userRow(name);
		serverRow.put("sex", "女");
		serverRow.put("birthday", "1980-1-2");
		serverRow.put("gxname", "旧签名");
		serverRow.put("imagepath", imagepath);
		// The fields are changed before logInAs, so they are already in place when the login runs.
		logInAs(name);
		return Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
	}

	/** The user's row in the app's local DB, as a map of its non-null columns. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> localRow() {
		// The app's database is opened by directory and name, and the query keeps rows whose
		// username equals the current test user.
		List<User> rows = Ioc.getIoc().getDb("/sdcard/", "no1community")
				.findAll(Selector.from(User.class).where(WhereBuilder.b("username", "=", name)));
		// A Gson round trip turns the User entity into a map; Gson drops null fields by default,
		// and numbers come back as Double, so maps compare only when both pass this same
		// conversion.
		return new Gson().fromJson(new Gson().toJson(rows.get(0)), Map.class);
	}

	/** Waits for the server to store the value, then checks that the local row changed in that column only. */
	private void assertStored(Map<String, Object> before, String serverColumn, String localColumn, String value) {
		// The server and local column names can differ: the signature is gxname on the server but
		// sign locally.
		waitFor(serverColumn + " on the server", () -> value.equals(serverRow.get(serverColumn)));
		waitFor(localColumn + " in the local DB", () -> value.equals(localRow().get(localColumn)));
		// before is the caller's map and is changed here; comparing the whole row then fails on
		// any other column that changed or newly became non-null.
		before.put(localColumn, value);
		assertEquals(before, localRow());
	}

	@Test
	public void changesTheAvatarFromTheGallery() {
		// An empty imagepath lets the upload be detected by the column becoming non-empty.
		PersonInfoActivity info = openProfile("");
		Map<String, Object> before = localRow();
		info.findViewById(R.id.personinfo_rela1).performClick();
		// btn_qk_jilu is the dialog choice that must lead to a gallery pick, as the ACTION_PICK
		// check shows.
		clickInLatestDialog(R.id.btn_qk_jilu);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The URI is only compared, to show the picked picture is what the crop request is for.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(picture, crop.intent.getData());
		// A solid 250×250 bitmap, returned under the "data" extra as a crop result carries it.
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(cropped, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.img_userinfo_icon)).getDrawable()).getBitmap());
		waitFor("the upload", () -> !"".equals(serverRow.get("imagepath")));
		String url = (String) serverRow.get("imagepath");
		// The file name is the URL's last path segment, e.g. ".../x/abc.jpg" gives "abc.jpg",
		// looked up in the server's files table.
		Map<String, Object> file = server.store.find("files", "name", url.substring(url.lastIndexOf('/') + 1));
		byte[] jpeg = (byte[]) file.get("data");
		// A decoded width of 250 shows the uploaded JPEG is the cropped picture at full size.
		assertEquals(250, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		assertStored(before, "imagepath", "imagepath", url);
		// Tapping the avatar must pass the uploaded URL to ImageBiggerDialog under "img".
		info.findViewById(R.id.img_userinfo_icon).performClick();
		assertEquals(url, startedIntent(info, ImageBiggerDialog.class).getStringExtra("img"));
	}

	@Test
	public void setsTheNicknameAndTheSignature() {
		PersonInfoActivity info = openProfile("");
		// Each job holds the row to tap, the server column, the local column, the new value and
		// the view that shows it.
		for (Object[] job : new Object[][] {{R.id.personinfo_rela2, "nickname", "nickname", "新昵称", R.id.personinfo_tv_nickname},
				{R.id.personinfo_rela8, "gxname", "sign", "新的签名", R.id.personinfo_tv_sign}}) {
			Map<String, Object> before = localRow();
			info.findViewById((Integer) job[0]).performClick();
			IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
			OnlyEditextActivity editor = Robolectric.buildActivity(OnlyEditextActivity.class, edit.intent).setup().get();
			// The editor must open filled with the server's current value.
			assertEquals(serverRow.get(job[1]), text(editor, R.id.edit_note));
			// Saving an empty value must show the screen's title followed by 不能为空, keep the editor
			// open and set no result.
			type(editor, R.id.edit_note, "");
			editor.findViewById(R.id.dingwei_title_dingwei).performClick();
			assertEquals(text(editor, R.id.dingwei_title) + "不能为空", ShadowToast.getTextOfLatestToast());
			assertFalse(editor.isFinishing());
			assertNull(shadowOf(editor).getResultIntent());
			type(editor, R.id.edit_note, (String) job[3]);
			editor.findViewById(R.id.dingwei_title_dingwei).performClick();
			assertTrue(editor.isFinishing());
			// The editor's result is handed back to the profile as the system would on finish.
			shadowOf(info).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
			assertEquals(job[3], text(info, (Integer) job[4]));
			assertStored(before, (String) job[1], (String) job[2], (String) job[3]);
		}
		// The new nickname must also reach the chat SDK's currentUserNick, read by reflection.
		assertEquals("新昵称", ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUserNick"));

		serverRow.put("username", ""); // the server no longer knows the account: it refuses the change
		info.findViewById(R.id.personinfo_rela2).performClick();
		OnlyEditextActivity editor = Robolectric.buildActivity(OnlyEditextActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		// Clears the success toasts of the loop above, so the check below only sees toasts from
		// this refused change.
		ShadowToast.reset();
		type(editor, R.id.edit_note, "再改");
		editor.findViewById(R.id.dingwei_title_dingwei).performClick();
		// The refusal arrives asynchronously from the server, so the toast is polled.
		waitFor("the refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowToast.showedToast("修改成功"));
	}

	@Test
	public void setsTheSex() {
		PersonInfoActivity info = openProfile("");
		Map<String, Object> before = localRow();
		info.findViewById(R.id.personinfo_rela7).performClick();
		// btn_del_huihua picks 男, a change from the 女 seeded by openProfile.
		clickInLatestDialog(R.id.btn_del_huihua);
		assertStored(before, "sex", "sex", "男");
		assertEquals("男", text(info, R.id.personinfo_tv_sex));
	}

	@Test
	public void setsTheBirthday() {
		PersonInfoActivity info = openProfile("");
		Map<String, Object> before = localRow();
		info.findViewById(R.id.personinfo_rela6).performClick();
		// The picker dialog is polled for instead of read at once after the click.
		waitFor("the date picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(picker).getView()).updateDate(1992, 4, 20);
		// DatePicker months start at 0, so month 4 is stored as 5, and the day and month are
		// written without zero padding.
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertStored(before, "birthday", "birthday", "1992-5-20");
		assertEquals("1992-5-20", text(info, R.id.personinfo_tv_brithday));
	}

	@Test
	public void showsTheAvatarLarge() {
		// A 37×23 JPEG; the odd width tells the loaded picture apart from any placeholder below.
		Bitmap face = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// nanoTime keeps the file name apart from files of other tests in the same store.
		String file = "face_large_" + System.nanoTime() + ".jpg";
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("name", file);
		row.put("type", "image/jpeg");
		row.put("data", jpeg.toByteArray());
		server.store.insert("files", row);
		// imagepath points at the server's file base plus this name, so the large view must fetch
		// it over HTTP.
		PersonInfoActivity info = openProfile(stubserver.StubServer.fileBase() + file);
		info.findViewById(R.id.img_userinfo_icon).performClick();
		Intent large = startedIntent(info, ImageBiggerDialog.class);
		ImageView img = (ImageView) Robolectric.buildActivity(ImageBiggerDialog.class, large).setup().get().findViewById(R.id.img);
		waitFor("the avatar from the server", () -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50)); // time passes: Picasso hands its pictures on in batches
			// Only a bitmap 37 wide is the served picture.
			return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 37;
		});
	}

	@Test
	public void showsMyQrCard() throws Exception {
		PersonInfoActivity info = openProfile("");
		info.findViewById(R.id.personinfo_rela5).performClick();
		// The card is started as a plain activity, not for a result.
		Intent open = shadowOf(info).getNextStartedActivity();
		Activity card = Robolectric.buildActivity(MycardActivity.class, open).setup().get();
		assertEquals(serverRow.get("nickname"), text(card, R.id.mycard_title_id));
		// The card's city line is expected to show the birthday seeded in openProfile.
		assertEquals("1980-1-2", text(card, R.id.mycard_title_adress_city));
		// Equal constant states show the sex badge uses the female drawable, matching the seeded
		// 女.
		assertEquals(card.getDrawable(R.drawable.sex_female).getConstantState(),
				card.findViewById(R.id.mycard_title_sex).getBackground().getConstantState());
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.mycard_img)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// A pixel of 0 is fully transparent black; -1 is opaque white (0xFFFFFFFF), so the
		// luminance source does not read the background as black.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? -1 : pixels[i]; // transparent shows the card's white
		}
		// HybridBinarizer thresholds the luminance before QRCodeReader decodes; the decoded text
		// must be the account name.
		BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(name, new QRCodeReader().decode(scan).getText());
	}

	@Test
	public void changesTheBoundPhoneNumberButNotToAnotherAccounts() {
		PersonInfoActivity info = openProfile("");
		String oldTel = (String) serverRow.get("tel");
		info.findViewById(R.id.personinfo_rela4).performClick();
		Activity step1 = Robolectric.buildActivity(Reg_iphonenumber_Activity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		EditText phone = step1.findViewById(R.id.userphone);
		// The SMS count before the attempt, to prove the refused number gets no code.
		int sent = server.store.table("sms").size();
		phone.setText("13800000002");
		step1.findViewById(R.id.register_code_sigin).performClick();
		// A number the server holds for another account must be refused with a message box, no
		// next screen and no SMS.
		waitFor("the refusal", () -> "该手机号已被绑定".equals(messageBoxText()));
		assertNull(shadowOf(step1).getNextStartedActivity());
		assertEquals(sent, server.store.table("sms").size());

		// Replacing the first three digits with 199 keeps the old number's length and last digits
		// but makes it differ from the bound one.
		String newTel = "199" + oldTel.substring(3);
		phone.setText(newTel);
		step1.findViewById(R.id.register_code_sigin).performClick();
		waitFor("the code screen", () -> shadowOf(step1).peekNextStartedActivity() != null);
		Activity step2 = Robolectric.buildActivity(Reg_iphonenumber_code_Activity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
		List<Map<String, Object>> sms = server.store.table("sms");
		// The newest SMS row is the code sent for the new number; typing it completes the change.
		Map<String, Object> code = sms.get(sms.size() - 1);
		assertEquals(newTel, code.get("tel"));
		type(step2, R.id.resgiter2_code_number, (String) code.get("code"));
		step2.findViewById(R.id.register_code_next).performClick();
		waitFor("the confirmation", () -> "手机号修改成功，请重新登录".equals(messageBoxText()));
		assertEquals(newTel, serverRow.get("tel"));
		// The message box's button leads on to the login screen, and the profile must already be
		// finishing.
		clickInLatestDialog(R.id.btn_huihua_cancel);
		waitFor("the login screen", () -> shadowOf(step2).peekNextStartedActivity() != null);
		startedIntent(step2, LoginActivity.class);
		assertTrue(info.isFinishing());
		// Logging in with the new number must work and leave it in the local row's telphone
		// column.
		logIn(newTel, "123456", false);
		assertEquals(newTel, localRow().get("telphone"));
	}
}
