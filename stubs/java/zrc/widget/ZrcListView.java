/*
 * Stand-in for the ZrcListView pull-to-refresh library (zrc.widget), which cannot be had.
 * A plain ListView: a pull down at the top (with a header set) fires the refresh listener,
 * reaching the last item (once startLoadMore() was called) fires the load-more listener.
 */
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
	}

	private OnStartListener refreshListener, loadMoreListener;
	private SimpleHeader header;
	private boolean refreshing, loadMoreOn, loadingMore;
	private float downY = -1;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (loadMoreOn && !loadingMore && !refreshing && loadMoreListener != null && total > 0
						&& first + visible >= total) {
					loadingMore = true;
					loadMoreListener.onStart();
				}
			}
		});
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && atTop() && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
				refresh();
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Starts a refresh as a pull would (needs a header). */
	public void refresh() {
		if (header != null && !refreshing && refreshListener != null) {
			refreshing = true;
			refreshListener.onStart();
		}
	}

	/**
	 * The message is ignored here, while ZrcListView shows it in its header before the header
	 * closes.
	 */
	public void setRefreshSuccess(String msg) {
		refreshing = false;
	}

	public void startLoadMore() {
		loadMoreOn = true;
		requestLayout();
	}

	public void setLoadMoreSuccess() {
		loadingMore = false;
	}

	public void stopLoadMore() {
		loadMoreOn = false;
		loadingMore = false;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
	}

	/**
	 * The footer is ignored, so no load-more row appears while a load is running.
	 */
	public void setFootable(SimpleFooter footer) {
	}

	public void setFirstTopOffset(int offset) {
		setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * Both item-animation setters ignore the resource, so items appear without the entry animation
	 * the library plays.
	 */
	public void setItemAnimForTopIn(int animRes) {
	}

	public void setItemAnimForBottomIn(int animRes) {
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(ZrcListView.this, view, position, id);
			}
		});
	}
}
