/*
 * Holds a response with error and message strings and one friend record, whose fields are all
 * strings; data is pre-created, so it starts non-null.
 */
package com.dalnenix.util;

public class Frienditem {
	public friend  data=new friend();
	public String error;
	public String message;
	public static class friend {
		public String age;
		public String avatar;
		public String birthday;
		public String header;
		public String imagepath;
		public String impassword;
		public String imuserid;
		public String nickname;
		public String sex;
		public String sign;
		public String telphone;
		public String username;
	}

}
