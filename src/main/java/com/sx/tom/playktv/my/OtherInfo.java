/*
 * Plain data holder for another user's profile with no behavior; every field is public text except
 * coin, an int.
 */
package com.sx.tom.playktv.my;

/**
 * 他人资料（friendInfo 接口返回），字段由 FriendInfoDao 填写
 */
public class OtherInfo {
    public String id;
    public String gender;
    public String nickname;
    public String address;
    public String mobile;
    public String name;
    public String sign;
    public String birthday;
    // 头像地址
    public String headportrait;
    public String integral;
    public String city;
    public int coin;
    // 环信用户名
    public String hxname;
    public String followme;
    public String myfollow;
    public String category;
    // 是否已关注，"0" 为未关注
    public String followed;
    public String friendNum;
    // 相册图片，StringArrayListChange 拼成的字符串
    public String pictures;
}
