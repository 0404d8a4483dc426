/*
 * Holds the hphm, province, hpzl and city strings plus lists, a list of entries that starts empty
 * and that getLists returns as the live list.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

public class Select_peccancy_result_result_result {
	public String hphm;
	public String province;// 省拼音代号
	public String hpzl;// 车牌号类型代码
	public String city;

	public List<Select_peccancy_result_result_result_list> lists = new ArrayList<Select_peccancy_result_result_result_list>();

	public List<Select_peccancy_result_result_result_list> getLists() {
		return lists;
	}

	public void setLists(List<Select_peccancy_result_result_result_list> lists) {
		this.lists = lists;
	}

	// ///////////////违章内容集合//////////////
	public static class Select_peccancy_result_result_result_list {
		/**
		 * Every entry field is a String, fen and money included, so any numeric use needs the
		 * reader to convert it; the class is static, so entries need no outer instance.
		 */
		public String act;
		public String code;
		public String fen;
		public String area;
		public String date;
		public String handled;
		public String money;

	}
}
