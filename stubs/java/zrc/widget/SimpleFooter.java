/*
 * Stand-in for zrc.widget.SimpleFooter (ZrcListView library, which cannot be had): the load-more
 * footer (not drawn here).
 */
package zrc.widget;

import android.content.Context;

public class SimpleFooter {

	public SimpleFooter(Context context) {
	}

	public void setCircleColor(int color) {
	}
}
