/*
 * Lists the chat service's conversations newest first, each as a name and its last message's text,
 * rebuilt on every onResume. The conversations field and the adapter rows are filled in the same
 * order, so a tapped position picks the conversation whose user id is passed to ChatActivity.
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

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations, newest first: the other user and the last message. A tap opens the chat.
 */
public class ChatAllHistoryFragment extends Fragment {
	private ListView listView;
	private List<EMConversation> conversations = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId",
						conversations.get(position).getUserName()));
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without a last message are dropped, since both the sort and the row
			// text read it.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are reversed to get descending time: with times 200 and 100, the
				// 200 one comes first. Long.compare gives the sign without subtracting, so large
				// times cannot overflow an int result.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (EMConversation conversation : conversations) {
			String name = conversation.getUserName();
			String nick = UserUtils.getUserInfo(name, getActivity()).getNick();
			Map<String, String> row = new HashMap<String, String>();
			// Uses the contact's nick when it is set, else the user id; for non-contacts
			// getUserInfo already makes the nick equal to the id.
			row.put("name", TextUtils.isEmpty(nick) ? name : nick);
			row.put("text", conversation.getLastMessage().getText());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
