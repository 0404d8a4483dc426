package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * business/selectshow1 的返回：首页轮播图 {"list":[{picture, path, title}]}。
 */
public class WebViewpagerkey {

	public List<pic> list = new ArrayList<pic>();

	public static class pic {
		/** 图片地址 */
		public String picture;
		/** 点击后打开的网页 */
		public String path;
		public String title;
	}
}
