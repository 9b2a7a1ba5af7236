/*
 * Holds one process-wide TwOneLoginHelper behind a singleton, so the listener set on it is shared
 * by every caller.
 */
package com.eltator.gamesdk.onelogin;

public class TwOneLoginManager {

    private static final TwOneLoginManager instance = new TwOneLoginManager();
    private final TwOneLoginHelper helper = new TwOneLoginHelper();

    public static TwOneLoginManager getInstance() {
        return instance;
    }

    public TwOneLoginHelper getHelper() {
        return helper;
    }
}
