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

	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private String to;
	String from;
	String msgId;
	long msgTime;
	Status status = Status.CREATE;
	public Direct direct;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	EMMessage copyReceived() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.chatType = chatType;
		copy.body = body;
		copy.to = to;
		copy.from = from;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.status = Status.SUCCESS;
		return copy;
	}

	public Type getType() {
		return type;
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

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Status getStatus() {
		return status;
	}
}
