package com.hardy.boom;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Boom analytics library: keeps an event's fields and on endEvent sends them
 * through the BoomRequest registered with init, to url + PATH.
 */
public class Boom {
    public static final String PATH = "/boom/upload";
    private static String url;
    private static BoomRequest request;
    private static final Map<String, Boom> OPEN = new HashMap<>();

    private final String name;
    private boolean status = true;
    private String message = "";
    private final JSONObject data = new JSONObject();

    private Boom(String name) {
        this.name = name;
    }

    public static void init(String serverUrl, BoomRequest boomRequest) {
        url = serverUrl;
        request = boomRequest;
    }

    public static synchronized Boom create(String name) {
        Boom event = new Boom(name);
        OPEN.put(name, event);
        return event;
    }

    private static synchronized Boom open(String name) {
        Boom event = OPEN.get(name);
        return event != null ? event : create(name);
    }

    public static void put(String name, String key, String value) {
        try {
            open(name).data.put(key, value);
        } catch (Exception e) {
            Log.e("Boom", String.valueOf(e));
        }
    }

    public static void endEvent(String name) {
        open(name).endEvent();
    }

    public static void endEvent(String name, boolean status, String message) {
        open(name).status(status).message(message).endEvent();
    }

    public Boom status(boolean status) {
        this.status = status;
        return this;
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public void endEvent() {
        synchronized (Boom.class) {
            if (OPEN.get(name) == this) {
                OPEN.remove(name);
            }
        }
        if (request == null) {
            Log.e("Boom", "no BoomRequest registered, event dropped: " + name);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("event", name);
            params.put("status", status ? 1 : 0);
            params.put("time", System.currentTimeMillis());
            params.put("boom_message", message);
            params.put("data", data);
            request.onRequest(url, PATH, params, new BoomRequest.BoomRequestCallBack() {
                @Override
                public void onResponse(JSONObject json) {
                    Log.i("Boom", name + " sent: " + json);
                }

                @Override
                public void onError(int code, String msg) {
                    Log.e("Boom", name + " failed: " + code + " " + msg);
                }
            });
        } catch (Exception e) {
            Log.e("Boom", String.valueOf(e));
        }
    }
}
