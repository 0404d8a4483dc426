/*
 * A single Ioc is created when the class loads; it holds one Logger, which writes to Logcat. getDb
 * makes a new Db on each call, after mapping a "/sdcard" prefix to the app's database directory.
 */
package com.dalnenix.ioc.app;

import android.util.Log;

import com.dalnenix.ioc.db.sqlite.Db;
import com.easemob.chatuidemo.SheQuYiHaoApplication;

import java.io.File;

/**
 * 框架入口：数据库与日志
 */
public class Ioc {
	private static final Ioc ioc = new Ioc();
	private final Logger logger = new Logger();

	public static Ioc getIoc() {
		return ioc;
	}

	/**
	 * 数据库文件 dir/name；"/sdcard" 指应用私有的数据库目录
	 */
	public Db getDb(String dir, String name) {
		// Example: getDb("/sdcard/x", "a.db") uses the parent folder of getDatabasePath("a.db")
		// plus "/x". Any dir starting with "/sdcard", such as "/sdcardy", is rewritten too; other
		// dirs are used as given.
		if (dir.startsWith("/sdcard")) {
			dir = SheQuYiHaoApplication.getInstance().getDatabasePath(name).getParent() + dir.substring("/sdcard".length());
		}
		// Several Db objects may point at one file; Db locks on Db.class, so their operations
		// still run one at a time.
		return new Db(new File(dir, name));
	}

	public Logger getLogger() {
		return logger;
	}

	public static class Logger {
		public void e(String msg) {
			// Every message goes out at error level under the tag "Ioc".
			Log.e("Ioc", msg);
		}
	}
}
