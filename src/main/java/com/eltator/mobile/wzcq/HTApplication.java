/*
 * Acts as a host Application that builds a second, real Application by reflection and routes
 * lifecycle calls to it. In attachBaseContext it records the host and the real class name in
 * RealAppHolder and works out the CPU ABI. It then runs an initializer, creates the real
 * application and attaches the host as that application's base context. onCreate later registers
 * callbacks and forwards onCreate to the real application.
 */
package com.eltator.mobile.wzcq;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import app.base.AppInfo;
import app.loader.RealAppHolder;
import app.loader.RealAppInitializer;
import app.tools.LogUtil;
import app.util.StringHelper;

import com.eltator.game.sdk.TWApplication;

import java.lang.reflect.Method;

public class HTApplication extends TWApplication
{
	/**
	 * The name of the class that is instantiated reflectively as the real application.
	 */
	public String realApplicationName = MYApplication.class.getName();

    @Override
	public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Both flags are cleared before any of the logging and loading code below runs.
        AppInfo.loadingEnabled = false;
        LogUtil.enabled = false;

        RealAppHolder.hostApplication = this;
        RealAppHolder.realClassName = realApplicationName;
        RealAppHolder.sourceDir = getApplicationInfo().sourceDir;

        // 从 so 目录名取 CPU 架构；目录名为空时直接使用 Build.CPU_ABI
        cpuCheck: {
            try {
                String nativeLibraryDir = RealAppHolder.hostApplication.getApplicationInfo().nativeLibraryDir;
                // The ABI is taken from the last segment of the native library directory: for
                // ".../lib/arm64", start points past the final slash and gives "arm64". A path
                // ending in "/" makes start equal the length, so Build.CPU_ABI is used instead.
                int start = nativeLibraryDir.lastIndexOf("/") + 1;
                if (start >= nativeLibraryDir.length()) {
                    AppInfo.cpuAbi = Build.CPU_ABI;
                    break cpuCheck;
                }
                AppInfo.cpuAbi = nativeLibraryDir.substring(start);
            } catch (Exception exp) {
                AppInfo.cpuAbi = Build.CPU_ABI;
            }
            LogUtil.log(StringHelper.newStringBuilder("Cpu:").append(AppInfo.cpuAbi).toString());
            String abi = AppInfo.cpuAbi.toLowerCase();
            // A directory name containing neither "arm" nor "x86" is not treated as an ABI, so the
            // device's first supported ABI replaces it.
            if (!abi.contains("arm") && !abi.contains("x86")) {
                AppInfo.cpuAbi = Build.SUPPORTED_ABIS[0];
                LogUtil.log(StringHelper.newStringBuilder("AndroidInfo.appCpu:").append(AppInfo.cpuAbi).toString());
            }
        }

        try {
			Class<?> clz = Class.forName(RealAppHolder.initializerClassName);
			RealAppInitializer initializer = (RealAppInitializer) clz.newInstance();
			// The method "a" is looked up on RealAppInitializer itself and made accessible, so it
			// is called even if it is not public. A failure here is only logged, and startup
			// continues.
			Method declaredMethod = RealAppInitializer.class.getDeclaredMethod("a", Context.class);
			declaredMethod.setAccessible(true);
			declaredMethod.invoke(initializer, RealAppHolder.hostApplication);
		} catch (Exception exp) {
			Log.e("WZCQ-LOG", "真实application重新初始化异常", exp);
		}

        try {
            Class<?> clazz = Class.forName(RealAppHolder.realClassName);
            RealAppHolder.realBase = (ContextWrapper) clazz.newInstance();
            RealAppHolder.realApplication = (Application) RealAppHolder.realBase;
        } catch (Exception exp) {
            Log.e("WZCQ-LOG", "反射真实application异常", exp);
            // Unlike the initializer step, a failure to create the real application ends startup
            // with an IllegalStateException.
            throw new IllegalStateException(exp);
        }

        try {
            // The protected ContextWrapper.attachBaseContext is called on the real instance with
            // the host as its base, so every Context call on the real application is routed
            // through the host.
            Method declaredMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(RealAppHolder.realBase, RealAppHolder.hostApplication);
		} catch (Exception exp) {
			throw new IllegalStateException(exp);
		}

        // Set only after all three steps succeed, because any failure in them has already thrown.
        realApplication = RealAppHolder.realApplication;
	}

    public Application realApplication;

	@Override
	public void onCreate() {
        super.onCreate();
        // Callbacks are registered before the real application's onCreate runs. The null check
        // covers the case where attachBaseContext did not assign realApplication.
        RealAppHolder.registerRealAppCallbacks();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the superclass handles configuration changes here; realApplication is not passed
		// the new configuration.
		super.onConfigurationChanged(newConfig);
	}
}
