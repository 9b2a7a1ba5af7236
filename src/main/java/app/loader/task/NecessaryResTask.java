/*
 * Downloads necessary.zip into the private res dir under progress code 3 and unpacks it there.
 * Success sends 14. Failure sends 15 and reports 3005 for a failed download, else 3002.
 */
package app.loader.task;

import android.content.Context;

import java.io.File;

import app.state.LoadStatus;
import app.tools.download.Downloader;

/** Downloads and unpacks the resources the game needs first. */
public class NecessaryResTask extends LoadTask {

    public void start(boolean forceReload) {
        this.forceReload = forceReload;
        final File dir = context.getDir("res", Context.MODE_PRIVATE);
        run(14, 15, LoadStatus.NecessaryRes_Load_Failed, 3005, 3002, () -> {
            File zip = new File(dir, "necessary.zip");
            Downloader.get(config().necessary, zip, 3);
            unzip(zip, dir);
        });
    }
}
