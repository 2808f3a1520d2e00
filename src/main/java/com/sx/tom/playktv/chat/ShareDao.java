/*
 * Requests a share link for a member from shareApp, stores the returned share_url and exposes it
 * through getShareUrl. isdeal marks a request whose response has not yet been parsed.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class ShareDao extends BaseDAO {
    public static final String apiName = "shareApp";

    public String mem_id;
    public String type;
    public String channel;
    // Holds the share URL returned by the server
    private String shareUrl = "";
    public boolean isdeal = false;

    public void loadData() {
        // isdeal is true from this call until dealJsonResult runs; it stays true if no response is
        // parsed.
        isdeal = true;
        TreeMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("mem_id", mem_id);
        loadData(apiName, map);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        isdeal = false;
        JSONObject jsonObject = json.optJSONObject("data");
        // optString leaves "" when share_url is absent.
        shareUrl = jsonObject.optString("share_url");
    }
}
