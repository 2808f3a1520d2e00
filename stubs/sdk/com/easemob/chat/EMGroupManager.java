// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager): the chat groups of the
// in-process chat service (see EMChatManager), kept in memory. The app's server opens chat groups
// for organizations and activities and hands out their ids; as that cannot be seen from here, a
// group id met first through joinGroup becomes a group then.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId;

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The group with that id, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}

	/** The groups the logged-in user belongs to. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> mine = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup group : groups.values()) {
			if (user != null && group.getMembers().contains(user)) {
				mine.add(group);
			}
		}
		return mine;
	}

	/** Every group the chat service holds, whoever belongs to it. */
	public synchronized List<EMGroup> getAllPublicGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	/** Makes a group owned by the logged-in user, with the given members besides the owner. */
	public synchronized EMGroup createGroup(String groupName, String desc, String[] members) throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException("未登录聊天服务");
		}
		if (groupName == null || groupName.trim().length() == 0) {
			throw new EaseMobException("群组名称不能为空");
		}
		long id = System.currentTimeMillis();
		lastId = id > lastId ? id : lastId + 1;
		EMGroup group = new EMGroup(String.valueOf(lastId), groupName, desc);
		group.addMember(owner);
		if (members != null) {
			for (String member : members) {
				group.addMember(member);
			}
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	/** Adds the logged-in user to the group (see the note at the top for unknown ids). */
	public synchronized EMGroup joinGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("未登录聊天服务");
		}
		if (groupId == null || groupId.length() == 0) {
			throw new EaseMobException("群组不存在");
		}
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId, groupId, "");
			groups.put(groupId, group);
		}
		group.addMember(user);
		return group;
	}
}
