package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import app.base.CoreUtils;
import app.base.ResType;

public class LoaderUtils {
    /** HTTP status of the failed version-config download; 0 when there is none. */
    public static volatile int httpCode;

    public static String getSoPath(Context context) {
        return new File(context.getDir("so", Context.MODE_PRIVATE), "libgame.so").getPath();
    }

    /** Puts the so's directory first on the native library path, where the game looks for its library. */
    public static void loadSo(Context context, String path) throws FileNotFoundException {
        File so = new File(path);
        if (!so.isFile()) {
            throw new FileNotFoundException(path);
        }
        System.setProperty("java.library.path", so.getParent() + File.pathSeparator + System.getProperty("java.library.path"));
    }

    public static String getAssetApkPath(Context context) {
        return new File(context.getFilesDir(), "asset.apk").getPath();
    }

    public static int getStringId(Context context, String name) {
        return CoreUtils.getResourceId(context, name, ResType.string);
    }
}
