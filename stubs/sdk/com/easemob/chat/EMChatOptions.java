// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatOptions): the chat notification
// settings, kept in memory by EMChatManager.
package com.easemob.chat;

public class EMChatOptions {
	private boolean notificationEnable = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticeBySound(boolean enable) {
		noticeBySound = enable;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean enable) {
		noticedByVibrate = enable;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}

	public void setUseSpeaker(boolean enable) {
		useSpeaker = enable;
	}
}
