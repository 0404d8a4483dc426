/*
 * Holder for a login reply: error and message strings plus a nested person record. Every person
 * field, age and login fail count included, is a String, so numeric values must be parsed by the
 * reader.
 */
package com.dalnenix.ioc.event.util;

/** 登录返回的用户资料 */
public class PersonDataResult {
	public String error;
	public String message;
	public person data;

	public static class person {
		public String constellation;
		public String age;
		public String birthday;
		public String email;
		public String imagepath;
		public String imuserid;
		public String impassword;
		public String isadmin;
		public String lastlogintime;
		public String loginfailcount;
		public String nameverify;
		public String nickname;
		public String registtime;
		public String sex;
		public String sign;
		public String status;
		public String telphone;
		public String username;
		public String roleid;
	}
}
