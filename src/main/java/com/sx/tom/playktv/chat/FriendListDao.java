/*
 * Requests the "friendList" data for one member and turns each element of the response's "data"
 * array into a User. Set mem_id, call loadData, then read getFriendsList once the listener reports
 * success. Every parse rebuilds the same list instance.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.Pinyin;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListDao extends BaseDAO
{
    public static final String apiName = "friendList";
    /**
     * Shared across loads and cleared at the start of each parse, so it never mixes two responses.
     */
    private ArrayList<User> friendsList = new ArrayList<User>();
    /**
     * Request value for the "mem_id" key; it has to be assigned before loadData, and
     * FriendsActivity puts the login token here.
     */
    public String mem_id;

    public FriendListDao() { }

    /**
     * 加载朋友列表
     */
    public void loadData() {
        TreeMap<Object, Object> dataObj =new TreeMap<Object, Object>();
        dataObj.put("mem_id", mem_id);
        loadData(apiName, dataObj);
    }

    /**
     * 获取朋友列表
     * @return
     */
    public ArrayList<User> getFriendsList()
    {
        return friendsList;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // optJSONArray gives null when "data" is missing or is not an array, and then the list
        // stays empty.
        JSONArray jsonArray = result.optJSONArray("data");

        friendsList.clear();
        for(int i=0; jsonArray!=null && i<jsonArray.length(); i++) {
            User user = new User();
            JSONObject obj = jsonArray.getJSONObject(i);

            // 昵称 转换为首字母字符串
            String name = Pinyin.getPinYin(obj.optString("nickname"));
            String username = "";
            // "NA" is used when the nickname gives no pinyin; otherwise the header is getPinYin2
            // applied to the first pinyin character, so pinyin "wang" becomes getPinYin2('w').
            if (name == null || name.equals("")) {
                user.setHeader("NA");
            } else {

                username = name.charAt(0) + "";

                user.setHeader("" + Pinyin.getPinYin2(username.charAt(0)));
            }

            user.setHeadportrait(obj.optString("headportrait"));
            user.setMem_id(obj.optString("mem_id"));
            user.setFollowme(obj.optString("followme"));
            user.setGender(obj.optString("gender"));
            user.setHuanxin_username(obj.optString("huanxin_username"));
            // Both username and huanxin_username take the chat account name; list clicks match
            // username against reserved names such as "item_groups".
            user.setUsername(obj.optString("huanxin_username"));
            user.setMyfollow(obj.optString("myfollow"));
            user.setNickname(obj.optString("nickname"));
            user.setSign(obj.optString("sign"));
            friendsList.add(user);
        }
    }
}
