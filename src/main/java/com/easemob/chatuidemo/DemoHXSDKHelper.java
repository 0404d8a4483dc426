/*
 * Eagerly created singleton; its login check reads only the application's stored user name and
 * password.
 */
package com.easemob.chatuidemo;

/**
 * 聊天登录状态
 */
public class DemoHXSDKHelper {
	private static final DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/** 登录聊天服务器后为 true，退出后为 false */
	public boolean isLogined() {
		SheQuYiHaoApplication app = SheQuYiHaoApplication.getInstance();
		// False when the application instance is null or either value is null.
		return app != null && app.getUserName() != null && app.getPassword() != null;
	}
}
