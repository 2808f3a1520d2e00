// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroup): a chat group kept in memory by
// EMGroupManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup extends EMContact {
	private final String groupId;
	private String groupName;
	private String description;
	private String owner;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner) {
		super(groupId);
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		nick = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
		nick = groupName;
	}

	public String getDescription() {
		return description;
	}

	/** The chat user name of the group's owner (null for a group the stand-in met first by id). */
	public String getOwner() {
		return owner;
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

	synchronized void removeMember(String username) {
		members.remove(username);
	}

	@Override
	public String toString() {
		return groupName;
	}
}
