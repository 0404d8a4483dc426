/*
 * Holds an error, a message and one profile status record.
 */
package com.dalnenix.ioc.util;

public class Saojiang {
	public String error;
	public String message;

	/**
	 * This class is inner and non-static, so creating one needs an enclosing Saojiang.
	 */
	public class Status {
		public String headimagepath;
		public String nickname;
		public String picture;
		public String telphone;
		public String ticketuse;

		public String username;
	}

	public Status data;
}
