/*
 * Starts the app's launcher activity under Robolectric against the API named by the api property.
 * If the launcher starts another screen at once, it follows that one handoff. show waits until no
 * visible ProgressBar remains, then prints every visible text (hints in brackets), any showing
 * dialog and the latest toast. It then draws the window into a PNG numbered by the shown counter.
 * If the screen has a login button and the login property holds user:password, the fields are
 * filled, the button is tapped, and the resulting screen is shown too.
 */
package com.jalsalio.employeeattendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsalio.employeeattendance.Utils.Constvalue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The host's part of the README's start (start.sh), not a test: Android, here Robolectric, runs the
 * manifest's launcher activity against the web API at -Dapi. Each screen that shows is printed and
 * saved as target/screen-N.png. With -Dlogin=user:password the login screen is filled in and its
 * button tapped, as a user would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    /**
     * Counts the pictures saved in this run, so files go screen-1.png, screen-2.png and onward.
     */
    private int shown = 0;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Set before any activity is built, so every request goes to the given API. Without the
        // property, the built-in URL stays.
        Constvalue.BASE_URL = System.getProperty("api", Constvalue.BASE_URL);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcherClass = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The launcher may hand off at once, for example to login when no session is stored.
        // Exactly one step is followed.
        if (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = next(screen);
        }
        show(screen);
        String login = System.getProperty("login", "");
        // Splits at the first colon, so "ravi:a:b" gives user "ravi" and password "a:b". Without a
        // colon, nothing is typed.
        if (screen.findViewById(R.id.btnLogin) != null && login.contains(":")) {
            ((EditText) screen.findViewById(R.id.edtUserId)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) screen.findViewById(R.id.edtPass)).setText(login.substring(login.indexOf(':') + 1));
            screen.findViewById(R.id.btnLogin).performClick();
            final Activity loginScreen = screen;
            // Either login finished and opened the next screen, or it stayed and showed a toast
            // such as a failure message. Waiting for either covers both outcomes.
            await(() -> loginScreen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            show(loginScreen.isFinishing() ? next(loginScreen) : loginScreen);
        }
    }

    /** Once its requests are answered, prints what the screen shows and saves a picture of it. */
    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        await(() -> !loading(root));
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The root must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        String file = "target/screen-" + (++shown) + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- saved " + file);
    }

    /**
     * Depth-first search that returns true as soon as any shown ProgressBar is found under view.
     */
    private static boolean loading(View view) {
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so a hidden branch is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes first. Empty text falls back to the hint in brackets, and with no hint an
            // empty line is printed.
            System.out.println(text.getText().length() > 0 ? text.getText() : text.getHint() == null ? "" : "[" + text.getHint() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
