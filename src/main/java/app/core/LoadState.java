/*
 * Process-wide load flags that Loader.next reads to choose the next step. The volatile fields,
 * including status, are written from worker threads by LoadTask and HttpLoader, so those writes
 * are seen across threads.
 */
package app.core;

import app.state.LoadStatus;

/** Global load state: the current status and the steps done. */
public class LoadState {
    public static volatile LoadStatus status;
    public static volatile boolean versionLoaded;
    public static volatile boolean uiReady;
    public static float limit;
    public static boolean thresholdExceeded;
    public static volatile boolean necessaryResLoaded;
    public static volatile boolean assetsLoaded;
    public static volatile boolean sourceApkUnzipped;
    public static volatile boolean soLoaded;
    public static volatile boolean resZipUnzipped;
}
