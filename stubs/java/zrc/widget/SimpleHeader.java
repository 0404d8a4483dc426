/*
 * Stand-in for zrc.widget.SimpleHeader (ZrcListView library, which cannot be had): holds the
 * colours of the pull-to-refresh header; having one set enables refresh on ZrcListView.
 */
package zrc.widget;

import android.content.Context;

public class SimpleHeader {

	private int textColor, circleColor;

	public SimpleHeader(Context context) {
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}
}
