package com.dalnenix.ioc.view.listener;

import com.dalnenix.ioc.view.WheelView;

/**
 * 滚轮点击监听
 */
public interface OnWheelClickedListener {
	
	/**
	 * 滚轮被点击
	 * 
	 * @param wheel
	 *            滚轮
	 * @param itemIndex
	 *            点击的Item索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
