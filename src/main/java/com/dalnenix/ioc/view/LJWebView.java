/*
 * Adds a horizontal ProgressBar as a child of the WebView itself, placed at (0,0) through
 * AbsoluteLayout parameters, and drives it from a WebChromeClient installed in the constructor.
 * The remaining setters forward to WebSettings.
 */
package com.dalnenix.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带细进度条的 WebView，加载完成(100)时隐藏进度条。
 */
@SuppressWarnings("deprecation")
public class LJWebView extends WebView {

	private ProgressBar mBar;

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mBar.setMax(100);
		addView(mBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
		// A later setWebChromeClient call by a caller replaces this client, and the bar then stops
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mBar.setProgress(newProgress);
				mBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
			}
		});
	}

	/** 进度条高度(px) */
	public void setBarHeight(int height) {
		// Replaces the layout parameters while keeping full width and the top-left origin; the
		// constructor's default height is 8 px.
		mBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
	}

	public void setUseWideViewPort(boolean use) {
		getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		getSettings().setBuiltInZoomControls(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		getSettings().setCacheMode(mode);
	}
}
