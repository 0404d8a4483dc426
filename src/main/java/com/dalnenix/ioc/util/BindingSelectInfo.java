/*
 * Holds an error, a message and user entries, each with profile strings and member records
 * carrying an address range.
 */
package com.dalnenix.ioc.util;

import java.util.List;

public class BindingSelectInfo {
	public static class BingdingInfo {
		public String nickname;
		public String imagepath;
		public String isfriend;
		public String username;
		public String telphone;
 
		public static class club_members {
			public String address_range;
		}

		public List<club_members> club_members_info;
	}
 
	public String error;
	public String message;
	public List<BingdingInfo> data;
}
