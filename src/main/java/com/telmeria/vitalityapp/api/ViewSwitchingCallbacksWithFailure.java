/*
 * Base class for callbacks that drive a ViewAnimator. On an unauthorized or failed response it
 * shows the child at Constants.CONTENT_CHILD_INDEX, then hands off to the inherited handling, so a
 * failed request returns the screen to its content child. Subclasses supply onSuccess.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.Constants;

public abstract class ViewSwitchingCallbacksWithFailure<T extends ApiResponse> extends CallbacksWithFailure<T> {

    protected ViewAnimator switcher;

    public ViewSwitchingCallbacksWithFailure(Context context, ViewAnimator switcher) {
        super(context);
        this.context = context;
        this.switcher = switcher;

        // Both arguments are required, but this check runs only after super(context) has already
        // been called.
        if (context == null || switcher == null)
            throw new IllegalArgumentException("arguments can't be null");
    }

    @Override
    public void onUnauthorized() {
        // The view is switched before the base class reacts, so the content child is showing
        // whatever the inherited handling then does.
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        super.onUnauthorized();
    }

    @Override
    public void onFailure(T response) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        super.onFailure(response);
    }
}
