/* Stand-in for the Baidu map SDK: an icon (nothing is drawn, so nothing of it is kept). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
