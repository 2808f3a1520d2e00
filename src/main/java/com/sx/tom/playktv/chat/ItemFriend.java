/*
 * Serializable record with the same eleven string fields as ItemComment, holding one comment row
 * with its author and deletion state.
 */
package com.sx.tom.playktv.chat;

import java.io.Serializable;

public class ItemFriend implements Serializable
{
	public String id;
	public String comment_id;
	public String p_id;
	public String comment;
	public String nickname;
	public String headportrait;
	public String mobile;
	public String created_at;
	public String mem_id;
	public String deleted;
	public String deleted_time;
}
