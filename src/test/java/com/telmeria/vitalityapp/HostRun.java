package com.telmeria.vitalityapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmeria.stubserver.StubServer;
import com.telmeria.vitalityapp.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.util.concurrent.Callable;

/**
 * Joins a run in the Robolectric host to a fresh stubs/ server: the app's endpoints point at it, and
 * the main looper is idled until what the app asked for has arrived.
 */
public final class HostRun {

    private HostRun() {
    }

    private static StubServer server;

    /**
     * Points the app's endpoints at the stubs/ server, started once and given fresh state on each
     * call. Call it from @BeforeClass as well: the app builds its API client when it starts.
     */
    public static StubServer startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        } else {
            server.reset();
        }
        String base = "http://127.0.0.1:" + server.port() + "/Services";
        System.setProperty("vitality.api.endpoint", base + "/vitality");
        System.setProperty("vitality.version.endpoint", base + "/app-version-info");
        return server;
    }

    /**
     * Idles the main looper until the server has been quiet for a moment, so that the answers to
     * what a test asked for reach the app within that test (call it from @After).
     */
    public static void settle() throws Exception {
        idleUntil(() -> server.quietFor(300));
    }

    /** Stands in for the phone's media scanner, which the platform asks when a file: photo URI goes to the camera. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public static void installMediaScanner() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The preferences that the app's classes are injected with. */
    public static SharedPreferences preferences() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SharedPreferences.class);
    }

    /**
     * Signs in through LoginActivity, with the terms already accepted and the tour seen, and creates
     * the screen that sign-in opens (the main screen for an onboarded member).
     */
    public static Activity signIn(String username, String password) throws Exception {
        preferences().edit().putBoolean("accepted_terms_of_service", true)
                .putBoolean("accepted_2016_terms_of_service", true).putBoolean("has_seen_tour", true).apply();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // Sign-in asks for more than one answer at once (eligibility, risk group): let all arrive.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null && server.quietFor(100));
        return next(login);
    }

    /** Waits for the activity to start another one, and creates that one. */
    public static Activity next(final Activity activity) throws Exception {
        if (!idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null)) {
            throw new AssertionError("nothing started from " + activity.getClass().getSimpleName());
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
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
