/*
 * Reply holder: error, message and a list of Addcommunityid entries.
 */
package com.dalnenix.ioc.util;

import java.util.List;

public class AddCommunitydada {
	public String error;
	public String message;
	public List<Addcommunityid> data;
}
