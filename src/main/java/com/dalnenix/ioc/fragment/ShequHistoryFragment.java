/*
 * Shows the logged-in user's community feedback history as a paged, pull-to-refresh list. Each
 * page comes from FastHttp.ajax in setdata, and its callback turns every JSON row into a string
 * map appended to itemsMap. itemsMap is the same list object the adapter reads, so clearing or
 * appending to it changes what the list shows. Pull-down resets to page 1, load-more moves on one
 * page, and tapping a row opens CommunityDetailActivity with that row's feedback id.
 */
package com.dalnenix.ioc.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.CommunityDetailActivity;
import com.dalnenix.ioc.event.util.SelectByCommunityUserId;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.RoundImageView;
import com.dalnenix.ioc.view.ceshiDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@SuppressLint("NewApi")
public class ShequHistoryFragment extends Fragment{

	public List<SelectByCommunityUserId.Record> data;
	View view;
	private ZrcListView listview;
	private MessageListAdapter mAdapter;
	/**
	 * Created only in the online branch of onCreateView; refresh and loadMore post their delayed
	 * work to it.
	 */
	private Handler handler;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	List<String> time = new ArrayList<String>();
	List<String> que = new ArrayList<String>();
	List<String> statuss = new ArrayList<String>();
	String username;
	
	ceshiDialog dialog;
	
	/**
	 * Shared by reference with mAdapter, so it is the adapter's data source; row positions in the
	 * list index straight into it.
	 */
	private ArrayList<HashMap<String,String>> itemsMap;
	int pagenum = 1;
	/**
	 * Compared with the row count of each response to decide whether another page may exist;
	 * setdata sends the literal "5", so both must change together.
	 */
	int pagesize = 5;
	protected CustomProgressDialog proDialog = null;
	
	
	LinearLayout linearLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bbb, container, false);
		username = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("username",
				"");
		listview = (ZrcListView) view.findViewById(R.id.list);

		linearLayout = (LinearLayout) view.findViewById(R.id.linera);

		// When offline, only the background changes: no adapter, handler or listeners are
		// installed, so the list stays empty and inert.
		if(!BaseUrl.isConnect(getActivity())){
			Toast.makeText(getActivity(), "网络未连接",Toast.LENGTH_LONG).show();
			linearLayout.setBackgroundResource(R.drawable.internetoff);
		}else{
			itemsMap = new ArrayList<HashMap<String,String>>();
			pagenum = 1;
			// The response callback appends through mAdapter, which is assigned on the next line.
			setdata(pagenum);
			mAdapter = new MessageListAdapter(getActivity(), itemsMap);
			listview.setAdapter(mAdapter);
			handler = new Handler();
			// 设置偏移的效果
			final float density = getResources().getDisplayMetrics().density;
			listview.setFirstTopOffset((int) (0 * density));
			// 设置样式
			SimpleHeader header = new SimpleHeader(getActivity());
			header.setTextColor(0xffdd4145);
			header.setCircleColor(0xffdd4145);
			listview.setHeadable(header);
			// 设置加载更多的样式
			SimpleFooter footer = new SimpleFooter(getActivity());
			footer.setCircleColor(0xffdd4145);
			listview.setFootable(footer);
			listview.setItemAnimForTopIn(R.anim.topitem_in);
			listview.setItemAnimForBottomIn(R.anim.bottomitem_in);

			// 下拉刷新事件回调
			listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					refresh();
				}
			});
			// 加载更多事件回调
			listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

				@Override
				public void onStart() {
					loadMore();
				}
			});
			// Arms load-more for the first time; afterwards only a full page of results re-arms
			// it.
			listview.startLoadMore();
			listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view,
						int position, long id) {
					Intent i=new Intent(getActivity(), CommunityDetailActivity.class);
					// The click position is used directly as an index into itemsMap, the list the
					// adapter displays.
					i.putExtra("typeid", itemsMap.get(position).get("communityfeedbackid"));
					startActivity(i);
				}
			});
		}
		return view;
	}
	/**
	 * Fetches one page for the stored username and appends its rows; it never clears, so callers
	 * reset itemsMap first when starting over.
	 */
	public void setdata( int pagenum) {
		// LinkedHashMap keeps the request parameters in insertion order.
		LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
		map.put("communityuserid", username);
		map.put("pagesize", "5");
		map.put("pagenum", String.valueOf(pagenum));
		AjaxCallBack callback=new AjaxCallBack() {
			
			@Override
			public void callBack(ResponseEntity status) {
				String s=status.getContentAsString();
				JSONObject returnJson;
				// A null or empty body is treated as a connection failure and shows a dismissable
				// error dialog instead of touching the list.
				if(s!=null&&!s.equals("")){
					try {
						returnJson = new JSONObject(s);
						System.out.println("returnJson========="+returnJson);
						// The response must hold a "data" array; if it is missing or malformed,
						// the JSONException is printed and no rows are added.
						JSONArray jo = new JSONArray(returnJson.get("data").toString());
						int length = jo.length();
								for(int i=0;i<length;i++){
									JSONObject infomation = jo.getJSONObject(i);
									HashMap<String,String> infoMap=new HashMap<String,String>();
									infoMap.put("communityfeedbackid", infomation.getString("communityfeedbackid"));
									infoMap.put("communityuserid", infomation.getString("communityuserid"));
									// The row maps are renamed: communityinfo becomes "que",
									// communityinfotime "time" and communitystatus "statuss", the
									// keys getView reads.
									infoMap.put("que", infomation.getString("communityinfo"));
									infoMap.put("time", infomation.getString("communityinfotime"));
									infoMap.put("statuss", infomation.getString("communitystatus"));
									infoMap.put("username", infomation.getString("username"));
									infoMap.put("styleid", infomation.getString("styleid"));
									mAdapter.addItem(infoMap);
								}
								mAdapter.notifyDataSetChanged();
								// A full page suggests more data: with pagesize 5, a 5-row reply
								// re-arms load-more, while a 3-row or empty reply leaves it off so
								// paging ends.
								if (length == pagesize) {
									listview.startLoadMore();
								}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					dialog=new ceshiDialog(getActivity(), "网络连接错误！",new ceshiDialog.BBDialogBtnClickListener() {
						
						@Override
						public void cancelBtnOnClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}
				
			}
			
			@Override
			public boolean stop() {
				return false;
			}
		};
		FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/community/selectByCommunityUserId", map, callback);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * After a 2-second delay, empties the shared list, resets to page 1 and re-fetches; the
	 * adapter is set again so the list rebinds to the now-cleared data.
	 */
	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 清空适配器共用的列表，重新从第一页加载
				itemsMap.clear();
				pagenum = 1;
				setdata(pagenum);
				listview.setRefreshSuccess("");
				listview.setAdapter(mAdapter);
				listview.startLoadMore();
			}
		}, 2000);
	}
	/**
	 * After a 2-second delay, advances pagenum and requests that page; the new rows are appended
	 * and redrawn by setdata's callback.
	 */
	private void loadMore() {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagenum++;
				setdata(pagenum);
				mAdapter.notifyDataSetChanged();
				listview.setLoadMoreSuccess();
				listview.stopLoadMore();
			}
		}, 2000);
	}
	/**
	 * Reads the caller's list without copying, so changes made to itemsMap by the fragment show up
	 * on the next notifyDataSetChanged.
	 */
	class MessageListAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater mInflater = null;
		LayoutInflater inflater;
		LinearLayout linearLayout = null;
		private  List<HashMap<String,String>> list ;

		/**
		 * 创建一个使用指定数据源的Adapter
		 * @param context
		 */
		public MessageListAdapter(Context context,List<HashMap<String,String>> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		/**
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int arg0) {
			// Item ids are just positions, so they shift when the list is cleared and reloaded.
			return arg0;
		}

		/**
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; convertView is not reused.
			convertView = mInflater
					.inflate(R.layout.history_list_item, parent, false);
			TextView tv1 = (TextView) convertView
					.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView
					.findViewById(R.id.tv2);
			TextView tv3 = (TextView) convertView
					.findViewById(R.id.tv3);
			TextView tv4 = (TextView) convertView
					.findViewById(R.id.tv4);
			TextView ttime = (TextView) convertView
					.findViewById(R.id.ttime);
			RoundImageView statusIcon = (RoundImageView) convertView
					.findViewById(R.id.img_user_icon);

			// An empty status marks a placeholder row: only the "no feedback yet" text and
			// property icon are set, and ttime keeps its layout text.
			if(list.get(position).get("statuss").equals("")||list.get(position).get("statuss")==null){
				tv2.setText("");
				tv4.setText("您还没有反馈过问题");
				tv4.setTextColor(getResources().getColor(R.color.basered));
				statusIcon.setImageResource(R.drawable.wuye);

			}else{

				ttime.setText("您于"+list.get(position).get("time")+"提交的:");
				tv2.setText(list.get(position).get("que")+"的问题");
				// The status string is parsed as an integer and mapped to a label, colour and
				// icon; codes 3, 4 and 5 share the red colour and icon. Any other code leaves tv4
				// and the icon as inflated.
				switch(Integer.valueOf(list.get(position).get("statuss"))){
				case 0:
					tv4.setText("待受理");
					tv4.setTextColor(getResources().getColor(R.color.zi));

					statusIcon.setImageResource(R.drawable.zi);
					break;
				case 1:
					tv4.setText("受理中");
					tv4.setTextColor(getResources().getColor(R.color.huang));

					statusIcon.setImageResource(R.drawable.huang);
					break;
				case 2:
					tv4.setText("已解决");
					tv4.setTextColor(getResources().getColor(R.color.lv));

					statusIcon.setImageResource(R.drawable.lv);
					break;
				case 3:
					tv4.setText("不可解决");
					tv4.setTextColor(getResources().getColor(R.color.hong));

					statusIcon.setImageResource(R.drawable.hong);
					break;
				case 4:
					tv4.setText("已完成");
					tv4.setTextColor(getResources().getColor(R.color.hong));
					statusIcon.setImageResource(R.drawable.hong);
					break;
				case 5:
					tv4.setText("二次申述");
					tv4.setTextColor(getResources().getColor(R.color.hong));
					statusIcon.setImageResource(R.drawable.hong);
					break;
				}

			}
			return convertView;

		}

		/**
		 * 添加一个项目
		 * @param item 需要添加的项目
		 */
		public void addItem( HashMap<String,String> item){
			list.add(item);
		}

	}

}
