/*
 * Wraps the Flurry analytics SDK: start configures Flurry and opens a session for a Context, and
 * stop closes that session. The logEvent and logError methods pass event ids, parameter maps and
 * errors straight to Flurry.
 */
package com.telmeria.vitalityapp.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class Analytics {


    public void start(Context context) {
        FlurryAgent.setLogEnabled(false);

        // init Flurry
        FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setVersionName(String.format("%s%s", "1.6.6", ""));
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setCaptureUncaughtExceptions(true);
    }

    public void stop(Context context) {
        FlurryAgent.onEndSession(context);
    }


    public void logEvent(final String eventId) {
        FlurryAgent.logEvent(eventId);
    }

    public void logEvent(final String eventId, HashMap<String, String> params) {
        FlurryAgent.logEvent(eventId, params);
    }

    public void logError(final String message) {
        // The new Throwable carries the message and a stack trace taken at this call, so Flurry
        // gets a trace even when the caller has no exception.
        logError(message, new Throwable(message));
    }

    public void logError(final String message, Throwable throwable) {
        FlurryAgent.onError(message, "error", throwable);
    }
}
