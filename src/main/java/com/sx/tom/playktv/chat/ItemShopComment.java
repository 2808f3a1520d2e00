/*
 * Serializable shop review with its author, agree and disagree counts, creation time and star
 * score, all kept as strings.
 */
package com.sx.tom.playktv.chat;

import java.io.Serializable;

public class ItemShopComment implements Serializable
{
	public String comm_id;
	public String mem_id;
	public String comment;
	public String nickname;
	public String headportrait;
	public String agree;
	public String disagree;
	public String created_at;
	public String stars;
}
