/*
 * Feeds a list widget with one row per Addcommunityid, inflating add_community_item and filling in
 * the community name, place, a map icon and a default-community label. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so findViewById runs only when a new row is
 * inflated. The constructor keeps the caller's list itself, so later edits to it appear only after
 * the adapter is told its data changed.
 */
package com.dalnenix.ioc.dapter;

import android.content.Context;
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
public class AddCommunityadpater1 extends BaseAdapter  {

	private LayoutInflater mInflater = null;
	List<Addcommunityid> add;

	public AddCommunityadpater1(Context context, List<Addcommunityid> add) {
		mInflater = LayoutInflater.from(context);
		this.add = add;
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
		// The id is just the position, so ids shift when items are inserted or removed.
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

			holder.isdefalt = (TextView) convertView
					.findViewById(R.id.moren);
			
			
			
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			// The holder is stored in the tag so a recycled row can skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String isdefault=add.get(position).isdefault;
		
		System.out.println("isdefaul======"+isdefault);
		// Only the exact string "0" means not default; any other value, such as "1", gets the
		// coloured icon and the label. isdefault must not be null.
		if(isdefault.equals("0")){
			holder.imageView.setImageResource(R.drawable.add_community_map_white);
			// The label is cleared explicitly because a recycled row may still show it from an
			// earlier default item.
			holder.isdefalt.setText("");
		}
		else{
			holder.imageView.setImageResource(R.drawable.add_community_map);
			holder.isdefalt.setText("已设为默认社区");
		}
		
		
		holder.title.setText(add.get(position).communityname);
		holder.place.setText(add.get(position).communityplace);
		

		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public TextView place;
		public TextView isdefalt;
		public ImageView imageView;
	}
}
