/*
 * Holds a response with error and message strings and a list of user records. Each record carries
 * profile, login and account fields, all strings, plus its own list of friends.
 */
package com.dalnenix.util;

import com.dalnenix.ioc.event.util.Friends;

import java.util.ArrayList;
import java.util.List;

public class FriendsList {
    /**
     * Starts as an empty list, so iterating it before assignment finds no items instead of
     * throwing.
     */
    public List<friend> data = new ArrayList<friend>();
    public String error;
    public String message;
	public static class friend {
    	/**
    	 * Unlike data, this list has no initializer and stays null until assigned.
    	 */
    	public List<Friends> friends;
		public String age;
        public String avatar;
        public String birthday;
        public String constellation;
        public String email;
        public String header;
        public String imagepath;
        public String impassword;
        public String imuserid;
        public String isadmin;
        public String lastlogintime;
        public String loginfailcount;//(登陆失败次数)
        public String nameverify;//(实名验证)
        public String nickname;
        public String registtime;//(注册时间)
        public String remarks;//（备注）
        public String sex;
        public String sign;
        public String status;//(状态)
        public String telphone;
        public String token;//(身份标识(登录凭证))
        public String tokentime;// (身份标识过期时间)
        public String userid;//(用户编号)
        public String username;

    }

}
