/*
 * Holds the folder and file name of the app's local SQLite database.
 */
package com.dalnenix.ioc;

public class BaseFilePath {
	
	
	//sqlite数据库的存放路徑
	public static final String BASE_PATH = "/sdcard/";
	
	//SQL数据库名称
	public static final String BASE_SQL_NAME = "no1community";
	
	
	
	
}
