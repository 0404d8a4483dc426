/*
 * Runs each request on a new thread, then posts the AjaxCallBack result to the main looper. Both
 * ajax overloads funnel into request, which asks stop() first. send does the blocking HTTP work
 * and turns any failure or non-2xx status into a null body.
 */
package com.dalnenix.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 异步HTTP请求：只有url时为GET，带参数时为UTF-8表单POST。
 * 回调总在UI线程执行；失败时 getContentAsString() 为 null。
 */
public class FastHttp {
	private static final int TIMEOUT = 10000;

	public static void ajax(String url, AjaxCallBack callBack) {
		request(url, null, callBack);
	}

	public static void ajax(String url, LinkedHashMap<String, String> params, AjaxCallBack callBack) {
		StringBuilder body = new StringBuilder();
		try {
			// A null or empty map still yields the body "", so this overload always sends a POST.
			// Example: a="1 2" and b=null give a=1+2&b=.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) body.append('&');
					String v = e.getValue() == null ? "" : e.getValue();
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		request(url, body.toString(), callBack);
	}

	private static void request(final String url, final String body, final AjaxCallBack callBack) {
		// Runs on the calling thread, before any network thread is created.
		if (callBack.stop()) return;
		// Bound to the main looper, so the callback runs on the UI thread whichever thread called
		// ajax.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final ResponseEntity entity = new ResponseEntity(send(url, body));
				ui.post(new Runnable() {
					public void run() {
						callBack.callBack(entity);
					}
				});
			}
		}).start();
	}

	/** 发送请求，返回内容；任何失败返回 null */
	private static String send(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				byte[] data = body.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode declares the UTF-8 byte count, not the character count, and
				// must be set before getOutputStream.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			// Any status outside 200-299 yields null; for example 404 gives 4 and 304 gives 3.
			if (conn.getResponseCode() / 100 != 2) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
