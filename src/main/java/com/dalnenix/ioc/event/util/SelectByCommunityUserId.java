package com.dalnenix.ioc.event.util;

import java.util.List;

/** 我的社区服务记录 */
public class SelectByCommunityUserId {
	public String error;
	public String message;
	public List<aaaa> data;

	public static class aaaa {
		public String communityfeedbackid;
		public String communityuserid;
		public String communityinfo;
		public String communityinfotime;
		public String communitystatus;
		public String username;
		public String styleid;
	}
}
