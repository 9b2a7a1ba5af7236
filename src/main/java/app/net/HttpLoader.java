/*
 * Fetches the version config on a new thread, decodes it as UTF-8, has the loader's VersionConfig
 * parse it, then sends message 2. Each failure goes through fail, which records the HTTP status
 * and LoadStatus and sends message 3. The first request creates loader.config for its url; later
 * requests keep that config even when given another url.
 */
package app.net;

import android.content.Context;

import app.core.LoadState;
import app.core.LoaderUtils;
import app.data.version.VersionConfig;
import app.loader.Loader;
import app.state.LoadStatus;
import app.tools.CommonUtils;
import app.tools.download.Downloader;

/** Downloads the version config: message 2 when it is loaded, else 3 with the failure status. */
public class HttpLoader {
    public final Context context;

    public HttpLoader(Context context) {
        this.context = context;
    }

    public void request(final String url) {
        final Loader loader = Loader.getInstance();
        if (loader.config == null) {
            loader.config = new VersionConfig(url);
        }
        // Cleared before each attempt, so a status left by an earlier failure does not outlive a
        // retry.
        LoaderUtils.httpCode = 0;
        new Thread(() -> {
            String text;
            try {
                text = new String(Downloader.read(url), "UTF-8");
            } catch (Exception e) {
                // Only a Downloader.Failure carries a status; 0 means the request got no HTTP
                // answer.
                fail(LoadStatus.Versoin_Download_Failed, e instanceof Downloader.Failure ? ((Downloader.Failure) e).status : 0);
                return;
            }
            try {
                loader.config.parse(context, text);
            } catch (Exception e) {
                fail(LoadStatus.Versoin_Parse_Failed, 0);
                return;
            }
            loader.sendMessage(2);
        }).start();
    }

    /** Before the UI is ready, message 12 shows the error; after, it is shown here. */
    private void fail(LoadStatus status, int httpCode) {
        LoaderUtils.httpCode = httpCode;
        LoadState.status = status;
        Loader.getInstance().sendMessage(3);
        if (LoadState.uiReady) {
            // A parse failure gives 1002. An HTTP status is added to 1001000, so 404 becomes
            // 1001404. No answer at all gives 1001.
            CommonUtils.reportError(status == LoadStatus.Versoin_Parse_Failed ? 1002 : httpCode > 0 ? httpCode + 1001000 : 1001, null);
        }
    }
}
