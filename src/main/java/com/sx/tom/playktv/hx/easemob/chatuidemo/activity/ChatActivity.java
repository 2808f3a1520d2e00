/*
 * Shows one EaseMob conversation, either with a single account or with a group, and sends plain
 * text into it. initDatas reads the target from the intent extras, joins the group when needed,
 * sets the title and loads the messages. refreshMessages reloads the whole conversation into the
 * messages list that backs the inner adapter, after every resume and every successful send. Each
 * reload also asks the server, through HuanxinUsersDao, for nicknames of accounts not yet looked
 * up; onDataLoaded stores them in nicknames and redraws the rows.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.chat.HuanxinUsersDao;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页。单聊: extras userId(对方环信账号)、touid、toname、tourl；
 * 群聊: chatType 为 CHATTYPE_GROUP，groupId(环信群组id)、group_id(服务器组织id)、touid、toHeadImg 或 tourl。
 */
public class ChatActivity extends BaseActivity implements BaseDAOListener {
	/**
	 * Values of the chatType extra; anything other than CHATTYPE_GROUP is treated as a single
	 * chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private CommonTitle mCommonTitle;
	private ListView listView;
	private EditText mEditTextContent;
	private Button buttonSend;

	private int chatType;
	/** 单聊为对方的环信账号，群聊为群组id */
	private String toChatUsername;
	private String toName;
	private EMConversation conversation;
	/**
	 * Backing list of MessageAdapter; refreshMessages clears and refills it in place, so the
	 * adapter always reads the current conversation.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	/** 别人的环信账号 -> 昵称（huanxinUsers）；查到之前、没有昵称的为账号本身 */
	private final Map<String, String> nicknames = new HashMap<String, String>();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_chat);
	}

	@Override
	public void findViews() {
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		buttonSend = (Button) findViewById(R.id.btn_send);
	}

	@Override
	public void initDatas() {
		// A missing chatType extra means single chat, so a caller that passes only userId opens a
		// one-to-one chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			toName = getIntent().getStringExtra("toname");
		}

		// The adapter is attached before the target check, so refreshMessages and getView can
		// always use it.
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);

		// Without a target account or group there is nothing to load or send to, so the screen
		// closes.
		if (toChatUsername == null || toChatUsername.equals("")) {
			showToast(chatType == CHATTYPE_GROUP ? "没有获取到群组信息" : "没有获取到聊天对象");
			finish();
			return;
		}

		if (chatType == CHATTYPE_GROUP) {
			// 组织和活动的群组由服务器建好，进入群聊即加入
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			String me = EMChatManager.getInstance().getCurrentUser();
			// The join runs only when an account is logged in and the group is either unknown
			// locally or does not list the current account. A failed join shows the error, and the
			// screen stays open with whatever group object was cached.
			if (me != null && (group == null || !group.getMembers().contains(me))) {
				try {
					group = EMGroupManager.getInstance().joinGroup(toChatUsername);
				} catch (EaseMobException e) {
					showToast(e.getMessage());
				}
			}
			// The title falls back to 群聊 when there is no group object or no group name.
			mCommonTitle.setTitle(group != null && group.getGroupName() != null ? group.getGroupName() : "群聊");
		} else {
			mCommonTitle.setTitle(toName != null && !toName.equals("") ? toName : toChatUsername);
		}

		refreshMessages();
	}

	@Override
	public void clickEvents() {
		mCommonTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				if (content.trim().length() == 0) {
					showToast("消息不能为空");
					return;
				}
				sendText(content);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This mirrors the check in initDatas: with no target the screen is already finishing and
		// there is no conversation to read.
		if (toChatUsername != null && !toChatUsername.equals("")) {
			refreshMessages();
		}
	}

	/** 发送文本消息 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The receipt is the peer account or the group id, depending on chatType.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Callbacks may arrive off the main thread, so the view updates are posted onto it
				// with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only after a successful send, so text that failed
						// to send stays in the box.
						mEditTextContent.setText("");
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发送失败：" + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 重新读取会话中的消息，并清掉未读数 */
	private void refreshMessages() {
		messages.clear();
		// When the chat account is not logged in, the list stays empty and no conversation is
		// opened.
		if (EMChatManager.getInstance().getCurrentUser() != null) {
			conversation = EMChatManager.getInstance().getConversation(toChatUsername);
			// Resetting the unread count here marks everything as read each time the screen shows
			// the conversation.
			conversation.resetUnreadMsgCount();
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			// Jumps to the newest message, which is the last one in the list.
			listView.setSelection(messages.size() - 1);
		}
		loadNicknames();
	}

	/** 向服务器查还没查过的人的昵称：群聊为发来消息的人，单聊为没有 toname 的对方 */
	private void loadNicknames() {
		List<String> ids = new ArrayList<String>();
		for (EMMessage message : messages) {
			// Group chats collect each distinct sender of received messages; your own messages are
			// labelled 我 and need no lookup.
			if (chatType == CHATTYPE_GROUP && message.direct != EMMessage.Direct.SEND && !ids.contains(message.getFrom())) {
				ids.add(message.getFrom());
			}
		}
		// In a single chat the peer is looked up only when no toname was passed.
		if (chatType != CHATTYPE_GROUP && (toName == null || toName.equals(""))) {
			ids.add(toChatUsername);
		}
		// Drops accounts already in nicknames, including ones whose request is still pending,
		// because each requested id is first mapped to itself below. Example: with senders a and b
		// and a already known, only b is requested, and b shows as b until the server answers.
		ids.removeAll(nicknames.keySet());
		for (String id : ids) {
			nicknames.put(id, id);
		}
		if (!ids.isEmpty()) {
			HuanxinUsersDao dao = new HuanxinUsersDao();
			dao.setResultListener(this);
			dao.huanxin_ids = ids.toArray();
			dao.loadData();
		}
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		for (User user : ((HuanxinUsersDao) dao).getList()) {
			// Empty nicknames are ignored, so the account id stays as the shown name.
			if (user.getNickname().length() > 0) {
				nicknames.put(user.getHuanxin_username(), user.getNickname());
			}
		}
		// A found nickname becomes toName for both the title and getView; if none was found, the
		// id placed in nicknames is used.
		if (chatType != CHATTYPE_GROUP && (toName == null || toName.equals(""))) {
			toName = nicknames.get(toChatUsername);
			mCommonTitle.setTitle(toName);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		showToast(dao.getErrorMessage());
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			TextView name = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// Outgoing messages are those with direction SEND; they show 我 and sit on the right.
			boolean mine = message.direct == EMMessage.Direct.SEND;
			if (mine) {
				name.setText("我");
			} else if (chatType != CHATTYPE_GROUP && toName != null && !toName.equals("")) {
				name.setText(toName);
			} else {
				// For other senders the name order is toName in a single chat, then a looked-up
				// nickname, then the raw sender account.
				name.setText(nicknames.containsKey(message.getFrom()) ? nicknames.get(message.getFrom()) : message.getFrom());
			}
			// A message without a body shows empty text.
			content.setText(message.getBody() == null ? "" : message.getBody().getMessage());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
