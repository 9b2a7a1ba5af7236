/*
 * Drives the app under Robolectric in place of a device and the game engine, on simulated time:
 * each settle step advances the main looper by 100 ms while the thread sleeps only 20 ms.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start runner (no test): stands in for the device and the game engine. It starts the server
 * stand-in, boots the app in Robolectric from its manifest (HTApplication, then the launcher
 * FirstActivity through its loading flow to MainActivity), then reads one line per action, from
 * the file given as first argument or else from standard input: the engine's bridge calls
 * (login, logout, changeAccount, logoutAccount, deleteAccount, pay JSON, submitExtendData JSON,
 * GetAgreement, showAgreementDialog, back) and the player's fingers (tap ID, type ID TEXT,
 * shot FILE.png; a control without an id is found by its text). It prints each activity, toast and dialog shown; MainActivityBase prints what
 * the game receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("standin.input", args[0]);
        }
        StandinServer.start();
        Result result = new JUnitCore().run(Request.method(AppRunner.class, "run"));
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Activity> stack = new ArrayList<>();
    private final List<Dialog> dialogs = new ArrayList<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        for (int i = 0; i < 600 && !top().getClass().getSimpleName().equals("MainActivity"); i++) {
            settle(1);
        }
        settle(30);
        String input = System.getProperty("standin.input");
        BufferedReader in = new BufferedReader(input != null
                ? new FileReader(input) : new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
                e.getCause().printStackTrace(System.out);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle(60);
        }
        // end of input: let what the app has scheduled (such as a pay poll) run out, 150 s at most
        for (int i = 0; i < 1500 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            settle(1);
        }
    }

    private void command(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String name = parts[0];
        String arg = parts.length > 1 ? parts[1] : null;
        if (name.equals("tap")) {
            find(arg).performClick();
        } else if (name.equals("type")) {
            String[] idText = arg.split(" ", 2);
            ((TextView) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
        } else if (name.equals("shot")) {
            shot(arg);
        } else if (name.equals("back")) {
            // Unlike a device, where a shown dialog takes the back key first, back always goes
            // straight to the top activity.
            top().onBackPressed();
        } else {
            Activity game = top();
            Method method = arg == null ? game.getClass().getMethod(name)
                    : game.getClass().getMethod(name, String.class);
            Object back = arg == null ? method.invoke(game) : method.invoke(game, arg);
            if (back != null) {
                System.out.println(name + " returned: " + back);
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller.get());
        controller.setup();
        System.out.println("activity: " + type.getSimpleName());
    }

    /** Runs the main looper for the given number of 100 ms steps, following what the app shows. */
    private void settle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Unlike a device, which starts every launched activity, each step starts at most one
            // pending intent, taken from the top activity first and then from the application.
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent with no component is dropped here rather than resolved to an activity as
            // on a device.
            if (next != null && next.getComponent() != null) {
                start(next);
            }
            // Finished activities are popped and their result delivered to the one below, but the
            // bottom activity always stays in the stack, even when it finishes.
            while (stack.size() > 1 && top().isFinishing()) {
                Activity done = stack.remove(stack.size() - 1);
                System.out.println("activity finished: " + done.getClass().getSimpleName());
                shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
            report();
        }
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogs.contains(dialog) && dialog.isShowing()) {
                dialogs.add(dialog);
                System.out.println("dialog: " + dialogName(dialog));
                // a device makes a shown window visible; Robolectric leaves dialogs hidden
                dialog.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            }
        }
    }

    private String dialogName(Dialog dialog) {
        for (Activity activity : stack) {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                    return fragment.getClass().getSimpleName();
                }
            }
        }
        return dialog.getClass().getSimpleName();
    }

    /** The window roots on screen, bottom first: the top activity, then every shown dialog and popup, of any activity. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        shown.add(top().getWindow().getDecorView());
        List<View> decors = new ArrayList<>();
        for (Activity activity : stack) {
            decors.add(activity.getWindow().getDecorView());
        }
        for (View view : (List<View>) views.get(instance)) {
            if (view.isShown() && !decors.contains(view)) {
                shown.add(view);
            }
        }
        return shown;
    }

    private View find(String idName) throws Exception {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = withText(roots.get(i), idName);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view shown with id or text " + idName);
    }

    /** A shown view with this text, for controls the app gives no id. */
    private View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that a window's context wraps, or the context itself. */
    private static Context owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Rect whole = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<IBinder, Rect> frames = new HashMap<>();
        for (View root : roots) {
            if (root != screen && owner(root.getContext()) != top()) {
                continue; // a window of a finished or covered activity
            }
            Rect frame = new Rect();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // a popup's x and y count from its parent window, the others' from the screen
            Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : params.gravity, root.getWidth(), root.getHeight(),
                    frames.getOrDefault(params.token, whole), params.x, params.y, frame);
            frames.put(root.getWindowToken(), frame);
            // Unlike a device, which dims only windows that ask for it and by their own amount, a
            // fixed translucent black is drawn behind every window narrower than the screen.
            if (root != screen && root.getWidth() < bitmap.getWidth()) {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate(root == screen ? 0 : frame.left, root == screen ? 0 : frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
