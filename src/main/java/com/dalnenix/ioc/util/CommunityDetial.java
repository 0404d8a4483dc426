/*
 * Reply holder for community details; the nested detial record carries text fields and a
 * historyone list of Communityid items.
 */
package com.dalnenix.ioc.util;

import java.util.List;

public class CommunityDetial {
	public String error;
	public String message;
	public detial data;

	public static class detial {
		public String servicename;
		public String communityinfo;
		public String info;
		public String communitystatus;
		public List<Communityid> historyone;
	}
}
