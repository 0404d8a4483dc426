/*
 * Registers itself on any view as its touch listener. Invoke receives the view and MotionEvent,
 * and its boolean-converted result tells Android whether the touch was consumed.
 */
package com.dalnenix.ioc.view.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dalnenix.ioc.core.kernel.KernelDyna;

/**
 * OnTouch 监听类 View
 * 
 * 
 */
public class OnTouch extends OnListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return KernelDyna.to(invoke(v, event), boolean.class);
	}

	@Override
	protected void listener(View view) {
		view.setOnTouchListener(this);
	}
}
