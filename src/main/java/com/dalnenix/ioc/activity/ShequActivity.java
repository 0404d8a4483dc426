/*
 * Hosts a two-tab screen whose title-bar left and right titles switch one child container between
 * ShequQuestionFragment and ShequHistoryFragment. A title's enabled flag marks the tab not
 * currently shown. Clicking the enabled title disables it, enables the other one, and replaces the
 * container with a new fragment.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.fragment.ShequHistoryFragment;
import com.dalnenix.ioc.fragment.ShequQuestionFragment;
import com.dalnenix.ioc.view.WuYeTitleBarView;

public class ShequActivity extends FragmentActivity {

	public WuYeTitleBarView mTitleBarView;
	Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shequ_father);
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (WuYeTitleBarView) findViewById(R.id.title_bar);

	}

	public void back(View view) {
		this.finish();
	}

	private void init() {

		mTitleBarView.setCommonTitle(View.GONE, View.GONE, View.VISIBLE,
				View.VISIBLE);
		mTitleBarView.setTitleLeft(R.string.question);
		mTitleBarView.setTitleRight(R.string.history);
		mTitleBarView.getTitleLeft().setOnClickListener(
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// 处理事件
						if (mTitleBarView.getTitleLeft().isEnabled()) {
							// A disabled title ignores clicks, so tapping the tab already shown
							// does not rebuild its fragment.
							mTitleBarView.getTitleLeft().setEnabled(false);
							mTitleBarView.getTitleRight().setEnabled(true);
							// 切换fragmane
							FragmentTransaction transaction = getFragmentManager()
									.beginTransaction();
							ShequQuestionFragment fisrtFragment = new ShequQuestionFragment();
							// Switches go through the platform FragmentManager, and each one
							// builds a new fragment instance, so a tab's earlier state is not kept
							// when the user returns to it.
							transaction.replace(R.id.child_fragment,
									fisrtFragment);
							transaction.commit();
						}
					}
				});
		mTitleBarView.getTitleRight().setOnClickListener(
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// 处理事件
						if (mTitleBarView.getTitleRight().isEnabled()) {
							mTitleBarView.getTitleLeft().setEnabled(true);
							mTitleBarView.getTitleRight().setEnabled(false);
							FragmentTransaction transaction = getFragmentManager()
									.beginTransaction();
							ShequHistoryFragment historyFragment = new ShequHistoryFragment();
							transaction.replace(R.id.child_fragment,
									historyFragment);
							transaction.commit();
						}
					}
				});
		// The left title is clicked in code, so the question fragment is shown first and the left
		// title starts disabled.
		mTitleBarView.getTitleLeft().performClick();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
