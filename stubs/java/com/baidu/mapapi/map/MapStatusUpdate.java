/* Stand-in for the Baidu map SDK: a change of zoom or centre (nothing is drawn, so nothing of it is kept). */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	MapStatusUpdate() {
	}
}
