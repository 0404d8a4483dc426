/*
 * Shows the same community rows as the plain add-community adapter and can also highlight one row.
 * setSelectItem records a position, and getView paints that row's title and place red and every
 * other row black. The setter does not refresh the list, so the caller has to trigger a redraw
 * (for example notifyDataSetChanged) before the new highlight appears. Row views are recycled
 * through a ViewHolder stored in the row's tag.
 */
package com.dalnenix.ioc.dapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.util.Addcommunityid;

import java.util.List;

@SuppressWarnings("unused")
public class AddCommunityadpater2 extends BaseAdapter  {

	private LayoutInflater mInflater = null;
	List<Addcommunityid> add;
	int cur_pos;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public AddCommunityadpater2(Context context, List<Addcommunityid> add,
			int cur_pos) {
		mInflater = LayoutInflater.from(context);
		this.add = add;
		this.cur_pos = cur_pos;
	}

	@Override
	public int getCount() {
		return add.size();
	}

	@Override
	public Object getItem(int position) {
		return add.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.add_community_item,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.add_community_name);

			holder.place = (TextView) convertView
					.findViewById(R.id.add_community_place);

			holder.isdefalt = (TextView) convertView.findViewById(R.id.moren);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String isdefault = add.get(position).isdefault;

		System.out.println("isdefaul======" + isdefault);
		// Only "0" counts as not default: the white icon is shown and the label cleared. Any other
		// value shows the coloured icon and the default label.
		if (isdefault.equals("0")) {
			holder.imageView
					.setImageResource(R.drawable.add_community_map_white);
			holder.isdefalt.setText("");
		} else {
			holder.imageView.setImageResource(R.drawable.add_community_map);
			holder.isdefalt.setText("已设为默认社区");
		}

		holder.title.setText(add.get(position).communityname);
		holder.place.setText(add.get(position).communityplace);

		// Both branches set a colour because a recycled row keeps the colour it was last given.
		// For example, after setSelectItem(2), row 2 turns red and a row reused from it turns
		// black again.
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
	 * The value is not range-checked; a position outside the list simply matches no row.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	static class ViewHolder {
		public TextView title;
		public TextView place;
		public TextView isdefalt;
		public ImageView imageView;
	}
}
