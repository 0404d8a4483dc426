/*
 * Holds an error, a message and a list of user profiles with image, nickname, role, friend flag,
 * birthday, remarks, name, sex and sign.
 */
package com.dalnenix.ioc.util;

import java.util.List;

public class Stranger {
	public String error;
	public String message;

	public static class shuxing {
		public String imagepath;
		public String nickname;
		public String roleid;

		public String isfriend;

		public String birthday;

		public String remarks;

		public String username;
		public String sex;
		public String sign;

		/**
		 * Leaves out roleid, birthday and remarks.
		 */
		@Override
		public String toString() {
			return "Stranger [imagepath=" + imagepath + ", isfriend="
					+ isfriend + ", nickname=" + nickname + ", sex=" + sex
					+ ", sign=" + sign + ", username=" + username + "]";
		}

	}

	public List<shuxing> data;
}
