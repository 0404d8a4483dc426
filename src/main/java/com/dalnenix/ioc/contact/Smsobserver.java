/*
 * The handler is both the parent's callback target and where codes are sent. onChange reads only
 * the body of the newest inbox row and sends the first code found as message what=1. The cursor is
 * always closed, and a missing read permission is silently ignored.
 */
package com.dalnenix.ioc.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库：收到新短信时取出收件箱最新一条中的 4-6 位数字验证码，
 * 以 handler.obtainMessage(1, code) 发给页面。
 */
public class Smsobserver extends ContentObserver {

	/**
	 * The lookarounds stop a match inside a longer run of digits: "验证码 4821，" yields 4821, but
	 * "123456789" yields nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private Context context;
	private Handler handler;

	public Smsobserver(Context context, Handler handler) {
		// Passing the handler to ContentObserver delivers onChange on the handler's looper.
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			// A null cursor or an empty inbox sends nothing.
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				// A null body is matched as an empty string, which finds no code.
				Matcher m = CODE.matcher(body == null ? "" : body);
				if (m.find()) {
					handler.obtainMessage(1, m.group()).sendToTarget();
				}
			}
		} catch (SecurityException e) {
			// 没有读短信权限时用户自己输入验证码
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
