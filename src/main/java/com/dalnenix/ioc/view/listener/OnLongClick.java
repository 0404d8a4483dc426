/*
 * Registers itself on any view as its long-click listener and returns invoke's result, converted
 * by KernelDyna.to, as the consumed flag.
 */
package com.dalnenix.ioc.view.listener;

import android.view.View;

import com.dalnenix.ioc.core.kernel.KernelDyna;

/**
 * OnLongClick 监听类 View
 * 
 * 
 */
public class OnLongClick extends OnListener implements View.OnLongClickListener {

	@Override
	public boolean onLongClick(View v) {
		return KernelDyna.to(invoke(v), boolean.class);
	}

	@Override
	protected void listener(View view) {
		view.setOnLongClickListener(this);
	}
}
