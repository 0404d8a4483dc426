/*
 * Builds a ViewPager banner from a list of picture entries. Each page is an ImageView loaded by
 * Picasso that opens WebViewActivity with the entry's path and title, and a text view follows the
 * current page's title. The handler and the next runnable form a self-rescheduling loop that the
 * root view's attach and detach events start and stop.
 */
package com.dalnenix.ioc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.util.WebViewpagerkey;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页广告轮播：图片翻页，autoPlay 时每 delay 毫秒自动翻到下一张，点击打开对应网页。
 * 拖动时不让外层 ScrollView 抢走触摸事件。
 */
public class Advertisements {

	private Context context;
	private boolean autoPlay;
	private LayoutInflater inflater;
	private int delay;
	private ScrollView scrollView;
	private ViewPager pager;
	/**
	 * Created on the constructing thread's looper, so the constructor must run on a looper thread
	 * such as the UI thread.
	 */
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page after the last: with 3 pages, index 2 moves to (2+1)%3 = 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
			handler.postDelayed(this, delay);
		}
	};

	public Advertisements(Context context, boolean autoPlay, LayoutInflater inflater, int delay, ScrollView scrollView) {
		this.context = context;
		this.autoPlay = autoPlay;
		this.inflater = inflater;
		this.delay = delay;
		this.scrollView = scrollView;
	}

	/**
	 * The list must be non-empty, because the first title is read directly and auto-advance takes
	 * a modulo by the page count.
	 */
	public View initView(final List<WebViewpagerkey.pic> list) {
		View view = inflater.inflate(R.layout.w_advertisements, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final TextView title = (TextView) view.findViewById(R.id.w_ad_title);
		pager = (ViewPager) view.findViewById(R.id.w_ad_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough.
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final WebViewpagerkey.pic pic = list.get(position);
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				Picasso.with(context).load(pic.picture).into(image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", pic.path);
						intent.putExtra("title", pic.title);
						context.startActivity(intent);
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		title.setText(list.get(0).title);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				title.setText(list.get(position).title);
			}
		});
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				// Blocks interception while a finger is down and releases it on up or cancel, so
				// vertical drift during a swipe does not scroll the page.
				scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
				// Returning false leaves the event to the pager's own swipe handling.
				return false;
			}
		});
		if (autoPlay) {
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					handler.postDelayed(next, delay);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// Removing the callback on detach stops the loop, which would otherwise keep
					// rescheduling itself.
					handler.removeCallbacks(next);
				}
			});
		}
		return view;
	}
}
