package com.eltator.game.sdk;

import android.app.Application;

/**
 * The SDK's application: the game's application extends it.
 */
public class TWApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TWSDK.getInstance().setApplication(this);
    }
}
