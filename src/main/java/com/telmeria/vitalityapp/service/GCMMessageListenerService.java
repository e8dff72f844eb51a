package com.telmeria.vitalityapp.service;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.inject.Inject;
import com.telmeria.vitalityapp.model.VitalityNotification;
import com.telmeria.vitalityapp.util.VitalityNotificationManager;

import roboguice.RoboGuice;

/**
 * GCMMessageListenerService receives the push messages sent to the token that
 * {@link GCMRegistrationIntentService} registered, and shows each as a notification.
 */
public class GCMMessageListenerService extends GcmListenerService {

    @Inject
    VitalityNotificationManager vitalityNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        RoboGuice.getOrCreateBaseApplicationInjector((Application) getApplicationContext()).injectMembers(this);
    }

    /**
     * The message data carries the notification's "title", "text" and "url".
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        vitalityNotificationManager.notify(new VitalityNotification(data.getString("title"), data.getString("text"), data.getString("url")));
    }
}
