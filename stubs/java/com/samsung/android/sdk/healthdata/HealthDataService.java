/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

/**
 * Prepares the SDK for use. The stand-in needs no preparation.
 */
public class HealthDataService {

    public void initialize(Context context) {
    }
}
