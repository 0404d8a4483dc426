/*
 * Wraps one public list of GongGaolist entries, which stays null until assigned.
 */
package com.dalnenix.ioc.util;

import java.util.List;

public class GongGaolistdata {
	public List<GongGaolist > list ;
}
