/*
 * Stand-in for Google Cloud Messaging (Google Play services), which can't be had here: the base
 * class of the service that the push service hands received messages to. Nothing arrives from a
 * network: a message is delivered by starting the subclass with an intent whose extras are the
 * message data, the extra "from" naming the sender.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base class of the service that receives push messages; a subclass handles each in
 * {@link #onMessageReceived(String, Bundle)}.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Called for each received message, on the main thread.
     *
     * @param from the sender of the message
     * @param data the message data as key/value pairs
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
