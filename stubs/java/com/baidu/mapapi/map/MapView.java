/* Stand-in for the Baidu map SDK: a plain View that holds a BaiduMap (no tiles are drawn); like the real one, it can't be made before SDKInitializer.initialize. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!SDKInitializer.isInitialized(context)) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) must be called before a MapView is made");
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
