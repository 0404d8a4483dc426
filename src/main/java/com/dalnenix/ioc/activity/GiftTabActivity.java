/*
 * onCreate adds one equal-width button per entry of styles, with its index as the tag. It wires
 * the two lower entries, registers the exchange receiver, and shows tab 0. onClick routes a click
 * by view id, and otherwise treats the view as a tab button. showTab keeps the selected button
 * disabled and swaps in a fresh fragment for that style. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it is live for the whole life of the screen.
 */
package com.dalnenix.ioc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.fragment.GiftTabFragment;

/**
 * Points exchange: one GiftTabFragment tab per ticket use. After an exchange GiftTabFragment
 * broadcasts GiftTabFragment.action, and this screen then opens jifenduihuanGiftActivity (go to
 * my coupons). Below, the shake game's prize pool and the referrer form.
 */
public class GiftTabActivity extends FragmentActivity implements View.OnClickListener {
	// 奖券用途（ticketuse），每种一个标签页
	String[] styles = { "超市购物", "餐饮美食", "生活服务" };
	/**
	 * Child i of this row is the button for styles[i]. showTab relies on this order.
	 */
	LinearLayout tabs;
	/**
	 * -1 means no tab shown yet, so the first showTab has no button to re-enable.
	 */
	int current = -1;
	/**
	 * Any broadcast with GiftTabFragment.action opens the coupons screen; the intent's contents
	 * are ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startActivity(new Intent(GiftTabActivity.this, jifenduihuanGiftActivity.class));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.s_gift_tab);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		((TextView) findViewById(R.id.dingwei_title)).setText("积分兑换");
		tabs = (LinearLayout) findViewById(R.id.s_gift_tabs);
		for (int i = 0; i < styles.length; i++) {
			Button b = new Button(this);
			b.setText(styles[i]);
			b.setTag(i);
			b.setOnClickListener(this);
			// Width 0 with weight 1 splits the row evenly, a third each for the three styles.
			tabs.addView(b, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		findViewById(R.id.s_gift_pool).setOnClickListener(this);
		findViewById(R.id.s_gift_tuijian).setOnClickListener(this);
		IntentFilter filter = new IntentFilter(GiftTabFragment.action);
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.s_gift_pool) {
			startActivity(new Intent(this, GiftCouponActivity.class));
		} else if (v.getId() == R.id.s_gift_tuijian) {
			startActivity(new Intent(this, TuiJianActivity.class));
		} else {
			// Any other clicked view is a tab button whose Integer tag was set in onCreate. A view
			// without that tag would fail the cast.
			showTab((Integer) v.getTag());
		}
	}

	private void showTab(int i) {
		if (current >= 0) {
			tabs.getChildAt(current).setEnabled(true);
		}
		// The selected tab's button is disabled, which marks it and blocks clicking it again.
		tabs.getChildAt(i).setEnabled(false);
		current = i;
		// replace drops the previous tab's fragment, so each switch builds a new GiftTabFragment
		// for that style; no tab state survives a switch.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.s_gift_content, new GiftTabFragment(styles[i])).commit();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
