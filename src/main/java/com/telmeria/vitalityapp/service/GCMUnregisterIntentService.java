package com.telmeria.vitalityapp.service;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.inject.Inject;
import com.telmeria.vitalityapp.analytics.Analytics;
import com.telmeria.vitalityapp.provider.InstanceIDProvider;

import java.io.IOException;

import roboguice.service.RoboIntentService;

/**
 * GCMUnregisterIntentService is an {@link RoboIntentService}
 * that unregisters from Google Cloud Messaging by deleting the instance ID.
 *
 */
public class GCMUnregisterIntentService extends RoboIntentService {

    private static final String TAG = "RegIntentService";

    @Inject
    Analytics analytics;

    @Inject
    InstanceIDProvider instanceIDProvider;

    public GCMUnregisterIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {

                final InstanceID instanceID = instanceIDProvider.getInstanceId(this);

                instanceID.deleteInstanceID();
            }
        } catch (IOException e) {
            analytics.logError("gcm unregister error", e);
            Log.e(TAG, "Failed to unregister from gcm", e);
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("switch_preference", true).apply();
        }
    }
}
