/*
 * onClick sends the push entry to PushListActivity and maps any other clicked button to its index
 * in buttons. showTab then changes the visible fragment in one transaction. Fragments are created
 * the first time their tab opens and are kept afterwards. current and tabs are shared state
 * between showTab calls.
 */
package com.dalnenix.ioc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.fragment.NewsFatherFragment;
import com.dalnenix.ioc.fragment.TabAFragment;
import com.dalnenix.ioc.fragment.TabCFragment;

/**
 * The launcher: a tab bar for home, messages and me (home first), and one entry to the push
 * messages (PushListActivity), which a push notification would open.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * One slot per tab, in the same order as buttons; a slot stays null until its tab is first
	 * shown.
	 */
	private Fragment[] tabs = new Fragment[3];
	private Button[] buttons;
	/**
	 * -1 until the first showTab, which then has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_main);
		buttons = new Button[] { (Button) findViewById(R.id.s_main_home),
				(Button) findViewById(R.id.s_main_news), (Button) findViewById(R.id.s_main_me) };
		for (Button b : buttons) {
			b.setOnClickListener(this);
		}
		findViewById(R.id.s_main_push).setOnClickListener(this);
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.s_main_push) {
			startActivity(new Intent(this, PushListActivity.class));
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			// Matches by identity against the three tab buttons; the push entry already returned
			// above.
			if (buttons[i] == v) {
				showTab(i);
			}
		}
	}

	// 隐藏当前页，显示第i页（第一次显示时才创建）
	private void showTab(int i) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			// Hiding instead of removing keeps the old tab's fragment and its views for when the
			// user returns.
			ft.hide(tabs[current]);
			buttons[current].setEnabled(true);
		}
		if (tabs[i] == null) {
			// Index 0 gets TabAFragment, 1 gets NewsFatherFragment, and any other index gets
			// TabCFragment.
			tabs[i] = i == 0 ? new TabAFragment() : i == 1 ? new NewsFatherFragment() : new TabCFragment();
			ft.add(R.id.s_main_content, tabs[i]);
		} else {
			ft.show(tabs[i]);
		}
		ft.commit();
		buttons[i].setEnabled(false);
		current = i;
	}
}
