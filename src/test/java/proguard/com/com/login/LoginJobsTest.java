/*
 * Exercises the login dialog of MainActivity under Robolectric against the server from
 * StandinServer: registration, account, saved-account, phone-code, carrier one-click, verification
 * and reset-password flows. setUp builds the activity, accepts the policy dialog and waits for
 * SdkState.initialized; each test then calls login() to open the dialog tagged logindialog and
 * drives it with view, type, tap and click, which find views by resource name through
 * TwUtils.addRInfo. Success is read from the OnEltaTorLoginSuc line the game prints to the
 * captured standard output and checked against TwBaseInfo.gSessionObj. settle and waitFor advance
 * the main looper in 20 ms steps because server replies come from other threads.
 */
package proguard.com.com.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.wzcq.MainActivity;
import com.game.sdk.state.SdkState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import proguard.com.com.login.tanwan.view.com.FastLoginView;
import standin.BaseRoutes;
import standin.CarrierAuth;
import standin.CoreRoutes;
import standin.LoginRoutes;
import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; the reset test reads its address through
        // BaseService.getBaseUrl().
        StandinServer.start();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        // Cleared so the wait below needs this activity's own init.
        SdkState.initialized = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        // Lets the policy dialog attach before root() looks it up.
        settle();
        click(root("PolicyPermissionRequestTipDialog").findViewById(id("eltator_tv_dialog_right")));
        waitFor(() -> SdkState.initialized);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for running HTTP calls to end before the activity is destroyed.
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0);
        controller.pause().stop().destroy();
        System.setOut(stdout);
        // Restores the platform value changed by the one-click test.
        CoreRoutes.platform = 1;
    }

    @Test
    public void firstLoginRegistersWithTheSuggestion() throws Exception {
        login();
        // Switches to the register page, whose name field the server fills with a suggestion.
        tap("tanwna_ll_register");
        waitFor(() -> text("eltator_account_register_ev").length() > 0);
        String first = text("eltator_account_register_ev");
        // Refresh replaces the suggestion; the test registers with the new one.
        tap("eltator_account_register_refresh");
        waitFor(() -> !text("eltator_account_register_ev").equals(first));
        String name = text("eltator_account_register_ev");
        tap("eltator_rl_accept_agreement");
        tap("eltator_account_register_btn");
        assertLoggedIn(name);
    }

    @Test
    public void accountLoginChecksItsFieldsAndAnswers() throws Exception {
        serverRegister("player01", "secret1");
        serverRegister("banned01", "secret1");
        // Marks banned01 so its login answer carries a freeze title and message.
        LoginRoutes.flag("banned01", "账号冻结", "该账号已被冻结");
        login();
        tap("eltator_ll_account_login");
        // Empty fields are refused locally before the agreement is checked.
        tap("eltator_phone_login_btn");
        assertEquals("请确认账号或密码不为空~", ShadowToast.getTextOfLatestToast());
        type("eltator_account_login_ev", "player01");
        type("eltator_account_login_ev_pwd", "wrong11");
        tap("eltator_phone_login_btn");
        // With both fields filled, the unticked agreement is the next check.
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());
        tap("eltator_rl_accept_agreement");
        tap("eltator_phone_login_btn");
        // A wrong password is refused by the server, and its error code 1004 appears in the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("1004"));
        type("eltator_account_login_ev", "banned01");
        type("eltator_account_login_ev_pwd", "secret1");
        tap("eltator_phone_login_btn");
        // A frozen account opens LoginErrorHandleDialog showing the server's message.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("LoginErrorHandleDialog") != null);
        settle();
        assertTrue(((TextView) root("LoginErrorHandleDialog").findViewById(id("eltator_tv_dialog_content"))).getText().toString().contains("该账号已被冻结"));
        // The password field still holds secret1, so only the name changes.
        type("eltator_account_login_ev", "player01");
        tap("eltator_phone_login_btn");
        assertLoggedIn("player01");
        // the login's analytics event leaves the password out
        waitFor(() -> loginEvent("player01") != null);
        String event = loginEvent("player01");
        assertFalse(event, event.contains("secret1"));
    }

    /**
     * Returns the boom_message of the first logged login event whose JSON contains this uname, or
     * null so waitFor keeps polling.
     */
    private static String loginEvent(String name) {
        for (Map<String, String> event : BaseRoutes.EVENTS.toArray(new Map[0])) {
            if ("login".equals(event.get("event")) && event.get("boom_message").contains("\"uname\":\"" + name + "\"")) {
                return event.get("boom_message");
            }
        }
        return null;
    }

    @Test
    public void nextLoginOffersSavedAccounts() throws Exception {
        serverRegister("older01", "secret1");
        serverRegister("newer01", "secret2");
        // Saved in this order, the later one is offered as the last login.
        LoginInfoUtils.addLoginInfo(game, "older01", "secret1", true);
        LoginInfoUtils.addLoginInfo(game, "newer01", "secret2", true);
        login();
        // The last login is preselected and marked with the tip.
        assertEquals("newer01", text("eltator_fast_login_tv_selected"));
        assertEquals(View.VISIBLE, view("eltator_tv_last_login_tip").getVisibility());
        tap("eltator_fast_login_ll_v1");
        // Column 0 of a dropdown row selects that account; choosing an account other than the last
        // hides the tip.
        click(row("older01", 0));
        assertEquals(View.GONE, view("eltator_tv_last_login_tip").getVisibility());
        tap("eltator_fast_login_btn");
        assertLoggedIn("older01");

        login();
        // After logging in with older01 it has become the last login and is preselected.
        assertEquals("older01", text("eltator_fast_login_tv_selected"));
        tap("eltator_fast_login_ll_v1");
        // Column 1 deletes the saved account; once both are gone the dialog falls back to phone
        // login.
        click(row("newer01", 1));
        click(row("older01", 1));
        assertEquals(0, LoginInfoUtils.getLoginInfos(game).size());
        assertTrue(view("eltator_phone_login_ev_phone") != null);
    }

    @Test
    public void phoneLoginSendsACodeAndLogsIn() throws Exception {
        login();
        tap("eltator_rl_accept_agreement");
        // Seven digits are refused locally with a toast.
        type("eltator_phone_login_ev_phone", "1390000");
        tap("eltator_phone_login_btn_next");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type("eltator_phone_login_ev_phone", "13900001111");
        tap("eltator_phone_login_btn_next");
        waitFor(() -> view("eltator_phone_code_ev") != null);
        // The code the server expects for this number.
        type("eltator_phone_code_ev", LoginRoutes.codeFor("13900001111"));
        tap("eltator_phone_code_btn");
        assertLoggedIn("13900001111");
    }

    @Test
    public void oneClickLoginFollowsTheCarrierPage() throws Exception {
        // Restarts the activity with platform 2, which makes login open the carrier one-click
        // pages.
        tearDown();
        CoreRoutes.platform = 2;
        setUp();
        // Pairs a carrier button label with a view expected in logindialog afterwards; null means
        // the dialog closes.
        String[][] operations = {{"账号登录", "eltator_account_login_ev"}, {"注册", "eltator_account_register_ev"},
                {"手机登录", "eltator_phone_login_ev_phone"}, {"返回", "eltator_phone_login_ev_phone"}, {"关闭", null}};
        for (String[] operation : operations) {
            login();
            carrierButton(operation[0]);
            if (operation[1] == null) {
                assertNull(game.getFragmentManager().findFragmentByTag("logindialog"));
            } else {
                assertTrue(view(operation[1]) != null);
                ((DialogFragment) game.getFragmentManager().findFragmentByTag("logindialog")).dismiss();
                settle();
            }
        }
        login();
        // the game going to the background and back opens no second page over the open one
        View oneLogin = root("logindialog");
        // Hides and shows the app window the way going to the background and back does.
        oneLogin.getViewRootImpl().dispatchAppVisibility(false);
        settle();
        oneLogin.getViewRootImpl().dispatchAppVisibility(true);
        settle();
        assertEquals(1, carrierPages());
        carrierButton("本机号码一键登录");
        // The login uses the number the carrier auth reports.
        assertLoggedIn(CarrierAuth.number);
    }

    private int carrierPages() {
        int pages = 0;
        for (Dialog page : ShadowDialog.getShownDialogs()) {
            View first = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // A carrier page is a showing dialog whose content's first child is a ViewGroup with a
            // Button at index 1.
            if (page.isShowing() && first instanceof ViewGroup && ((ViewGroup) first).getChildAt(1) instanceof Button) {
                pages++;
            }
        }
        return pages;
    }

    @Test
    public void verificationComesFirstWhenInitAsksForIt() throws Exception {
        // Set before the restart so init turns verification on; the finally block resets it even
        // if the restart throws.
        CoreRoutes.uiConfig.put("passportCheck", 1);
        try {
            tearDown();
            setUp();
        } finally {
            CoreRoutes.uiConfig.put("passportCheck", 0);
        }
        login();
        tap("eltator_rl_accept_agreement");
        type("eltator_phone_login_ev_phone", "13900002222");
        tap("eltator_phone_login_btn_next");
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the code page does not open.
        click(check.getButton(AlertDialog.BUTTON_NEGATIVE));
        settle();
        assertNull(view("eltator_phone_code_ev"));
        tap("eltator_phone_login_btn_next");
        // The positive button lets the request go on to the code page.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> view("eltator_phone_code_ev") != null);
    }

    @Test
    public void forgotPasswordOpensTheResetPage() throws Exception {
        login();
        tap("eltator_ll_account_login");
        tap("eltator_account_login_tv_reset_pwd");
        // An empty name is refused before any page opens.
        assertEquals("账号为空~", ShadowToast.getTextOfLatestToast());
        type("eltator_account_login_ev", "player 02");
        tap("eltator_account_login_tv_reset_pwd");
        Intent page = shadowOf(game).getNextStartedActivity();
        // The space in the name is encoded as "+" in the reset URL's query.
        assertEquals(BaseService.getBaseUrl() + "/user/resetPwd?uname=player+02", page.getStringExtra("pay_url"));
    }

    /** The game's login; Robolectric leaves dialog windows hidden, so they are made visible as a device does. */
    private void login() throws Exception {
        // Robolectric leaves dialog windows hidden, so each showing dialog is told its window is
        // visible.
        game.login();
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            }
        }
        settle();
    }

    private void assertLoggedIn(String name) throws Exception {
        try {
            // On timeout the error reports the last toast and all printed output.
            waitFor(() -> out.toString().contains("OnEltaTorLoginSuc"));
        } catch (AssertionError e) {
            throw new AssertionError("no login; last toast: " + ShadowToast.getTextOfLatestToast() + "; printed: " + out, e);
        }
        // The JSON runs from the first '{' to the first '}' after the marker, so it must be a flat
        // object.
        String line = out.toString().substring(out.toString().indexOf("OnEltaTorLoginSuc"));
        JSONObject user = new JSONObject(line.substring(line.indexOf('{'), line.indexOf('}') + 1));
        assertEquals(name, TwBaseInfo.gSessionObj.getUname());
        // The printed userid is an int, compared with the session uid as a string.
        assertEquals(TwBaseInfo.gSessionObj.getUid(), "" + user.getInt("userid"));
        assertEquals(TwBaseInfo.gSessionObj.getToken(), user.getString("Token"));
        assertNull(game.getFragmentManager().findFragmentByTag("logindialog"));
        // Clears output so the next login must print its own success line.
        out.reset();
    }

    private void serverRegister(String name, String pwd) throws Exception {
        // Holds the JSON on success or the message on failure; either ends the wait, so a name
        // that is already taken does not stall the test.
        final Object[] done = new Object[1];
        LoginRequest.post(LoginRequest.REGISTER, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                done[0] = json;
            }

            @Override
            public void onFail(int code, String msg) {
                done[0] = msg;
            }
        }, "uname", name, "pwd", pwd);
        waitFor(() -> done[0] != null);
    }

    private void carrierButton(String label) throws Exception {
        settle();
        for (Dialog page : ShadowDialog.getShownDialogs()) {
            // The content's first child holds the page's buttons; only showing dialogs are
            // searched, and an exact label match is clicked.
            ViewGroup buttons = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; page.isShowing() && i < buttons.getChildCount(); i++) {
                if (buttons.getChildAt(i) instanceof Button && ((Button) buttons.getChildAt(i)).getText().toString().equals(label)) {
                    click(buttons.getChildAt(i));
                    return;
                }
            }
        }
        // The label becomes the failure message when no page has the button.
        throw new AssertionError(label);
    }

    private View row(String name, int column) {
        // The FastLoginView is the first child of logindialog's view; its dropdown popup's first
        // child holds one row per saved account.
        FastLoginView fast = (FastLoginView) ((ViewGroup) root("logindialog")).getChildAt(0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) fast.accountDropdown.getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Child 0 of a row is the account name; the column index picks which child is
            // returned.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                return row.getChildAt(column);
            }
        }
        throw new AssertionError(name);
    }

    private View root(String tag) {
        // Assumes the fragment exists; a missing tag throws instead of returning null.
        return game.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private int id(String name) {
        return TwUtils.addRInfo(game, "id", name);
    }

    private View view(String name) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("logindialog");
        // Returns null while logindialog is absent or not inflated, and findViewById gives null
        // when the current page lacks the view, as the verification test expects.
        return dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    private void tap(String name) throws Exception {
        // Settles first so an earlier page switch is applied before the view is looked up.
        settle();
        click(view(name));
    }

    private void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            // idleFor advances the looper clock by 20 ms each round, so posts delayed up to about
            // 60 ms also run, while the sleep lets other threads deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s and fails with "timed out"; the condition is checked
        // before each idle.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
