/*
 * Base of the load steps. run executes one step on a new thread and reports the outcome to the
 * loader's handler as message codes. config() and the unzip and copy helpers serve the subclasses.
 * TaskRegistry holds one instance of each task and fills in its context. Each failure is logged,
 * then either sent as a message or stored in LoadState.status, and always reported through
 * CommonUtils.reportError.
 */
package app.loader.task;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.core.LoadState;
import app.data.version.VersionConfig;
import app.loader.Loader;
import app.state.LoadStatus;
import app.tools.CommonUtils;
import app.tools.download.Downloader;

/** A load step run on a worker thread, reporting to the LoadHandler. */
public abstract class LoadTask {
    public Context context;
    public VersionConfig config;
    public boolean forceReload;

    interface Step {
        void run() throws Exception;
    }

    /**
     * A config set on the task takes precedence. Otherwise the loader's shared config is used,
     * which stays null until HttpLoader.request has run.
     */
    VersionConfig config() {
        return config != null ? config : Loader.getInstance().config;
    }

    /** Success sends done; a failure sets failed (through failCode when the handler has one) and shows netError for a download, else ioError. */
    void run(final int done, final int failCode, final LoadStatus failed, final int netError, final int ioError, final Step step) {
        new Thread(() -> {
            try {
                step.run();
                // done is sent only when the step returned without throwing.
                Loader.getInstance().sendMessage(done);
            } catch (Exception e) {
                Log.e("WZCQ-LOG", "load step failed", e);
                // A failCode of 0 means there is no failure message, so the status is written
                // directly. For example, ResZipTask passes 0 and ends with unzip_reszip_failed.
                if (failCode > 0) {
                    Loader.getInstance().sendMessage(failCode);
                } else {
                    LoadState.status = failed;
                }
                // Downloader.Failure marks a failed download, so netError is shown; any other
                // exception shows ioError.
                CommonUtils.reportError(e instanceof Downloader.Failure ? netError : ioError, e.toString());
            }
        }).start();
    }

    static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Each entry is written under dir by its stored name. Parent folders are made for
            // every file, since a zip need not list folder entries.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies in 8 KB chunks until read reports the end of the stream. Neither stream is closed
        // here; the callers own them.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
