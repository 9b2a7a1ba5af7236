package app.loader;

import android.content.Context;

import app.tools.AppUtils;

/** Run by the host application before the real one is created; a(Context) is found by name. */
public class RealAppInitializer {

    void a(Context context) {
        AppUtils.init(context);
    }
}
