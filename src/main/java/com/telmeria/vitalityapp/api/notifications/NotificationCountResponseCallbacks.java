/*
 * Passes the count from a successful response straight to the delegate, while failure handling is
 * inherited unchanged from CallbacksWithFailure.
 */
package com.telmeria.vitalityapp.api.notifications;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;

public class NotificationCountResponseCallbacks extends CallbacksWithFailure<NotificationCountResponse> {

    public interface Delegate {
        void notificationCountLoaded(int count);
    }

    private Delegate delegate;

    public NotificationCountResponseCallbacks(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(NotificationCountResponse response) {
        delegate.notificationCountLoaded(response.getCount());
    }

    /**
     * Two callbacks are equal when their delegates are equal or both null. The context given to
     * the superclass plays no part, so callbacks built with different contexts but the same
     * delegate compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof NotificationCountResponseCallbacks == false) return false;

        NotificationCountResponseCallbacks that = (NotificationCountResponseCallbacks) o;

        return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;
    }

    /**
     * Consistent with equals because it hashes only the delegate, using 0 for a null delegate.
     */
    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }
}
