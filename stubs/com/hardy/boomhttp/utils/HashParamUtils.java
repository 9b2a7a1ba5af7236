package com.hardy.boomhttp.utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Boom analytics library's HTTP helpers. */
public class HashParamUtils {

    /** The top-level fields of a JSON object in their order; nested objects stay JSON text. */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = obj.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
