package com.dalnenix.ioc.util;

/**
 * Community entry like Addcommunityid but without the isdefault flag.
 */
public class Bindcommunityid {
	public String communityid;
	public String communityname;
	public String communityplace;
	public double latitude;
	public double longitude;
}
