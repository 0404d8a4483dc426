/*
 * getView inflates s_list_item only when there is no recycled row, then fills its three TextViews
 * with the values stored under keys. Subclasses change only keys. addItem appends to the shared
 * list but does not refresh the view.
 */
package com.dalnenix.ioc.dapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnenix.ioc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Announcement rows: title, time, text. The list is the caller's own, so addItem adds to it.
 */
public class Gonggaolistadpater extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> list;
	// 标题、时间、内容的键
	protected String[] keys = { "title", "updateTime", "info" };

	public Gonggaolistadpater(Context context, ArrayList<HashMap<String, String>> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list passed in must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(HashMap<String, String> item) {
		// Adds without notifyDataSetChanged; the caller must notify before the new row shows.
		list.add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; attachToRoot is false because the ListView adds the row
		// itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.s_list_item, parent, false);
		}
		// A missing key gives null, which TextView shows as empty text.
		HashMap<String, String> item = list.get(position);
		((TextView) convertView.findViewById(R.id.s_item_title)).setText(item.get(keys[0]));
		((TextView) convertView.findViewById(R.id.s_item_time)).setText(item.get(keys[1]));
		((TextView) convertView.findViewById(R.id.s_item_info)).setText(item.get(keys[2]));
		return convertView;
	}
}
