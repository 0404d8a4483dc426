/*
 * Stand-in for zrc.widget.SimpleHeader (ZrcListView library, which cannot be had): the
 * pull-to-refresh header (not drawn here); having one set enables refresh on ZrcListView.
 */
package zrc.widget;

import android.content.Context;

public class SimpleHeader {

	public SimpleHeader(Context context) {
	}

	public void setTextColor(int color) {
	}

	public void setCircleColor(int color) {
	}
}
