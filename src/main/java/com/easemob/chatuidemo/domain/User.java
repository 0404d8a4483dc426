/*
 * Plain data holder for a user's profile fields, with no logic beyond storing values. Each field
 * from username to telphone has a getter and a setter; id has neither, and the fields from age on
 * have setters only, so those values can be stored but not read back through this class. The chat
 * screens and the contact list read nick, remarks, username and header from instances kept in the
 * application's contact map.
 */
package com.easemob.chatuidemo.domain;

/**
 * 用户（好友、本人）；也是本地数据库的实体，id 为主键
 */
public class User {
	/**
	 * Neither read nor written by any method of this class.
	 */
	private int id;
	private String username;
	/**
	 * Chat titles and conversation rows fall back to the username when this is null or empty.
	 */
	private String nick;
	private String avatar;
	/**
	 * The contact list sorts by this first, comparing it as a string, so contacts shown there need
	 * it non-null.
	 */
	private String header;
	private String nickname;
	private String imagepath;
	private String birthday;
	private String sex;
	private String sign;
	/**
	 * Order of the name shown in the contact list: remarks, then nick, then username.
	 */
	private String remarks;
	private String isfriend;
	private String roleid;
	/**
	 * Read back by the login test to check the stored phone number.
	 */
	private String telphone;
	private String age;
	private String constellation;
	private String email;
	private String imuserid;
	private String impassword;
	private String isadmin;
	private String lastlogintime;
	private String loginfailcount;
	private String nameverify;
	private String registtime;
	private String status;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImuserid(String imuserid) {
		this.imuserid = imuserid;
	}

	public void setImpassword(String impassword) {
		this.impassword = impassword;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public void setLoginfailcount(String loginfailcount) {
		this.loginfailcount = loginfailcount;
	}

	public void setNameverify(String nameverify) {
		this.nameverify = nameverify;
	}

	public void setRegisttime(String registtime) {
		this.registtime = registtime;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
