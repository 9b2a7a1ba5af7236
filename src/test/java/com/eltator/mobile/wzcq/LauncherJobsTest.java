package com.eltator.mobile.wzcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.core.LoadState;
import app.core.LoaderUtils;
import app.crash.CrashHandler;
import app.base.AppInfo;
import app.loader.LoadManager;
import app.loader.RealAppHolder;
import app.loader.task.SoTask;
import app.loader.task.registry.TaskRegistry;
import app.record.RecordHelper;
import app.state.LoadStatus;
import app.ui.ErrorPanel;
import flags.Features;
import my.shenghe.common.screenRecord.ScreenRecordService;
import standin.ConfigRoutes;
import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    /**
     * Path of the config download; mapping it to null makes the download fail (1001404 in the 404
     * test), and several tests use that to keep loading from finishing.
     */
    static final String CONFIG = "/config_android/android_game_encrypt.json";
    /**
     * Captured when the test instance is built, before any launch installs CrashHandler, so
     * restore() can put back the handler that was default before the test.
     */
    final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    FirstActivity activity;

    /**
     * These are static fields, so values left by an earlier test would carry into the next launch;
     * each is set back to its unstarted value so every loading step runs again.
     */
    @Before
    public void reset() {
        StandinServer.start();
        ConfigRoutes.replaced.clear();
        LoadState.status = null;
        LoadState.versionLoaded = LoadState.uiReady = LoadState.necessaryResLoaded = LoadState.assetsLoaded = false;
        LoadState.sourceApkUnzipped = LoadState.soLoaded = LoadState.resZipUnzipped = false;
        LoaderUtils.httpCode = 0;
        LoadManager manager = LoadManager.getInstance();
        manager.config = null;
        manager.step = 0;
        LoadManager.currentActivity = null;
        ErrorPanel.instance = null;
        // Without this the .so step would count as already done and skip its download, and the
        // 5005 test would never see its failure.
        TaskRegistry.get(SoTask.class).loaded = false;
        Features.committed = new String[0];
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * Polls the condition on the test thread and idles the main looper between checks, so work
     * that background steps post to the UI runs; the 20 ms sleep gives those threads time. The
     * test fails after 30 s of real time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, which begins loading; the
     * instance is kept for tests that read its files and strings.
     */
    FirstActivity start() {
        activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        return activity;
    }

    /**
     * Moves the looper's fake clock 4 s ahead and runs what was posted in that time; the tests
     * show the progress bar and any error panel appear only after this.
     */
    void uiReady() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every poll uses up one started
     * intent, and intents for other activities are thrown away until MainActivity's appears.
     */
    void waitForMainActivity() throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    /**
     * Error codes are matched as the "(code)" suffix of the code text; the failure message is the
     * whole text, so a wrong code shows what was really displayed.
     */
    void waitForError(String code) throws InterruptedException {
        ErrorPanel panel = ErrorPanel.getInstance();
        waitFor(() -> panel.errorLayout.getVisibility() == View.VISIBLE);
        assertTrue(panel.errorCodeText.getText().toString(), panel.errorCodeText.getText().toString().endsWith("(" + code + ")"));
    }

    void retry() {
        ErrorPanel.getInstance().retryButton.performClick();
    }

    /**
     * HTApplication is the host, and MYApplication is attached with the host as its base context;
     * its onCreate log line shows that it ran.
     */
    @Test
    public void appStartSetsUpHostAbiAndRealApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HTApplication);
        assertSame(app, RealAppHolder.hostApplication);
        assertTrue(RealAppHolder.realApplication instanceof MYApplication);
        assertSame(app, RealAppHolder.realApplication.getBaseContext());
        assertTrue(AppInfo.cpuAbi.contains("arm") || AppInfo.cpuAbi.contains("x86"));
        assertTrue(ShadowLog.getLogsForTag("WZCQ-LOG").stream().anyMatch(log -> log.msg.equals("MYApplication onCreate")));
    }

    /**
     * Before uiReady only the preparing image shows. A full load then sets every step flag, fills
     * the bar to 100, unpacks res.txt and makes game.txt readable through the activity's assets.
     */
    @Test
    public void loadingRunsEachStepAndStartsMainActivity() throws Exception {
        ErrorPanel panel = ErrorPanel.getInstance();
        start();
        assertEquals(View.VISIBLE, panel.preparingImage.getVisibility());
        assertEquals(View.INVISIBLE, panel.progressLayout.getVisibility());
        uiReady();
        assertEquals(View.VISIBLE, panel.progressLayout.getVisibility());
        waitForMainActivity();
        assertEquals(LoadStatus.dex_Load_Success, LoadState.status);
        assertTrue(LoadState.necessaryResLoaded && LoadState.resZipUnzipped && LoadState.sourceApkUnzipped
                && LoadState.assetsLoaded && LoadState.soLoaded);
        assertEquals(100, panel.progressBar.getProgress());
        assertEquals("100%", panel.progressPercentText.getText().toString());
        assertTrue(new File(activity.getDir("res", Context.MODE_PRIVATE), "res.txt").isFile());
        assertEquals("game asset", new java.util.Scanner(activity.getAssets().open("game.txt")).nextLine());
    }

    /**
     * The config fails so the first launch never finishes loading; the second FirstActivity starts
     * MainActivity without inflating its layout (no logo view), while the manager keeps the first
     * activity and context.
     */
    @Test
    public void openingAgainStartsMainActivityInsteadOfLoading() throws Exception {
        ConfigRoutes.replaced.put(CONFIG, null);
        FirstActivity first = start();
        FirstActivity second = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitForMainActivity();
        assertSame(first, LoadManager.currentActivity);
        assertSame(first, LoadManager.getInstance().context);
        assertNull(second.findViewById(R.id.logo));
    }

    @Test
    public void configAnswering404ShowsItsCodeOnceUiIsReadyAndRetryDownloadsAgain() throws Exception {
        ConfigRoutes.replaced.put(CONFIG, null);
        start();
        // The failure status arrives before the UI is ready, but the panel stays hidden until
        // uiReady.
        waitFor(() -> LoadState.status == LoadStatus.Versoin_Download_Failed);
        assertEquals(View.INVISIBLE, ErrorPanel.getInstance().errorLayout.getVisibility());
        uiReady();
        waitForError("1001404");
        // With the override cleared, the retry's second download succeeds and loading reaches
        // MainActivity.
        ConfigRoutes.replaced.clear();
        retry();
        waitForMainActivity();
    }

    @Test
    public void configThatDoesNotParseShows1002() throws Exception {
        ConfigRoutes.replaced.put(CONFIG, "not a config".getBytes());
        start();
        uiReady();
        waitForError("1002");
    }

    /**
     * A failed .so download gives code 5005, the so_Load_Failed status and the common network
     * error text; clearing the override lets retry finish the load.
     */
    @Test
    public void failingStepShowsItsCodeAndTextAndRetryGoesOn() throws Exception {
        ConfigRoutes.replaced.put("/config_android/libgame.so", null);
        start();
        uiReady();
        waitForError("5005");
        assertEquals(LoadStatus.so_Load_Failed, LoadState.status);
        assertEquals(activity.getString(R.string.COMMON_NET_ERROR), ErrorPanel.getInstance().errorMessageText.getText().toString());
        ConfigRoutes.replaced.clear();
        retry();
        waitForMainActivity();
    }

    /**
     * After one full load, each row pairs a failure status with the file its step writes: the file
     * is deleted, the status set, the panel shown and retry clicked, and the test waits for the
     * file to come back. This proves the retry reruns the step chosen by the status.
     */
    @Test
    public void eachRetryStatusRerunsItsStep() throws Exception {
        start();
        uiReady();
        waitForMainActivity();
        File res = activity.getDir("res", Context.MODE_PRIVATE);
        File source = activity.getDir("source", Context.MODE_PRIVATE);
        Object[][] cases = {
                {LoadStatus.NecessaryRes_Load_Failed, new File(res, "necessary.txt")},
                {LoadStatus.unzip_reszip_failed, new File(res, "res.txt")},
                {LoadStatus.sourceAPK_Unzip_Failed, new File(source, "assets/game.txt")},
                {LoadStatus.androidAssest_failed, new File(LoaderUtils.getAssetApkPath(activity))},
                {LoadStatus.so_Load_Failed, new File(LoaderUtils.getSoPath(activity))},
        };
        for (Object[] c : cases) {
            File output = (File) c[1];
            output.delete();
            LoadState.status = (LoadStatus) c[0];
            ErrorPanel.getInstance().showError(1, null);
            retry();
            waitFor(output::isFile);
        }
        // The dex step leaves no file to watch, so its rerun is detected by the status turning to
        // dex_Load_Success.
        LoadState.status = LoadStatus.dex_Load_Failed;
        ErrorPanel.getInstance().showError(1, null);
        retry();
        waitFor(() -> LoadState.status == LoadStatus.dex_Load_Success);
        // For apkInstallFailed the retry ends in error 7001 rather than a rerun.
        LoadState.status = LoadStatus.apkInstallFailed;
        ErrorPanel.getInstance().showError(1, null);
        retry();
        waitForError("7001");
    }

    /**
     * Messages carry what=1, arg1 = task code, arg2 = percent, obj = text. Task 7 at 10 and then
     * task 8 at 20 leave the bar at 10, so only the current task draws. When task 7 reaches 100,
     * task 8 becomes current, and its next message (50, "b") is drawn.
     */
    @Test
    public void progressIsDrawnForTheCurrentTaskOnly() throws Exception {
        ConfigRoutes.replaced.put(CONFIG, null);
        start();
        ErrorPanel panel = ErrorPanel.getInstance();
        LoadManager.handler.obtainMessage(1, 7, 10, "a").sendToTarget();
        LoadManager.handler.obtainMessage(1, 8, 20, "b").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, panel.progressBar.getProgress());
        LoadManager.handler.obtainMessage(1, 7, 100, "a").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, panel.currentCode.intValue());
        LoadManager.handler.obtainMessage(1, 8, 50, "b").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", panel.progressMessageText.getText().toString());
        assertEquals(50, panel.progressBar.getProgress());
    }

    /**
     * While the config fails, the secondary button shows 5008 the first time and starts
     * MainActivity once the error layout is hidden; the primary button kills the process. A fresh
     * full load then checks that the update button, with soLoaded cleared, leads to MainActivity
     * again.
     */
    @Test
    public void promptButtonsGoOnLaunchAndRestart() throws Exception {
        ConfigRoutes.replaced.put(CONFIG, null);
        start();
        ErrorPanel panel = ErrorPanel.getInstance();
        panel.secondaryButton.performClick();
        waitForError("5008");
        panel.errorLayout.setVisibility(View.INVISIBLE);
        panel.secondaryButton.performClick();
        waitForMainActivity();
        panel.primaryButton.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ConfigRoutes.replaced.clear();
        reset();
        start();
        uiReady();
        waitForMainActivity();
        LoadState.soLoaded = false;
        ErrorPanel.getInstance().updateButton.performClick();
        waitForMainActivity();
    }

    /**
     * Launching installs CrashHandler.instance as the default handler, and a crash it receives is
     * passed on to the handler that was default before.
     */
    @Test
    public void uncaughtExceptionReachesThePreviousHandler() {
        Throwable[] got = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
        ConfigRoutes.replaced.put(CONFIG, null);
        start();
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new RuntimeException("crash");
        CrashHandler.instance.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, got[0]);
    }

    /**
     * Adding the same listener twice keeps one entry.
     */
    @Test
    public void recordHelperKeepsListenersOnceReadsMetricsShowsTipAndStorage() throws Exception {
        RecordHelper.RecordListener listener = new RecordHelper.RecordListener() {
            public void onRecordMessage(String text) {
            }

            public void onRecordFinished() {
            }
        };
        RecordHelper.recordListeners.clear();
        RecordHelper.addRecordListener(listener);
        RecordHelper.addRecordListener(listener);
        assertEquals(1, RecordHelper.recordListeners.size());
        RecordHelper.readScreenMetrics(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertTrue(RecordHelper.screenWidth > 0 && RecordHelper.screenHeight > 0 && RecordHelper.screenDensity > 0);
        ScreenRecordService service = Robolectric.setupService(ScreenRecordService.class);
        service.isRecording = true;
        service.savePath = "/sdcard/record.mp4";
        RecordHelper.recordService = service;
        RecordHelper.showRecordTip(service);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/sdcard/record.mp4"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are block count 100, free blocks 50 and available blocks 40; the expected size
        // is 40 × BLOCK_SIZE, so the helper counts available blocks, not free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, RecordHelper.getFreeStorageSize());
    }
}
