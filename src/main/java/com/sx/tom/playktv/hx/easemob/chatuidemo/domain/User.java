/*
 * Holds a chat contact together with profile fields from the app's own user records: header,
 * unread count, avatar, mem_id, headportrait, follow fields, gender, nickname, sign,
 * huanxin_username and ddycid. Apart from identity and display, every member is a plain getter and
 * setter pair with no checks. Two users are equal, and hash alike, exactly when their inherited
 * usernames are equal, so lists and sets treat users with the same username as the same user.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact {

    private String header;
    private int unreadMsgCount;
    private String avatar;

    public User() {
    }

    /**
     * Sets only the inherited username; every other field stays null or 0 until its setter is
     * called.
     */
    public User(String username) {
        this.username = username;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    private String mem_id;
    private String headportrait;

    public String getMem_id() {
        return mem_id;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Multiplying by 17 keeps the hash a function of the username alone, matching equals; both
     * methods need a non-null username.
     */
    @Override
    public int hashCode() {
        return 17 * getUsername().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o == null ? false : o instanceof User ? getUsername().equals(((User) o).getUsername())
                : false;
    }

    /**
     * Shows the inherited nick when it is set, else the username; the nickname field of this class
     * plays no part here.
     */
    @Override
    public String toString() {
        return nick == null ? username : nick;
    }


    private String follow_id;
    private String followme;
    private String gender;
    private String myfollow;
    private String nickname;
    private String sign;
    private String huanxin_username;
    private String ddycid;

    public String getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }

    public String getFollowme() {
        return followme;
    }

    public void setFollowme(String followme) {
        this.followme = followme;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMyfollow() {
        return myfollow;
    }

    public void setMyfollow(String myfollow) {
        this.myfollow = myfollow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getHuanxin_username() {
        return huanxin_username;
    }

    public void setHuanxin_username(String huanxin_username) {
        this.huanxin_username = huanxin_username;
    }

    public String getDdycid() {
        return ddycid;
    }

    public void setDdycid(String ddycid) {
        this.ddycid = ddycid;
    }
}
