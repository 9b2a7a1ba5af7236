package flags;

import app.tools.AppUtils;

/** Features the launcher applies before the game starts; committed ones are marked for later starts. */
public enum Features {
    SoPatch, AssetPatch;

    public final String id = name();

    public static void commit() {
        StringBuilder ids = new StringBuilder();
        for (Features feature : values()) {
            ids.append(feature.id).append(',');
        }
        AppUtils.appContext.getSharedPreferences("features", 0).edit().putString("markers", ids.toString()).apply();
    }
}
