/*
 * Reports the outcome of discarding one notification. The callback is built with the discarded
 * item and, on success, returns that same item to the listener. On failure it calls the listener's
 * failure method, which takes no arguments.
 */
package com.telmeria.vitalityapp.api.notifications;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.model.HeroNotification;

public class DiscardNotificationsCallback extends CallbacksWithFailure<PostResponse> {

    private final OnDiscardNotificationResponseListener listener;
    /**
     * Kept only so that onSuccess can hand it back, because the response body itself is never
     * read.
     */
    private HeroNotification deletedItem;

    public interface OnDiscardNotificationResponseListener{
        void onDiscardNotificationSuccess(HeroNotification item);
        void onDiscardNotificationFailure();
    }

    public DiscardNotificationsCallback(Context context, OnDiscardNotificationResponseListener listener, HeroNotification deletedItem ) {
        super(context);
        this.listener = listener;
        this.deletedItem = deletedItem;
    }

    @Override
    public void onSuccess(PostResponse response) {
        listener.onDiscardNotificationSuccess(deletedItem);
    }

    /**
     * Replaces the inherited failure handling, since super.onFailure is not called, so only the
     * listener reacts.
     */
    @Override
    public void onFailure(PostResponse response) {
        listener.onDiscardNotificationFailure();
    }
}
