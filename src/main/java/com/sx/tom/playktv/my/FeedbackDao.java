/*
 * Posts the user's feedback text, with the member token, to the feedback API; dealJsonResult reads
 * nothing from the reply.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class FeedbackDao extends BaseDAO {
    public static final String apiName = "feedback";
    // 反馈内容
    public String text;
    // token
    public String member_id;


    public void loadData() {
        TreeMap<Object, Object> paramMap = new TreeMap<Object, Object>();
        // member_id goes out under the key mem_id, and the TreeMap orders the keys by name.
        paramMap.put("mem_id", member_id);
        paramMap.put("text", text);
        loadData(apiName, paramMap);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {

    }

}
