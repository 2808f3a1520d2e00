/*
 * Holds the signed-in user's profile and session token in one shared instance. readToken fills it
 * from the "ktvuser" preferences, saveToken writes a subset of the fields back, and clear blanks
 * only the in-memory values, so the stored copy stays until saveToken runs again.
 */
package com.sx.tom.playktv.data;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {

    static UserInfo instance;
    public String birthday; // 生日
    public String gender; // 性别
    public String sign;   //个性签名
    public String nick;    //昵称
    public String icon; // 头像
    public String pictures;
    public String integral; //积分
    public String city;  //城市
    public String mobile;
    public String country;
    public String address;
    public String name;
    public String token;
    public int coin = 0;
    public int money;//账户余额
    public String hxname;
    public String category;
    public String followme;
    public String myfollow;
    public String friendNum;


    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (null == instance) {
                    instance = new UserInfo();
                }
            }
        }

        return instance;
    }

    /**
     * Resets strings to empty and numbers to zero; pictures, category, followme, myfollow and
     * friendNum keep their values.
     */
    public void clear() {
        token = "";
        birthday = "";
        name = "";
        gender = "";
        sign = "";
        nick = "";
        icon = "";
        integral = "";
        city = "";
        country = "";
        address = "";
        mobile = "";
        hxname = "";
        coin = 0;
        money=0;
    }

    /**
     * Twelve fields are persisted; name, country, address, integral, category, followme, myfollow
     * and friendNum live only in memory. commit writes synchronously on the calling thread.
     */
    public static void saveToken(Context con){
        SharedPreferences mySharedPreferences= con.getSharedPreferences("ktvuser",
                con.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // A field still null is passed as null, which SharedPreferences treats as removing the
        // key, so readToken later yields an empty string for it.
        editor.putString("token", getInstance().token);
        editor.putString("birthday",  getInstance().birthday);
        editor.putString("gender",  getInstance().gender);
        editor.putString("sign",  getInstance().sign);
        editor.putString("nick",  getInstance().nick);
        editor.putString("icon",  getInstance().icon);
        editor.putString("mobile",  getInstance().mobile);
        editor.putString("city",  getInstance().city);
        editor.putInt("coin", getInstance().coin);
        editor.putString("hxname",  getInstance().hxname);
        editor.putInt("money",getInstance().money);
        editor.putString("pictures",getInstance().pictures);
        editor.commit();
    }

    /**
     * Overwrites the in-memory values for the twelve saved keys; missing keys give empty strings
     * and zero, so a never-saved profile reads back with an empty token.
     */
    public static void readToken(Context con){
        SharedPreferences mySharedPreferences= con.getSharedPreferences("ktvuser",
                con.MODE_PRIVATE);
        getInstance().token=mySharedPreferences.getString("token","");
        getInstance().birthday=mySharedPreferences.getString("birthday","");
        getInstance().gender=mySharedPreferences.getString("gender","");
        getInstance().sign=mySharedPreferences.getString("sign","");
        getInstance().nick=mySharedPreferences.getString("nick","");
        getInstance().icon=mySharedPreferences.getString("icon","");
        getInstance().mobile=mySharedPreferences.getString("mobile","");
        getInstance().city=mySharedPreferences.getString("city","");
        getInstance().coin=mySharedPreferences.getInt("coin",0);
        getInstance().money=mySharedPreferences.getInt("money",0);
        getInstance().hxname=mySharedPreferences.getString("hxname","");
        getInstance().pictures=mySharedPreferences.getString("pictures","");
    }
}
