package app.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.core.LoadState;
import app.data.version.VersionConfig;
import app.loader.task.DexTask;
import app.loader.task.ResZipTask;
import app.loader.task.SoTask;
import app.loader.task.SourceTask;
import app.loader.task.registry.TaskRegistry;
import app.net.HttpLoader;
import app.state.LoadStatus;

/** The loader; LoadManager is the same object. It sequences the load steps and ends in message 18. */
public class Loader {
    public static Handler handler;
    public static Activity currentActivity;
    public Context context;
    public Class<?> activityClass;
    public HttpLoader httpLoader;
    public VersionConfig config;
    public Bundle launchData;
    /** The step last started by next(), so a repeated call does not start it twice. */
    public int step;

    public static Loader getInstance() {
        return LoadManager.getInstance();
    }

    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /** Starts the first step not done, once the UI is ready and the necessary resources are loaded. */
    public void next() {
        if (!LoadState.uiReady || !LoadState.versionLoaded || !LoadState.necessaryResLoaded) {
            return;
        }
        int next = !LoadState.resZipUnzipped ? 1 : !LoadState.sourceApkUnzipped ? 2 : !LoadState.assetsLoaded ? 3
                : !LoadState.soLoaded ? 4 : LoadState.status != LoadStatus.dex_Load_Success ? 5 : 6;
        if (next == step) {
            return;
        }
        step = next;
        switch (next) {
            case 1:
                ResZipTask resZipTask = TaskRegistry.get(ResZipTask.class);
                resZipTask.start(resZipTask.forceReload);
                break;
            case 2:
                TaskRegistry.get(SourceTask.class).unzip(config.info.sourceApkPath);
                break;
            case 3:
                TaskRegistry.get(SourceTask.class).copyAssets();
                break;
            case 4:
                TaskRegistry.get(SoTask.class).load();
                break;
            case 5:
                TaskRegistry.get(DexTask.class).load();
                break;
            default:
                sendMessage(18);
        }
    }
}
