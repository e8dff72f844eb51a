package com.telmeria.vitalityapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.stubserver.StubServer;

import java.util.concurrent.Callable;

/**
 * Joins a run in the Robolectric host to a fresh stubs/ server: the app's endpoints point at it, and
 * the main looper is idled until what the app asked for has arrived.
 */
public final class HostRun {

    private HostRun() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.port() + "/Services";
        System.setProperty("vitality.api.endpoint", base + "/vitality");
        System.setProperty("vitality.version.endpoint", base + "/app-version-info");
        return server;
    }

    /** Idles the main looper until the condition holds, at most ten seconds. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The text of the activity's visible views, one line each. */
    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The text of the visible views under root, one line each. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
