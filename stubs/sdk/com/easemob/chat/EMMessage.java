// Stand-in for the Easemob chat SDK (com.easemob.chat.EMMessage): a chat message with a text
// body, sent through EMChatManager.sendMessage.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private String to;
	String from;
	public Direct direct;

	private EMMessage(Direct direct) {
		this.direct = direct;
	}

	/**
	 * The type argument is not stored; the real message keeps it as its kind.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	EMMessage copyReceived() {
		EMMessage copy = new EMMessage(Direct.RECEIVE);
		copy.chatType = chatType;
		copy.body = body;
		copy.to = to;
		copy.from = from;
		return copy;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** The receiver: a user name, or a group id for a group message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}
}
