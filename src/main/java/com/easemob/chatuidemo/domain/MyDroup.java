/*
 * Plain group record with public string fields; isdelete carries a Finder annotation naming target
 * column UserId and value column id.
 */
package com.easemob.chatuidemo.domain;

import com.dalnenix.ioc.db.annotation.Finder;

public class MyDroup {
	public String groupid;
	public String userid;
	public String groupname;
	public String groupsum;
	public String groupbrief;
	public String groudstyle;
	protected int id;
	@Finder(targetColumn = "UserId", valueColumn = "id")
	public String isdelete;
}
