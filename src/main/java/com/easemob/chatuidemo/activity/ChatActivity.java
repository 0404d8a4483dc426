/*
 * Shows one conversation as lines of sender name and text, and sends typed text to the same user.
 * The title and the other side's label come from the contact's nick, falling back to the id.
 * refresh rebuilds the list from the conversation's stored messages when the screen opens and
 * again after each successful send.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with the user "userId": its messages, and a typed text sent through the chat
 * service.
 */
public class ChatActivity extends Activity {
	String userId;
	String nick;
	ListView listView;
	EditText editText;
	List<String> rows = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.s_chat);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
		userId = getIntent().getStringExtra("userId");
		nick = UserUtils.getUserInfo(userId, this).getNick();
		// getUserInfo already gives a non-contact the id as nick, so this fallback applies to a
		// contact whose nick is empty or null.
		if (TextUtils.isEmpty(nick)) {
			nick = userId;
		}
		((TextView) findViewById(R.id.dingwei_title)).setText(nick);
		listView = (ListView) findViewById(R.id.s_chat_list);
		editText = (EditText) findViewById(R.id.s_chat_text);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		refresh();
		findViewById(R.id.s_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Only the empty string is skipped; text made only of spaces is sent.
				if (text.length() == 0) {
					return;
				}
				// Cleared before the send starts, whatever its outcome.
				editText.setText("");
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, userId), new EMCallBack() {
					@Override
					public void onSuccess() {
						// The adapter's list may only change on the UI thread, so the refresh is
						// posted there whichever thread the callback runs on.
						runOnUiThread(new Runnable() {
							public void run() {
								refresh();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});
			}
		});
	}

	private void refresh() {
		rows.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
			// A message from userId gets the nick as its label and any other sender gets 我; e.g.
			// with userId "bob" and nick "Bob", a received "hi" shows as Bob：hi.
			rows.add((userId.equals(message.getFrom()) ? nick : "我") + "：" + message.getText());
		}
		adapter.notifyDataSetChanged();
	}

	public void back(View view) {
		finish();
	}
}
