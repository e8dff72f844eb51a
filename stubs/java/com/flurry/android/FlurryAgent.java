/*
 * Stand-in for the Flurry analytics SDK, which can't be had here: a plain local replacement of the
 * analytics service with only the members the app calls. Nothing is sent anywhere: events and
 * errors are written to the device log (tag "FlurryAgent"). Calls made before init are accepted.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled = true;
    private static boolean logEvents = true;
    private static boolean captureUncaughtExceptions;
    private static String versionName;

    private FlurryAgent() {
    }

    /** Turns the agent's own messages (init, sessions) in the device log on or off. */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        debug("init");
    }

    public static void onStartSession(Context context, String apiKey) {
        debug("session started");
    }

    public static void onEndSession(Context context) {
        debug("session ended");
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    /** Turns the recording of events on or off. */
    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    /** Once turned on, an uncaught exception is recorded as an error and then handled as before. */
    public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
        if (capture && !captureUncaughtExceptions) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    if (captureUncaughtExceptions) {
                        onError("uncaught", throwable.toString(), throwable);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        captureUncaughtExceptions = capture;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEvents) {
            Log.i(TAG, "event " + eventId + (parameters != null ? " " + parameters : "") + version());
        }
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        Log.w(TAG, "error " + errorId + ": " + message + version(), throwable);
    }

    private static String version() {
        return versionName != null ? " (version " + versionName + ")" : "";
    }

    private static void debug(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
