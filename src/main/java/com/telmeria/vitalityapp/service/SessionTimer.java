/*
 * Counts down one session timeout, then broadcasts a logout request through the injected context;
 * reset restarts the full countdown.
 */
package com.telmeria.vitalityapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;

public class SessionTimer extends CountDownTimer{

    @Inject
    Context context;

    @Inject
    public SessionTimer() {
        super(Constants.SESSION_TIMEOUT, Constants.SESSION_TIMEOUT);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onFinish() {
        Intent logoutIntent = new Intent("com.telmeria.vitalityapp.LOGOUT_REQUESTED");
        context.sendBroadcast(logoutIntent);
    }

    public void reset() {
        // Cancelling first drops the running countdown, so only the new one can finish.
        cancel();
        start();
    }
}
