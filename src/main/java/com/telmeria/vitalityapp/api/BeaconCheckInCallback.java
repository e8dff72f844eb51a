/*
 * Forwards a successful check-in POST response to a listener, together with the action string and
 * notification manager captured at construction, so the listener gets them back without storing
 * them itself. Failure, unauthorized and cancelled results fall to the inherited
 * CallbacksWithFailure handling.
 */
package com.telmeria.vitalityapp.api;

import android.app.NotificationManager;
import android.content.Context;

public class BeaconCheckInCallback extends CallbacksWithFailure<PostResponse> {

    private CheckInResponseListener listener;
    private String action;
    private NotificationManager notificationManager;

    public BeaconCheckInCallback(Context context, CheckInResponseListener delegate, String action, NotificationManager notificationManager) {
        super(context);
        this.listener = delegate;
        this.action = action;
        this.notificationManager = notificationManager;
    }

    public void onSuccess(PostResponse response) {
        listener.beaconCheckInLoaded(response, action, notificationManager);
    }

    public static interface CheckInResponseListener {
        void beaconCheckInLoaded(PostResponse response, String action, NotificationManager notificationManager);
    }
}
