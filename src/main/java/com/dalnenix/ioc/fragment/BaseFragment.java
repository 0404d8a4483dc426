/*
 * Keeps the attaching Activity in a protected field; it stays null until onAttach runs.
 */
package com.dalnenix.ioc.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * activity 在 onAttach 时赋值，onCreateView（以及其中的注入）可直接使用。
 */
public class BaseFragment extends Fragment {

	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
