/*
 * Keeps an app-wide context and reads the installed package's versionName.
 */
package app.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    public static Context appContext;

    public static void init(Context context) {
        // Prefers the application context, so no short-lived activity is held statically. Falls
        // back to the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // null means the package's own info was not found.
            return null;
        }
    }
}
