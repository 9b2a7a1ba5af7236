/*
 * Downloads resZip to res.zip in the private res dir under progress code 4, then unpacks it.
 * Success sends 30; failure sets unzip_reszip_failed and reports 4004 or 4002.
 */
package app.loader.task;

import android.content.Context;

import java.io.File;

import app.state.LoadStatus;
import app.tools.download.Downloader;

/** Downloads and unpacks the resource zip. */
public class ResZipTask extends LoadTask {
    /**
     * Read in place of config().resZip. If it is null, the URL constructor fails inside fetch,
     * which turns that into a Failure reported as 4004.
     */
    public String resZip;

    public void start(boolean forceReload) {
        this.forceReload = forceReload;
        final File dir = context.getDir("res", Context.MODE_PRIVATE);
        run(30, 0, LoadStatus.unzip_reszip_failed, 4004, 4002, () -> {
            File zip = new File(dir, "res.zip");
            Downloader.get(resZip, zip, 4);
            unzip(zip, dir);
        });
    }
}
