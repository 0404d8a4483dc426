/*
 * Shows the logged-in user's card in a full-width, centred window. It fills in the avatar,
 * nickname, birthday and sex icon from the local User table and adds a QR code of the username.
 * Everything happens in onCreate, and only when DemoHXSDKHelper reports a login. It takes the
 * first row whose username matches the saved preference, shows fallback texts for empty fields,
 * and draws the code with CreateTwoDCode.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.MyCard;
import com.easemob.chatuidemo.domain.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;
import com.dalnenix.ioc.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MycardActivity extends Activity implements View.OnClickListener {

	Button back, el;
	private TextView title, userid, mycard_title_adress_pri,
			mycard_title_adress_city, mycard_tv;
	private ImageView mycard_img, imView;
	private RoundImageView headImg;
	String username;
	List<User> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);
		Window window = getWindow();// 得到这个Activity的 window
		// layoutParams 用于编辑 这个Window的显示信息（widht，height，x，y）
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// 设置这个Activity窗口的宽度
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		getWindow().setGravity(Gravity.CENTER);
		headImg = (RoundImageView) this.findViewById(R.id.img_user_icon);
		userid = (TextView) findViewById(R.id.mycard_title_id);
		mycard_title_adress_pri = (TextView) findViewById(R.id.mycard_title_adress_pri);
		mycard_title_adress_city = (TextView) findViewById(R.id.mycard_title_adress_city);
		mycard_img = (ImageView) findViewById(R.id.mycard_img);
		imView = (ImageView) findViewById(R.id.mycard_title_sex);
		mycard_tv = (TextView) findViewById(R.id.mycard_tv);

		SharedPreferences preferences = getSharedPreferences("user",
				MODE_PRIVATE);
		username = preferences.getString("username", "");

		if (DemoHXSDKHelper.getInstance().isLogined()) {
			Selector s = Selector.from(User.class);
			// The query matches the username saved in the "user" preferences against the User
			// table of the database that Ioc opens.
			s.where(WhereBuilder.b("username", "=", username));
			users = Ioc.getIoc().getDb("/sdcard/", "no1community")
					.findAll(s);

			// With no matching row, a toast is shown and onCreate returns, leaving the rest of the
			// card blank.
			if (users != null && users.size() > 0) {
				String path = users.get(0).getImagepath();
				if (path != null) {
					if (!path.equals("")) {
						Picasso.with(this)
								.load(users.get(0).getImagepath())
								.placeholder(R.drawable.default_avatar)
								.into(headImg);
					} else {
						headImg.setImageResource(R.drawable.default_avatar);
					}
				} else {
					headImg.setImageResource(R.drawable.default_avatar);
				}
			} else {
				Toast.makeText(this, "找不到此用户", Toast.LENGTH_SHORT).show();
				return;
			}
			// The birthday is shown in the city text view, with a fallback text when it is null or
			// empty.
			String bi = users.get(0).getBirthday();
			if (bi != null) {
				if (!bi.equals("")) {
					mycard_title_adress_city.setText(bi);
				} else {
					mycard_title_adress_city.setText("您还没设置生日");
				}
			} else {
				mycard_title_adress_city.setText("您还没设置生日");
			}
			String ni = users.get(0).getNickname();
			if (ni != null) {
				if (!ni.equals("")) {
					userid.setText(ni);
				} else {
					userid.setText("您还没设置昵称");
					System.out.println("ni====================" + ni);
				}
			} else {
				userid.setText("您还没设置昵称");
				System.out.println("ni====================" + ni);
			}

			String sex = users.get(0).getSex();
			// The literal-first equals handles a null sex; any value other than the two literals
			// shows the male icon.
			if ("男".equals(sex)) {
				imView.setBackgroundResource(R.drawable.sex_male);
			} else if ("女".equals(sex)) {
				imView.setBackgroundResource(R.drawable.sex_female);
			} else {
				imView.setBackgroundResource(R.drawable.sex_male);
			}
			MyCard myCard = new MyCard();
			myCard.setUsername(users.get(0).getUsername());
			String s2 = myCard.getUsername();
			// A null or empty username skips the QR code, and the image view keeps its layout
			// content.
			if (s2 != null) {
				if (!s2.equals("")) {
					Bitmap qrCodeBitmap;
					try {
						qrCodeBitmap = CreateTwoDCode(s2);
						if (qrCodeBitmap != null) {
							mycard_img.setImageBitmap(qrCodeBitmap);
						}
					} catch (WriterException e) {
						e.printStackTrace();
					}

				}
			}
		} else {
			Toast.makeText(this, "您还没登录", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the title back id is handled here, and it opens PersonInfoActivity.
		switch (v.getId()) {
		case R.id.dingwei_title_back:
			startActivity(new Intent(MycardActivity.this, PersonInfoActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Encodes content as a QR code requested at 300 by 300. The width and height are then read
	 * from the matrix, and each set bit becomes an opaque black pixel.
	 */
	public static Bitmap CreateTwoDCode(String content) throws WriterException {
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
				300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Unset modules stay 0, which is fully transparent in ARGB_8888. With width 300,
				// x=5 and y=2 map to index 2*300+5 = 605.
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		// Rows are copied with a stride equal to width, matching the row-major layout of pixels.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
