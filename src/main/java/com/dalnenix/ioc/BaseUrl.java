/*
 * Collects the server base address, the charset name, the relative paths of the server's endpoints
 * and web pages, and a static network check. API_BASE_URL ends with a slash and no path constant
 * begins with one, so plain concatenation gives exactly one separator, e.g. the base followed by
 * "user/quit". Some paths carry a folder prefix such as "user/" or "push/" and others are bare
 * names, so each is joined exactly as written. The class keeps no state beyond these constants.
 */
package com.dalnenix.ioc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class BaseUrl {
	//BaseUrl
	public static final String API_BASE_URL = "http://203.0.113.10:8080/SQYHServers/";
	//编码
	public static final String CHARSET_UTF8 = "UTF-8";
	//判断网络是否连接
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getSystemService may return null for this service, which falls through to false.
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
					// getActiveNetworkInfo returns null when no default network is active, e.g. in
					// airplane mode, so the null test has to come before isConnected.
					if (info != null && info.isConnected()) {
						// 判断当前网络是否已经连接
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							// True needs both isConnected and the CONNECTED state; connecting,
							// suspended or disconnected networks all give false.
							return true;
						}
					}
			}
		} catch (Exception e) {
			// Any exception, e.g. a SecurityException when the network-state permission is
			// missing, is only logged at verbose level under the tag "error" and then falls
			// through to false.
			Log.v("error", e.toString());
		}
		// Reached for a null service, no active network, a network not fully connected, or a
		// caught exception.
		return false;
	}
	//注册接口
	public static final String API_REGINSTER_INSERTUSER_URL ="insertuser";
	/**
	 * This path carries the "user/" prefix while the bare "updatetelphone" below does not, so the
	 * two constants give different paths.
	 */
	public static final String API_REGPHONE_URL = "user/updatetelphone";
	public static final String API_REGINSTER_GETTOKEN_URL = "GetToken";
	public static final String API_REGINSTER_TOKENVERIFTY_URL = "tokenVerify";
	public static final String API_REGINSTER_UPDATENICKNAME_URL = "updatenickname";
	public static final String API_REGINSTER_UPDATEPASSWORD_URL = "updatepassword";
	public static final String API_REGINSTER_UPDATETELPHONE_URL = "updatetelphone";
	public static final String API_REGINSTER_UPDATEIMGFACE_URL = "newfaceupload";
	public static final String API_REGINSTER_PHONEVERIFY_CHECKPHONE_URL = "PhoneVerify_checkphone";
	public static final String API_REGINSTER_PHONEVERIFY_URL = "PhoneVerify";
	public static final String API_REGINSTER_PASSWORD_UPDATA_URL = "pwupdate";
	public static final String API_REGINSTER_UPDATETELPHONEEVERIFY_URL = "updatetelphoneverify";
	public static final String API_REGINSTER_UPDATESEX_URL = "updatesex";
	public static final String API_REGINSTER_UPDATEREMARKS = "updateremarks";
	public static final String API_REGINSTER_UPDATEBIRTHDAY_URL = "updatebirthday";
	public static final String API_REGINSTER_UPDATEGXNAME_URL = "updategxname";
	public static final String API_REGINSTER_BINDCOMMUNITY = "bindcommunity";
	
	
	public static final String API_REGINSTER_ADDFRIENDS = "addfriends";
	public static final String API_REGINSTER_DELECTFRIENDS = "deletefriends";
	public static final String API_REGINSTER_SELECTALLFRIENDS = "selectallfriends";
	
	public static final String API_REGINSTER_ADDGROUP = "addgroup";
	public static final String API_REGINSTER_DELECTEGROUP = "deletegroup";
	public static final String API_REGINSTER_SELECTALLGROUP = "selectallgroup";
	
	public static final String API_REGINSTER_ADDGROUPUSER = "addgroupuser";
	public static final String API_REGINSTER_DELECTEGROUPUSER = "deletegroupuser";
	public static final String API_REGINSTER_SELECTGROUPUSER = "selectgroupuser";
	
	public static final String API_REGINSTER_SELECT_BINDCOMMUNITY = "selectAddress";
	public static final String API_REGINSTER_INSER_BINDCOMMUNITY = "insertuserAddress";
	public static final String API_REGINSTER_DELECTSHEQU = "deleteuserAddress";
	public static final String API_REGINSTER_UPDATECOMMUNITY = "updatedefault";
	public static final String API_REGINSTER_SELECT_GONGGAO = "business/selectlist";
	public static final String API_CREAR_GOOD = "community/updateCommunityService";
	public static final String API_CREAR_UNGOOD = "community/updateCommunityService1";
	public static final String API_CREAR_ANSWER = "community/selectHistoryByTwo";
	public static final String API_CREAR_CONTACT = "friends/selectfriendmail";
	public static final String API_CREAR_SENDMESSGAE = "friends/invitefriend";
	public static final String API_CREAR_TUIJIAN = "creditticket/tuijianfriend";
	
	
	//消息推送
	public static final String API_PUSH_LIST_API = "push/getunreadinfo";
	public static final String API_INFO_PUSH_LIST_API = "push/getpushdetail";
	public static final String API_PUSHINFO_DELETE = "push/delpushdetail";
	public static final String API_PUSHINFO_DELETEALL = "push/delall";
	
	//验证绑定的社区
	public static final String API_COMMUNITY_BINDING = "user/selectcommunitySWY";
	
	//选择抽奖活动的接口
	public static final String API_SELECT_LOTTERY_ACTIVITY_URL = "lottery/getjson";
	public static final String API_SELECT_DELIVERY_ACTIVITY_URL = "express/getjson";
	public static final String API_LUCKDRAW_GETGIFT = "probability/luckdraw";
	public static final String API_LUCKDRAW_LIST = "List";
	public static final String API_LUCKDRAW_POINT_URL = "point";
	/**
	 * Ends with a slash, like the "user/", "friends/" and "ticket/" prefixes below, so it forms a
	 * complete path only once a further segment is appended.
	 */
	public static final String API_LUCKDRAW_URL = "luckDraw/";

	public static final String API_USER_URL = "user/";
	public static final String API_FRIEND_URL = "friends/";
	public static final String API_TICKET_URL = "ticket/";
	public static final String API_QUIT = "user/quit";
	public static final String API_FEEDBACK_US="user/insertuserFK";
	/**
	 * This and the next entries name HTML pages under jsp/, not bare endpoint names.
	 */
	public static final String API_BANGDINGSHEQU_URL = "jsp/bindcommunityguide/index.html";
	public static final String API_XUKE_URL = "jsp/agreement/index.html";
	public static final String API_CONTATN_US = "jsp/contact/index.html";
	
	public static final String API_YAOYIYAORULES_URL = "jsp/jiangchiguize/index.html";
	/**
	 * Ends with an empty userid query parameter, so a user id is appended right after the equals
	 * sign; its name differs only in letter case from API_TIGERGAME_URL at the end of the class,
	 * which holds a different page.
	 */
	public static final String API_TiGERGAME_URL = "jsp/luckDraw/index.jsp?userid=";
	
	
	public static final String API_POINTSSELECT="business/selectallcredit";
	
	public static final String API_DUIHUANBUTTON="creditticket/selectByduihuanjifen";//兑换礼券
	
	/**
	 * Same endpoint name as API_REGINSTER_UPDATETELPHONEEVERIFY_URL but with the "user/" prefix,
	 * so the two give different paths.
	 */
	public static final String API_GETNEWREGPHONE_URL = "user/updatetelphoneverify";
	
	public static final String API_UPDAT_JINAGQUAN = "jiangquan/updatestatus";
	
	public static final String API_GIFTLIST = "creditticket/selectTicketByCreditLast";
	
	public static final String API_TICKET_LIST_URL = "selectbyid";
	
	public static final String API_TICKET_LIST_URL2 = "jiangquan/selectTicketByPrimaryKey";
	
	public static final String API_LOGINGET_URL = "login";
	
	public static final String API_TIGERGAME_URL = "jsp/jiangchiguize/Tiger.html";
}
