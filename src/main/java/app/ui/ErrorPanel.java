/*
 * A lazily created singleton that owns the loading screen's views and shows progress, a spinning
 * loading icon and an error layout. Its views, context, activity and handler are public fields
 * that nothing here assigns, so they must be set before any method runs. pendingCodes and
 * currentCode form the queue that lets only one task's progress show at a time. showError maps an
 * error code to a string resource, pops the error layout in and arms the retry button. Retry
 * resets progress and reruns the step named by the current LoadState.status, or exits the process
 * for any other status.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.LoadState;
import app.core.LoaderUtils;
import app.data.version.VersionConfig;
import app.loader.Loader;
import app.loader.task.ApkInstallTask;
import app.loader.task.DexTask;
import app.loader.task.NecessaryResTask;
import app.loader.task.ResZipTask;
import app.loader.task.SoTask;
import app.loader.task.SourceTask;
import app.loader.task.registry.TaskRegistry;
import app.state.LoadStatus;
import app.tools.Logger;
import app.tools.device.DeviceInfo;
import app.tools.download.Downloader;
import app.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class ErrorPanel {
	public RelativeLayout progressLayout;//中间的进度层
	public TextView progressMessageText;//进行更新的信息
	public TextView progressPercentText;
	public ProgressBar progressBar;//进度条
	public RelativeLayout loadingContainer;
	public ImageView loadingIcon;//正在加载的旋转状态
	public ImageView preparingImage;
	/**
	 * Task codes in arrival order; when a queued code reports 100 the head is removed and the next
	 * one becomes current.
	 */
	public List<Integer> pendingCodes = new LinkedList<>();
	/**
	 * The code whose progress is on screen; it is -1 after the queue empties and 0 after a retry,
	 * and either value lets the next new code take over.
	 */
	public Integer currentCode = -1;
	public TextView updateDescText;

	public RelativeLayout updateTipLayout;
	public RelativeLayout errorLayout;
	public Activity activity;
	public TextView errorCodeText;
	public TextView errorMessageText;
	public Button secondaryButton;//次级按钮
	public Button primaryButton;//主要按钮
	public RelativeLayout restartTipLayout;

	public int pendingCount;
	/**
	 * DelayedMessageRunnable sends message 12 through this handler.
	 */
	public Handler handler;

	public Context context;
	public Button retryButton;
	public Button updateButton;

	public static ErrorPanel instance;

	/**
	 * Created on first call with no locking, so the first caller decides which instance every
	 * later caller shares.
	 */
	public static ErrorPanel getInstance() {
		if (instance == null) {
			instance = new ErrorPanel();
		}
		return instance;
	}


    /**
     * 展示加载图标
     */
    public void showLoadingIcon() {
        // The icon is skipped until the UI is marked ready, and also whenever LoaderUtils.httpCode
        // is positive.
        if (!LoadState.uiReady || LoaderUtils.httpCode > 0) return;

        loadingIcon.setVisibility(View.VISIBLE);
        // A one-second linear full turn about the icon's centre, repeated until showError clears
        // it.
        RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//创建旋转动画
        rotateAnimation.setRepeatMode(Animation.RESTART);//设置反复模式
        rotateAnimation.setDuration(1000);//动画时长
        rotateAnimation.setRepeatCount(Animation.INFINITE);//执行次数
        rotateAnimation.setInterpolator(new LinearInterpolator());//切换为匀速效果
        rotateAnimation.setFillAfter(true); // 设置保持动画最后的状态
        loadingIcon.startAnimation(rotateAnimation);

    }

    /**
     * 更新进度
     *
     * @param progress
     * @param text
     */
    public void updateProgress(int progress, String text) {

        // Brings the container up before the bar is touched, hiding the icon and update tip on
        // first show.
        showLoadingView();

        // Values above 100 leave the bar and percent untouched while the text can still change;
        // values below 0 are passed through.
        if (progress <= 100) {
            progressBar.setProgress(progress);
            progressPercentText.setText(progress + "%");
        }

        if (progressMessageText != null) {
            // Null or empty text keeps the previous message, which is why retry's
            // updateProgress(0, "") resets only the bar.
            if (text != null && !text.isEmpty()) {
                progressMessageText.setText(text);
            }
        }
    }

    /**
     * Starts from the generic error_tips string and overrides it for each group of codes, so
     * unlisted codes get the generic text.
     */
    public String getErrorText(int errorCode, String info) {

        int resId = LoaderUtils.getStringId(context, "error_tips");

        switch (errorCode) {
            case 1003:
            case 3005:
            case 5005:
            case 4004:
            case 6004:
                //网络请求失败
                resId = LoaderUtils.getStringId(context, "COMMON_NET_ERROR");
                break;
            case 2001:
            case 3002:
            case 3003:
            case 5002:
            case 5003:
            case 4002:
            case 4003:
            case 6002:
            case 6003:
                //文件保存或者获取的时候出现异常
                Log.e("WZCQ-LOG", StringHelper.newStringBuilder("内存剩余：").append(DeviceInfo.getFreeMemory(context)).toString());
                // Free memory below 10 picks LOW_MEMORY, otherwise UNKNOWN_IO_ERROR; the value is
                // read twice, once for the log line above.
                resId = DeviceInfo.getFreeMemory(context) < 10 ? LoaderUtils.getStringId(context, "LOW_MEMORY") : LoaderUtils.getStringId(context, "UNKNOWN_IO_ERROR");
                break;
            case 3006:
            case 5006:
            case 4005:
            case 6005:
                // 通用提示附带详细信息
                return context.getResources().getString(resId) + "\n" + info;
            case 7001:
                resId = LoaderUtils.getStringId(context, "NEWAPK_NONEXIST");
                break;
            case 7002:
                resId = LoaderUtils.getStringId(context, "NEWAPK_INVALID");
                break;

            default:
                break;
        }


        return context.getResources().getString(resId);
    }

    public void showError(int errorCode, Object info) {

        // Only the first error shows; later calls are dropped until retry hides the layout again.
        if (errorLayout.getVisibility() == View.VISIBLE) return;

        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.INVISIBLE);

        errorLayout.setVisibility(View.VISIBLE);

        if (info == null) {
            errorMessageText.setText(getErrorText(errorCode, null));
        } else {
            errorMessageText.setText(getErrorText(errorCode, info.toString()));
        }

        // Code 5008, for example, renders as the error_code string followed by " (5008)".
        errorCodeText.setText(String.format("%s (%d)", context.getResources().getString(LoaderUtils.getStringId(context, "error_code")), errorCode));


        pendingCount = 0;

        //重试按钮添加事件
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UI操作
                errorLayout.setVisibility(View.INVISIBLE);
                // With a null config the click only hides the error; otherwise the downloader and
                // progress queue are reset before the failed step is rerun.
                VersionConfig config = Loader.getInstance().config;
                if (config != null) {
                    // 重新初始化控件上的信息
                    Downloader.reset();

                    updateProgress(0, "");
                    pendingCodes.clear();
                    // Setting 0 rather than clearing to a code lets the next progress message take
                    // over the display.
                    currentCode = 0;
                    if (LoadState.status == LoadStatus.Versoin_Download_Failed) {

                        //重新下载配置文件
                        Log.e("WZCQ-LOG", "配置文件下载失败，重新下载");
                        config.load(config.forceReload);

                    } else if (LoadState.status == LoadStatus.sourceAPK_Unzip_Failed)
                    {
                        //释放源代码apk包
                        TaskRegistry.get(SourceTask.class).unzip(config.info.sourceApkPath);
                    } else if (LoadState.status == LoadStatus.so_Load_Failed) {
                        TaskRegistry.get(SoTask.class).load();
                    } else if (LoadState.status == LoadStatus.androidAssest_failed)
                    {
                        TaskRegistry.get(SourceTask.class).copyAssets();
                    } else if (LoadState.status == LoadStatus.dex_Load_Failed) {
                        TaskRegistry.get(DexTask.class).load();
                    } else if (LoadState.status == LoadStatus.NecessaryRes_Load_Failed)
                    {
                        NecessaryResTask necessaryResTask = TaskRegistry.get(NecessaryResTask.class);
                        necessaryResTask.start(necessaryResTask.forceReload);
                    } else if (LoadState.status == LoadStatus.apkInstallFailed) {
                        TaskRegistry.get(ApkInstallTask.class).install();
                    } else if (LoadState.status == LoadStatus.unzip_reszip_failed) {
                        ResZipTask resZipTask = TaskRegistry.get(ResZipTask.class);
                        resZipTask.start(resZipTask.forceReload);
                    } else {
                        //如果是其他异常，直接退出。
                        System.exit(0);
                    }
                }
            }
        });

        // The error layout grows from zero size about its centre while fading in, both over 300
        // ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);


        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(300);

        errorLayout.startAnimation(set);
    }

    public void showLoadingView() {
        // Runs once per show; if the container is already visible, nothing changes.
        if (loadingContainer.getVisibility() != View.VISIBLE) {
            Logger.log("显示加载界面");
            loadingIcon.setVisibility(View.INVISIBLE);
            updateTipLayout.setVisibility(View.INVISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }
}
