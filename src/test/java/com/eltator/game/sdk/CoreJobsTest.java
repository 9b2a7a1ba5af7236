/*
 * Runs MainActivity under Robolectric against a local StandinServer and checks the SDK's start-up
 * and game-facing work. It covers the agreement dialog that gates init, init failure and retry,
 * login and logout callbacks, account deletion, role reports, and install and simulator reports
 * that are sent once. The game's callbacks are read from System.out, which setUp sends to a
 * buffer. SdkState, CoreRoutes and BaseService are static, so setUp and tearDown reset them and
 * wait for network calls to end, keeping the tests independent. The helpers find dialog fragments
 * by tag and their views by resource name, idling the main looper so posted UI work has run.
 */
package com.eltator.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.connect.viewmodel.ConnectViewModel;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.wzcq.MainActivity;
import com.game.sdk.state.SdkState;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CoreRoutes;
import standin.StandinServer;

/** The SDK core's jobs, started from MainActivity as the game starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Holds everything the activity prints. gameGot searches it for "game callback: " lines.
     */
    private final ByteArrayOutputStream game = new ByteArrayOutputStream();
    private PrintStream out;
    private StandinServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        server = StandinServer.start();
        // Waits out calls left by an earlier test, so their answers cannot change the static state
        // reset below.
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0);
        // Static state outlives a test, so the init flag and the recorded server reports are
        // cleared here by hand.
        SdkState.initialized = false;
        CoreRoutes.installs.clear();
        CoreRoutes.simulators.clear();
        CoreRoutes.roleReports.clear();
        out = System.out;
        System.setOut(new PrintStream(game, true));
    }

    @After
    public void tearDown() throws InterruptedException {
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0);
        System.setOut(out);
        // Restores server.base as the address property. Some tests point it at an address nothing
        // answers on, to make requests fail.
        System.setProperty(StandinServer.PROPERTY, server.base);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 8 s, idling the main looper on each round so callbacks
        // posted by background calls get to run.
        for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle, so work posted just as the condition became true has also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment that was removed, or not yet added, gives null, so callers can wait for a
        // dialog to appear or disappear.
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    private View view(String tag, String id) throws InterruptedException {
        waitFor(() -> dialog(tag) != null);
        // Views are looked up by resource name, the same way the SDK resolves its own ids.
        return dialog(tag).getView().findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    private String text(String tag, String id) throws InterruptedException {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private void tap(String tag, String id) throws InterruptedException {
        view(tag, id).performClick();
        // Idles, so work posted by the click has run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean gameGot(String line) {
        return game.toString().contains("game callback: " + line);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void startAndInit() throws InterruptedException {
        start();
        // The right button accepts the agreement, and init does not start until it is tapped.
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        waitFor(() -> SdkState.initialized);
    }

    @Test
    public void agreementAcceptedRunsInit() throws Exception {
        start();
        // The activity asks for sensor portrait orientation as soon as it is set up.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(dialog("PolicyPermissionRequestTipDialog"));
        assertFalse(SdkState.initialized);
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        waitFor(() -> SdkState.initialized);
        // Init stores its answer under INITLOGINDATA, and the stored value must include
        // passportCheck.
        assertTrue(("" + SPUtils.get(activity, "INITLOGINDATA", "")).contains("passportCheck"));
        // The privacy page address is built from the server base with appid 1001.
        assertEquals(server.base + "/privacy?appid=1001", BaseService.XIEYIHTML);
        assertEquals(CoreRoutes.initBefore.getString("agreement"), activity.GetAgreement());
        activity.showAgreementDialog();
        // Opened again after init, the dialog shows the agreement text that came in the init
        // answer.
        assertEquals(activity.GetAgreement(), text("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_content"));
    }

    @Test
    public void refusingTheAgreementClosesTheGame() throws Exception {
        start();
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_lift");
        // Refusing finishes the activity and never starts init.
        assertTrue(activity.isFinishing());
        assertFalse(SdkState.initialized);
    }

    @Test
    public void initFailureDialogRetries() throws Exception {
        start();
        // An address where nothing answers makes the init request fail.
        System.setProperty(StandinServer.PROPERTY, "http://127.0.0.1:1");
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        waitFor(() -> dialog("initFailDialog") != null);
        assertFalse(SdkState.initialized);
        System.setProperty(StandinServer.PROPERTY, server.base);
        // On the failure dialog the left button retries init, this time against the working
        // server.
        tap("initFailDialog", "eltator_tv_dialog_lift");
        waitFor(() -> SdkState.initialized);
        assertNull(dialog("initFailDialog"));

        // an init answer without its data fails the same way
        SdkState.initialized = false;
        // Restored in finally, so a failed assertion cannot leave later tests with init answers
        // that lack their data.
        CoreRoutes.initData = false;
        try {
            start();
            tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
            waitFor(() -> dialog("initFailDialog") != null);
            assertFalse(SdkState.initialized);
        } finally {
            CoreRoutes.initData = true;
        }
        // The retry now gets a full answer, so init completes.
        tap("initFailDialog", "eltator_tv_dialog_lift");
        waitFor(() -> SdkState.initialized);
    }

    @Test
    public void initRequestFailureDialogRetriesInit() throws Exception {
        // When the init answer asks for a permission, init goes through the TwPermissionManager
        // fragment before its request is sent.
        CoreRoutes.initBefore.put("permissions", new JSONArray().put("android.permission.CAMERA"));
        try {
            start();
            tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
            waitFor(() -> activity.getFragmentManager().findFragmentByTag("TwPermissionManager") != null);
            System.setProperty(StandinServer.PROPERTY, "http://127.0.0.1:1");
            // Plays the user granting CAMERA by calling the fragment's result handler directly
            // with request code 1. The request that follows fails against the dead address.
            activity.getFragmentManager().findFragmentByTag("TwPermissionManager").onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
            waitFor(() -> dialog("initFailDialog") != null);
            System.setProperty(StandinServer.PROPERTY, server.base);
            tap("initFailDialog", "eltator_tv_dialog_lift");
            waitFor(() -> SdkState.initialized);
        } finally {
            // initBefore is shared static server data, so the extra key is removed even if the
            // test fails.
            CoreRoutes.initBefore.remove("permissions");
        }
    }

    @Test
    public void loginLogoutAndExitReachTheGame() throws Exception {
        startAndInit();
        TwConnectSDK.getInstance().loginSuccess(new TwUser(7, "t7"));
        // The user goes to the game as JSON with userid and Token.
        assertTrue(gameGot(MainActivity.CALLBACK_LOGIN + " {\"userid\":7,\"Token\":\"t7\"}"));
        activity.changeAccount();
        assertTrue(gameGot("logout"));
        // After logout the floating button is gone from the activity, and a new login shows it
        // again.
        assertNull(activity.findViewById(TwUtils.addRInfo(activity, "id", "eltator_iv_float")));
        TwConnectSDK.getInstance().loginSuccess(new TwUser(7, "t7"));
        assertEquals(View.VISIBLE, activity.findViewById(TwUtils.addRInfo(activity, "id", "eltator_iv_float")).getVisibility());
        // Cleared, so the next check sees only the new logout and not the earlier one.
        game.reset();
        activity.logoutAccount();
        assertTrue(gameGot("logout"));
        activity.logout();
        assertTrue(gameGot("QuitGame"));
        game.reset();
        // The back key reaches the game as QuitGame, the same as logout().
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gameGot("QuitGame"));
    }

    @Test
    public void deleteAccountConfirmsDeletesAndResets() throws Exception {
        startAndInit();
        // Puts a logged-in session in place, so there is a uid to delete.
        TwBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson("{data:{uid:4321,uname:'tw1',sessionid:'s-1'}}", LoginInfoBean.class));
        activity.deleteAccount();
        // Confirms in the first dialog and then closes the success dialog. The delete request
        // reaches the server with uid 4321.
        tap("deleteAccount1", "eltator_tv_dialog_right");
        tap("deleteSuccess", "eltator_tv_dialog_lift");
        assertTrue(CoreRoutes.deletedUids.contains("4321"));
        // The session uid goes back to "0", and the game is told to reset its agreement and to log
        // out.
        assertEquals("0", TwBaseInfo.gSessionObj.getUid());
        assertTrue(gameGot("ResetAgreeProtocol"));
        assertTrue(gameGot("logout"));
    }

    private Map<String, String> lastReport(int count) throws InterruptedException {
        // Waits for exactly count reports and returns the last one. Waiting on an exact count also
        // shows that no extra report was sent.
        waitFor(() -> CoreRoutes.roleReports.size() == count);
        return CoreRoutes.roleReports.get(count - 1);
    }

    @Test
    public void roleReportsSendTheGamesFields() throws Exception {
        startAndInit();
        // Field names change on the way out: roleName becomes role_name and serverID becomes
        // server_id. The gender '男' is sent as roleGender 1.
        activity.submitExtendData("{dataType:3,roleID:'r9',roleName:'剑客',roleLevel:'12',serverID:7,serverName:'一区',gender:'男',professionRoleID:'5'}");
        Map<String, String> report = lastReport(1);
        assertEquals("3", report.get("dataType"));
        assertEquals("剑客", report.get("role_name"));
        assertEquals("7", report.get("server_id"));
        assertEquals("r9", report.get("roleID"));
        assertEquals("1", report.get("roleGender"));
        assertEquals("5", report.get("professionroleid"));
        // Types 6 and 7 send no report. The second report is type 1, and the third comes from the
        // text that is not JSON.
        activity.submitExtendData("{dataType:1}");
        activity.submitExtendData("{dataType:6}");
        activity.submitExtendData("{dataType:7,roleName:'x'}");
        assertEquals("1", lastReport(2).get("dataType"));
        activity.submitExtendData("not json");
        // Text that is not JSON still sends a report, with defaults: dataType 0, server_id 0 and
        // roleGender 2.
        report = lastReport(3);
        assertEquals("0", report.get("dataType"));
        assertEquals("0", report.get("server_id"));
        assertEquals("2", report.get("roleGender"));
    }

    @Test
    public void installAndSimulatorReportOnceAfterTheServerConfirms() throws Exception {
        // With an emulator-like fingerprint, the SDK saves SIMULATOR and sends a simulator report.
        ShadowBuild.setFingerprint("generic/sdk/emulator");
        startAndInit();
        // Each report is marked done in preferences only after the server confirms it:
        // tanwanflag1001 becomes yes, and SIMULATOR is stored under SIMULATOR.
        waitFor(() -> "yes".equals(SPUtils.get(activity, "tanwanflag1001", "no")) && "SIMULATOR".equals(SPUtils.get(activity, "SIMULATOR", "")));
        assertEquals(1, CoreRoutes.installs.size());
        assertEquals("1001", CoreRoutes.installs.get(0).get("appid"));
        // A second start must send neither report again, because both flags are already set.
        SdkState.initialized = false;
        startAndInit();
        // Lets any calls from the second start finish before counting.
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0);
        assertEquals(1, CoreRoutes.installs.size());
        assertEquals(1, CoreRoutes.simulators.size());
    }

    @Test
    public void reportsWaitForTheNetworkAndTheServer() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk/emulator");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, init still completes but neither report is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        startAndInit();
        // A fixed wait, because there is no event to wait on for something that should not happen.
        Thread.sleep(300);
        assertTrue(CoreRoutes.installs.isEmpty() && CoreRoutes.simulators.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);
        // A new view model calls both reports directly, now with a network but with the address
        // pointed at a dead server.
        ConnectViewModel viewModel = new ConnectViewModel(TwConnectSDK.getInstance());
        System.setProperty(StandinServer.PROPERTY, "http://127.0.0.1:1");
        viewModel.reportInstall(activity);
        viewModel.reportSimulator(activity);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed send leaves the install flag unset, so the report can be retried.
        assertEquals("no", SPUtils.get(activity, "tanwanflag1001", "no"));
        System.setProperty(StandinServer.PROPERTY, server.base);
        viewModel.reportInstall(activity);
        viewModel.reportSimulator(activity);
        waitFor(() -> "yes".equals(SPUtils.get(activity, "tanwanflag1001", "no")) && "SIMULATOR".equals(SPUtils.get(activity, "SIMULATOR", "")));
        // Exactly one of each, even though the reports were called again.
        assertEquals(1, CoreRoutes.installs.size());
        assertEquals(1, CoreRoutes.simulators.size());
    }

    @Test
    public void lifecycleReachesTheSdkBeforeAndAfterInit() throws Exception {
        start();
        // Drives every lifecycle step before the agreement is accepted, and more of them after
        // init. The test passes as long as none of these calls throws.
        controller.pause().stop().restart().start().resume().saveInstanceState(new android.os.Bundle());
        activity.onWindowFocusChanged(true);
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        waitFor(() -> SdkState.initialized);
        controller.newIntent(new android.content.Intent()).pause().stop().destroy();
    }
}
