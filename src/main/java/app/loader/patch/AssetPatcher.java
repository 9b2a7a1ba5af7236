/*
 * Calls AssetManager's hidden addAssetPath through reflection, so an apk's assets become readable
 * through the context's assets. init must run before install, or install calls through a null
 * method.
 */
package app.loader.patch;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.lang.reflect.Method;

/** Adds an apk's assets to the app's AssetManager. */
public class AssetPatcher {
    private static Method addAssetPath;

    public static void init(Context context) throws Exception {
        addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
    }

    public static void install(Context context, String apkPath) throws Exception {
        // addAssetPath returns a cookie, and 0 means the path was not added; that case becomes an
        // IOException.
        if ((Integer) addAssetPath.invoke(context.getAssets(), apkPath) == 0) {
            throw new IOException("asset patch not added: " + apkPath);
        }
    }
}
