/*
 * Name plus sort key for contact lists. PinyinComparator calls equals on sortLetters, so it must
 * be non-null before sorting.
 */
package com.dalnenix.ioc.util;

/** 通讯录排序用的联系人：名字和拼音首字母 */
public class Addmoibel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
