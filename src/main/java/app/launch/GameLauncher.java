/*
 * Opens LoadManager's activityClass and copies launchData into the intent's extras when it is
 * given. Unlike ActivityStarter, it adds no NEW_TASK flag whatever the context is.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.loader.LoadManager;

/** Starts the game activity (LoadManager.activityClass). */
public class GameLauncher {

    public static void launch(Context context, Bundle launchData) {
        Intent intent = new Intent(context, LoadManager.getInstance().activityClass);
        if (launchData != null) {
            intent.putExtras(launchData);
        }
        context.startActivity(intent);
    }
}
