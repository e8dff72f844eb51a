/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's connection to the health service. A connection is reported later on the main thread,
 * never from inside connectService(). Whether the service is on the phone is set by a run with
 * {@link #setServiceAvailable(boolean)}; by default it is not, and every connection fails.
 */
public class HealthDataStore {

    private static boolean serviceAvailable;

    private final ConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private final Runnable reportConnection = new Runnable() {
        @Override
        public void run() {
            if (serviceAvailable) {
                connected = true;
                listener.onConnected();
            } else {
                listener.onConnectionFailed(new HealthConnectionErrorResult());
            }
        }
    };

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets whether the health service is installed on the phone (for a run).
     */
    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    public void connectService() {
        handler.removeCallbacks(reportConnection);
        handler.post(reportConnection);
    }

    /**
     * Ends the connection without telling the listener; a connection still being reported is
     * dropped.
     */
    public void disconnectService() {
        handler.removeCallbacks(reportConnection);
        connected = false;
    }

    static boolean isServiceAvailable() {
        return serviceAvailable;
    }

    boolean isConnected() {
        return connected;
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
