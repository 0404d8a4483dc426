package com.dalnenix.ioc.util;

/**
 * Plain record of four strings: id, title, updateTime and info.
 */
public class GongGaolist {
	public String id;
	public String title;
	public String updateTime;
	public String info;
}
