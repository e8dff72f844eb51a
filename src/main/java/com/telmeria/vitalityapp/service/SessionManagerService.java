package com.telmeria.vitalityapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.util.Clock;

import roboguice.service.RoboService;

public class SessionManagerService extends RoboService
{

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    SessionTimer timer;

    @Inject
    Clock clock;

    private BroadcastReceiver receiver;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logoutIfSessionExpired();

        removeSessionExpiryTimestamp();
        startSessionTimer();
        registerResetSessionExpiryReceiver();

        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getSessionBroadcastReceiver());
        setSessionExpiryTimestamp();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startSessionTimer() {
        timer.start();
    }

    private void registerResetSessionExpiryReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmeria.vitalityapp.RESET_SESSION_EXPIRY");

        // Registered in-process only, so no other app can reach it and keep the session alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(getSessionBroadcastReceiver(), filter);
    }

    private BroadcastReceiver getSessionBroadcastReceiver() {
        if (receiver == null) {
            receiver = new ResetSessionExpiryBroadcastReceiver(this);
        }
        return receiver;
    }

    /**
     * Set session expiration timestamp to the current time plus 20 minutes
     */
    private void setSessionExpiryTimestamp() {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putLong("session_expiry_timestamp", clock.getCurrentTimeMillis() + Constants.SESSION_TIMEOUT);
        editor.commit();
    }

    /**
     * Requests logout if the session id is empty or the session is expired
     * @return {@link Boolean} - true if logout was requested, false otherwise
     */
    private boolean logoutIfSessionExpired() {
        boolean isSessionExpired = isSessionIdEmpty() || isSessionExpired();

        if (isSessionExpired) {
            Intent logoutBroadcastIntent = new Intent("com.telmeria.vitalityapp.LOGOUT_REQUESTED");
            sendBroadcast(logoutBroadcastIntent);
        }

        return isSessionExpired;
    }

    /**
     * Validate sessionId
     * @return true if sessionId is null or empty, false otherwise
     */
    private boolean isSessionIdEmpty() {

        VitalityApplication app = (VitalityApplication) getApplication();

        return  app.getSessionId() == null || app.getSessionId().isEmpty();
    }

    /**
     * Gets {@link Boolean} value estimating if current session is expired.
     * @return True if current session is expired, false if current session is not expired.
     */
    private boolean isSessionExpired() {
        long now = clock.getCurrentTimeMillis();

        // Session is expired if session expiry timestamp is earlier then current time.
        long sessionExpiryTimestamp = sharedPreferences.getLong("session_expiry_timestamp", now);

        return now > sessionExpiryTimestamp;
    }

    private void removeSessionExpiryTimestamp() {
        sharedPreferences.edit().remove("session_expiry_timestamp").apply();
    }

    static class ResetSessionExpiryBroadcastReceiver extends BroadcastReceiver {

        private final SessionManagerService self;

        public ResetSessionExpiryBroadcastReceiver(SessionManagerService self) {
            this.self = self;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            self.timer.reset();
        }
    }
}
