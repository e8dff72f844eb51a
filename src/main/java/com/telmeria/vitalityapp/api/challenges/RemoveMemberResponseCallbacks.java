/*
 * Callbacks for removing a member from a challenge: success only notifies the delegate, and no
 * data is read from the PostResponse.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class RemoveMemberResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {
    public interface Delegate {
        void memberRemoved();
    }

    private final Delegate delegate;

    public RemoveMemberResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        // The delegate is final and set once, in the constructor.
        delegate.memberRemoved();
    }
}
