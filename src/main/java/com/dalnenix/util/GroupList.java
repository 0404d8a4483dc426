/*
 * Holds a response with error and message strings and a list of group records. Data starts empty,
 * and id is the only int field.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

public class GroupList {
	public List<Groups> data = new ArrayList<Groups>();
	public String error;
	public String message;

	public static class Groups {
		public String createid;
		public String groudstyle;
		public String groupbrief;//简介
		public String groupid;
		public String groupname;
		public String groupsum;//成员数量
		public int id;
		public String isdelete;
		

	}
}
