/*
 * Eager singleton holding the SDK's application, the current game activity, and the logged-in
 * user. TWApplication.onCreate sets the application, and setContext fills it from the activity
 * when it has not been set yet.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.eltator.gamesdk.net.model.TwUser;

/**
 * The SDK's application, the game activity it works on, and the logged-in user (null when none).
 */
public class TWSDK {
    private static final TWSDK instance = new TWSDK();
    private Application application;
    /**
     * An Activity, returned by getContext widened to Context.
     */
    private Activity context;
    private TwUser user;

    public static TWSDK getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Activity activity) {
        context = activity;
        // Keeps an application set earlier, so only a missing one is taken from the activity.
        if (application == null) {
            application = activity.getApplication();
        }
    }

    public TwUser getUser() {
        return user;
    }

    public void setUser(TwUser user) {
        this.user = user;
    }
}
