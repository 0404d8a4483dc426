package com.dalnenix.ioc.view.listener;

import com.dalnenix.ioc.view.WheelView;

/**
 * 滚轮值改变监听
 */
public interface OnWheelChangedListener {
	
	/**
	 * 滚轮值改变
	 * 
	 * @param wheel
	 *            滚轮
	 * @param oldValue
	 *            老的value
	 * @param newValue
	 *            新的value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
