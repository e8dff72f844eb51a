/*
 * Callbacks for leaving a user-created challenge: a successful response only triggers the
 * delegate, whose reference is also exposed by a getter.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class LeaveUserCreatedChallengeResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    public interface Delegate {
        void leftChallenge();

    }

    private Delegate delegate;

    public LeaveUserCreatedChallengeResponseCallbacks(Context activity, ViewAnimator viewSwitcher, Delegate delegate) {
        super(activity, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        // Nothing in the response is read; success alone signals that the user left.
        delegate.leftChallenge();
    }

    public Delegate getDelegate() {
        return delegate;
    }

}
