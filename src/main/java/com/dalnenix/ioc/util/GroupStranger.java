/*
 * Holds an error, a message and a list of group users with name, nickname, friend flag, sex, image
 * and sign.
 */
package com.dalnenix.ioc.util;

import java.util.ArrayList;
import java.util.List;

public class GroupStranger {
	public String error;
	public String message;

	public static class GroupUser {
		public String username;
		public String nickname;
		public String isfriend;
		public String sex;

		public String imagepath;

		public String sign;

	}
 
	public List<GroupUser> data = new ArrayList<GroupStranger.GroupUser>();
}
