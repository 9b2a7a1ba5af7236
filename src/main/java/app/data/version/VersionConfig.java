package app.data.version;

import android.content.Context;

import com.mrljdx.security.SecurityUtils;

import org.json.JSONObject;

import java.io.File;
import java.net.URL;

import app.loader.Loader;

/**
 * The game's version config: 16-char key + 32-char MD5 + AES text of a JSON object naming the
 * files to load (paths relative to the config's url) and the threshold.
 */
public class VersionConfig {
    public final String url;
    public boolean forceReload;
    public int threshold;
    public String necessary;
    public String resZip;
    public String sourceApk;
    public String so;
    public final Info info = new Info();

    public static class Info {
        public String sourceApkPath;
    }

    public VersionConfig(String url) {
        this.url = url;
    }

    /** Downloads the config again. */
    public void load(boolean forceReload) {
        this.forceReload = forceReload;
        Loader.getInstance().httpLoader.request(url);
    }

    public void parse(Context context, String text) throws Exception {
        JSONObject json = new JSONObject(SecurityUtils.nativeAes(text.substring(48), text.substring(0, 16), 1));
        threshold = json.getInt("threshold");
        necessary = new URL(new URL(url), json.getString("necessary")).toString();
        resZip = new URL(new URL(url), json.getString("resZip")).toString();
        sourceApk = new URL(new URL(url), json.getString("sourceApk")).toString();
        so = new URL(new URL(url), json.getString("so")).toString();
        info.sourceApkPath = new File(context.getDir("source", Context.MODE_PRIVATE), "source.apk").getPath();
    }
}
