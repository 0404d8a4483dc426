/*
 * An abstract list adapter whose count and items come from data; getView hands everything to
 * view(). There is no constructor, so subclasses must fill activity and data themselves.
 */
package com.dalnenix.ioc.dapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 以 List<Map<String,String>> 为数据的适配器，子类只实现 view()。
 */
public abstract class CommonAdapter extends BaseAdapter {

	protected Context activity;
	protected List<Map<String, String>> data;

	@Override
	public int getCount() {
		// Null data counts as an empty list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects data to be non-null and position within range.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return view(position, convertView, parent);
	}

	public abstract View view(int position, View convertView, ViewGroup parent);
}
