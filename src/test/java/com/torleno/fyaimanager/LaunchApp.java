/*
 * main picks a free port for BackendStandIn, writes its address into the fyai.server property,
 * runs launch through JUnitCore, prints each failure's trace, and exits with 0 or 1. launch starts
 * the activity from the launch intent, then each activity that one starts, for as long as the
 * current one finishes itself. It draws the last activity's window into a bitmap and lays the
 * latest open dialog over it, centred on a dimmed layer. It prints every visible non-empty text
 * depth-first and writes the picture as a PNG.
 */
package com.torleno.fyaimanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.BackendStandIn;

/**
 * The README's start command (not a test; surefire doesn't pick it up): starts the backend
 * stand-in on 127.0.0.1 and points the app at it, starts the manifest's MAIN/LAUNCHER activity
 * under Robolectric, follows the activities it starts, saves a screenshot of
 * the screen (with any dialog on it) to target/screenshots/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Port 0 lets the OS choose a free port, and server.port() reports the one chosen.
        BackendStandIn server = BackendStandIn.start(0);
        // The property is set before JUnitCore starts, so the Robolectric run sees this address.
        System.setProperty("fyai.server", "http://127.0.0.1:" + server.port());
        System.out.println("backend stand-in on " + System.getProperty("fyai.server"));
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("launch " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs the work posted to the main looper, so an activity that finishes itself, for
            // example after a redirect, has done so before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("started " + cls.getName());
            // Follows only an activity that finishes itself. Otherwise the loop stops, and the
            // last activity built is the one shown.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Fills the whole bitmap with black at alpha 0x80, about half, so the dialog stands
            // out over the screen.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            // Shifts the canvas so the dialog's decor view is drawn in the middle of the screen.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
            System.out.println("-- dialog --");
            print(d);
        }
        File out = new File("target/screenshots/screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // An invisible view is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
