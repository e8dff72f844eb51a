/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;

/**
 * A device that records health data; built from a parcel by u.java. The stand-in reads nothing
 * from the parcel.
 */
public class HealthDevice {

    HealthDevice(Parcel in) {
    }
}
