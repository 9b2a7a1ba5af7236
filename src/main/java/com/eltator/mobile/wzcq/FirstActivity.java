/*
 * Serves as the launch screen that starts the game's loading flow once the base class calls
 * EnterGame. It makes sure only one instance drives the load, then points the shared LoadManager
 * at this activity with MainActivity as the activity to start next. It installs a process-wide
 * crash handler, binds the loading, update and error views of the "loadingwnd" layout into the
 * ErrorPanel singleton, fades in the logo and finally requests the remote game configuration. The
 * steps share state through LoadManager's static fields and the ErrorPanel instance, so their
 * order matters: the layout must be set before views are looked up, and the handler must exist
 * before the panel copies it.
 */
package com.eltator.mobile.wzcq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import app.activity.ActivityStarter;
import app.base.AppInfo;
import app.base.CoreUtils;
import app.base.ResType;
import app.crash.CrashHandler;
import app.loader.LoadCallbackAdapter;
import app.loader.LoadHandler;
import app.loader.LoadManager;
import app.net.HttpLoader;
import app.state.LoadStatus;
import app.tools.AppUtils;
import app.ui.ContinueClickListener;
import app.ui.DelayedMessageRunnable;
import app.ui.ErrorPanel;
import app.ui.ExitAppClickListener;
import app.ui.LaunchClickListener;

import my.shenghe.common.FirstActivityBase;

public class FirstActivity extends FirstActivityBase {

    private static final String TAG = "WZCQ-LOG";

    @Override
    public void onCreate(Bundle bundle) {
        // Cleared before super.onCreate so the flag is already false while the base class's
        // creation runs.
        needReqPermission = false;
        super.onCreate(bundle);
    }

    @Override
    public void EnterGame() {
        final LoadManager manager = LoadManager.getInstance();
        // Throwing null raises a NullPointerException, so a missing manager stops the launch here.
        if (manager == null) {
            throw null;
        }

        //判断本Activity是否已经被重复打开了
        boolean repeatedLaunch = false;
        // A different activity already registered means this is a second launch: the stored
        // activityClass is started from the stored context and this instance does nothing more;
        // otherwise this instance becomes the registered one.
        if (LoadManager.currentActivity != null
                && !LoadManager.currentActivity.equals(this)) {
            Log.e(TAG, "repeatOpenActivity 重复");
            ActivityStarter.start(manager.context, manager.activityClass);
            repeatedLaunch = true;
        } else {
            LoadManager.currentActivity = this;
        }

        //防止重复加载
        if (repeatedLaunch) {
            return;
        }

        //设置上下文、主业务类
        manager.context = this;
        manager.activityClass = MainActivity.class;
        getPackageName();

        //初始化handler
        LoadCallbackAdapter callback = new LoadCallbackAdapter(manager);
        // The new handler is stored statically before the panel setup, which copies
        // LoadManager.handler into the panel.
        LoadManager.handler = new LoadHandler(manager, callback);

        CoreUtils.ensureReady();

        AppUtils.init(FirstActivity.this);

        //加载加载动画布局文件
        final int layoutId = CoreUtils.getResourceId(FirstActivity.this, "loadingwnd", ResType.layout);
        ((Activity) manager.context).setContentView(layoutId);

        //异常捕获-开始
        {
            // Lazy singleton creation with a second check inside the lock, so two threads cannot
            // both create a CrashHandler.
            if (CrashHandler.instance == null) {
                synchronized (CrashHandler.class) {
                    if (CrashHandler.instance == null) {
                        CrashHandler.instance = new CrashHandler();
                    }
                }
            }
            CrashHandler handler = CrashHandler.instance;
            Context context = manager.context;
            if (handler == null) {
                throw null;
            }
            CoreUtils.ensureReady();
            // The previous default handler is saved before the replacement, so the crash handler
            // keeps a reference to whatever handler was installed before it.
            handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(handler);
            // The application context is stored rather than the activity, so the handler does not
            // hold this activity.
            handler.appContext = context.getApplicationContext();
        }

        //初始化用户操作面板
        {
            // Every findViewById below depends on setContentView having already loaded
            // "loadingwnd"; otherwise the lookups find nothing and the later setOnClickListener
            // and setVisibility calls fail on null.
            ErrorPanel panel = ErrorPanel.getInstance();
            Context context = manager.context;
            panel.context = context;
            panel.handler = LoadManager.handler;
            panel.activity = (Activity) context;
            //匹配布局文件的控件
            panel.preparingImage = panel.activity.findViewById(CoreUtils.getResourceId(context, "logo", ResType.id));

            panel.progressLayout = panel.activity.findViewById(CoreUtils.getResourceId(context, "FirstActivityWnd", ResType.id));
            panel.loadingContainer = panel.activity.findViewById(CoreUtils.getResourceId(context, "updateloadingWnd", ResType.id));
            panel.progressBar = panel.activity.findViewById(CoreUtils.getResourceId(context, "downProgressBar", ResType.id));
            panel.progressPercentText = panel.activity.findViewById(CoreUtils.getResourceId(context, "downProgressLabel", ResType.id));
            panel.progressMessageText = panel.activity.findViewById(CoreUtils.getResourceId(context, "downDescLabel", ResType.id));

            panel.loadingIcon = panel.activity.findViewById(CoreUtils.getResourceId(context, "loading_rotate", ResType.id));

            //选择更新
            panel.updateTipLayout = panel.activity.findViewById(CoreUtils.getResourceId(context, "updateTipWnd", ResType.id));
            panel.restartTipLayout = panel.activity.findViewById(CoreUtils.getResourceId(context, "restartTipWnd", ResType.id));
            panel.primaryButton = panel.activity.findViewById(CoreUtils.getResourceId(context, "btnrestart", ResType.id));
            panel.secondaryButton = panel.activity.findViewById(CoreUtils.getResourceId(context, "btnrestartlater", ResType.id));

            // In the restart tip, the primary button is wired to exit the app and the secondary
            // button to continue launching.
            panel.primaryButton.setOnClickListener(new ExitAppClickListener(panel));
            panel.secondaryButton.setOnClickListener(new LaunchClickListener(panel));

            panel.updateDescText = panel.activity.findViewById(CoreUtils.getResourceId(context, "updateDesc", ResType.id));
            //出错面板
            panel.errorLayout = panel.activity.findViewById(CoreUtils.getResourceId(context, "errorTipWnd", ResType.id));
            panel.errorCodeText = panel.activity.findViewById(CoreUtils.getResourceId(context, "errorTip_code", ResType.id));
            panel.errorMessageText = panel.activity.findViewById(CoreUtils.getResourceId(context, "errorTip_desc", ResType.id));
            panel.retryButton = panel.activity.findViewById(CoreUtils.getResourceId(context, "errorTip_btn", ResType.id));
            panel.updateButton = panel.activity.findViewById(CoreUtils.getResourceId(context, "btnupdate", ResType.id));
            panel.updateButton.setOnClickListener(new ContinueClickListener(panel));

            //隐藏所有布局
            panel.progressLayout.setVisibility(View.INVISIBLE);
            panel.updateTipLayout.setVisibility(View.INVISIBLE);
            panel.loadingContainer.setVisibility(View.INVISIBLE);
            panel.loadingIcon.setVisibility(View.INVISIBLE);
            panel.restartTipLayout.setVisibility(View.INVISIBLE);
            panel.errorLayout.setVisibility(View.INVISIBLE);

            //显示logo动画
            panel = ErrorPanel.getInstance();
            panel.preparingImage.setVisibility(View.VISIBLE);
            // The logo fades from fully transparent to opaque over 3000 ms, and the delayed
            // message is posted at 4000 ms, which is 1000 ms after the fade ends.
            AlphaAnimation an = new AlphaAnimation(0f, 1f);
            //创建一个AnimationSet对象，参数 true 表示子动画共用 AnimationSet 的插值器
            AnimationSet as = new AnimationSet(true);
            as.addAnimation(an);

            as.setDuration(3000);//设置动画时间
            panel.preparingImage.startAnimation(as);

            new Handler().postDelayed(new DelayedMessageRunnable(panel), 4000);
        }

        // The version state is marked as loading before the configuration request that follows.
        AppInfo.versionState = LoadStatus.Version_Loading;
        AppInfo.localVersion = AppUtils.getLocalVersion(FirstActivity.this);

        //初始化文本加载器
        manager.httpLoader = new HttpLoader(manager.context);
        //开始请求游戏配置文件
        String url = "http://config.game.example:83/config_android/android_game_encrypt.json";
        // The literal URL is passed through CoreUtils.formatUrl, and only the formatted result is
        // requested.
        url = CoreUtils.formatUrl(url);
        manager.httpLoader.request(url);
    }
}
