/*
 * Starts the app the way a user would and records each screen it reaches. With the system property
 * set, a user is first marked as having agreed, start-up runs, and a registered user is signed in.
 * The package manager's launch intent then opens the launcher activity. If a dialog is left
 * showing, it is captured and its positive button pressed, and any activity the launcher then
 * started is opened as well. Every screen goes through show, which prints its visible texts and
 * saves a numbered PNG.
 */
package com.welnovel.deer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.startup.StartupInitializer;
import app.util.KvStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the backend replacement, then the app through its manifest (the
 * Application, then the launcher). Prints what each screen shows and writes a PNG of it to target/start/.
 * A new user sees the consent step, agrees, and gets the sign-in screen; with -Ddeer.start.signedIn=true a
 * user registered on the backend is signed in and the launcher opens the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTestSupport {

    /**
     * Counts the pictures written so far. Its value is the file name prefix, so the files sort in
     * the order the screens were shown.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + server.url());
        // Boolean.getBoolean is false unless the property is exactly "true", so by default the run
        // starts as a new user.
        if (Boolean.getBoolean("deer.start.signedIn")) {
            KvStore.INSTANCE.put("agreement", true);
            StartupInitializer.INSTANCE.initStartup(RuntimeEnvironment.getApplication());
            signIn(registerUser("13800000000", "体验用户", "0"), "13800000000");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(launch);
        // Only the latest dialog is checked. A dialog created earlier but dismissed fails
        // isShowing, and then no consent step is recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("consent dialog", dialog.getWindow().getDecorView());
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A condition that already holds skips the polling loop in waitUntil, so this just
            // idles the main looper once and lets work posted by the click run.
            waitUntil(() -> true);
        }
        // The started intent is recorded on the launcher's shadow whether the launcher started it
        // on its own or after the consent click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent keeps its extras for the activity. setup() drives it through create,
        // start and resume, so its views are laid out before drawing.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> true);
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private void show(String name, View root) throws IOException {
        System.out.println("== " + name);
        printTexts(root);
        File dir = new File("target/start");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never measured
        // still gets a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter is incremented before use, so the first file is named like
        // "1-consent-dialog.png", with spaces turned into hyphens.
        File png = new File(dir, (++shot) + "-" + name.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png.getAbsolutePath() + ")");
    }

    /**
     * An invisible view returns before the recursion, so texts inside hidden groups are never
     * printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with hint "name" prints "[name]". A Button, being a TextView, is
            // printed inside angle brackets.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("   " + (view instanceof Button ? "<" + shown + ">" : shown));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
