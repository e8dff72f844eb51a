/*
 * Stand-in for Google Cloud Messaging (Google Play services), which can't be had here: a plain
 * local replacement of the push service with only the members the app uses.
 */
package com.google.android.gms.gcm;

import android.content.Context;

/**
 * Entry point of the push service. Tokens come from {@link com.google.android.gms.iid.InstanceID}.
 */
public class GoogleCloudMessaging {

    /** The scope of a token that lets the push service send messages to this app. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }
}
