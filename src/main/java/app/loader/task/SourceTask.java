/*
 * Handles the source apk in two steps. unzip downloads it to the given path under progress code 6,
 * unpacks it into the private source dir, and sends 22 or 23. copyAssets copies the file at
 * config().info.sourceApkPath to the asset apk path and sends 20 or 21.
 */
package app.loader.task;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.LoaderUtils;
import app.state.LoadStatus;
import app.tools.download.Downloader;

/** The source apk: downloads and unpacks it, and copies it as the asset apk. */
public class SourceTask extends LoadTask {

    public void unzip(final String sourceApkPath) {
        run(22, 23, LoadStatus.sourceAPK_Unzip_Failed, 6004, 6002, () -> {
            File apk = new File(sourceApkPath);
            Downloader.get(config().sourceApk, apk, 6);
            unzip(apk, context.getDir("source", Context.MODE_PRIVATE));
        });
    }

    /**
     * Reads the apk that unzip left at sourceApkPath, and Loader.next runs the two as steps 2 and
     * 3. Both error codes are 2001 because no download happens here.
     */
    public void copyAssets() {
        run(20, 21, LoadStatus.androidAssest_failed, 2001, 2001, () -> {
            try (InputStream in = new FileInputStream(config().info.sourceApkPath);
                 OutputStream out = new FileOutputStream(LoaderUtils.getAssetApkPath(context))) {
                copy(in, out);
            }
        });
    }
}
