/*
 * HTTP GET helpers. read buffers a response in memory and get streams it to a file, both through
 * fetch. fetch rejects any status but 200 and wraps other I/O errors as a Failure with status 0.
 * For file downloads it reports percentages, and progress keeps the highest percent sent per task
 * code, so only rises reach the handler. That table is shared across threads and kept between
 * downloads until reset clears it.
 */
package app.tools.download;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.loader.LoadManager;

/** HTTP downloads; a file's progress goes to the LoadHandler as message 1, rising only. */
public class Downloader {
    private static final Map<Integer, Integer> shown = new HashMap<>();

    /** A download that failed: no answer (status 0) or an HTTP status other than 200. */
    public static class Failure extends IOException {
        /**
         * The HTTP status, or 0 when the request never got an answer.
         */
        public final int status;

        Failure(String url, int status, Throwable cause) {
            super(url + " answered " + status, cause);
            this.status = status;
        }
    }

    /** Forgets the progress shown, so a retried download reports from 0 again. */
    public static void reset() {
        synchronized (shown) {
            shown.clear();
        }
    }

    public static byte[] read(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Code 0 and a null label turn off progress reporting.
        fetch(url, out, 0, null);
        return out.toByteArray();
    }

    /** Downloads url to dest, reporting progress under the task code. */
    public static void get(String url, File dest, int code) throws IOException {
        // Creates missing parent folders. FileOutputStream truncates dest before the request is
        // made.
        dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            fetch(url, out, code, dest.getName());
        }
    }

    private static void fetch(String url, OutputStream out, int code, String label) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Failure(url, status, null);
            }
            // Returns -1 when the server sends no length, and then no progress is sent.
            long total = conn.getContentLengthLong();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (label != null && total > 0) {
                        // Computed in long arithmetic before the cast; for example, 4,096 of
                        // 16,384 bytes gives 25.
                        progress(code, (int) (done * 100 / total), label);
                    }
                }
            }
        } catch (Failure e) {
            // Rethrown as is, so its HTTP status is not replaced by the generic wrap below.
            throw e;
        } catch (IOException e) {
            // Connection, read and write errors all become status 0, which callers count as a
            // network failure.
            throw new Failure(url, 0, e);
        } finally {
            if (conn != null) {
                // Runs on every path, including failures.
                conn.disconnect();
            }
        }
    }

    private static void progress(int code, int percent, String label) {
        synchronized (shown) {
            Integer last = shown.get(code);
            // Drops a percent that is not above the last one sent for this code. After 40, a
            // repeated 40 or a lower 35 is skipped.
            if (last != null && percent <= last) {
                return;
            }
            shown.put(code, percent);
        }
        // Sent outside the lock. arg1 is the task code, arg2 the percent, and obj the file name.
        Message.obtain(LoadManager.handler, 1, code, percent, label).sendToTarget();
    }
}
