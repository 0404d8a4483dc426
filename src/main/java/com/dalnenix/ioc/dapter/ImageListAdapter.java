/*
 * Fills main_list_item rows (image, title and content text) from maps keyed "image", "title" and
 * "con". Picasso loads each image URL into the row's ImageView and shows default_avatar until the
 * download finishes. Row views are recycled through a ViewHolder kept in the row's tag.
 */
package com.dalnenix.ioc.dapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ImageListAdapter extends CommonAdapter {
	LayoutInflater inflater;
	 Context context;
	/**
	 * The Context must be an Activity, because its layout inflater is taken through a cast.
	 * activity and data are inherited fields.
	 */
	public ImageListAdapter(Context c, List<Map<String, String>> data) {
		activity = c;
		this.data = data;
		inflater = ((Activity) c).getLayoutInflater();
		context=c;
	}

	@Override
	public View view(int position, View convertView, ViewGroup parent) {
		// A missing key gives null, so the row shows empty text.
		String infoimage = data.get(position).get("image");
		String infotitle = data.get(position).get("title");
		String infocon = data.get(position).get("con");

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.main_list_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.main_list_item_title);
			holder.con = (TextView) convertView
					.findViewById(R.id.main_list_item_con);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Loading into a recycled ImageView replaces any earlier Picasso request for it, so a
		// reused row does not receive an image meant for another row.
		Picasso.with(context).load(infoimage)
		.placeholder(R.drawable.default_avatar).into(holder.image);
		holder.title.setText(infotitle);
		holder.con.setText(infocon);

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView con;
	}
}
