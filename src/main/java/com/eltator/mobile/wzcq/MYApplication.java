package com.eltator.mobile.wzcq;

import android.app.Application;
import android.util.Log;

/** The real application, created and started by HTApplication. */
public class MYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("WZCQ-LOG", "MYApplication onCreate");
    }
}
