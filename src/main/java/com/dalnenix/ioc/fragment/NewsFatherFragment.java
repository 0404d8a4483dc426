/*
 * Hosts a title bar with two title tabs that swap the child fragment in R.id.child_fragment
 * between a chat history list and a contact list. A disabled title marks the tab now shown, so a
 * second tap on it does nothing, and tapping the other tab re-enables the first. The right-hand
 * button opens the TopRightDialog activity. init finishes by clicking the left title, so the chat
 * history list is shown first.
 */
package com.dalnenix.ioc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.activity.TopRightDialog;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.view.MyTitleBarView;

public class NewsFatherFragment extends Fragment {
	private static final String TAG = "NewsFatherFragment";
	private Context mContext;
	private View mBaseView;
	private MyTitleBarView mTitleBarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_news_father, null);
		findView();
		init();
		return mBaseView;
	}

	private void findView() {
		mTitleBarView = (MyTitleBarView) mBaseView.findViewById(R.id.title_bar);
	}

	private void init() {
		//设置标题栏各部分的显示
		mTitleBarView.setCommonTitle(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		//设置主按钮
		mTitleBarView.setBtnRight(R.drawable.jia1);
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),TopRightDialog.class));
			}
		});
		//设置标题
		mTitleBarView.setTitleLeft(R.string.cnews);
		mTitleBarView.setTitleRight(R.string.call);
		mTitleBarView.getTitleLeft().setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A disabled left title means history is already shown, so the fragment is not
				// replaced again.
				if(mTitleBarView.getTitleLeft().isEnabled()) {
					mTitleBarView.getTitleLeft().setEnabled(false);
					mTitleBarView.getTitleRight().setEnabled(true);
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			        ChatAllHistoryFragment newsFragment = new ChatAllHistoryFragment();
			        //使用当前Fragment的布局替代id的控件
			        ft.replace(R.id.child_fragment, newsFragment, TAG);
			        //事务提交
			        ft.commit();
				}
			}
		});
		mTitleBarView.getTitleRight().setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(mTitleBarView.getTitleRight().isEnabled()) {
					mTitleBarView.getTitleLeft().setEnabled(true);
					mTitleBarView.getTitleRight().setEnabled(false);
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					ContactlistFragment callFragment = new ContactlistFragment();
					// Both tabs use the same tag and replace whatever child fragment is in the
					// container.
					ft.replace(R.id.child_fragment, callFragment, TAG);
					ft.commit();
				}
			}
		});
		
		// The simulated click runs the left title's listener, which loads the history list and
		// sets both titles' enabled states.
		mTitleBarView.getTitleLeft().performClick();
	}
}
