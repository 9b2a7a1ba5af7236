package app.loader;

import android.app.Application;
import android.content.ContextWrapper;

/** The host application (HTApplication) and the real application it creates and forwards to. */
public class RealAppHolder {
    public static Application hostApplication;
    public static String realClassName;
    public static String sourceDir;
    public static final String initializerClassName = RealAppInitializer.class.getName();
    public static ContextWrapper realBase;
    public static Application realApplication;

    /** The host hands configuration and memory callbacks on to the real application. */
    public static void registerRealAppCallbacks() {
        if (realApplication != null) {
            hostApplication.registerComponentCallbacks(realApplication);
        }
    }
}
