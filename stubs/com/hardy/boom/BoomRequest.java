package com.hardy.boom;

import org.json.JSONObject;

/** Stand-in for the Boom analytics library: the transport the host app registers. */
public interface BoomRequest {

    void onRequest(String url, String path, JSONObject params, BoomRequestCallBack callback);

    interface BoomRequestCallBack {
        void onResponse(JSONObject json);

        void onError(int code, String msg);
    }
}
