/*
 * Builds form parameters and posts them through BaseService, converting a successful JSON reply to
 * the requested bean class with JsonUtils and handing failures to the caller's DataCallBack.
 */
package com.eltator.gamesdk.data.source;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The repositories' requests: a form post through BaseService, the answer mapped to its bean.
 */
public class Requests {

    public interface Success<T> {
        void onSuccess(T bean);
    }

    /** The app id, channel and session every request carries, plus the given name/value pairs. */
    public static Map<String, String> params(String... pairs) {
        // LinkedHashMap keeps insertion order; a pair whose key is already present, e.g.
        // "channel", replaces the value but keeps the first position.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", TwBaseInfo.gAppId);
        params.put("channel", TwBaseInfo.gChannelId);
        params.put("uid", TwBaseInfo.gSessionObj.getUid());
        params.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
        // An odd count drops the last lone name: ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // Null values, e.g. a missing uid or session id, become empty strings so no null reaches
        // the form body.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                e.setValue("");
            }
        }
        return params;
    }

    /** Adds each field of the object (as Gson writes it) to the params. */
    public static Map<String, String> fields(Map<String, String> params, Object object) {
        try {
            JSONObject json = new JSONObject(JsonUtils.toJson(object));
            // Nested objects or arrays come out as their JSON text through optString; a key
            // already in params is overwritten by the object's field.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static <T> void post(String path, Map<String, String> params, final Class<T> type, final DataCallBack callBack, final Success<T> success) {
        BaseService.post(path, params, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                // The whole reply object is mapped to type, not one data field inside it.
                success.onSuccess(JsonUtils.fromJson(json.toString(), type));
            }

            @Override
            public void onFail(int code, String msg) {
                callBack.onDataNotAvailable(code, msg);
            }
        });
    }
}
