package com.dalnenix.ioc.util;

/**
 * Community entry: id, name, place, default flag, plus numeric latitude and longitude.
 */
public class Addcommunityid {
	public String communityid;
	public String communityname;
	public String communityplace;
	public String isdefault;
	public double latitude;
	public double longitude;
}
