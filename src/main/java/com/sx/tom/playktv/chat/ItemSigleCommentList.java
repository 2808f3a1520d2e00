/*
 * Serializable group that wraps one list of ItemComment entries.
 */
package com.sx.tom.playktv.chat;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSigleCommentList implements Serializable
{
	   public ArrayList<ItemComment> comment;
}
