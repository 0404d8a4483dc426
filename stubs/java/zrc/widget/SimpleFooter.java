/*
 * Stand-in for zrc.widget.SimpleFooter (ZrcListView library, which cannot be had): holds the
 * colour of the load-more footer.
 */
package zrc.widget;

import android.content.Context;

public class SimpleFooter {

	private int circleColor;

	public SimpleFooter(Context context) {
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}
}
