/*
 * Lists the application's contacts sorted by header and then by shown name, refreshed on each
 * onResume. names keeps the account keys in the same order as the adapter rows, so a tapped
 * position maps straight to the account handed to PersionDetailActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.chatuidemo.SheQuYiHaoApplication;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts (remark, else nickname, and the account), by pinyin initial (header), then by the name shown. A tap opens
 * the profile.
 */
public class ContactlistFragment extends Fragment {
	private ListView listView;
	private List<String> names = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), PersionDetailActivity.class).putExtra("username",
						names.get(position)));
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		final Map<String, User> contacts = SheQuYiHaoApplication.getInstance().getContactList();
		names.clear();
		// Copied out of the key set, so the removals and the sort leave the application's map
		// untouched.
		names.addAll(contacts.keySet());
		// 两个占位项（新的朋友、群聊）不是联系人
		names.remove("item_new_friends");
		names.remove("item_groups");
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Every listed contact needs a non-null header, since compareTo is called on it;
				// e.g. headers "A" and "B" decide the order alone, while two "L" contacts fall
				// back to their shown names.
				int byHeader = contacts.get(a).getHeader().compareTo(contacts.get(b).getHeader());
				return byHeader != 0 ? byHeader : shown(contacts.get(a)).compareTo(shown(contacts.get(b)));
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String name : names) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", shown(contacts.get(name)));
			row.put("account", name);
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "account" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Picks the remark, then the nick, then the username, skipping null or empty values; e.g.
	 * remark "" and nick "Li" give "Li".
	 */
	private static String shown(User user) {
		return !TextUtils.isEmpty(user.getRemarks()) ? user.getRemarks()
				: !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
	}
}
