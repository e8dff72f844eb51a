/*
 * Hands the notification list from a successful response to the delegate, and failure handling
 * comes unchanged from CallbacksWithFailure.
 */
package com.telmeria.vitalityapp.api.notifications;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.model.HeroNotification;

import java.util.List;

public class NotificationsResponseCallbacks extends CallbacksWithFailure<NotificationsResponse> {

    public interface Delegate {
        void notificationsLoaded(List<HeroNotification> notifications);
    }

    private final Delegate delegate;

    public NotificationsResponseCallbacks(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    /**
     * getNotifications reads the nested data object, so a response without one throws here before
     * the delegate is called.
     */
    @Override
    public void onSuccess(NotificationsResponse notificationsResponse) {
        delegate.notificationsLoaded(notificationsResponse.getNotifications());
    }
}
