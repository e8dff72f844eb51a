package com.telmeria.vitalityapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.inject.Inject;

public class SessionTimer extends CountDownTimer{

    @Inject
    Context context;

    @Inject
    public SessionTimer() {
        super(1200000L, 1200000L);
    }

    @Override
    public void onTick(long l) {
        // do nothing
    }

    @Override
    public void onFinish() {
        Intent logoutIntent = new Intent("com.telmeria.vitalityapp.LOGOUT_REQUESTED");
        context.sendBroadcast(logoutIntent);
    }

    public void reset() {
        cancel();
        start();
    }
}
