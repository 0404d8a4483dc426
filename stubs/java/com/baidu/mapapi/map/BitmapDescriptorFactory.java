/* Stand-in for the Baidu map SDK: icons are kept by resource id (called before any Context exists). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
