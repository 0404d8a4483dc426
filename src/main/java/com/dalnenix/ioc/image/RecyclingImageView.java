/*
 * ImageView subclass with just the context-and-attributes constructor, so layout XML can inflate
 * it.
 */
package com.dalnenix.ioc.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
