/*
 * Carries four resource ids for the download notification: the layout and, within it, the icon,
 * progress bar and percent text views. notifyProgress reads every one, so all must be set before
 * downloadUpdate; unset ids stay 0.
 */
package com.dalnenix.ioc.download;

/**
 * 下载通知的布局及其中控件的 id。
 */
public class NotfiEntity {

	private int layout_id;
	private int icon_id;
	private int progress_id;
	private int progress_txt_id;

	public int getLayout_id() {
		return layout_id;
	}

	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}

	public int getProgress_id() {
		return progress_id;
	}

	public void setProgress_id(int progress_id) {
		this.progress_id = progress_id;
	}

	public int getProgress_txt_id() {
		return progress_txt_id;
	}

	public void setProgress_txt_id(int progress_txt_id) {
		this.progress_txt_id = progress_txt_id;
	}
}
