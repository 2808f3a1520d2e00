/*
 * Serializable holder for a shop's star rating and its list of comments.
 */
package com.sx.tom.playktv.chat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家详情的评论列表
 */
public class DicShopComment implements Serializable
{
	public String	stars;
	public ArrayList<ItemShopComment> commentlist;

}
