package flags;

/** Features the launcher applies before the game starts; once committed they are not applied again in this process. */
public enum Features {
    SoPatch, AssetPatch;

    public final String id = name();

    /** Ids of the committed features, read by CommonUtils.readMarkers. */
    public static String[] committed = {};

    public static void commit() {
        String[] ids = new String[values().length];
        for (Features feature : values()) {
            ids[feature.ordinal()] = feature.id;
        }
        committed = ids;
    }
}
