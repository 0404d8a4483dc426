/*
 * Lists bound communities (Bindcommunityid) in activity_choose_sqitem rows showing name, place,
 * longitude, latitude and id, and lets the caller highlight one chosen row. setSelectItem stores
 * the chosen position, and getView colours that row's title and place red and the rest black, so a
 * redraw is needed after each change. Row views are recycled through a ViewHolder kept in the
 * row's tag.
 */
package com.dalnenix.ioc.dapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.util.Bindcommunityid;

import java.util.List;

@SuppressWarnings("unused")
public class ChooseSQadpater extends BaseAdapter {

	private LayoutInflater mInflater = null;

	List<Bindcommunityid> bind;
	int cur_pos;
	/**
	 * -1 never equals a list position, so nothing is highlighted at first.
	 */
	private int selectItem = -1;

	// 定义个构造函数
	public ChooseSQadpater(Context context, List<Bindcommunityid> bind,
			int cur_pos) {
		mInflater = LayoutInflater.from(context);
		this.bind = bind;
		this.cur_pos = cur_pos;
	}

	@Override
	public int getCount() {
		return bind.size();
	}

	@Override
	public Object getItem(int position) {
		return bind.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 为每一项生成视图，选中项标红
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_choose_sqitem,
					parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.place = (TextView) convertView.findViewById(R.id.place);
			// textView2 and textView3 hold the longitude and the latitude.
			holder.jingdu = (TextView) convertView.findViewById(R.id.textView2);
			holder.weidu = (TextView) convertView.findViewById(R.id.textView3);
			holder.id = (TextView) convertView.findViewById(R.id.id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(bind.get(position).communityname);
		holder.place.setText(bind.get(position).communityplace);
		// Adding "" turns each coordinate into its string form before it is displayed.
		holder.jingdu.setText(bind.get(position).longitude + "");
		holder.weidu.setText(bind.get(position).latitude + "");
		holder.id.setText(bind.get(position).communityid);

		// Every row sets its colour here, because recycled rows would otherwise keep red from an
		// earlier selection.
		if (position == selectItem) {
			holder.title.setTextColor(Color.RED);
			holder.place.setTextColor(Color.RED);

		} else {
			holder.title.setTextColor(Color.BLACK);
			holder.place.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	/**
	 * Only the stored index changes; the list shows it on its next redraw.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	static class ViewHolder {
		public TextView title;
		public TextView place;
		public TextView jingdu;
		public TextView weidu;
		public TextView id;
	}
}
