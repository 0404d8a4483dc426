/*
 * Shows a timeline of status changes, one Communityid per row, with the change time and a status
 * label chosen from the toValue code. The last entry in the list is coloured with R.color.lv and
 * every earlier entry gray, which marks the newest or current step. The Context is kept so getView
 * can look up colour resources, and row views are recycled through a ViewHolder in the row's tag.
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
import com.dalnenix.ioc.util.Communityid;

import java.util.List;

@SuppressWarnings("unused")
public class CommuintyDetailAdpater extends BaseAdapter  {

	private LayoutInflater mInflater = null;
	List<Communityid> timelist;
	/**
	 * Kept for reading colour resources inside getView.
	 */
	Context context;

	public CommuintyDetailAdpater(Context context, List<Communityid> timelist) {
		mInflater = LayoutInflater.from(context);
		this.timelist = timelist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return timelist.size();
	}

	@Override
	public Object getItem(int position) {
		return timelist.get(position);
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
			convertView = mInflater.inflate(R.layout.community_list_item,
					parent, false);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv2);

			holder.zhuantai = (TextView) convertView
					.findViewById(R.id.tv3);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(timelist.get(position).changetime);
		int size=timelist.size();
		
		// size - position is 1 only for the last item; with 3 entries, position 2 gets the lv
		// colour and positions 0 and 1 get gray.
		if((size-position)==1){
			holder.zhuantai.setTextColor(context.getResources().getColor(R.color.lv));
		}
		else{
			holder.zhuantai.setTextColor(context.getResources().getColor(R.color.gray));
		}	
		// Codes "0" to "5" each map to a fixed status label; for example "2" shows the resolved
		// label. Any other code leaves the text that the row view already had. toValue must not be
		// null.
		if (timelist.get(position).toValue.equals("0")) {
			holder.zhuantai.setText("待受理");
		}
		else if (timelist.get(position).toValue.equals("1")) {
			holder.zhuantai.setText("受理中");
		}
		if (timelist.get(position).toValue.equals("2")) {
			holder.zhuantai.setText("已解决");
		}
		if (timelist.get(position).toValue.equals("3")) {
			holder.zhuantai.setText("不可解决");
		}
		if (timelist.get(position).toValue.equals("4")) {
			holder.zhuantai.setText("已完成");
		}
		if (timelist.get(position).toValue.equals("5")) {
			holder.zhuantai.setText("二次申述");
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView time;
		public TextView zhuantai;
		public ImageView imageView;
	}
}
