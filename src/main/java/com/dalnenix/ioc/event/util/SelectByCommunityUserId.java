/*
 * Outer holder whose only member is an empty nested Record type.
 */
package com.dalnenix.ioc.event.util;

/** 我的社区服务记录 */
public class SelectByCommunityUserId {
	public static class Record {
	}
}
