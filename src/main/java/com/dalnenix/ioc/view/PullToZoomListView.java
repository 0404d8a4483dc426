/*
 * Intercepts touches in dispatchTouchEvent to turn a downward drag at the top of the list into
 * header growth. The base height from setmHeaderHeight is kept in mHeaderHeight and restored on
 * release. While that height is 0 zooming never starts, so the setter must be called first.
 */
package com.dalnenix.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部是一张图片（容器里还可以放别的控件）；在顶部下拉时图片变高，松手后恢复。
 * isSilp 在下拉进行中为 false，其余时候为 true；一次下拉不会被当成对头部的点击。
 */
public class PullToZoomListView extends ListView {

	public boolean isSilp = true;
	private FrameLayout mHeaderContainer;
	private ImageView mHeaderImage;
	private int mHeaderHeight;
	private float mStartY;
	private int mTouchSlop;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderContainer = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public ViewGroup getHeaderContainer() {
		return mHeaderContainer;
	}

	/** 把头部容器加为列表头，须在 setAdapter 之前调用 */
	public void setHeaderView() {
		addHeaderView(mHeaderContainer);
	}

	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		setHeaderHeight(height);
	}

	private void setHeaderHeight(int height) {
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mStartY;
			// At the top means the first row is visible and not scrolled above the list edge; an
			// empty list also counts.
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			if (isSilp && atTop && mHeaderHeight > 0 && dy > mTouchSlop) {
				isSilp = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The cancel copy goes to super, not back through this override, so the list drops
				// its pressed state and scroll tracking without re-entering this switch.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (!isSilp) {
				// Height grows by half the drag and never drops below base: base 300 with dy 120
				// gives 360, and dy -50 gives 300.
				setHeaderHeight(mHeaderHeight + (int) Math.max(0, dy / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restores the base height and consumes the release, so the list never sees an up for
			// the gesture it was told was cancelled.
			if (!isSilp) {
				setHeaderHeight(mHeaderHeight);
				isSilp = true;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
