/*
 * Starts the given activity class from any context. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK, because it has no task of its own to start the activity in.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityStarter {

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
