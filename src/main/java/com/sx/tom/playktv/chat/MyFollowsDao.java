/*
 * Fetches the members that mem_id follows from the myFollows API and turns each returned JSON
 * object into a User for a contact list. loadData sends only mem_id. dealJsonResult rebuilds
 * friendsList in place, so getFriendsList hands back the same list object after every load, and it
 * holds only the latest response. Each user also gets a one-letter group header derived from the
 * pinyin of its nickname.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.Pinyin;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFollowsDao extends BaseDAO {
    public static final String apiName = "myFollows";

    public String mem_id;

    private ArrayList<User> friendsList = new ArrayList<>();

    /**
     * Set mem_id before calling; it is the only parameter sent.
     */
    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("mem_id", mem_id);
        loadData(apiName, map);
    }

    public ArrayList<User> getFriendsList() {
        return friendsList;
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        // No "data" array (null when it is missing or not an array) gives an empty list.
        JSONArray array = json.optJSONArray("data");
        // Cleared first so a second load replaces earlier entries instead of appending to them.
        friendsList.clear();
        User user;
        JSONObject obj;
        for (int i = 0; array != null && i < array.length(); i++) {
            user = new User();
            obj = array.getJSONObject(i);
            user.setHeadportrait(obj.optString("headportrait"));
            // Group header is the first pinyin letter of the nickname
            String username = Pinyin.getPinYin(obj.optString("nickname"));
            if (username != null && !username.equals("")) {
                // Only the first character of the pinyin string is converted again, and header +
                // "" turns getPinYin2's result into a String.
                String header = Pinyin.getPinYin2(username.charAt(0));
                user.setHeader(header + "");
            } else {
                // Null or empty pinyin falls back to the fixed header NA, so every parsed User has
                // a header.
                user.setHeader("NA");
            }
            user.setMem_id(obj.optString("mem_id"));
            user.setFollowme(obj.optString("followme"));
            user.setGender(obj.optString("gender"));
            user.setHuanxin_username(obj.optString("huanxin_username"));
            // Username is filled from huanxin_username as well, so the two always match for users
            // built here.
            user.setUsername(obj.optString("huanxin_username"));
            user.setMyfollow(obj.optString("myfollow"));
            user.setNickname(obj.optString("nickname"));
            user.setSign(obj.optString("sign"));
            friendsList.add(user);
        }
    }
}
