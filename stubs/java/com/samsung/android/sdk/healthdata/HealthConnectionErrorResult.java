/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

/**
 * Why a connection to the health service failed. The stand-in only fails when the service is not
 * on the phone, so it carries nothing more.
 */
public class HealthConnectionErrorResult {

    HealthConnectionErrorResult() {
    }
}
