package com.eltator.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

public class IsFastClickUtils {
    private static final Map<String, Long> LAST = new HashMap<>();

    public static boolean isFastClick(long interval) {
        return isFastClick(interval, "");
    }

    /** True when the last click with this tag was less than interval ms ago. */
    public static synchronized boolean isFastClick(long interval, String tag) {
        long now = System.currentTimeMillis();
        Long last = LAST.get(tag);
        if (last != null && now - last < interval) {
            return true;
        }
        LAST.put(tag, now);
        return false;
    }

    /** Lets the next click with this tag through. */
    public static synchronized void resetFastClick(String tag) {
        LAST.remove(tag);
    }
}
