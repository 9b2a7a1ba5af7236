package app.base;

import app.state.LoadStatus;

/** What the launcher knows of the app and device. */
public class AppInfo {
    public static LoadStatus versionState;
    public static String localVersion;
    public static boolean loadingEnabled;
    public static String cpuAbi;
}
