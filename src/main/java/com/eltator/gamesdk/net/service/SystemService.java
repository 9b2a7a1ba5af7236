/*
 * Sends a one-off report to /sdk/zht_update from a single shared instance, carrying the agent,
 * site and app ids as parameters. Both the answer and a failure only go to the error log, so the
 * caller gets no result back.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SystemService {
    private static final SystemService INSTANCE = new SystemService();

    public static SystemService getInstance() {
        return INSTANCE;
    }

    /** Tells the server the deep-link button was used. */
    public void zhtUpdate(String agentId, String siteId, String appId) {
        // A LinkedHashMap keeps agent_id, site_id and app_id in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("app_id", appId);
        BaseService.post("/sdk/zht_update", params, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.e("zhtUpdate", json.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("zhtUpdate", code + " " + msg);
            }
        });
    }
}
