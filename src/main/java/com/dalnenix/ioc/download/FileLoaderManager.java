/*
 * Downloads a URL on a new background thread into the cache directory. A custom notification,
 * built by notifyProgress from the caller's NotfiEntity ids, is refreshed whenever the whole
 * percentage changes. On success the notification is cancelled and the package installer is opened
 * on the file through a FileProvider URI. On an IOException the notification is cancelled and
 * nothing is opened.
 */
package com.dalnenix.ioc.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.easemob.chatuidemo.SheQuYiHaoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包，通知栏显示进度，下载完成后打开安装界面。
 */
public class FileLoaderManager {

	private static final String CHANNEL = "w_download";

	/** notifyId：进度通知的 id */
	public static void downloadUpdate(final String url, final int notifyId, final NotfiEntity entity) {
		final Context context = SheQuYiHaoApplication.getInstance();
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		new Thread() {
			@Override
			public void run() {
				// The name is the text after the URL's last '/', so a URL ending in /app.apk saves
				// cacheDir/app.apk and overwrites any earlier file with that name.
				File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length, and the percentage then stays 0
					// for the whole download.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int n, last = -1;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
					}
					notifyProgress(context, nm, notifyId, entity, 0);
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// done is a long, so done*100 cannot overflow; 500,000 of 2,000,000 bytes
						// gives 25.
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != last) {
							notifyProgress(context, nm, notifyId, entity, percent);
							last = percent;
						}
					}
					out.close();
					in.close();
					nm.cancel(notifyId);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
							"application/vnd.android.package-archive");
					// NEW_TASK is needed because the context is the application, not an Activity;
					// the read grant lets the installer open the content URI.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(intent);
				} catch (IOException e) {
					nm.cancel(notifyId);
					e.printStackTrace();
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private static void notifyProgress(Context context, NotificationManager nm, int id, NotfiEntity entity, int percent) {
		RemoteViews views = new RemoteViews(context.getPackageName(), entity.getLayout_id());
		views.setImageViewResource(entity.getIcon_id(), android.R.drawable.stat_sys_download);
		views.setProgressBar(entity.getProgress_id(), 100, percent, false);
		views.setTextViewText(entity.getProgress_txt_id(), percent + "%");
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		// Ongoing keeps the notification from being swiped away, and only-alert-once stops each
		// progress update from alerting again.
		nm.notify(id, builder.setSmallIcon(android.R.drawable.stat_sys_download).setContent(views)
				.setOngoing(true).setOnlyAlertOnce(true).build());
	}
}
