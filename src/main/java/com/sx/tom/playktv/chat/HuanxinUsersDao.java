/*
 * Looks up chat-account users by id. loadData sends the huanxin_ids array, and dealJsonResult
 * reads the response object "data"."huanxin_users" by each id to build the Users returned by
 * getList.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class HuanxinUsersDao extends BaseDAO
{
    public static final String apiName = "huanxinUsers";
    private ArrayList<User> friendsList = new ArrayList<User>();
    /**
     * Must be set before loadData and kept until the response is parsed, because dealJsonResult
     * walks it again; each entry must be a String for the cast below.
     */
    public Object[] huanxin_ids;

    public HuanxinUsersDao() { }

    /**
     * 加载朋友列表
     */
    public void loadData() {
        TreeMap<Object, Object> dataObj =new TreeMap<Object, Object>();
        dataObj.put("huanxin_ids", huanxin_ids);
        loadData(apiName, dataObj);
    }

    /**
     * 获取朋友列表
     * @return
     */
    public ArrayList<User> getList()
    {
        return friendsList;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        friendsList.clear();
        JSONObject userObj = result.optJSONObject("data").optJSONObject("huanxin_users");
        // Results follow the order of huanxin_ids, and ids absent from the response are skipped,
        // so the list can be shorter than the request.
        for(int i=0; i<huanxin_ids.length; i++) {
            JSONObject obj = userObj.optJSONObject((String)huanxin_ids[i]);
            if(obj!=null) {
                User user = new User();
                user.setAvatar(obj.optString("headportrait"));
                user.setNickname(obj.optString("nickname"));
                user.setHuanxin_username(obj.optString("huanxin_username"));
                user.setDdycid(obj.optString("id"));
                friendsList.add(user);
            }
        }
    }
}
