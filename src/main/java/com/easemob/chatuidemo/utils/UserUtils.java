package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalnenix.ioc.R;
import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.domain.User;
import com.squareup.picasso.Picasso;

public class UserUtils {

	/**
	 * The contact of that name, or, for someone not in the contacts, a user with only the name
	 * (as nick too).
	 */
	public static User getUserInfo(String username, Context context) {
		User user = SheQuYiHaoApplication.getInstance().getContactList().get(username);
		if (user == null) {
			user = new User();
			user.setUsername(username);
			user.setNick(username);
		}
		return user;
	}

	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		String avatar = getUserInfo(username, context).getAvatar();
		if (TextUtils.isEmpty(avatar)) {
			imageView.setImageResource(R.drawable.default_avatar);
		} else {
			Picasso.with(context).load(avatar).placeholder(R.drawable.default_avatar).into(imageView);
		}
	}
}
