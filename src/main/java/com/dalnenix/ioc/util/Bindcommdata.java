package com.dalnenix.ioc.util;

import java.util.List;

/**
 * Reply holder: error, message and a list of Bindcommunityid entries.
 */
public class Bindcommdata {
	public String error;
	public String message;
	public List<Bindcommunityid> data;
}
