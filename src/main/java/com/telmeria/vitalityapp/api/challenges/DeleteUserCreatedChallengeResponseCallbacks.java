/*
 * Callbacks for deleting a user-created challenge: a successful response just triggers the
 * delegate, and nothing in the PostResponse is read. The delegate is exposed by a getter and alone
 * drives equality and hashing.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class DeleteUserCreatedChallengeResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {
    public interface Delegate {
        void challengeDeleted();
    }

    private Delegate delegate;

    public DeleteUserCreatedChallengeResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        // The response content is not read; success alone signals the deletion.
        delegate.challengeDeleted();
    }

    public Delegate getDelegate() {
        return delegate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeleteUserCreatedChallengeResponseCallbacks)) return false;

        DeleteUserCreatedChallengeResponseCallbacks that = (DeleteUserCreatedChallengeResponseCallbacks) o;

        // Equal when both delegates are equal or both are null; the context and animator are not
        // compared.
        return !(delegate != null ? !delegate.equals(that.delegate) : that.delegate != null);

    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }
}
