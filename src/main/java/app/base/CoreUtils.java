package app.base;

import android.content.Context;

import app.loader.LoadManager;

public class CoreUtils {

    /** The loader must have its context before the launcher's views and handlers are set up. */
    public static void ensureReady() {
        if (LoadManager.getInstance().context == null) {
            throw new IllegalStateException("LoadManager has no context");
        }
    }

    public static int getResourceId(Context context, String name, ResType type) {
        return context.getResources().getIdentifier(name, type.name(), context.getPackageName());
    }

    /** Points the url at the server named by the setting eltator.server (scheme, host and port), when set. */
    public static String formatUrl(String url) {
        String server = System.getProperty("eltator.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
