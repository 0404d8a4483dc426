/*
 * Stores and reads chat contacts on the device by two routes: the friendlist and pref tables
 * through a DbOpenHelper singleton, and group-member records through the Ioc database named
 * "group" under BASE_PATH. The one-argument constructor sets only dbHelper and the two-argument
 * one sets only gpHelper, so the friendlist and pref methods need the one-argument form. The
 * static GroupId is shared by every instance; the group methods overwrite it before touching the
 * database, and GroupDbOpenHelper reads it to name its table on create or upgrade.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.dalnenix.ioc.BaseFilePath;
import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.db.sqlite.Selector;
import com.dalnenix.ioc.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	
	public static final String TABLE_NAME = "friendlist";
	
	public static final String COLUMN_NAME_ID = "username";
	
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_BIRTHDAY = "birthday";
	public static final String COLUMN_NAME_NICKNAME = "nickname";
	public static final String COLUMN_NAME_SEX = "sex";
	public static final String COLUMN_NAME_IMAGEPATH = "imagepath";
	public static final String COLUMN_NAME_REMARKS = "remarks";
	public static final String COLUMU_NAME_SIGN = "sign";
	public static final String COLUMN_NAME_ISFRIEND = "isfriend";
	public static final String COLUMN_NAME_ROLEID = "roleid";
	/**
	 * Shared by all instances; whichever call set it last decides the table name GroupDbOpenHelper
	 * uses.
	 */
	public static String GroupId;
	
	/**
	 * The pref table keeps each disabled list as one "$"-joined string in the two columns below;
	 * see setList and getList.
	 */
	public static final String PREF_TABLE_NAME = "pref";
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
	Context context;

	public UserDao(Context context) {
		this.context=context;
		dbHelper = DbOpenHelper.getInstance(context);
	}
	/**
	 * GroupId goes only to the helper as part of its file name; the static GroupId field is left
	 * unchanged here.
	 */
	public UserDao(Context context,String GroupId) {
		this.context=context;
		gpHelper = GroupDbOpenHelper.getInstance(context, GroupId);
	}
	private DbOpenHelper dbHelper;
	private GroupDbOpenHelper gpHelper;
	public void saveGroupList(List<User> userList,String Groupid) {
		// Records the id in the shared static field; the save below goes to the Ioc "group"
		// database and is not passed the id.
		GroupId=Groupid;
		Ioc.getIoc().getDb(BaseFilePath.BASE_PATH,"group").saveOrUpdateAll(userList);
	}
	/**
	 * Returns stored members whose username equals the given one, keyed by username, so duplicate
	 * rows collapse to the last. If findAll returns null, a map with one placeholder User holding
	 * only the username comes back, e.g. "u1" gives {"u1" -> User with username "u1"}; a non-null
	 * empty list gives an empty map.
	 */
	public Map<String, User> getGroupNumList(String GroupId,String username) {
		UserDao.GroupId=GroupId;
		Map<String, User> InitMap = new HashMap<String, User>();
		Selector selecegp = Selector.from(User.class);
		selecegp.where(WhereBuilder.b(COLUMN_NAME_ID, "=", username));
		List<User> userList=Ioc.getIoc().getDb(BaseFilePath.BASE_PATH,"group").findAll(selecegp);
		if (userList!=null) {		
			for (int i = 0; i < userList.size(); i++) {
				InitMap.put(userList.get(i).getUsername(),userList.get(i));
			}
			System.out.println(InitMap);
			return InitMap;
		}else {
			User user=new User();
			user.setUsername(username);
			InitMap.put(username, user);
			return InitMap;
		}
	}
	/**
	 * 保存好友list
	 */
	public void saveContactList(List<User> contactList) {
		// Replaces the whole table: all rows are deleted first, so an empty list leaves friendlist
		// empty, and nothing happens if the database is not open. The delete and each insert run
		// as separate statements with no transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				// Null fields are left out, so those columns get whatever default the table
				// declares in the new row.
				if(user.getNick() != null)
				   values.put(COLUMN_NAME_NICK, user.getNick());
				if(user.getAvatar() != null)
					values.put(COLUMN_NAME_AVATAR, user.getAvatar());
				
				if(user.getBirthday() != null)
					values.put(COLUMN_NAME_BIRTHDAY, user.getBirthday());
				if(user.getNickname() != null)
					values.put(COLUMN_NAME_NICKNAME, user.getNickname());
				if(user.getSex() != null)
					values.put(COLUMN_NAME_SEX, user.getSex());
				if(user.getImagepath() != null)
					values.put(COLUMN_NAME_IMAGEPATH, user.getImagepath());
				if(user.getRemarks() != null)
					values.put(COLUMN_NAME_REMARKS, user.getRemarks());
				if(user.getSign() != null)
					values.put(COLUMU_NAME_SIGN, user.getSign());
				if(user.getIsfriend() != null)
					values.put(COLUMN_NAME_ISFRIEND, user.getIsfriend());
				if(user.getRoleid() != null)
					values.put(COLUMN_NAME_ROLEID, user.getRoleid());
				
				db.replace(TABLE_NAME, null, values);
			}
			
		}
	}

	/**
	 * 获取好友list
	 */
	public Map<String, User> getContactList() {
		// Builds one User per friendlist row, keyed by username, each with a one-character index
		// header; an empty table or a closed database gives an empty map.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
				String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));
				
				String brithday = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BIRTHDAY));
				String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICKNAME));
				String sex = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SEX));
				String imagepath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGEPATH));
				String remarks = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REMARKS));
				String sign = cursor.getString(cursor.getColumnIndex(COLUMU_NAME_SIGN));
				String isfrined = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ISFRIEND));
				String roleid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ROLEID));
				User user = new User();
				user.setUsername(username);
				user.setNick(nick);
				user.setAvatar(avatar);
				user.setBirthday(brithday);
				user.setNickname(nickname);
				user.setSex(sex);
				user.setImagepath(imagepath);
				user.setRemarks(remarks);
				user.setSign(sign);
				user.setIsfriend(isfrined);
				user.setRoleid(roleid);
				// The header source is chosen in the order remarks, nickname, username; null and
				// empty strings both fall through.
				String headerName = null;
				if (!TextUtils.isEmpty(user.getRemarks())&&!user.getRemarks().equals("")) {
					headerName = user.getRemarks();
				}else if(!TextUtils.isEmpty(user.getNickname())&&!user.getNickname().equals("")){
					headerName = user.getNickname();
				} else {
					headerName = user.getUsername();
				}
				// The two fixed list entries get an empty header and a leading digit gives "#".
				// Otherwise the first letter of the pinyin of the first character is upper-cased,
				// and anything outside a to z becomes "#". E.g. remarks empty, nickname "7up":
				// headerName "7up", '7' is a digit, header "#".
				if (username.equals("item_new_friends") || username.equals("item_groups")) {
					user.setHeader("");
				}else if (Character.isDigit(headerName.charAt(0))) {
					user.setHeader("#");
				}else {
					user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
							.toUpperCase());
					char header = user.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}

				users.put(username, user);
			}
			cursor.close();
		}
		return users;
	}

	/**
	 * 删除一个联系人
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The username is bound as an argument; a username with no row deletes nothing.
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
		}
	}

	/**
	 * 保存一个联系人
	 */	
	public void saveContact(User user) {
		// Writes one contact by replace with the same null-skipping rules as saveContactList, but
		// without clearing the table; if the database is not open nothing is written.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		
		if(user.getNick() != null)
			values.put(COLUMN_NAME_NICK, user.getNick());
		if(user.getAvatar() != null)
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		if(user.getBirthday() != null)
			values.put(COLUMN_NAME_BIRTHDAY, user.getBirthday());
		if(user.getNickname() != null)
			values.put(COLUMN_NAME_NICKNAME, user.getNickname());
		if(user.getSex() != null)
			values.put(COLUMN_NAME_SEX, user.getSex());
		if(user.getImagepath() != null)
			values.put(COLUMN_NAME_IMAGEPATH, user.getImagepath());
		if(user.getRemarks() != null)
			values.put(COLUMN_NAME_REMARKS, user.getRemarks());
		if(user.getSign() != null)
			values.put(COLUMU_NAME_SIGN, user.getSign());
		if(user.getIsfriend() != null)
			values.put(COLUMN_NAME_ISFRIEND, user.getIsfriend());
		if(user.getRoleid() != null)
			values.put(COLUMN_NAME_ROLEID, user.getRoleid());
		
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, values);
		}
	}
	
	/**
	 * 保存一个群成员
	 */	
	public void saveContact(User user,String Groupid) {
		// Updates the matching member row in the Ioc "group" database rather than inserting, so a
		// user with no existing row is not added; the static GroupId is overwritten first.
		GroupId=Groupid;
		Selector selecegp = Selector.from(User.class);
		selecegp.where(WhereBuilder.b(COLUMN_NAME_ID, "=", user.getUsername()));
		Ioc.getIoc().getDb(BaseFilePath.BASE_PATH,"group").update(user, WhereBuilder.b(COLUMN_NAME_ID, "=", user.getUsername()));
	}
	
	public void setDisabledGroups(List<String> groups){
		setList(COLUMN_NAME_DISABLED_GROUPS, groups);
	}
	
	public List<String> getDisabledGroups(){
		return getList(COLUMN_NAME_DISABLED_GROUPS);
	}
	
	public void setDisabledIds(List<String> ids){
		setList(COLUMN_NAME_DISABLED_IDS, ids);
	}
	
	public List<String> getDisabledIds(){
		return getList(COLUMN_NAME_DISABLED_IDS);
	}
	
	/**
	 * Appends a "$" after each item, e.g. ["a","b"] becomes "a$b$" and an empty list becomes "".
	 * Items must not contain "$", or getList will split them apart.
	 */
	private void setList(String column,List<String> strList){
		StringBuilder strBuilder = new StringBuilder();
				
		for(String hxid:strList){
			strBuilder.append(hxid).append("$");
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(column, strBuilder.toString());
			
			// With no where clause the update writes every pref row, and stores nothing if the
			// table has no row yet.
			db.update(PREF_TABLE_NAME, values, null, null);
		}
	}
	
	/**
	 * Splits the first pref row's value on "$". It returns null, not an empty list, when there is
	 * no row, the value is null or empty, or nothing is left after splitting. E.g. "a$b$" gives
	 * ["a","b"] because split drops trailing empty strings, while [""] is stored as "$" and comes
	 * back as null.
	 */
	private List<String> getList(String column){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select " + column +" from "+PREF_TABLE_NAME,null);
		List<String> strList = null;
		
		if(cursor.moveToFirst()){
			String strVal = cursor.getString(0);
			
			if(strVal != null && !strVal.equals("")){
				cursor.close();
				String[] array = strVal.split("\\$");
				
				if(array != null && array.length > 0){
					strList = new ArrayList<String>();
					
					for(String str:array){
						strList.add(str);
					}
				}
			}
		}else{
			cursor.close();
		}
		
		
		return strList;
	}
	 /**
	  * Singleton helper for a database file named tablename plus "_group.db". The first
	  * getInstance call fixes the file until closeDB clears it, e.g. getInstance(ctx,"g1") then
	  * getInstance(ctx,"g2") both use "g1_group.db".
	  */
	 static class GroupDbOpenHelper extends SQLiteOpenHelper {
		private static GroupDbOpenHelper instance;
		private static int DATABASE_VERSION = 3;
		Context context;

		private GroupDbOpenHelper(Context context,String tablename) {
			super(context, tablename+"_group"+".db", null, DATABASE_VERSION);
			this.context=context;
		}
		public static GroupDbOpenHelper getInstance(Context context,String tablename) {
			if (instance == null) {
				instance = new GroupDbOpenHelper(context.getApplicationContext(),tablename);
			}
			return instance;
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table name comes from the static GroupId at creation, not from tablename, so
			// GroupId must already hold the right id when the file is first opened; SQLite does
			// not enforce the VARCHAR(18) length.
			db.execSQL("CREATE TABLE "
					+ GroupId+"_group (" + 
					COLUMN_NAME_NICK+ " TEXT, "
					+ COLUMN_NAME_AVATAR + " TEXT, "
					+ COLUMN_NAME_NICKNAME + " TEXT, "
					+ COLUMN_NAME_SEX + " TEXT, "
					+ COLUMN_NAME_IMAGEPATH + " TEXT, "
					+ COLUMN_NAME_REMARKS + " TEXT, "
					+ COLUMN_NAME_BIRTHDAY + " TEXT, "
					+ COLUMN_NAME_ISFRIEND + " TEXT, "
					+ COLUMU_NAME_SIGN + " TEXT, "
					+ COLUMN_NAME_ID + " VARCHAR(18) PRIMARY KEY);");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only files below version 2 gain the avatar column; going from 2 to 3 changes
			// nothing, and the table name again comes from the current GroupId.
			if (oldVersion < 2) {
				db.execSQL("ALTER TABLE " + GroupId+"_group ADD COLUMN " +
						COLUMN_NAME_AVATAR + " TEXT ;");
			}

		}
		/**
		 * Closes the shared database and clears the singleton so the next getInstance builds a
		 * helper with a new file name; errors during closing are printed and ignored.
		 */
		public void closeDB() {
			if (instance != null) {
				try {
					SQLiteDatabase db = instance.getWritableDatabase();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				instance = null;
			}
		}
	}
}
