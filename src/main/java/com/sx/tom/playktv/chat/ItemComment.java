/*
 * Plain serializable record of one comment, with the author's nickname, avatar and mobile, the
 * parent id and a deletion flag and time.
 */
package com.sx.tom.playktv.chat;

import java.io.Serializable;

public class ItemComment implements Serializable {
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
