/*
 * Drives the app screen by screen from its first activity and prints the text of each screen, plus
 * any alert dialog still showing. Each step waits for the current activity to start another one or
 * to show a dialog, then prints. It then builds the started activity from its intent and repeats.
 * The run stops after the step count, or when no intent with a component was started.
 */
package com.telmeria.vitalityapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.telmeria.vitalityapp.activity.AppVersionInfoActivity;
import com.telmeria.vitalityapp.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app in its host against the stubs/ server and prints what each screen shows.
 * mvn -q test -Dtest=StartApp [-Dlink=humana-vitality://...] [-Dsteps=N]
 * With a link, LoginActivity opens with it instead of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The endpoint properties must be set before any activity is built, because the app builds its
     * API client when it starts.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        HostRun.startServer();
    }

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Class<? extends Activity> first = link.isEmpty() ? AppVersionInfoActivity.class : LoginActivity.class;
        Activity activity = Robolectric.buildActivity(first, intent).setup().get();
        // Steps defaults to 3, so without -Dsteps at most three screens are printed; a null from
        // next ends the loop earlier.
        for (int step = Integer.getInteger("steps", 3); step > 0 && activity != null; step--) {
            final Activity current = activity;
            // The wait gives up after ten seconds without failing, and the screen is printed
            // either way.
            HostRun.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null
                    || ShadowAlertDialog.getLatestAlertDialog() != null);
            System.out.println("== " + current.getClass().getSimpleName() + " ==");
            System.out.print(HostRun.screenText(current));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog may already have been dismissed, so only one still showing is
            // printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog ==");
                System.out.print(HostRun.screenText(dialog.getWindow().getDecorView()));
            }
            // getNextStartedActivity consumes the intent and returns null when nothing was
            // started, which ends the loop.
            activity = next(shadowOf(current).getNextStartedActivity());
        }
    }

    private static Activity next(Intent started) throws Exception {
        // An intent without a component, such as an implicit view of a link, cannot be built as an
        // activity here. It is printed after an arrow, and the run ends.
        if (started == null || started.getComponent() == null) {
            if (started != null) {
                System.out.println("-> " + started);
            }
            return null;
        }
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, started).setup().get();
    }
}
