// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroup): a chat group kept in memory by
// EMGroupManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup extends EMContact {
	private final String groupId;
	private final String groupName;
	private final String description;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description) {
		super(groupId);
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		nick = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public synchronized int getAffiliationsCount() {
		return members.size();
	}

	synchronized void addMember(String username) {
		if (username != null && !members.contains(username)) {
			members.add(username);
		}
	}

	@Override
	public String toString() {
		return groupName;
	}
}
