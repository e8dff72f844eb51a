/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

/**
 * Told when the data of a type changes. The change is handed to the handler {@code a} when there
 * is one (see b.java).
 */
public abstract class HealthDataObserver {

    Handler a;

    public HealthDataObserver(Handler handler) {
        this.a = handler;
    }

    public abstract void onChange(String dataTypeName);
}
