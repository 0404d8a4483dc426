/*
 * Stand-in for the Juhe data SDK: sends each request over HttpURLConnection to the URL given
 * (GET parameters in the query, POST as a UTF-8 form; the JVM's proxy setting applies) and
 * delivers the answer on the UI thread: onSuccess or onFailure, then onFinish.
 */
package com.thinkland.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JuheData {
	/** Requests whose callbacks are still due; touched on the UI thread only. */
	private static final List<Request> pending = new ArrayList<Request>();

	public static void executeWithAPI(Context context, int apiId, String url, String method,
			Parameters params, DataCallBack callBack) {
		final Request r = new Request(context, url, "post".equalsIgnoreCase(method), params, callBack);
		pending.add(r);
		new Thread(r).start();
	}

	/** The callbacks of the requests made with this context will not be called. */
	public static void cancelRequests(Context context) {
		for (Iterator<Request> it = pending.iterator(); it.hasNext();) {
			if (it.next().context == context) {
				it.remove();
			}
		}
	}

	private static class Request implements Runnable {
		final Context context;
		final String url;
		final boolean post;
		final Parameters params;
		final DataCallBack callBack;
		int code;
		String body;
		Throwable error;

		Request(Context context, String url, boolean post, Parameters params, DataCallBack callBack) {
			this.context = context;
			this.url = url;
			this.post = post;
			this.params = params;
			this.callBack = callBack;
		}

		public void run() {
			try {
				String query = params == null ? "" : params.encode();
				String u = url;
				if (!post && query.length() > 0) {
					u += (u.contains("?") ? "&" : "?") + query;
				}
				HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				if (post) {
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
				code = c.getResponseCode();
				InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				if (in != null) {
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					in.close();
				}
				body = buf.toString("UTF-8");
				c.disconnect();
			} catch (Exception e) {
				error = e;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (!pending.remove(Request.this)) {
						return;
					}
					if (error == null && code >= 200 && code < 300) {
						callBack.onSuccess(code, body);
					} else {
						callBack.onFailure(code, error != null ? error.toString() : body, error);
					}
					callBack.onFinish();
				}
			});
		}
	}
}
