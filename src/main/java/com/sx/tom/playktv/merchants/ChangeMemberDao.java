/*
 * Sends the changeMember API call with the member profile fields set by the caller; the reply's
 * data object is checked but not kept.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class ChangeMemberDao extends BaseDAO {
    public static final String apiName = "changeMember";
    public String name;
    public String nickname;
    public String member_id;
    public String birthday;
    public String city;
    public String sign;
    public String headportrait;
    public String[] urls = null;

    private UserInfo userinfo = UserInfo.getInstance();

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("member_id", member_id);
        params.put("name", name);
        params.put("nickname", nickname);
        params.put("birthday", birthday);
        params.put("city", city);
        params.put("headportrait", headportrait);
        params.put("sign", sign);
        // urls is sent only when it is set; the other fields are put even when they are null.
        if(urls != null){
            params.put("urls",urls);
        }
        loadData(apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONObject throws if data is missing or not an object, and the exception passes out
        // through the declared Exception.
        result.getJSONObject("data");
    }
}
